/*
 * Fetches a vehicle DVR recording over one socket and plays it frame by frame. run sends a 32-byte
 * header and a 112-byte request, checks the 32-byte reply, then reads a second header giving the
 * total byte count and walks the blocks until that count is used up or setRunning(false) is
 * called. Each frame goes through showFrame (hardware MediaDecoder or jcodec) and is followed by a
 * what-2 progress message. The handler also gets what 7 before connecting, 3 on failure, 4 on a
 * refused login and 5 at the end or on an unexpected reply code.
 */
package com.jalviria.vacronviewer;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalviria.vacronviewer.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

/**
 * Plays a recording kept on a 3G vehicle DVR, fetched through the WinNVR / vehicle server in the
 * "STOR" framing: the request (0x23) holds the account, password, vehicle ID, channel and the
 * times to play; the reply streams blocks of frames as the sub-index data of
 * GetWINNVRPlayBackThread does (a 796-byte block head, the frames, the end mark and 4 bytes).
 */
public class Get3GPlayBackThread extends Thread {
	private final String STORAGE_QUERY_PACKET_TAG = "STOR";
	private final String STORAGE_QUERY_PACKET_VERSION = "V100";
	private final int QUERY_VDVR_PLAYBACK_STREAM = 0x0023;
	/**
	 * Reply codes are read from offset 12 of the 32-byte reply header.
	 */
	private final int REPLY_CODE_OK = 1;
	private final int REPLY_CODE_LOGIN_FAILED = 2;

	/**
	 * Set true by the constructor and cleared by setRunning; it is checked before each frame and
	 * after each block.
	 */
	private boolean m_running = false;
	private VacronViewerPlayBack m_PBActivity = null;
	private String IP = "";
	private String Port = "";
	private String Account = "";
	private String Password = "";
	private String vehicleID = "";
	private int mCH = 0;
	private String playBack_StartTime = "";
	private String playBack_EndTime = "";
	private String playBack_NowTime = "";
	private boolean canHWDecode = false;
	private MediaDecoder mDecoder = null;
	private Handler handler = null;

	private Socket clientSocket = null;
	private InputStream is = null;
	private OutputStream os = null;
	private int connectTimeOut = 3000;

