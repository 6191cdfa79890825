package com.jalviria.vacronviewer;

import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;

import com.jalviria.vacronviewer.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;

/**
 * A device reached by its UID over the P2P network (Util.getTUTK_Initialize tells where the
 * network is). After connect the connection carries the device's own protocol: the "STOR"
 * binary protocol of the NVR family and its /mac.cgi.
 */
public class TUTKClient {
	private final String STORAGE_QUERY_PACKET_TAG = "STOR";
	private final String STORAGE_QUERY_PACKET_VERSION = "V100";
	private final int QUERY_PB_GET_SEGMENTS = 3;
	private final int QUERY_PB_GET_MAIN_INDEX_BY_TIME = 10;
	private final int QUERY_PB_GET_CHANNEL_START_END = 11;
	private final int REPLY_CODE_OK = 1;
	private int connectTimeOut = 2000;

	private Socket clientSocket = null;
	private InputStream is = null;
	private OutputStream os = null;

	private volatile boolean bIsRunVideoThread = false;
	private volatile boolean bThreadStop = false;
	// "S" asks the thread for the device's MAC data; it answers "F" (getMACData holds it) or "E"
	private volatile String sGetMACData = "";
	private HashMap<String, Object> MACData = null;

	/**
	 * Connects to the device of uid through the P2P network. False when P2P can't be set up, the
	 * network doesn't know the UID or the device doesn't answer.
	 */
	public boolean connect(String uid) {
		if (!Util.getTUTK_Initialize() && !Util.TUTK_Initialize()) {
			Log.i("TAG", "TUTK not initialized");
			return false;
		}
		try {
			clientSocket = new Socket();
			clientSocket.setKeepAlive(true);
			clientSocket.setTcpNoDelay(true);
			clientSocket.setSoTimeout(10 * 1000);
			clientSocket.connect(new InetSocketAddress(Util.sTUTK_Server_IP, Util.iTUTK_Server_Port), 3000);
			is = clientSocket.getInputStream();
			os = clientSocket.getOutputStream();

			os.write(("CONNECT " + uid + "\r\n").getBytes());
			os.flush();
			String reply = readLine();
			if (!reply.equals("OK")) {
				Log.i("TAG", "P2P connect " + uid + ": " + reply);
				close();
				return false;
			}
			Util.addTUTK_Connect_Data(this);
			return true;
		} catch (Exception e) {
			Log.i("TAG", "P2P connect " + uid + ": " + e.getMessage());
			close();
			return false;
		}
	}

	/** The connection, which after connect carries the device's own protocol. */
	public Socket getSocket() {
		return clientSocket;
	}

	/** Closes the connection; the thread of start ends. */
	public void setThreadStop() {
		bThreadStop = true;
		close();
	}

	void close() {
		try {
			if (is != null) {
				is.close();
			}
			if (os != null) {
				os.close();
			}
			if (clientSocket != null) {
				clientSocket.close();
			}
		} catch (Exception e) {
		}
		Util.removeTUTK_Connect_Data(this);
	}

	/**
	 * Starts this client's thread for the device of uid, which serves setsGetMACData("S") until
	 * setThreadStop or until no screen uses P2P (Util.bLiveIsRunningForTUTK). The thread needs
	 * nothing but the UID; the other values are a live stream's and go unused here.
	 */
	public void start(final String uid, int channel, boolean isAudio, String account, String password,
			String streamType, int viewIdx, String deviceName, boolean isMainStream, Handler handler,
			int pos, SurfaceView surfaceView) {
		bThreadStop = false;
		new Thread("TUTKClient " + uid) {
			public void run() {
				bIsRunVideoThread = true;
				while (!bThreadStop && Util.bLiveIsRunningForTUTK) {
					if (sGetMACData.equals("S")) {
						MACData = requestMACData(uid);
						sGetMACData = (MACData != null) ? "F" : "E";
					}
					try {
						Thread.sleep(3);
					} catch (InterruptedException e) {
					}
				}
				bIsRunVideoThread = false;
			}
		}.start();
	}

	public boolean getIsRunVideoThread() {
		return bIsRunVideoThread;
	}

	public void setsGetMACData(String s) {
		sGetMACData = s;
	}

	public String getsGetMACData() {
		return sGetMACData;
	}

	/** "DATA": the body of the device's /mac.cgi reply (a JSON array of {"address":...}). */
	public HashMap<String, Object> getMACData() {
		return MACData;
	}

