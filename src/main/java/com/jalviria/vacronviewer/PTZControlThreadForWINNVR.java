/*
 * Runs on its own thread and makes one attempt: it connects with a 3-second timeout, writes the
 * 32-byte header and then the body, and waits for a 32-byte reply header. A reply code other than
 * OK is only logged, as is any exception, and the socket is closed afterwards in every case.
 */
package com.jalviria.vacronviewer;

import android.util.Log;

import com.jalviria.vacronviewer.util.Util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends one PTZ command to a WinNVR in the "STOR" framing (function 0x25): account[32],
 * password[32], device ID[32] (empty: the channel is the WinNVR's own), channel, command code
 * (VacronViewerLive's: 1 left, 2 right, 3 up, 4 down, 5/6 iris, 7/8 zoom, 9/10 focus, 17 preset,
 * 0 stop) and preset point (-1 for none).
 */
public class PTZControlThreadForWINNVR extends Thread {
	private final String STORAGE_QUERY_PACKET_TAG = "STOR";
	private final String STORAGE_QUERY_PACKET_VERSION = "V100";
	private final int QUERY_PTZ_CONTROL = 0x0025;
	private final int REPLY_CODE_OK = 1;

	VacronViewerLive m_LiveActivity = null;
	private int mChannel = 0;
	private int mCommand = 0;
	private String IP = "";
	private String Port = "";
	private int mPoint = -1;
	private String Account = "";
	private String Password = "";
	private String DeviceID = "";
	/**
	 * How long run waits for the reply header, in milliseconds; the connect uses its own literal
	 * timeout.
	 */
	private int connectTimeOut = 3000;

	public PTZControlThreadForWINNVR(VacronViewerLive LiveActivity, int channel, int command, String ip, String port,
			int point, String account, String password, String deviceID) {
		m_LiveActivity = LiveActivity;
		mChannel = channel;
		mCommand = command;
		IP = ip;
		Port = port;
		mPoint = point;
		Account = account;
		Password = password;
		// a WinNVR entered in the device list has no device ID
		DeviceID = (deviceID == null) ? "" : deviceID;
	}

	@Override
	public void run() {
		Socket clientSocket = new Socket();
		try {
			clientSocket.connect(new InetSocketAddress(IP, Integer.valueOf(Port)), 3000);
			InputStream is = clientSocket.getInputStream();
			OutputStream os = clientSocket.getOutputStream();

			byte[] header = new byte[32];
			// 108 bytes is three 32-byte string slots (account, password, device ID) plus three
			// 4-byte ints (channel, command, point) at 96, 100 and 104.
			byte[] body = new byte[108];
			System.arraycopy(STORAGE_QUERY_PACKET_TAG.getBytes(), 0, header, 0, 4);
			System.arraycopy(STORAGE_QUERY_PACKET_VERSION.getBytes(), 0, header, 4, 4);
			System.arraycopy(Util.toByteArray2(QUERY_PTZ_CONTROL), 0, header, 8, 4);
			// The body length, 108, goes in the header's length slot at offset 12.
			System.arraycopy(Util.toByteArray2(body.length), 0, header, 12, 4);
			// The strings are copied unpadded, so the unused bytes of each 32-byte slot stay zero;
			// an empty device ID leaves its slot all zero.
			System.arraycopy(Account.getBytes(), 0, body, 0, Account.getBytes().length);
			System.arraycopy(Password.getBytes(), 0, body, 32, Password.getBytes().length);
			System.arraycopy(DeviceID.getBytes(), 0, body, 64, DeviceID.getBytes().length);
			System.arraycopy(Util.toByteArray2(mChannel), 0, body, 96, 4);
			System.arraycopy(Util.toByteArray2(mCommand), 0, body, 100, 4);
			System.arraycopy(Util.toByteArray2(mPoint), 0, body, 104, 4);
			os.write(header);
			os.write(body);
			os.flush();

			byte[] reply = new byte[32];
			byte[] code = new byte[4];
			// A short read within connectTimeOut skips the code check without any log.
			if (Util.readInputDataWithTimeoutPlayBack(is, reply, connectTimeOut) == reply.length) {
				// The reply code sits at offset 12 of the reply header.
				System.arraycopy(reply, 12, code, 0, 4);
				if (Util.toInt2(code) != REPLY_CODE_OK)
					Log.i("TAG", "PTZ WinNVR reply code:" + Util.toInt2(code));
			}
		} catch (Exception e) {
			Log.d("TAG", "PTZ WinNVR: " + e.getMessage());
		}
		// Closing is in a separate try so that it still runs after any failure above.
		try {
			clientSocket.close();
		} catch (Exception e) {
		}
	}
}
