package com.jalviria.vacronviewer;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;

import com.audio.G711UCodec;
import com.jalviria.audio.jni.nativefaadAudio;
import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.util.Util;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameRecorder;
import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.Yuv420pToRgb;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

/**
 * One live tile's stream. VacronViewerLive hands it to a Timer; run() connects to the device of
 * mInfo, decodes its frames and passes them to refreshImage(mViewIdx, bitmap). The audio form
 * plays the channel's sound, the GPS form fills m_gpsMap.
 */
public class GetVideoThread extends TimerTask {
	VacronViewerLive m_LiveActivity = null;
	int mViewIdx = 0;		// tile number 1..16
	int mChannel = 0;		// 0-based channel
	SettingsInfo mInfo = null;
	Handler mHandler = null;	// VacronViewerLive.surfaceHighlightHandler: what 1 black surface, what 2 normal surface
	int mPos = 0;			// slot 1..36 of the placement
	String mVehicleID = "";
	volatile boolean m_running = false;
	boolean m_isFocusView = false;
	boolean m_isAudio = false;
	boolean m_isGPS = false;
	HashMap<String, Object> m_gpsMap = new HashMap<String, Object>();
	AudioTrack m_AudioTrack = null;

	// JPEG stream of types 1, 8 and 12
	private GetVideoThreadMotion m_MotionThread = null;
	private Handler m_UiHandler = new Handler(Looper.getMainLooper());

	// H.264: jcodec, or the hardware decoder in a single main-stream view
	private H264Decoder m_H264Decoder = null;
	private int[][] m_YUV = null;
	private Picture m_RGB = null;
	int m_Width = 0;		// size of the last decoded picture
	int m_Height = 0;
	MediaDecoder m_MediaDecoder = null;
	boolean m_isSingleHighResolution = false;

	// recording
	private FFmpegFrameRecorder m_Recorder = null;
	private boolean m_isRecording = false;

	public GetVideoThread(VacronViewerLive LiveActivity, int nViewIdx, int nChannel, SettingsInfo info, Handler handler, int pos) {
		m_LiveActivity = LiveActivity;
		mViewIdx = nViewIdx;
		mChannel = nChannel;
		mInfo = info;
		mHandler = handler;
		mPos = pos;
		m_running = true;
	}

	public GetVideoThread(VacronViewerLive LiveActivity, int nViewIdx, int nChannel, SettingsInfo info, String vehicleID, Handler handler) {
		this(LiveActivity, nViewIdx, nChannel, info, handler, nViewIdx);
		mVehicleID = vehicleID;
	}

	// LEX Card (type 8); its timer runs it every 100 ms
	public GetVideoThread(VacronViewerLive LiveActivity, int nViewIdx, int nChannel, SettingsInfo info, int type) {
		this(LiveActivity, nViewIdx, nChannel, info, null, nViewIdx);
	}

	// GPS form
	public GetVideoThread(VacronViewerLive LiveActivity, int nViewIdx, int nChannel, SettingsInfo info, boolean isGPS) {
		this(LiveActivity, nViewIdx, nChannel, info, null, nViewIdx);
		m_isGPS = isGPS;
	}

	// audio form
	public GetVideoThread(int nViewIdx, int nChannel, SettingsInfo info, boolean isAudio) {
		this(null, nViewIdx, nChannel, info, null, nViewIdx);
		m_isAudio = isAudio;
	}

	public void SetRunning(boolean running) {
		m_running = running;
		if (m_MotionThread != null) {
			m_MotionThread.SetRunning(running);
		}
	}

	public void setIsFocusView(boolean isFocusView) {
		m_isFocusView = isFocusView;
	}

	// a stream reached by UID (P2P) keeps running through a reconnect; IP streams don't
	public boolean isP2PConnect() {
		synchronized (Util.alTUTK_Run_Channel) {
			return Util.alTUTK_Run_Channel.contains(p2pRunChannel());
		}
	}

	public boolean isSingleHighResolution() {
		return m_isSingleHighResolution;
	}

	public int[] getSingleHighResolution() {
		return new int[] { m_Width, m_Height };
	}

	public HashMap<String, Object> getGpsMap() {
		return m_gpsMap;
	}