	private H264Decoder h264Decoder = new H264Decoder();
	private int[][] yuv = null;
	private boolean isSetWH = false;
	/**
	 * The pattern is applied in the constructor; it parses the now and end times for the request
	 * and formats each frame's time.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat();

	public Get3GPlayBackThread(VacronViewerPlayBack m_PBActivity, String ip, String port, String account, String password,
			String vehicleID, Integer channel, String startTime, String endTime, boolean canHWDecode,
			MediaDecoder mDecoder, Handler h, String nowTime) {
		this.m_PBActivity = m_PBActivity;
		IP = ip;
		Port = port;
		Account = account;
		Password = password;
		this.vehicleID = vehicleID;
		mCH = channel;
		playBack_StartTime = startTime;
		playBack_EndTime = endTime;
		playBack_NowTime = nowTime;
		this.canHWDecode = canHWDecode;
		this.mDecoder = mDecoder;
		handler = h;
		m_running = true;
		sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
	}

	public void setRunning(boolean b) {
		m_running = b;
	}

	public void setMediaDecoder(MediaDecoder i) {
		mDecoder = i;
	}

	@Override
	public void run() {
		Message msg = new Message();
		msg.what = 7;
		handler.sendMessage(msg);

		try {
			clientSocket = new Socket();
			// Every read, including readFully, times out after 10 s, so a stalled stream throws
			// and ends with what 3.
			clientSocket.setSoTimeout(10000);
			clientSocket.connect(new InetSocketAddress(IP, Integer.valueOf(Port)), 3000);
			is = clientSocket.getInputStream();
			os = clientSocket.getOutputStream();

			// Layout: account at 0, password at 32, vehicle ID at 64, channel at 96, then the
			// start and end times at 100 and 104 as seconds since the epoch.
			byte[] body = new byte[112];
			System.arraycopy(Account.getBytes(), 0, body, 0, Account.getBytes().length);
			System.arraycopy(Password.getBytes(), 0, body, 32, Password.getBytes().length);
			System.arraycopy(vehicleID.getBytes(), 0, body, 64, vehicleID.getBytes().length);
			System.arraycopy(Util.toByteArray2(mCH), 0, body, 96, 4);
			// The request starts at the now time, not the start time, parsed in the phone's
			// default time zone.
			System.arraycopy(Util.toByteArray2((int) (sdf.parse(playBack_NowTime).getTime() / 1000)), 0, body, 100, 4);
			System.arraycopy(Util.toByteArray2((int) (sdf.parse(playBack_EndTime).getTime() / 1000)), 0, body, 104, 4);
			os.write(header(QUERY_VDVR_PLAYBACK_STREAM, body.length));
			os.write(body);
			os.flush();

			byte[] rxBuf = new byte[32];
			if (Util.readInputDataWithTimeoutPlayBack(is, rxBuf, connectTimeOut) != rxBuf.length) {
				sendMessage(3);
			} else if (intAt(rxBuf, 12) == REPLY_CODE_LOGIN_FAILED) {
				sendMessage(4);
			} else if (intAt(rxBuf, 12) != REPLY_CODE_OK) {
				Log.i("TAG", "3G playback reply code:" + intAt(rxBuf, 12));
				sendMessage(5);
			} else {
				// rxBuf is reused for the second 32-byte header; its first int is the byte count
				// of all blocks.
				readFully(rxBuf);
				int size = intAt(rxBuf, 0);
				byte[] blockHead = new byte[796];
				byte[] mark = new byte[8];
				long oldTime = 0;
				// Despite its name this holds the frame interval in ms, 100 until two frames of a
				// block give an increasing ms stamp.
				long fps = 100;
				int prevMs = 0;
				while (size > 0 && m_running) {
					readFully(blockHead);
					// Each block counts its 796-byte head and 8-byte mark plus its frames; e.g.
					// frames of 5000 and 3000 bytes use 8804 bytes of size.
					int blockLen = blockHead.length + mark.length;
					for (int k = 0; k < 40 && m_running; k++) {
						// Up to 40 entries: lengths at 196, 200, 204…, ms stamps at 368, 372…,
						// times in seconds at 528, 532…; a length of zero or less ends the block's
						// frames.
						int frameLen = (k == 0) ? intAt(blockHead, 196) : intAt(blockHead, 200 + (k - 1) * 4);
						if (frameLen <= 0)
							break;
						int frameMs = (k == 0) ? intAt(blockHead, 368) : intAt(blockHead, 372 + (k - 1) * 4);
						long frameTime = ((k == 0) ? intAt(blockHead, 528) : intAt(blockHead, 532 + (k - 1) * 4)) * 1000L;
						// E.g. stamps 40 then 80 give a 40 ms interval; a repeated or falling
						// stamp keeps the previous interval.
						if (k > 0 && frameMs > prevMs)
							fps = frameMs - prevMs;
						prevMs = frameMs;
						byte[] frame = new byte[frameLen];
						readFully(frame);
						blockLen += frameLen;

						showFrame(frame);

						String[] str = new String[3];
						str[0] = sdf.format(new Date(frameTime));
						str[1] = playBack_EndTime;
						str[2] = playBack_StartTime;
						msg = new Message();
						msg.what = 2;
						msg.obj = str;
						handler.sendMessage(msg);

						// frames keep the pace of their recorded times
						long newTime = new Date().getTime();
						// Sleeps off the rest of the interval: with 40 ms and 15 ms since the last
						// frame it sleeps 25 ms.
						if (newTime - oldTime < fps)
							Thread.sleep(fps - (newTime - oldTime));
						oldTime = new Date().getTime();
					}
					// Stopping mid-block leaves the mark unread and skips the what-5 message.
					if (!m_running)
						break;
					readFully(mark);
					size -= blockLen;
				}
				if (m_running)
					sendMessage(5);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Errors after a stop post nothing.
			if (m_running)
				sendMessage(3);
		}
		try {
			if (os != null) {
				os.close();
				os = null;
			}
			if (is != null) {
				is.close();
				is = null;
			}
			if (clientSocket != null) {
				clientSocket.close();
				clientSocket = null;
			}
		} catch (Exception ex) {
		}
	}

	/** Decodes one frame to the screen: MediaDecoder on the hardware path, else jcodec. */
	private void showFrame(byte[] frame) throws InterruptedException {
		// Frames are dropped until one starts with an SPS; e.g. pic_width_in_mbs_minus1 of 79
		// gives width 1280.
		if (!isSetWH) {
			ByteBuffer buffer = H264Utils.nextNALUnit(ByteBuffer.wrap(frame));
			if (buffer == null)
				return;
			NALUnit nu = NALUnit.read(buffer);
			// 7 = sequence parameter set: wait for it before decoding
			if (nu.type.getValue() != 7)
				return;
			SeqParameterSet ss = SeqParameterSet.read(buffer);
			int width = (ss.pic_width_in_mbs_minus1 + 1) << 4;
			int height = (ss.pic_height_in_map_units_minus1 + 1) << 4;
			if (canHWDecode) {
				Message msg = new Message();
				msg.what = 6;
				msg.obj = new int[] { width, height };
				handler.sendMessage(msg);
				// Waits 1.7 s after posting the size before the first frame is passed to mDecoder.
				Thread.sleep(1700);
			} else {
				yuv = Picture.create(width, height, ColorSpace.YUV420).getData();
			}
			isSetWH = true;
		}
		if (canHWDecode) {
			mDecoder.doDecode(frame, frame.length);
			return;
		}
		// jcodec decodes into the reused yuv planes; a null picture is skipped, otherwise it is
		// converted to RGB and shown as a single window (index 0).
		Picture pic = h264Decoder.decodeFrame(ByteBuffer.wrap(frame), yuv);
		if (pic == null)
			return;
		Picture rgb = Picture.create(pic.getWidth(), pic.getHeight(), ColorSpace.RGB);
		m_PBActivity.refreshImage(GetVideoThread.toBitmap(pic, rgb), false, 0);
	}

	private void sendMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}

	/**
	 * Function at 8 and body length at 12; bytes 16 to 31 stay zero.
	 */
	private byte[] header(int function, int len) {
		byte[] header = new byte[32];
		System.arraycopy(STORAGE_QUERY_PACKET_TAG.getBytes(), 0, header, 0, 4);
		System.arraycopy(STORAGE_QUERY_PACKET_VERSION.getBytes(), 0, header, 4, 4);
		System.arraycopy(Util.toByteArray2(function), 0, header, 8, 4);
		System.arraycopy(Util.toByteArray2(len), 0, header, 12, 4);
		return header;
	}

	/**
	 * Reads a little-endian int from the 4 bytes at off.
	 */
	private int intAt(byte[] buf, int off) {
		return Util.byteArrayToInt_little_endian(Arrays.copyOfRange(buf, off, off + 4));
	}

	/**
	 * Loops because read may return fewer bytes than asked; end of stream throws, which run
	 * reports as what 3.
	 */
	private void readFully(byte[] buf) throws IOException {
		int pos = 0;
		while (pos < buf.length) {
			int n = is.read(buf, pos, buf.length - pos);
			if (n < 0)
				throw new IOException("stream ended");
			pos += n;
		}
	}
}
