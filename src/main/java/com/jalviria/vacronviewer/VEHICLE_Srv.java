package com.jalviria.vacronviewer;

import android.util.Log;

import com.jalviria.vacronviewer.util.Util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Queries of the WinNVR / 3G vehicle server in its "STOR" V100 framing (the 32-byte header of
 * GetWINNVRPlayBackThread: tag, version, function, body length; the reply carries its code at 12
 * and its total size at 28). Each query opens one connection and sends the account and password
 * in its body (32 bytes each), then the device ID (32 bytes) where one is needed.
 *
 * runVDVR_GetPlaybackItems returns the vehicle's own recordings as lines
 * "yyyy-MM-dd HH:mm:ss,yyyy-MM-dd HH:mm:ss,CHANNEL,TYPE" (start, end, 0-based channel, record
 * type letter) joined by '\n'; "" when there are none or the server can't be asked.
 * getvDvrList rows hold DEVICEID, DEVICENAME, RECINDEX (the WinNVR record slot, 1-based) and
 * CHANNEL (channel count).
 */
public class VEHICLE_Srv {
	private final String STORAGE_QUERY_PACKET_TAG = "STOR";
	private final String STORAGE_QUERY_PACKET_VERSION = "V100";
	private final int QUERY_UPLINK_ALL_DEVICE_INFO = 0x0020;
	private final int QUERY_3GNVR_REC_INFO = 0x0021;
	private final int QUERY_VDVR_PLAYBACK_ITEMS = 0x0022;
	private final int REPLY_CODE_OK = 1;

	private String IP = "";
	private String Port = "";
	private String Acc = "";
	private String Pwd = "";
	private String Start = "";
	private String End = "";
	private int CH = 0;
	private String vehicleID = "";

	private Socket clientSocket = null;
	private InputStream is = null;
	private OutputStream os = null;
	private int connectTimeOut = 3000;

	private ArrayList<Map<String, String>> vDvrList = new ArrayList<Map<String, String>>();

	public VEHICLE_Srv(String ip, String port, String acc, String pwd, String vehicleID) {
		this.IP = ip;
		this.Port = port;
		this.Acc = acc;
		this.Pwd = pwd;
		this.vehicleID = vehicleID;
	}

	public VEHICLE_Srv(String ip, String port, String acc, String pwd, String start, String end, int ch, String vehicleID) {
		this(ip, port, acc, pwd, vehicleID);
		this.Start = start;
		this.End = end;
		this.CH = ch;
	}

	public ArrayList<Map<String, String>> getvDvrList() {
		return vDvrList;
	}