	/** The same POST that DeviceInfo sends to /mac.cgi, over the P2P connection. */
	private HashMap<String, Object> requestMACData(String uid) {
		HashMap<String, Object> get = null;
		if (!connect(uid)) {
			return null;
		}
		try {
			os.write(("POST /mac.cgi HTTP/1.0\r\nContent-Type: application/x-www-form-urlencoded\r\nHost: "
					+ uid + "\r\nContent-Length: 0\r\n\r\n").getBytes("big5"));
			os.flush();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] b = new byte[512];
			int n;
			while ((n = is.read(b)) > 0) {
				reply.write(b, 0, n);
			}
			String s = new String(reply.toByteArray(), "UTF-8");
			int iBody = s.indexOf("\r\n\r\n");
			if (s.startsWith("HTTP/1.") && s.contains(" 200 ") && iBody > 0) {
				get = new HashMap<String, Object>();
				get.put("DATA", s.substring(iBody + 4).getBytes("UTF-8"));
			}
		} catch (Exception e) {
			Log.i("TAG", "P2P mac.cgi: " + e.getMessage());
		} finally {
			close();
		}
		return get;
	}

	/**
	 * The segment count of the device (the handshake of the record search), 32-byte header and
	 * 32-byte body: reply code at 12, count/min/max at 32/36/40. The UID becomes the dynamic UID
	 * that the search's later requests go to (Util.clear_p2pDynamic_UID ends it). The recorder
	 * answers this for all its channels.
	 */
	public byte[] NVR_PlayBack_PB_GET_SEGMENTS(String uid, int channel) {
		Util.p2pDynamic_UID = uid;
		return request(requestHeader(QUERY_PB_GET_SEGMENTS, 0), new byte[0], 32);
	}

	/**
	 * The channel's first and last recording: 32-byte header and 64-byte body, the time between
	 * them at 32 (0 when the channel has none).
	 */
	public byte[] NVR_PlayBack_PB_GET_CHANNEL_START_TIME_END_Time(int channel, byte[] segmentNumberCount) {
		byte[] body = new byte[32];
		System.arraycopy(segmentNumberCount, 0, body, 0, 4);
		System.arraycopy(Util.toByteArray2(channel), 0, body, 4, 4);
		return request(requestHeader(QUERY_PB_GET_CHANNEL_START_END, body.length), body, 64);
	}

	/**
	 * The record type of each minute from start to end ("yyyy-MM-dd+HH:mm:ss", within one hour):
	 * 32-byte header, 32-byte body and 68 index bytes, as the NVR search reads them.
	 */
	public byte[] NVR_PlayBack_PB_GET_MAIN_INDEX(int channel, byte[] segmentNumberCount, String start, String end) {
		byte[] body = new byte[64];
		System.arraycopy(segmentNumberCount, 0, body, 0, 4);
		System.arraycopy(Util.toByteArray2(channel), 0, body, 4, 4);
		System.arraycopy(start.getBytes(), 0, body, 8, start.length());
		System.arraycopy(end.getBytes(), 0, body, 28, end.length());
		body[48] = 1;
		return request(requestHeader(QUERY_PB_GET_MAIN_INDEX_BY_TIME, body.length), body, 100);
	}

	/**
	 * Sends one request to the dynamic UID's device on a connection of its own and returns the
	 * reply header with replyBodyLength more bytes, or only the header when its reply code isn't
	 * OK; null when no reply came.
	 */
	private byte[] request(byte[] header, byte[] body, int replyBodyLength) {
		byte[] reply = null;
		if (Util.p2pDynamic_UID.equals("") || !connect(Util.p2pDynamic_UID)) {
			return null;
		}
		try {
			os.write(header);
			os.write(body);
			os.flush();
			byte[] replyHeader = new byte[32];
			if (Util.readInputDataWithTimeoutPlayBack(is, replyHeader, connectTimeOut) == replyHeader.length) {
				reply = replyHeader;
				byte[] bReplyCode = new byte[4];
				System.arraycopy(replyHeader, 12, bReplyCode, 0, 4);
				if (Util.toInt2(bReplyCode) == REPLY_CODE_OK) {
					byte[] replyBody = new byte[replyBodyLength];
					reply = null;
					if (Util.readInputDataWithTimeoutPlayBack(is, replyBody, connectTimeOut) == replyBodyLength) {
						reply = new byte[32 + replyBodyLength];
						System.arraycopy(replyHeader, 0, reply, 0, 32);
						System.arraycopy(replyBody, 0, reply, 32, replyBodyLength);
					}
				}
			}
		} catch (Exception e) {
			Log.i("TAG", "P2P request: " + e.getMessage());
		} finally {
			close();
		}
		return reply;
	}

	// "STOR", "V100", function code, body length
	private byte[] requestHeader(int functionCode, int bodyLength) {
		byte[] cmd = new byte[32];
		System.arraycopy(STORAGE_QUERY_PACKET_TAG.getBytes(), 0, cmd, 0, 4);
		System.arraycopy(STORAGE_QUERY_PACKET_VERSION.getBytes(), 0, cmd, 4, 4);
		System.arraycopy(Util.toByteArray2(functionCode), 0, cmd, 8, 4);
		System.arraycopy(Util.toByteArray2(bodyLength), 0, cmd, 12, 4);
		return cmd;
	}

	private String readLine() throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = is.read()) != -1 && c != '\n') {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
