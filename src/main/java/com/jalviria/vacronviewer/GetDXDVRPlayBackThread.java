package com.jalviria.vacronviewer;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalviria.vacronviewer.util.Util;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Plays a DX DVR recording in the 20-byte header + JSON protocol of the record search: the login
 * (1000), the playback claim (1424, OPPlayBack by time from the given time to the end time, of the
 * record types' recordings) and the play action (1420, "Start"). The device then sends 1426
 * packets of one frame each, I (00 00 01 FC, 16-byte head with the frame's time at 8) or P
 * (00 00 01 FD, 8-byte head), and an empty 1426 at the end of the recordings. A pause or a seek
 * stops the thread; the next one asks from the new time.
 */
public class GetDXDVRPlayBackThread extends Thread {
	private final int PLAY_DATA = 1426;

	private VacronViewerPlayBack m_PBActivity = null;
	private String IP = "";
	private String Port = "";
	private String Account = "";
	private String Password = "";
	private int Channel = 0;
	private String currPlayTime = "";
	private String playBack_EndTime = "";
	private String playBack_StartTime = "";
	private String recordType = "";
	private String playType = "";
	private Handler handler = null;
	private boolean canHWDecode = false;
	private MediaDecoder mDecoder = null;

	private volatile boolean m_running = false;
	private volatile String SeekBarStatus = "";
	private Socket clientSocket = null;
	private int[] wh = null;
	private boolean isSetWH = false;
	private H264Decoder decoder = null;
	private int[][] yuv = null;
	private Picture rgb = null;

	public GetDXDVRPlayBackThread(VacronViewerPlayBack m_PBActivity, String ip, String port, String account,
			String password, String channel, String startTime, String endTime, Handler h,
			String playBack_StartTime, String recordType, String playType, boolean canHWDecode,
			MediaDecoder mDecoder) {
		this.m_PBActivity = m_PBActivity;
		IP = ip;
		Port = port;
		Account = account;
		Password = password;
		Channel = Integer.valueOf(channel);
		currPlayTime = startTime;
		playBack_EndTime = endTime;
		handler = h;
		this.playBack_StartTime = playBack_StartTime;
		this.recordType = recordType;
		this.playType = playType;
		this.canHWDecode = canHWDecode;
		this.mDecoder = mDecoder;
		m_running = true;
	}

	/**
	 * Stops the thread. SeekBarStatus "Y" (the seek bar is being dragged) also stops the progress
	 * messages at once, so that a last frame can't move the bar under the finger.
	 */
	public void setRunning(boolean b, String SeekBarStatus) {
		m_running = b;
		this.SeekBarStatus = SeekBarStatus;
	}

	@Override
	public void run() {
		sendMessage(7, null);
		// 3 no connection, 4 login refused, 5 the end, 0 stopped
		int what = playBack();
		try {
			if (clientSocket != null)
				clientSocket.close();
		} catch (Exception e) {
		}
		if (what != 0 && m_running)
			sendMessage(what, null);
	}

	private int playBack() {
		try {
			clientSocket = new Socket();
			clientSocket.setSoTimeout(10 * 1000);
			clientSocket.connect(new InetSocketAddress(IP, Integer.valueOf(Port.equals("") ? "34567" : Port)), 5000);
			InputStream is = clientSocket.getInputStream();
			OutputStream os = clientSocket.getOutputStream();
			os.write(Util.InitRequestXM_Login(Account, Password));
			JSONObject rsp = reply(is);
			if (!rsp.getString("Ret").equals("100"))
				return 4;
			String session = rsp.getString("SessionID");
			String play = "\",\"EndTime\":\"" + playBack_EndTime + "\",\"Parameter\":{\"Channel\":" + Channel
					+ ",\"Event\":\"" + recordType + "\",\"PlayMode\":\"ByTime\",\"StreamType\":0,\"TransMode\":\"TCP\",\"Value\":0},\"StartTime\":\"" + currPlayTime
					+ "\"},\"SessionID\":\"" + session + "\"}";
			os.write(Util.InitRequestXM(1424, session, "{\"Name\":\"OPPlayBack\",\"OPPlayBack\":{\"Action\":\"Claim" + play));
			if (!reply(is).getString("Ret").equals("100"))
				return 3;
			os.write(Util.InitRequestXM(1420, session, "{\"Name\":\"OPPlayBack\",\"OPPlayBack\":{\"Action\":\"" + playType + play));

			while (m_running) {
				byte[] p = Util.readXMPacket(is);
				if (((p[14] & 0xFF) | ((p[15] & 0xFF) << 8)) != PLAY_DATA)
					continue;
				if (p.length == 20)
					return 5;
				int type = (p.length > 28) ? (p[23] & 0xFF) : 0;
				if (type == 0xFC) {
					showFrame(p, 36, Util.toInt2(Arrays.copyOfRange(p, 32, 36)));
					showTime(Util.toInt2(Arrays.copyOfRange(p, 28, 32)));
				} else if (type == 0xFD) {
					showFrame(p, 28, Util.toInt2(Arrays.copyOfRange(p, 24, 28)));
				}
			}
			return 0;
		} catch (Exception e) {
			Log.d("TAG", "DX playback: " + e);
			return m_running ? 3 : 0;
		}
	}

	/**
	 * Decodes one frame to the window, or, with the hardware decoder, posts the picture size as
	 * what 6 first and hands the frame on.
	 */
	private void showFrame(byte[] p, int off, int len) {
		if (wh == null)
			wh = GetNVRPlayBackThread.pictureSize(ByteBuffer.wrap(p, off, len));
		if (wh == null)
			return;
		if (canHWDecode) {
			if (!isSetWH) {
				sendMessage(6, wh);
				isSetWH = true;
			}
			if (mDecoder != null)
				mDecoder.doDecode_PB(Arrays.copyOfRange(p, off, off + len), len);
		} else {
			if (decoder == null) {
				decoder = new H264Decoder();
				yuv = Picture.create(wh[0], wh[1], ColorSpace.YUV420).getData();
				rgb = Picture.create(wh[0], wh[1], ColorSpace.RGB);
			}
			Picture pic = decoder.decodeFrame(ByteBuffer.wrap(p, off, len), yuv);
			if (pic == null)
				return;
			m_PBActivity.refreshImage(GetVideoThread.toBitmap(pic, rgb), false, 0);
		}
	}

	/**
	 * Posts an I frame's time for the seek bar (what 2) while the bar isn't dragged. The time is
	 * packed: seconds in bits 0-5, minutes 6-11, hours 12-16, day 17-21, month 22-25, year-2000
	 * from 26.
	 */
	private void showTime(int t) {
		if ("Y".equals(SeekBarStatus))
			return;
		currPlayTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", 2000 + (t >>> 26), (t >> 22) & 0x0F, (t >> 17) & 0x1F,
				(t >> 12) & 0x1F, (t >> 6) & 0x3F, t & 0x3F);
		sendMessage(2, new String[] { currPlayTime, playBack_EndTime });
	}

	private void sendMessage(int what, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	private JSONObject reply(InputStream is) throws Exception {
		byte[] p = Util.readXMPacket(is);
		return new JSONObject(new String(p, 20, p.length - 20).trim());
	}
}