	public void stopAudio() {
		if (m_AudioTrack != null) {
			try {
				m_AudioTrack.stop();
				m_AudioTrack.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			m_AudioTrack = null;
		}
	}

	public boolean isRecording() {
		return m_isRecording;
	}

	public FrameRecorder getRecorder() {
		return m_Recorder;
	}

	/**
	 * Starts an MP4 of the frames refreshImage hands to getRecorder(), under DTCViewer/videos next
	 * to the snapshots, at the size of the last frame.
	 */
	public void startRecordingToFile() {
		int w = m_Width;
		int h = m_Height;
		if (m_MotionThread != null && m_MotionThread.m_Bitmap != null) {
			w = m_MotionThread.m_Bitmap.getWidth();
			h = m_MotionThread.m_Bitmap.getHeight();
		}
		try {
			String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DTCViewer/videos";
			if (Build.VERSION.SDK_INT > 29) {
				filepath = Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_DCIM).getAbsolutePath() + "/DTCViewer/videos";
			}
			File dirs = new File(filepath);
			if (!dirs.exists())
				dirs.mkdirs();
			String timeFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(Calendar.getInstance().getTime());
			File file = new File(dirs, String.format("%s_%s_ch%d.mp4", mInfo.getName(), timeFormat, mChannel + 1));

			final long startTime = System.currentTimeMillis();
			FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(file, w, h) {
				// frames come as the stream delivers them: stamp each with the time since the start
				@Override
				public synchronized void record(Frame frame) throws FrameRecorder.Exception {
					long t = (System.currentTimeMillis() - startTime) * 1000;
					if (t > getTimestamp())
						setTimestamp(t);
					super.record(frame);
				}
			};
			recorder.setFormat("mp4");
			recorder.setFrameRate(25);
			recorder.start();
			m_Recorder = recorder;
			m_isRecording = true;
			Log.i("GetVideoThread", "recording " + file.getAbsolutePath());
		} catch (Throwable e) {
			// also the missing FFmpeg natives (only x86 has them)
			Log.e("GetVideoThread", "recording not started: " + e);
		}
	}

