/*
 * Checks that uploadDeviceListDataThread sends one device list to a local HTTP endpoint as a
 * single request. A loopback HttpServer records the query and body of each request it receives and
 * answers with a fixed JSON status. The test builds one device map, starts the thread against that
 * server's URL and waits for it to finish. It then checks the query, and the JSON decoded from the
 * form body: its ACTION and MAC fields and its first DEVICES entry.
 */
package com.jalviria.vacronviewer.util;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadDeviceListDataThreadTest {

    @Test
    public void postsTheDeviceListAsAction005() throws Exception {
        // Capacity 4: if more requests than that arrived, add would throw inside the handler
        // instead of queueing them.
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(4);
        // Port 0 lets the system pick a free port, which is read back when the URL is built;
        // backlog 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The query and body are joined with '&', so the first '&' splits them again below,
            // e.g. "method=pushData&devices=%7B...".
            bodies.add(exchange.getRequestURI().getQuery() + "&" + body);
            byte[] reply = "{\"STATUS\":\"1\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
        try {
            HashMap<String, String> device = new HashMap<>();
            device.put("DEVICE_NAME", "Gate");
            device.put("DEVICE_ADDRESS", "127.0.0.1");
            device.put("DEVICE_TYPE", "4");
            device.put("ENABLE", "Y");
            ArrayList<HashMap<String, String>> list = new ArrayList<>();
            list.add(device);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/push";

            Thread upload = new uploadDeviceListDataThread("00:11:22:33:44:55", list, url);
            upload.start();
            // join waits at most 10 s and does not fail if the thread is still running; the poll
            // below waits one more second.
            upload.join(10000);

            // poll gives null if no request arrived, and the substring call then fails the test
            // with a NullPointerException.
            String received = bodies.poll(1, TimeUnit.SECONDS);
            assertEquals("method=pushData", received.substring(0, received.indexOf('&')));
            String form = received.substring(received.indexOf('&') + 1);
            // Skips the 8 characters of "devices=" and URL-decodes the rest before parsing it as
            // JSON.
            JSONObject json = new JSONObject(URLDecoder.decode(form.substring("devices=".length()), "UTF-8"));
            assertEquals("005", json.getString("ACTION"));
            assertEquals("00:11:22:33:44:55", json.getString("MAC"));
            JSONObject sent = json.getJSONArray("DEVICES").getJSONObject(0);
            assertEquals("Gate", sent.getString("DEVICE_NAME"));
            // The ENABLE value "Y" given in the map is expected back under the key DXENABLE.
            assertEquals("Y", sent.getString("DXENABLE"));
            // A second queued request would make this fail, so exactly one POST is expected.
            assertEquals(null, bodies.poll());
        } finally {
            // Runs even when an assertion fails, so the port is released.
            server.stop(0);
        }
    }
}
