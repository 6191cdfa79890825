package com.jalviria.vacronviewer;

import android.util.Log;

import com.jalviria.vacronviewer.util.Util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * Sends one PTZ command to an IP camera in the "STOR" protocol of the record search: the
 * handshake that returns the key, the login (0x50: key, 0, account at 8, password at 28), then
 * the PTZ request (0x53: key, channel 0, command at 8, preset point at 12). Each step is answered
 * with a reply header.
 */
public class PTZControlThreadForIPCAM extends Thread {
	private final int QUERY_PB_GET_SEGMENTS = 0x03;
	private final int QUERY_LOGIN = 0x50;
	private final int QUERY_PTZ_CONTROL = 0x53;
	private final int REPLY_CODE_OK = 1;
	private final int cmdPort = 19810;

	VacronViewerLive m_LiveActivity = null;
	int mCommand = 0;
	String mIP = "";
	String mPort = "";
	int mPoint = 0;
	String mAccount = "";
	String mPassword = "";

	public PTZControlThreadForIPCAM(VacronViewerLive LiveActivity, int command, String ip, String port, int point,
			String account, String password) {
		m_LiveActivity = LiveActivity;
		mCommand = command;
		mIP = ip;
		mPort = port;
		mPoint = point;
		mAccount = account;
		mPassword = password;
	}

	@Override
	public void run() {
		Socket socket = null;
		// the stored port first, then the command port
		int[] ports = { Integer.valueOf(mPort), cmdPort };
		for (int i = 0; i < ports.length && socket == null; i++) {
			try {
				socket = new Socket();
				socket.setSoTimeout(10 * 1000);
				socket.connect(new InetSocketAddress(mIP, ports[i]), 3000);
			} catch (Exception e) {
				Log.d("PTZ", "IPCAM connect " + ports[i] + ": " + e);
				socket = null;
			}
		}
		if (socket == null)
			return;
		try {
			InputStream is = socket.getInputStream();
			OutputStream os = socket.getOutputStream();
			byte[] rsp = new byte[32];
			os.write(request(QUERY_PB_GET_SEGMENTS, null, 0, 0));
			if (Util.readInputDataWithTimeoutPlayBack(is, rsp, 3000) == rsp.length
					&& Util.toInt2(Arrays.copyOfRange(rsp, 12, 16)) == REPLY_CODE_OK
					&& Util.readInputDataWithTimeoutPlayBack(is, rsp, 3000) == rsp.length) {
				byte[] key = Arrays.copyOfRange(rsp, 0, 4);
				byte[] cmd = request(QUERY_LOGIN, key, 0, 0);
				System.arraycopy(mAccount.getBytes(), 0, cmd, 40, mAccount.getBytes().length);
				System.arraycopy(mPassword.getBytes(), 0, cmd, 60, mPassword.getBytes().length);
				os.write(cmd);
				if (Util.readInputDataWithTimeoutPlayBack(is, rsp, 3000) == rsp.length
						&& Util.toInt2(Arrays.copyOfRange(rsp, 12, 16)) == REPLY_CODE_OK) {
					os.write(request(QUERY_PTZ_CONTROL, key, mCommand, mPoint));
					os.flush();
					if (Util.readInputDataWithTimeoutPlayBack(is, rsp, 3000) != rsp.length
							|| Util.toInt2(Arrays.copyOfRange(rsp, 12, 16)) != REPLY_CODE_OK)
						Log.i("PTZ", "IPCAM command " + mCommand + " refused");
				} else {
					Log.i("PTZ", "IPCAM login failed");
				}
			}
		} catch (Exception e) {
			Log.d("PTZ", "IPCAM command " + mCommand + ": " + e);
		}
		try {
			socket.close();
		} catch (Exception e) {
		}
	}

	/**
	 * The 32-byte header ("STOR", "V100", function, body length) and, with a key, the 64-byte body:
	 * key, channel 0, the two values at 8 and 12.
	 */
	private byte[] request(int function, byte[] key, int value1, int value2) {
		byte[] cmd = new byte[(key == null) ? 32 : 96];
		System.arraycopy("STORV100".getBytes(), 0, cmd, 0, 8);
		System.arraycopy(Util.toByteArray2(function), 0, cmd, 8, 4);
		if (key != null) {
			System.arraycopy(Util.toByteArray2(64), 0, cmd, 12, 4);
			System.arraycopy(key, 0, cmd, 32, 4);
			System.arraycopy(Util.toByteArray2(value1), 0, cmd, 40, 4);
			System.arraycopy(Util.toByteArray2(value2), 0, cmd, 44, 4);
		}
		return cmd;
	}
}
