package com.jalviria.vacronviewer;

import android.util.Log;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.TimerTask;

/**
 * Sends one PTZ command to a DVR48 on its stream port, in the framing of GetVideoThreadMotion's
 * stream request: "102^account^password^channel^command^preset^speed$$boundary\r\n". The command
 * is VacronViewerLive's code (1 up, 2 down, 3 left, 4 right, 5/6 iris, 7/8 zoom, 9/10 focus,
 * 11 stop, 15/16 auto pan on/off, 17 preset). The device answers nothing and closes the connection.
 */
public class PTZControlThread extends TimerTask {
	private final int PTZ_REQUEST = 102;

	VacronViewerLive m_LiveActivity = null;
	int mChannel = 0;
	int mCommand = 0;
	int mPoint = 0;
	int mSpeed = 0;
	String mIP = "";
	String mPort = "";
	String mAccount = "";
	String mPassword = "";

	public PTZControlThread(VacronViewerLive LiveActivity, int channel, int command, int point, int speed, String ip, String port) {
		m_LiveActivity = LiveActivity;
		mChannel = channel;
		mCommand = command;
		mPoint = point;
		mSpeed = speed;
		mIP = ip;
		mPort = port;
		// the account of the PTZ target that setPTZData loaded
		mAccount = LiveActivity.PTZAccount;
		mPassword = LiveActivity.PTZPassword;
	}

	@Override
	public void run() {
		Socket client = new Socket();
		try {
			client.connect(new InetSocketAddress(mIP, Integer.valueOf(mPort)), 1500);
			OutputStream os = client.getOutputStream();
			// the preset list starts at 0, the device's presets at 1
			String strHeader = PTZ_REQUEST + "^" + mAccount + "^" + mPassword + "^" + mChannel + "^" + mCommand + "^"
					+ (mPoint + 1) + "^" + mSpeed + "$$boundary\r\n";
			os.write(strHeader.getBytes());
			os.flush();
		} catch (Exception e) {
			Log.d("PTZ", "DVR48 command " + mCommand + ": " + e);
		}
		try {
			client.close();
		} catch (Exception e) {
		}
	}
}
