package com.jalviria.vacronviewer;

import android.util.Log;

import com.jalviria.vacronviewer.util.Util;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.TimerTask;

/**
 * Sends one PTZ command to a DX DVR in the 20-byte header + JSON protocol of the record search:
 * the login (1000), then the PTZ request (1400, OPPTZControl) with the command name (DirectionUp,
 * ZoomTile, FocusNear, IRISLarge, GotoPreset, StartTour, ...), the channel, preset, step and tour.
 * A move (bMove) is stopped after MOVE_TIME ms by the same command with preset -1.
 */
public class PTZControlThreadForDX extends TimerTask {
	private final int MOVE_TIME = 500;

	VacronViewerLive m_LiveActivity = null;
	String mIP = "";
	String mPort = "";
	String mAccount = "";
	String mPassword = "";
	int mChannel = 0;
	String mCommand = "";
	boolean mMove = false;
	int mPreset = 0;
	long mStep = 0;
	int mTour = 0;

	public PTZControlThreadForDX(VacronViewerLive LiveActivity, String ip, String port, String account, String password,
			int channel, String command, boolean bMove, int preset, long step, int tour) {
		m_LiveActivity = LiveActivity;
		mIP = ip;
		mPort = port;
		mAccount = account;
		mPassword = password;
		mChannel = channel;
		mCommand = command;
		mMove = bMove;
		mPreset = preset;
		mStep = step;
		mTour = tour;
	}

	@Override
	public void run() {
		Socket socket = new Socket();
		try {
			socket.setSoTimeout(10 * 1000);
			socket.connect(new InetSocketAddress(mIP, Integer.valueOf(mPort.equals("") ? "34567" : mPort)), 5000);
			InputStream is = socket.getInputStream();
			OutputStream os = socket.getOutputStream();
			os.write(Util.InitRequestXM_Login(mAccount, mPassword));
			JSONObject rsp = reply(is);
			if (!rsp.getString("Ret").equals("100")) {
				Log.i("PTZ", "DX login refused: " + rsp.getString("Ret"));
			} else {
				String session = rsp.getString("SessionID");
				// the preset list starts at 0, the device's presets at 1
				os.write(command(session, mPreset + 1));
				reply(is);
				if (mMove) {
					Thread.sleep(MOVE_TIME);
					os.write(command(session, -1));
					reply(is);
				}
			}
		} catch (Exception e) {
			Log.d("PTZ", "DX command " + mCommand + ": " + e);
		}
		try {
			socket.close();
		} catch (Exception e) {
		}
	}

	private byte[] command(String session, int preset) {
		return Util.InitRequestXM(1400, session, "{\"Name\":\"OPPTZControl\",\"OPPTZControl\":{\"Command\":\"" + mCommand
				+ "\",\"Parameter\":{\"Channel\":" + mChannel + ",\"Preset\":" + preset + ",\"Step\":" + mStep + ",\"Tour\":" + mTour
				+ "}},\"SessionID\":\"" + session + "\"}");
	}

	private JSONObject reply(InputStream is) throws Exception {
		byte[] p = Util.readXMPacket(is);
		return new JSONObject(new String(p, 20, p.length - 20).trim());
	}
}
