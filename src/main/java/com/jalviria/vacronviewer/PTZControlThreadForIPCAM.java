package com.jalviria.vacronviewer;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sends one PTZ command to an IP camera in the "STOR" protocol of the record search: the NVR's
 * handshake that returns the key, the login (0x50: key, 0, account at 8, password at 28), then
 * the NVR's PTZ request on channel 0. Each step is answered with a reply header.
 */
public class PTZControlThreadForIPCAM extends PTZControlThreadForNVR {
	private final int QUERY_LOGIN = 0x50;

	String mAccount = "";
	String mPassword = "";

	public PTZControlThreadForIPCAM(VacronViewerLive LiveActivity, int command, String ip, String port, int point,
			String account, String password) {
		super(LiveActivity, 0, command, ip, port, point);
		mKind = "IPCAM";
		mAccount = account;
		mPassword = password;
	}

	@Override
	void command(InputStream is, OutputStream os, byte[] key) throws Exception {
		byte[] cmd = new byte[96];
		System.arraycopy(header(QUERY_LOGIN, 64), 0, cmd, 0, 32);
		System.arraycopy(key, 0, cmd, 32, 4);
		System.arraycopy(mAccount.getBytes(), 0, cmd, 40, mAccount.getBytes().length);
		System.arraycopy(mPassword.getBytes(), 0, cmd, 60, mPassword.getBytes().length);
		os.write(cmd);
		if (replyOK(is))
			super.command(is, os, key);
		else
			Log.i("PTZ", "IPCAM login failed");
	}
}
