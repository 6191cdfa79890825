/*
 * Connects to a WebSocket server at a given URI and only logs each connection event. Received text
 * and binary messages are neither stored nor passed on, so callers see nothing of them beyond the
 * log.
 */
package com.jalviria.vacronviewer;

import android.util.Log;

import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class JWebSocketClient extends WebSocketClient {
    public JWebSocketClient(URI serverUri) {
        // Draft_6455 selects the standard RFC 6455 handshake and framing for this connection.
        super(serverUri, new Draft_6455());
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e("TAG", "onOpen()");
    }

    @Override
    public void onMessage(String message) {
        Log.e("TAG", "onMessage(String)");
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        Log.e("TAG", "onMessage(ByteBuffer)");
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        Log.e("TAG", "onClose()");
    }

    @Override
    public void onError(Exception ex) {
        Log.e("TAG", "onError()");
    }
}