	/** Fills vDvrList with the devices that uplink to the WinNVR. */
	public void VDVR_getWinNVRQueryUplinkAllDeviceInfo() {
		vDvrList = new ArrayList<Map<String, String>>();
		try {
			byte[] body = query(QUERY_UPLINK_ALL_DEVICE_INFO, loginBody(64));
			if (body != null) {
				int count = intAt(body, 0);
				for (int i = 0; i < count; i++) {
					vDvrList.add(deviceInfo(body, 32 + i * 72));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeConnect();
	}

	/** The WinNVR record slot of vehicleID: "deviceid" and "recindex"; null if there is none. */
	public HashMap<String, String> Get3GNVRRecInfoItems() {
		HashMap<String, String> map = null;
		try {
			byte[] body = query(QUERY_3GNVR_REC_INFO, loginBody(96));
			if (body != null) {
				Map<String, String> info = deviceInfo(body, 0);
				map = new HashMap<String, String>();
				map.put("deviceid", info.get("DEVICEID"));
				map.put("recindex", info.get("RECINDEX"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeConnect();
		return map;
	}

	/** The recordings on the vehicle's own DVR for channel CH between Start and End. */
	public String runVDVR_GetPlaybackItems() {
		StringBuilder result = new StringBuilder();
		SimpleDateFormat formatter = new SimpleDateFormat();
		formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
		try {
			byte[] req = loginBody(112);
			System.arraycopy(Util.toByteArray2(CH), 0, req, 96, 4);
			System.arraycopy(Util.toByteArray2((int) (formatter.parse(Start).getTime() / 1000)), 0, req, 100, 4);
			System.arraycopy(Util.toByteArray2((int) (formatter.parse(End).getTime() / 1000)), 0, req, 104, 4);
			byte[] body = query(QUERY_VDVR_PLAYBACK_ITEMS, req);
			if (body != null) {
				int count = intAt(body, 0);
				for (int i = 0; i < count; i++) {
					int off = 32 + i * 16;
					if (result.length() > 0)
						result.append("\n");
					result.append(formatter.format(new Date(intAt(body, off) * 1000L))).append(",");
					result.append(formatter.format(new Date(intAt(body, off + 4) * 1000L))).append(",");
					result.append(intAt(body, off + 8)).append(",");
					result.append((char) intAt(body, off + 12));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeConnect();
		Log.i("TAG", "runVDVR_GetPlaybackItems:" + result);
		return result.toString();
	}

	/** account[32] password[32] deviceID[32], the rest of the body zero */
	private byte[] loginBody(int len) {
		byte[] body = new byte[len];
		System.arraycopy(Acc.getBytes(), 0, body, 0, Acc.getBytes().length);
		System.arraycopy(Pwd.getBytes(), 0, body, 32, Pwd.getBytes().length);
		if (len > 64)
			System.arraycopy(vehicleID.getBytes(), 0, body, 64, vehicleID.getBytes().length);
		return body;
	}

	private Map<String, String> deviceInfo(byte[] buf, int off) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("DEVICEID", text(buf, off, 32));
		map.put("DEVICENAME", text(buf, off + 32, 32));
		map.put("RECINDEX", String.valueOf(intAt(buf, off + 64)));
		map.put("CHANNEL", String.valueOf(intAt(buf, off + 68)));
		return map;
	}

	private int intAt(byte[] buf, int off) {
		return Util.byteArrayToInt_little_endian(Arrays.copyOfRange(buf, off, off + 4));
	}

	private String text(byte[] buf, int off, int len) {
		int end = off;
		while (end < off + len && buf[end] != 0)
			end++;
		return new String(buf, off, end - off);
	}

	/** Sends one request and returns the reply body, or null when the reply code is not OK. */
	private byte[] query(int function, byte[] body) throws Exception {
		clientSocket = new Socket();
		clientSocket.setSoTimeout(10000);
		clientSocket.connect(new InetSocketAddress(IP, Integer.valueOf(Port)), 3000);
		is = clientSocket.getInputStream();
		os = clientSocket.getOutputStream();

		byte[] header = new byte[32];
		System.arraycopy(STORAGE_QUERY_PACKET_TAG.getBytes(), 0, header, 0, 4);
		System.arraycopy(STORAGE_QUERY_PACKET_VERSION.getBytes(), 0, header, 4, 4);
		System.arraycopy(Util.toByteArray2(function), 0, header, 8, 4);
		System.arraycopy(Util.toByteArray2(body.length), 0, header, 12, 4);
		os.write(header);
		os.write(body);
		os.flush();

		byte[] reply = new byte[32];
		if (Util.readInputDataWithTimeoutPlayBack(is, reply, connectTimeOut) != reply.length)
			return null;
		byte[] code = new byte[4];
		byte[] size = new byte[4];
		System.arraycopy(reply, 12, code, 0, 4);
		System.arraycopy(reply, 28, size, 0, 4);
		if (Util.toInt2(code) != REPLY_CODE_OK) {
			Log.i("TAG", "VEHICLE_Srv reply code:" + Util.toInt2(code));
			return null;
		}
		byte[] data = new byte[Util.toInt2(size) - reply.length];
		if (Util.readInputDataWithTimeoutPlayBack(is, data, connectTimeOut) != data.length)
			return null;
		return data;
	}

	private void closeConnect() {
		try {
			if (is != null) {
				is.close();
				is = null;
			}
			if (os != null) {
				os.close();
				os = null;
			}
			if (clientSocket != null) {
				clientSocket.close();
				clientSocket = null;
			}
		} catch (Exception e) {
		}
	}
}
