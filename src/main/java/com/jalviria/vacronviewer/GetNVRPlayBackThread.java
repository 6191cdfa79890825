package com.jalviria.vacronviewer;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalviria.vacronviewer.util.Util;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Plays an NVR TI recording in the "STOR" protocol of the record search: the handshake that
 * returns the key, the login (0x50: key, 0, account at 8, password at 28) and the playback
 * request (0x08: key, channel, start at 8 and end at 28 as "yyyy-MM-dd+HH:mm:ss"). The device
 * then sends each recorded picture as a packet (32-byte header: kind at 16, 1 picture and 0 the
 * end; its time in seconds at 20; total size at 28) from the requested time to the end. A pause
 * drops the connection; playing again asks from the last time shown.
 */
public class GetNVRPlayBackThread extends Thread {
	private final int QUERY_PB_GET_SEGMENTS = 0x03;
	private final int QUERY_PB_GET_SUBINDEX_DATA = 0x08;
	private final int QUERY_LOGIN = 0x50;
	private final int REPLY_CODE_OK = 1;
	private final int REPLY_CODE_FAIL = 2;
	private final int FRAME_END = 0;
	private final int FRAME_VIDEO = 1;
	private final int cmdPort = 19810;
	private int connectTimeOut = 3000;

	private VacronViewerPlayBack m_PBActivity = null;
	private String IP = "";
	private String Port = "";
	private String Account = "";
	private String Password = "";
	private int Channel = 0;
	private String currPlayTime = "";
	private String playBack_EndTime = "";
	private String playBack_StartTime = "";
	private Handler handler = null;
	private boolean canHWDecode = false;
	private MediaDecoder mDecoder = null;
	private boolean isFourWindow = false;
	private boolean isSendMsg = true;	// in four windows only one thread moves the seek bar
	private int windowNum = 0;

	private volatile boolean m_running = false;
	private volatile boolean isPause = false;
	private Socket clientSocket = null;
	private InputStream is = null;
	private OutputStream os = null;
	private int[] wh = null;
	private boolean isSetWH = false;
	private H264Decoder decoder = null;
	private int[][] yuv = null;
	private Picture rgb = null;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public GetNVRPlayBackThread(VacronViewerPlayBack m_PBActivity, String ip, String port, String account,
			String password, String channel, String startTime, String endTime, Handler h,
			String playBack_StartTime, String recordType, String playType, boolean canHWDecode,
			MediaDecoder mDecoder, boolean bIsP2P, String UID, boolean isFourWindow, boolean isSendMsg,
			int windowNum) {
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
		this.canHWDecode = canHWDecode;
		this.mDecoder = mDecoder;
		this.isFourWindow = isFourWindow;
		this.isSendMsg = isSendMsg;
		this.windowNum = windowNum;
	}

	public void setRunning(boolean b) {
		m_running = b;
	}

	public void setPause() {
		isPause = true;
	}

	public void setReplay() {
		isPause = false;
	}

	public void setMediaDecoder(MediaDecoder i) {
		mDecoder = i;
	}