	public void stopRecordingToFile() {
		m_isRecording = false;
		if (m_Recorder != null) {
			synchronized (m_Recorder) {
				try {
					m_Recorder.stop();
					m_Recorder.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			m_Recorder = null;
		}
	}

	/** Posts the text to the tile's status line on the UI thread. */
	void showStatus(final String text) {
		m_UiHandler.post(new Runnable() {
			public void run() {
				if (m_LiveActivity.getStatusText(mViewIdx) != null)
					m_LiveActivity.getStatusText(mViewIdx).setText(text);
			}
		});
	}

	/** Hands a decoded frame to the tile; the first one clears the "Connecting..." line. */
	void showFrame(Bitmap bmp) {
		if (m_Width == 0)
			showStatus("");
		m_Width = bmp.getWidth();
		m_Height = bmp.getHeight();
		m_LiveActivity.refreshImage(mViewIdx, bmp);
	}

	/**
	 * Decodes one Annex-B H.264 access unit (SPS/PPS/slices) and shows it. Returns false while no
	 * picture could be made yet (no SPS seen, or the unit held no picture). In a single
	 * main-stream view with the hardware decoder the unit goes to MediaDecoder on the tile's
	 * surface instead.
	 */
	boolean decodeH264(byte[] buf, int off, int len) {
		try {
			ByteBuffer dup = ByteBuffer.wrap(buf, off, len);
			ByteBuffer nal;
			while ((nal = H264Utils.nextNALUnit(dup)) != null) {
				if (nal.remaining() > 1 && (nal.get(nal.position()) & 0x1f) == 7) {
					ByteBuffer spsData = nal.duplicate();
					spsData.get();
					SeqParameterSet sps = H264Utils.readSPS(spsData);
					int w = (sps.pic_width_in_mbs_minus1 + 1) * 16;
					int h = H264Utils.getPicHeightInMbs(sps) * 16;
					if (m_YUV == null || m_RGB.getWidth() != w || m_RGB.getHeight() != h) {
						initDecoder(w, h);
					}
				}
			}
			if (m_YUV == null)
				return false;

			if (m_MediaDecoder != null) {
				byte[] data = new byte[len];
				System.arraycopy(buf, off, data, 0, len);
				return m_MediaDecoder.doDecode(data, len);
			}

			Picture pic = m_H264Decoder.decodeFrame(ByteBuffer.wrap(buf, off, len), m_YUV);
			if (pic == null)
				return false;
			showFrame(toBitmap(pic, m_RGB));
			return true;
		} catch (Exception e) {
			Log.d("GetVideoThread", "decodeH264: " + e);
			return false;
		}
	}

	/** A decoded picture as a bitmap, converted through rgb (an RGB picture of the decoder's size). */
	static Bitmap toBitmap(Picture pic, Picture rgb) {
		new Yuv420pToRgb(0, 0).transform(pic, rgb);
		int w = pic.getCroppedWidth();
		int h = pic.getCroppedHeight();
		int[] bgr = rgb.getPlaneData(0);
		int stride = rgb.getWidth();
		int[] colors = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = (y * stride + x) * 3;
				colors[y * w + x] = 0xff000000 | (bgr[i + 2] << 16) | (bgr[i + 1] << 8) | bgr[i];
			}
		}
		return Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888);
	}

	private void initDecoder(int w, int h) {
		m_H264Decoder = new H264Decoder();
		m_YUV = Picture.create(w, h, ColorSpace.YUV420).getData();
		m_RGB = Picture.create(w, h, ColorSpace.RGB);
		releaseDecoder();
		if (m_LiveActivity.checkSingleVideoAndAndroid41() && "Y".equalsIgnoreCase(mInfo.getMainStream())) {
			SurfaceView sv = m_LiveActivity.initSingleHWMediaDecoder(mViewIdx);
			if (sv != null) {
				m_MediaDecoder = new MediaDecoder(sv.getHolder(), sv.getWidth(), sv.getHeight());
				m_MediaDecoder.createDecoder(w, h);
				m_Width = w;
				m_Height = h;
				m_isSingleHighResolution = true;
				showStatus("");
				if (mHandler != null)
					mHandler.sendEmptyMessage(1);
			}
		}
	}

	/** Ends the hardware decoding of a single main-stream view, if any. */
	void releaseDecoder() {
		if (m_MediaDecoder != null) {
			m_MediaDecoder.release();
			m_MediaDecoder = null;
			m_isSingleHighResolution = false;
			if (mHandler != null)
				mHandler.sendEmptyMessage(2);
		}
	}

	@Override
	public void run() {
		if (!m_running)
			return;
		if (m_isGPS) {
			if (Integer.valueOf(mInfo.getType()) == 2)
				runGKGps();
			return;
		}
		if (m_isAudio) {
			runAudio();
			return;
		}
		if (isUIDDevice()) {
			runP2PStream();
			return;
		}
		switch (Integer.valueOf(mInfo.getType())) {
		case 1:
		case 8:
		case 12:
			runJpegStream();
			break;
		case 3:
		case 4:
		case 6:
		case 7:
		case 10:
		case 13:
			runNvrStream();
			break;
		case 11:
			runWinNvrStream();
			break;
		case 2:
			runGKStream();
			break;
		case 5:
		case 9:
			runDxStream();
			break;
		}
	}

	/**
	 * DVR48, 1648 and LEX Card: GetVideoThreadMotion's JPEG stream into this tile. A run lasts as
	 * long as the stream; the LEX Card's 100 ms timer starts the next one when it ends.
	 */
	private void runJpegStream() {
		if (m_MotionThread == null)
			m_MotionThread = new GetVideoThreadMotion(m_LiveActivity, mViewIdx, mChannel, mInfo);
		m_UiHandler.removeCallbacks(m_FirstJpegCheck);
		if (m_MotionThread.m_Bitmap == null)
			m_UiHandler.postDelayed(m_FirstJpegCheck, 200);
		m_MotionThread.run();
	}

	// clears the tile's "Connecting..." line once the first JPEG frame has come
	private Runnable m_FirstJpegCheck = new Runnable() {
		public void run() {
			if (m_MotionThread.m_Bitmap != null)
				showStatus("");
			else if (m_running)
				m_UiHandler.postDelayed(this, 200);
		}
	};

	/**
	 * WinNVR: live video in the "STOR" framing. The request (function 0x24) holds the account,
	 * password, device ID (32 bytes each; no ID: the channel is the WinNVR's own) and channel;
	 * after the reply header each frame follows a 32-byte header whose size at 28 counts it.
	 */
	private void runWinNvrStream() {
		Socket socket = new Socket();
		try {
			socket.setSoTimeout(10000);
			socket.connect(new InetSocketAddress(mInfo.getIP(), Integer.valueOf(mInfo.getPort())), 3000);
			DataInputStream is = new DataInputStream(socket.getInputStream());
			OutputStream os = socket.getOutputStream();
			String id = (mVehicleID == null) ? "" : mVehicleID;
			byte[] header = new byte[32];
			byte[] body = new byte[100];
			System.arraycopy("STORV100".getBytes(), 0, header, 0, 8);
			System.arraycopy(Util.toByteArray2(0x24), 0, header, 8, 4);
			System.arraycopy(Util.toByteArray2(body.length), 0, header, 12, 4);
			System.arraycopy(mInfo.getUserAccount().getBytes(), 0, body, 0, mInfo.getUserAccount().getBytes().length);
			System.arraycopy(mInfo.getUserPassword().getBytes(), 0, body, 32, mInfo.getUserPassword().getBytes().length);
			System.arraycopy(id.getBytes(), 0, body, 64, id.getBytes().length);
			System.arraycopy(Util.toByteArray2(mChannel), 0, body, 96, 4);
			os.write(header);
			os.write(body);
			os.flush();

			is.readFully(header);
			int code = Util.byteArrayToInt_little_endian(Arrays.copyOfRange(header, 12, 16));
			if (code != 1) {
				Log.d("GetVideoThread", "WinNVR reply code " + code);
				showStatus(m_LiveActivity.getResources().getString(
						code == 2 ? R.string.PlayBackError02 : R.string.PlayBackError01));
			} else {
				byte[] frame = new byte[0];
				while (m_running) {
					is.readFully(header);
					int len = Util.byteArrayToInt_little_endian(Arrays.copyOfRange(header, 28, 32)) - 32;
					if (frame.length < len)
						frame = new byte[len];
					is.readFully(frame, 0, len);
					decodeH264(frame, 0, len);
				}
			}
		} catch (Exception e) {
			Log.d("GetVideoThread", "WinNVR: " + e);
			if (!socket.isConnected())
				showStatus(m_LiveActivity.getResources().getString(R.string.PlayBackError01));
		}
		try {
			socket.close();
		} catch (Exception e) {
		}
	}

	// NVR TI, IP camera, PC200, Cloud by IP, ccHDtv and DK DVR: the "STOR" protocol of the record search
	private static final int NVR_QUERY_PB_GET_SEGMENTS = 0x03;
	private static final int NVR_QUERY_LOGIN = 0x50;
	private static final int NVR_QUERY_LIVE_VIDEO = 0x51;
	private static final int NVR_QUERY_LIVE_AUDIO = 0x52;
	private static final int NVR_REPLY_OK = 1;
	private static final int NVR_REPLY_FAIL = 2;
	private static final int NVR_FRAME_VIDEO = 1;
	private static final int NVR_FRAME_AUDIO = 2;
	private Socket m_NvrSocket = null;
	private InputStream m_NvrIs = null;
	private OutputStream m_NvrOs = null;

	/**
	 * After the handshake and the login, the live request (0x51) for mChannel makes the device
	 * send one packet per frame: a 32-byte header (frame kind at 16, total size at 28) and an
	 * Annex-B access unit.
	 */
	private void runNvrStream() {
		int ret = nvrOpen(NVR_QUERY_LIVE_VIDEO);
		if (ret != NVR_REPLY_OK) {
			showStatus(m_LiveActivity.getResources().getString(
					ret == NVR_REPLY_FAIL ? R.string.PlayBackError02 : R.string.PlayBackError01));
		} else {
			try {
				byte[] header = new byte[32];
				while (m_running) {
					byte[] data = nvrReadPacket(header);
					if (Util.toInt2(Arrays.copyOfRange(header, 16, 20)) == NVR_FRAME_VIDEO)
						decodeH264(data, 0, data.length);
				}
			} catch (Exception e) {
				Log.d("GetVideoThread", "NVR stream: " + e);
			}
		}
		nvrClose();
		releaseDecoder();
	}

	/**
	 * Connects to the stored port, else to 19810 (unless a connection is there already), takes
	 * the key from the handshake, logs in with the account and sends the request for mChannel.
	 * Returns NVR_REPLY_OK, NVR_REPLY_FAIL when the login is refused, or 0 when the device can't
	 * be reached or refuses the request.
	 */
	private int nvrOpen(int function) {
		if (m_NvrSocket == null) {
			int[] ports = { Integer.valueOf(mInfo.getPort()), 19810 };
			for (int i = 0; i < ports.length && m_NvrSocket == null; i++) {
				try {
					Socket s = new Socket();
					s.setSoTimeout(10 * 1000);
					s.connect(new InetSocketAddress(mInfo.getIP(), ports[i]), 3000);
					m_NvrSocket = s;
				} catch (Exception e) {
					Log.d("GetVideoThread", "NVR connect " + ports[i] + ": " + e);
				}
			}
		}
		if (m_NvrSocket == null)
			return 0;
		try {
			m_NvrIs = m_NvrSocket.getInputStream();
			m_NvrOs = m_NvrSocket.getOutputStream();
			byte[] rsp = new byte[32];
			m_NvrOs.write(nvrRequest(NVR_QUERY_PB_GET_SEGMENTS, null, 0, "", ""));
			if (nvrReply(rsp) != NVR_REPLY_OK || Util.readInputDataWithTimeoutPlayBack(m_NvrIs, rsp, 3000) != rsp.length)
				return 0;
			byte[] key = Arrays.copyOfRange(rsp, 0, 4);
			m_NvrOs.write(nvrRequest(NVR_QUERY_LOGIN, key, 0, mInfo.getUserAccount(), mInfo.getUserPassword()));
			int code = nvrReply(rsp);
			if (code != NVR_REPLY_OK)
				return code;
			m_NvrOs.write(nvrRequest(function, key, mChannel, "", ""));
			return (nvrReply(rsp) == NVR_REPLY_OK) ? NVR_REPLY_OK : 0;
		} catch (Exception e) {
			Log.d("GetVideoThread", "NVR open: " + e);
			return 0;
		}
	}

	// the reply code of the next 32-byte reply header, 0 when none came
	private int nvrReply(byte[] rsp) throws Exception {
		if (Util.readInputDataWithTimeoutPlayBack(m_NvrIs, rsp, 3000) != rsp.length)
			return 0;
		return Util.toInt2(Arrays.copyOfRange(rsp, 12, 16));
	}

	/**
	 * The 32-byte header ("STOR", "V100", function, body length) and, with a key, the 64-byte body
	 * of the search's layout: key, channel, 20-byte text at 8, 20-byte text at 28.
	 */
	static byte[] nvrRequest(int function, byte[] key, int channel, String text1, String text2) {
		byte[] cmd = new byte[(key == null) ? 32 : 96];
		System.arraycopy("STORV100".getBytes(), 0, cmd, 0, 8);
		System.arraycopy(Util.toByteArray2(function), 0, cmd, 8, 4);
		if (key != null) {
			System.arraycopy(Util.toByteArray2(64), 0, cmd, 12, 4);
			System.arraycopy(key, 0, cmd, 32, 4);
			System.arraycopy(Util.toByteArray2(channel), 0, cmd, 36, 4);
			System.arraycopy(text1.getBytes(), 0, cmd, 40, text1.getBytes().length);
			System.arraycopy(text2.getBytes(), 0, cmd, 60, text2.getBytes().length);
		}
		return cmd;
	}

	// one stream packet: its header into header, its data returned
	private byte[] nvrReadPacket(byte[] header) throws Exception {
		DataInputStream in = new DataInputStream(m_NvrIs);
		in.readFully(header);
		byte[] data = new byte[Util.toInt2(Arrays.copyOfRange(header, 28, 32)) - 32];
		in.readFully(data);
		return data;
	}

	private void nvrClose() {
		try {
			if (m_NvrSocket != null)
				m_NvrSocket.close();
		} catch (Exception e) {
		}
		m_NvrSocket = null;
	}

	// A device in UID mode (NVR TI, ccHDtv, DK DVR, IP camera, Cloud) or a 4G device: reached by UID
	private boolean isUIDDevice() {
		int type = Integer.valueOf(mInfo.getType());
		return "0".equals(mInfo.getNVRUIDSelect())
				&& (type == 3 || type == 4 || type == 7 || type == 10 || type == 13 || type == 14);
	}

	// this stream's entry in Util.alTUTK_Run_Channel
	private String p2pRunChannel() {
		return mInfo.getUID() + ":" + mChannel + ":" + mViewIdx;
	}

	/**
	 * The P2P connection by the device's UID stands in for the socket nvrOpen would open, and
	 * runNvrStream's protocol runs over it. While it runs the stream counts as P2P (isP2PConnect),
	 * so a reconnect keeps it.
	 */
	private void runP2PStream() {
		TUTKClient client = new TUTKClient();
		if (!client.connect(mInfo.getUID())) {
			showStatus(m_LiveActivity.getResources().getString(R.string.PlayBackError01));
			return;
		}
		m_NvrSocket = client.getSocket();
		synchronized (Util.alTUTK_Run_Channel) {
			Util.alTUTK_Run_Channel.add(p2pRunChannel());
		}
		runNvrStream();
		synchronized (Util.alTUTK_Run_Channel) {
			Util.alTUTK_Run_Channel.remove(p2pRunChannel());
		}
		client.setThreadStop();
	}

	// Vehicle (GK): the framing of GetGKPlayBackThread
	private boolean m_gkVideo = true;		// kind of the next websocket frame
	private String m_gkAudioType = "";
	private nativefaadAudio m_AACDecoder = null;
	private boolean m_AACOpened = false;

	/**
	 * Vehicle (GK): the relay lookup gives the relay's address, then the relay sends the live
	 * stream of mVehicleID's channel over a websocket (/web.cgi?type=live), or, when it takes no
	 * websocket, over local TCP ("3GTXV100" request with a blank time). Audio frames are played
	 * while the tile has the focus.
	 */
	private void runGKStream() {
		String[] relay = gkRelayLookup();
		if (relay != null) {
			if (!runGKWebSocket(relay[0], Integer.valueOf(relay[1])))
				runGKTcp(relay[0], Integer.valueOf(relay[1]));
		}
		stopAudio();
		if (m_AACDecoder != null) {
			m_AACDecoder.nativeAACClose();
			m_AACDecoder = null;
		}
	}

	// GetGKPlayBackThread's session ID: the account and the last 8 digits of the time
	private String gkSessionID() {
		String sessionID = String.valueOf(System.currentTimeMillis() / 1000);
		return mInfo.getUserAccount() + "-" + sessionID.substring(sessionID.length() - 8);
	}

	/**
	 * The "3GAPV104" control request (0x86, start video stream) for the vehicle's channel; the
	 * reply (0x8001) ends with the relay's IPv4 address and port. Returns {host, port}, or null
	 * after showing why.
	 */
	private String[] gkRelayLookup() {
		Socket socket = new Socket();
		try {
			socket.setSoTimeout(10000);
			socket.connect(new InetSocketAddress(mInfo.getIP(), Integer.valueOf(mInfo.getPort())), 3000);
			byte[] req = new byte[500];
			System.arraycopy("3GAPV104".getBytes(), 0, req, 0, 8);
			System.arraycopy(Util.toByteArray2(1), 0, req, 8, 4);
			System.arraycopy(Util.toByteArray2(0x86), 0, req, 12, 4);
			System.arraycopy(Util.toByteArray2(84), 0, req, 16, 4);
			System.arraycopy(mInfo.getUserAccount().getBytes(), 0, req, 20, mInfo.getUserAccount().getBytes().length);
			System.arraycopy(mInfo.getUserPassword().getBytes(), 0, req, 52, mInfo.getUserPassword().getBytes().length);
			System.arraycopy(gkSessionID().getBytes(), 0, req, 84, gkSessionID().getBytes().length);
			System.arraycopy(Util.toByteArray2(1), 0, req, 116, 4);
			System.arraycopy(Util.toByteArray2(84), 0, req, 120, 4);
			System.arraycopy(Util.toByteArray2(1), 0, req, 124, 4);
			System.arraycopy(mVehicleID.getBytes(), 0, req, 128, mVehicleID.getBytes().length);
			System.arraycopy(Util.toByteArray2(mChannel + 1), 0, req, 192, 4);
			socket.getOutputStream().write(req);

			DataInputStream is = new DataInputStream(socket.getInputStream());
			byte[] header = new byte[20];
			is.readFully(header);
			int size = Util.toInt2(Arrays.copyOfRange(header, 16, 20));
			if (!new String(header, 0, 4).equals("3GAP") || Util.toInt2(Arrays.copyOfRange(header, 12, 16)) != 0x8001 || size < 8) {
				showStatus(m_LiveActivity.getResources().getString(R.string.PlayBackError02));
				return null;
			}
			byte[] data = new byte[104 + size];
			is.readFully(data);
			return new String[] { String.format("%d.%d.%d.%d", data[96 + size] & 0xff, data[97 + size] & 0xff, data[98 + size] & 0xff, data[99 + size] & 0xff),
					String.valueOf(Util.toInt2(Arrays.copyOfRange(data, 100 + size, 104 + size))) };
		} catch (Exception e) {
			Log.d("GetVideoThread", "GK relay lookup: " + e);
			showStatus(m_LiveActivity.getResources().getString(R.string.PlayBackError01));
			return null;
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Live stream over the relay's websocket: each frame is a text message ("M:VID" or "M:AUD",
	 * "O:" the audio codec) followed by the binary frame. Returns false when the websocket could
	 * not be opened.
	 */
	private boolean runGKWebSocket(String host, int port) {
		JWebSocketClient ws = null;
		try {
			MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
			sha256.update(mInfo.getUserPassword().getBytes());
			ws = new JWebSocketClient(URI.create("ws://" + host + ":" + port + "/web.cgi?type=live&deviceid=" + mVehicleID
					+ "&chs=0b" + Integer.toBinaryString(1 << mChannel) + "&user=" + mInfo.getUserAccount()
					+ "&password=" + Util.byte2hex(sha256.digest()) + "&main=0")) {
				@Override
				public void onMessage(String message) {
					for (String line : message.split("\n")) {
						if (line.startsWith("M:"))
							m_gkVideo = line.indexOf("VID") >= 0;
						else if (line.startsWith("O:"))
							m_gkAudioType = line.substring(2);
					}
				}

				@Override
				public void onMessage(ByteBuffer bytes) {
					byte[] data = new byte[bytes.remaining()];
					bytes.get(data);
					if (m_gkVideo)
						decodeH264(data, 0, data.length);
					else
						playGKAudio(data, m_gkAudioType.equalsIgnoreCase("AAC"));
				}
			};
			if (!ws.connectBlocking())
				return false;
			while (m_running && ws.isOpen())
				Thread.sleep(200);
			ws.close();
		} catch (Exception e) {
			Log.d("GetVideoThread", "GK websocket: " + e);
		}
		return true;
	}

	/**
	 * Live stream over local TCP: the 180-byte "3GTXV100" request of the playback with a blank
	 * time; each frame has a 36-byte "3GTSV100" header (size at 16, 'V' or 'A' at 24).
	 */
	private void runGKTcp(String host, int port) {
		Socket socket = new Socket();
		try {
			socket.setSoTimeout(10000);
			socket.connect(new InetSocketAddress(host, port), 3000);
			byte[] req = new byte[180];
			System.arraycopy("3GTXV100".getBytes(), 0, req, 0, 8);
			System.arraycopy(Util.toByteArray2(2), 0, req, 8, 4);
			System.arraycopy(Util.toByteArray2(164), 0, req, 12, 4);
			System.arraycopy(mInfo.getUserAccount().getBytes(), 0, req, 16, mInfo.getUserAccount().getBytes().length);
			System.arraycopy(mInfo.getUserPassword().getBytes(), 0, req, 48, mInfo.getUserPassword().getBytes().length);
			System.arraycopy(gkSessionID().getBytes(), 0, req, 80, gkSessionID().getBytes().length);
			System.arraycopy(mVehicleID.getBytes(), 0, req, 112, mVehicleID.getBytes().length);
			req[163] = '_';
			req[176] = 2;
			req[177] = 1;
			req[178] = (byte) (mChannel + 1);
			socket.getOutputStream().write(req);

			DataInputStream is = new DataInputStream(socket.getInputStream());
			byte[] header = new byte[36];
			while (m_running) {
				is.readFully(header);
				if (!new String(header, 0, 8).equals("3GTSV100"))
					break;
				byte[] data = new byte[Util.toInt2(Arrays.copyOfRange(header, 16, 20))];
				is.readFully(data);
				if (header[24] == 'V')
					decodeH264(data, 0, data.length);
				else if (header[24] == 'A')
					playGKAudio(data, data.length > 1 && (data[0] & 0xff) == 0xff && (data[1] & 0xf0) == 0xf0);
			}
		} catch (Exception e) {
			Log.d("GetVideoThread", "GK stream: " + e);
		}
		try {
			socket.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Plays a GK audio frame while the tile has the focus: G.711 u-law (8 kHz mono), or AAC
	 * (ADTS) through nativefaadAudio, which gives 16-bit stereo at 16 kHz.
	 */
	private void playGKAudio(byte[] data, boolean isAAC) {
		if (!m_isFocusView)
			return;
		if (m_AudioTrack == null) {
			int rate = isAAC ? 16000 : 8000;
			int channels = isAAC ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
			int size = AudioTrack.getMinBufferSize(rate, channels, AudioFormat.ENCODING_PCM_16BIT);
			m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channels,
					AudioFormat.ENCODING_PCM_16BIT, size * 2, AudioTrack.MODE_STREAM);
			m_AudioTrack.play();
		}
		if (isAAC) {
			if (m_AACDecoder == null) {
				m_AACDecoder = new nativefaadAudio();
				m_AACOpened = m_AACDecoder.nativeAACInit(data, data.length) >= 0;
			}
			byte[] pcm = m_AACOpened ? m_AACDecoder.nativeAACDecode(data, data.length) : null;
			if (pcm != null)
				m_AudioTrack.write(pcm, 0, pcm.length);
		} else {
			short[] pcm = new short[data.length];
			new G711UCodec().decode(pcm, data, data.length, 0);
			byte[] out = new byte[pcm.length * 2];
			for (int i = 0; i < pcm.length; i++) {
				out[i * 2] = (byte) pcm[i];
				out[i * 2 + 1] = (byte) (pcm[i] >> 8);
			}
			m_AudioTrack.write(out, 0, out.length);
		}
	}

	/**
	 * GPS form of a Vehicle (GK): logs in to the GK HTTP API on the command port (/loginAuth) and
	 * asks /api/device/status every 3 s; each vehicle's position goes to m_gpsMap under its ID as
	 * {lng, lat, speed}, as VacronViewerLive.getGPSArray reads it.
	 */
	private void runGKGps() {
		String url = "http://" + mInfo.getIP() + ":" + mInfo.getCmdPort();
		DefaultHttpClient client = new DefaultHttpClient();
		boolean login = false;
		while (m_running) {
			try {
				if (!login) {
					HttpPost post = new HttpPost(url + "/loginAuth");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("username", mInfo.getUserAccount()));
					params.add(new BasicNameValuePair("password", mInfo.getUserPassword()));
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					HttpResponse response = client.execute(post);
					EntityUtils.consume(response.getEntity());
					login = response.getStatusLine().getStatusCode() == 200;
				}
				if (login) {
					HttpResponse response = client.execute(new HttpGet(url + "/api/device/status"));
					String result = EntityUtils.toString(response.getEntity());
					// a session that ended logs in again
					login = response.getStatusLine().getStatusCode() == 200;
					if (login) {
						JSONArray devices = new JSONObject(result).getJSONArray("devices");
						for (int i = 0; i < devices.length(); i++) {
							JSONObject device = devices.getJSONObject(i);
							m_gpsMap.put(device.getString("deviceId"), new String[] { device.getString("lng"),
									device.getString("lat"), device.getString("speed") });
						}
					}
				}
			} catch (Exception e) {
				Log.d("GetVideoThread", "GK GPS: " + e);
			}
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
		}
		client.getConnectionManager().shutdown();
	}

	// DX DVR and NK100: the 20-byte header + JSON protocol of playBackQuery's QueryDXDVRVideoDocThread
	private Socket m_DxSocket = null;

	/**
	 * Logs in with the account (1000), claims mChannel's live stream (1413) and starts it (1410);
	 * the device then sends 1412 packets of one media frame each: video (00 00 01 FC with a
	 * 16-byte head, FD with an 8-byte head, the length at 12 / 4) or audio (FA, 8-byte head,
	 * the length at 6). Returns false after showing why (video form).
	 */
	private boolean dxOpen(String streamType) {
		int error = R.string.PlayBackError01;
		try {
			m_DxSocket = new Socket();
			m_DxSocket.setSoTimeout(10000);
			m_DxSocket.connect(new InetSocketAddress(mInfo.getIP(), Integer.valueOf(mInfo.getPort().equals("") ? "34567" : mInfo.getPort())), 5000);
			OutputStream os = m_DxSocket.getOutputStream();
			os.write(Util.InitRequestXM_Login(mInfo.getUserAccount(), mInfo.getUserPassword()));
			JSONObject rsp = dxReply();
			if (rsp.getString("Ret").equals("100")) {
				String session = rsp.getString("SessionID");
				String monitor = "\",\"Parameter\":{\"Channel\":" + mChannel + ",\"CombinMode\":\"NONE\",\"StreamType\":\"" + streamType
						+ "\",\"TransMode\":\"TCP\"}},\"SessionID\":\"" + session + "\"}";
				os.write(Util.InitRequestXM(1413, session, "{\"Name\":\"OPMonitor\",\"OPMonitor\":{\"Action\":\"Claim" + monitor));
				if (dxReply().getString("Ret").equals("100")) {
					os.write(Util.InitRequestXM(1410, session, "{\"Name\":\"OPMonitor\",\"OPMonitor\":{\"Action\":\"Start" + monitor));
					return true;
				}
			} else {
				error = R.string.PlayBackError02;
			}
		} catch (Exception e) {
			Log.d("GetVideoThread", "DX open: " + e);
		}
		if (m_LiveActivity != null)
			showStatus(m_LiveActivity.getResources().getString(error));
		return false;
	}

	private JSONObject dxReply() throws Exception {
		byte[] p = Util.readXMPacket(m_DxSocket.getInputStream());
		return new JSONObject(new String(p, 20, p.length - 20).trim());
	}

	// Main stream only where the single view decodes it in hardware
	private void runDxStream() {
		boolean main = m_LiveActivity.checkSingleVideoAndAndroid41() && "Y".equalsIgnoreCase(mInfo.getMainStream());
		if (dxOpen(main ? "Main" : "Extra1")) {
			try {
				while (m_running) {
					byte[] p = Util.readXMPacket(m_DxSocket.getInputStream());
					int type = (p.length > 28) ? (p[23] & 0xFF) : 0;
					if (type == 0xFC)
						decodeH264(p, 36, Util.toInt2(Arrays.copyOfRange(p, 32, 36)));
					else if (type == 0xFD)
						decodeH264(p, 28, Util.toInt2(Arrays.copyOfRange(p, 24, 28)));
				}
			} catch (Exception e) {
				Log.d("GetVideoThread", "DX stream: " + e);
			}
		}
		dxClose();
		releaseDecoder();
	}

	private void dxClose() {
		try {
			if (m_DxSocket != null)
				m_DxSocket.close();
		} catch (Exception e) {
		}
		m_DxSocket = null;
	}

	private void runAudio() {
		switch (Integer.valueOf(mInfo.getType())) {
		case 4:
		case 6:
		case 10:
		case 13:
			runNvrAudio();
			break;
		case 5:
			runDxAudio();
			break;
		}
	}

	/**
	 * NVR TI, PC200, ccHDtv and DK DVR: the live audio request (0x52) of runNvrStream's protocol
	 * brings G.711 µ-law packets (8 kHz mono), played as 16-bit PCM.
	 */
	private void runNvrAudio() {
		if (nvrOpen(NVR_QUERY_LIVE_AUDIO) == NVR_REPLY_OK) {
			try {
				int size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
				m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, size * 2, AudioTrack.MODE_STREAM);
				m_AudioTrack.play();
				G711UCodec g711u = new G711UCodec();
				byte[] header = new byte[32];
				while (m_running) {
					byte[] data = nvrReadPacket(header);
					if (Util.toInt2(Arrays.copyOfRange(header, 16, 20)) != NVR_FRAME_AUDIO)
						continue;
					short[] pcm = new short[data.length];
					g711u.decode(pcm, data, data.length, 0);
					byte[] out = new byte[pcm.length * 2];
					for (int i = 0; i < pcm.length; i++) {
						out[i * 2] = (byte) pcm[i];
						out[i * 2 + 1] = (byte) (pcm[i] >> 8);
					}
					m_AudioTrack.write(out, 0, out.length);
				}
			} catch (Exception e) {
				// also the track released by stopAudio
				Log.d("GetVideoThread", "NVR audio: " + e);
			}
		}
		nvrClose();
	}

	// DX DVR: the audio frames (G.711 µ-law, 8 kHz mono) of runDxStream's live stream
	private void runDxAudio() {
		if (dxOpen("Extra1")) {
			try {
				int size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
				m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, size * 2, AudioTrack.MODE_STREAM);
				m_AudioTrack.play();
				G711UCodec g711u = new G711UCodec();
				while (m_running) {
					byte[] p = Util.readXMPacket(m_DxSocket.getInputStream());
					if (p.length <= 28 || (p[23] & 0xFF) != 0xFA)
						continue;
					int len = (p[26] & 0xFF) | ((p[27] & 0xFF) << 8);
					short[] pcm = new short[len];
					g711u.decode(pcm, Arrays.copyOfRange(p, 28, 28 + len), len, 0);
					byte[] out = new byte[len * 2];
					for (int i = 0; i < len; i++) {
						out[i * 2] = (byte) pcm[i];
						out[i * 2 + 1] = (byte) (pcm[i] >> 8);
					}
					m_AudioTrack.write(out, 0, out.length);
				}
			} catch (Exception e) {
				// also the track released by stopAudio
				Log.d("GetVideoThread", "DX audio: " + e);
			}
		}
		dxClose();
	}
}
