package com.jalviria.vacronviewer;

import android.util.Log;

import com.jalviria.vacronviewer.util.Util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * Sends one PTZ command to an NVR TI in the "STOR" protocol of the record search: the handshake
 * that returns the key, then the PTZ request (0x53) whose 64-byte body holds the key, the
 * channel, the command at 8 and the preset point at 12. The device answers with a reply header.
 */
public class PTZControlThreadForNVR extends Thread {
	private final int QUERY_PB_GET_SEGMENTS = 0x03;
	private final int QUERY_PTZ_CONTROL = 0x53;
	private final int REPLY_CODE_OK = 1;
	private final int cmdPort = 19810;

	VacronViewerLive m_LiveActivity = null;
	int mChannel = 0;
	int mCommand = 0;
	String mIP = "";
	String mPort = "";
	int mPoint = 0;
	String mKind = "NVR";

	public PTZControlThreadForNVR(VacronViewerLive LiveActivity, int channel, int command, String ip, String port, int point) {
		m_LiveActivity = LiveActivity;
		mChannel = channel;
		mCommand = command;
		mIP = ip;
		mPort = port;
		mPoint = point;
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
				Log.d("PTZ", mKind + " connect " + ports[i] + ": " + e);
				socket = null;
			}
		}
		if (socket == null)
			return;
		try {
			InputStream is = socket.getInputStream();
			OutputStream os = socket.getOutputStream();
			byte[] rsp = new byte[32];
			os.write(header(QUERY_PB_GET_SEGMENTS, 0));
			if (replyOK(is) && Util.readInputDataWithTimeoutPlayBack(is, rsp, 3000) == rsp.length)
				command(is, os, Arrays.copyOfRange(rsp, 0, 4));
		} catch (Exception e) {
			Log.d("PTZ", mKind + " command " + mCommand + ": " + e);
		}
		try {
			socket.close();
		} catch (Exception e) {
		}
	}

	// the PTZ request with the handshake's key
	void command(InputStream is, OutputStream os, byte[] key) throws Exception {
		byte[] cmd = new byte[96];
		System.arraycopy(header(QUERY_PTZ_CONTROL, 64), 0, cmd, 0, 32);
		System.arraycopy(key, 0, cmd, 32, 4);
		System.arraycopy(Util.toByteArray2(mChannel), 0, cmd, 36, 4);
		System.arraycopy(Util.toByteArray2(mCommand), 0, cmd, 40, 4);
		System.arraycopy(Util.toByteArray2(mPoint), 0, cmd, 44, 4);
		os.write(cmd);
		os.flush();
		if (!replyOK(is))
			Log.i("PTZ", mKind + " command " + mCommand + " refused");
	}

	// a whole reply header with the OK code
	boolean replyOK(InputStream is) throws Exception {
		byte[] rsp = new byte[32];
		return Util.readInputDataWithTimeoutPlayBack(is, rsp, 3000) == rsp.length
				&& Util.toInt2(Arrays.copyOfRange(rsp, 12, 16)) == REPLY_CODE_OK;
	}

	// "STOR", "V100", function, body length
	byte[] header(int function, int length) {
		byte[] cmd = new byte[32];
		System.arraycopy("STORV100".getBytes(), 0, cmd, 0, 8);
		System.arraycopy(Util.toByteArray2(function), 0, cmd, 8, 4);
		System.arraycopy(Util.toByteArray2(length), 0, cmd, 12, 4);
		return cmd;
	}
}