	@Override
	public void run() {
		m_running = true;
		while (m_running) {
			if (isPause) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
				continue;
			}
			sendMessage(7, null);
			// 3 no connection, 4 login refused, 5 the end, 0 paused or stopped
			int what = playBack();
			closeConnect();
			if (what != 0) {
				if (m_running)
					sendMessage(what, null);
				break;
			}
		}
		closeConnect();
	}

	private int playBack() {
		int[] ports = { Integer.valueOf(Port), cmdPort };
		for (int i = 0; i < ports.length && clientSocket == null; i++) {
			try {
				Socket s = new Socket();
				s.setSoTimeout(10 * 1000);
				s.connect(new InetSocketAddress(IP, ports[i]), 3000);
				clientSocket = s;
			} catch (Exception e) {
				Log.d("TAG", "NVR playback connect " + ports[i] + ": " + e);
			}
		}
		if (clientSocket == null)
			return 3;
		try {
			is = clientSocket.getInputStream();
			os = clientSocket.getOutputStream();
			byte[] rsp = new byte[32];
			os.write(GetVideoThread.nvrRequest(QUERY_PB_GET_SEGMENTS, null, 0, "", ""));
			if (reply(rsp) != REPLY_CODE_OK || Util.readInputDataWithTimeoutPlayBack(is, rsp, connectTimeOut) != rsp.length)
				return 3;
			byte[] key = Arrays.copyOfRange(rsp, 0, 4);
			os.write(GetVideoThread.nvrRequest(QUERY_LOGIN, key, 0, Account, Password));
			int code = reply(rsp);
			if (code == REPLY_CODE_FAIL)
				return 4;
			if (code != REPLY_CODE_OK)
				return 3;
			os.write(GetVideoThread.nvrRequest(QUERY_PB_GET_SUBINDEX_DATA, key, Channel, currPlayTime.replace(' ', '+'),
					playBack_EndTime.replace(' ', '+')));
			// nothing recorded from there on
			if (reply(rsp) != REPLY_CODE_OK)
				return 5;

			DataInputStream in = new DataInputStream(is);
			byte[] header = new byte[32];
			while (m_running && !isPause) {
				in.readFully(header);
				byte[] data = new byte[Util.toInt2(Arrays.copyOfRange(header, 28, 32)) - 32];
				in.readFully(data);
				int kind = Util.toInt2(Arrays.copyOfRange(header, 16, 20));
				if (kind == FRAME_END)
					return 5;
				if (kind == FRAME_VIDEO && !isPause)
					showFrame(data, Util.toInt2(Arrays.copyOfRange(header, 20, 24)));
			}
			return 0;
		} catch (Exception e) {
			Log.d("TAG", "NVR playback: " + e);
			return (m_running && !isPause) ? 3 : 0;
		}
	}

	/**
	 * Decodes one picture to the window (or, with the hardware decoder, posts its size as what 6
	 * first and hands it on) and posts its time for the seek bar.
	 */
	private void showFrame(byte[] data, int seconds) {
		if (wh == null)
			wh = pictureSize(ByteBuffer.wrap(data));
		if (wh == null)
			return;
		if (canHWDecode) {
			if (!isSetWH) {
				sendMessage(6, wh);
				isSetWH = true;
			}
			if (mDecoder != null)
				mDecoder.doDecode(data, data.length);
		} else {
			if (decoder == null) {
				decoder = new H264Decoder();
				yuv = Picture.create(wh[0], wh[1], ColorSpace.YUV420).getData();
				rgb = Picture.create(wh[0], wh[1], ColorSpace.RGB);
			}
			Picture pic = decoder.decodeFrame(ByteBuffer.wrap(data), yuv);
			if (pic == null)
				return;
			m_PBActivity.refreshImage(GetVideoThread.toBitmap(pic, rgb), isFourWindow, windowNum);
		}
		currPlayTime = sdf.format(new Date(seconds * 1000L));
		sendMessage(2, new String[] { currPlayTime, playBack_EndTime, playBack_StartTime });
	}

	// the picture size from the access unit's SPS, null without one
	static int[] pictureSize(ByteBuffer buf) {
		ByteBuffer nal;
		while ((nal = H264Utils.nextNALUnit(buf)) != null) {
			if (nal.remaining() > 1 && (nal.get() & 0x1f) == 7) {
				SeqParameterSet sps = H264Utils.readSPS(nal);
				return new int[] { (sps.pic_width_in_mbs_minus1 + 1) * 16, H264Utils.getPicHeightInMbs(sps) * 16 };
			}
		}
		return null;
	}

	private void sendMessage(int what, Object obj) {
		if (!isSendMsg)
			return;
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	// the reply code of the next 32-byte reply header, 0 when none came
	private int reply(byte[] rsp) throws Exception {
		if (Util.readInputDataWithTimeoutPlayBack(is, rsp, connectTimeOut) != rsp.length)
			return 0;
		return Util.toInt2(Arrays.copyOfRange(rsp, 12, 16));
	}

	private void closeConnect() {
		try {
			if (clientSocket != null)
				clientSocket.close();
		} catch (Exception e) {
		}
		clientSocket = null;
	}
}
