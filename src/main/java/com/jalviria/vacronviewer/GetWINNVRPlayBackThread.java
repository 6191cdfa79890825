/*
 * Replays recorded H.264 video from a recorder over TCP on a background thread. A pass first
 * groups the caller's index records into one START/END range per minute. For each range, from the
 * seek position on, it opens a handshake connection, then a second connection that sends a
 * sub-index query and reads blocks, each a 796-byte header followed by up to 41 frames. Each frame
 * goes either to the MediaDecoder, or through FFmpeg (via JavaCPP), RGB conversion and a Bitmap to
 * the playback activity, while shown times are posted to the Handler. Pause, replay and reset
 * calls only change fields that the loops read; the saved range, block size and frame index let a
 * replay resume.
 */
package com.jalviria.vacronviewer;

import static org.bytedeco.javacpp.avcodec.*;
import static org.bytedeco.javacpp.avformat.*;
import static org.bytedeco.javacpp.avutil.*;
import static org.bytedeco.javacpp.swscale.*;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalviria.vacronviewer.jni.H264Util;
import com.jalviria.vacronviewer.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.PointerPointer;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;

/**
 * Owns the socket, its streams and the FFmpeg decoder objects, all used from run() and the methods
 * it calls; the public setters only change values that those loops read.
 */
public class GetWINNVRPlayBackThread extends Thread {
	/**
	 * Set true at the start of run(); setRunning(false) makes every loop exit at its next check,
	 * and it also decides whether a caught exception is reported as a failure.
	 */
	private boolean m_running = false;
	private VacronViewerPlayBack m_PBActivity = null;
	private Socket clientSocket = null;
	private InputStream is = null;
	private OutputStream os = null;
	private AVFrame avFrame = null;
	private AVCodecContext avCodecContext = null;
	private AVPicture avPicture = null;
	private AVFormatContext avFormatContext = null;
	private SwsContext img_convert_ctx;
	private String IP ="";
	private String Port ="";
	private Handler handler=null;
	/**
	 * Nothing in this class assigns it, so it stays 1; it picks how many RGB rows are copied in
	 * convertFrameToRGBBitmap and the Bitmap size in MyBitmap.
	 */
	private int resolutionLevel = 1;
	/**
	 * Target size of the RGB picture and of the scaler; setAvCodecContextWH always sets them equal
	 * to the codec context size.
	 */
	private int outputWidth, outputHeight;
	private boolean bSetWH = false;
	private final String STORAGE_QUERY_PACKET_TAG           = "STOR";
	private final String STORAGE_QUERY_PACKET_VERSION       = "V100";
	/**
	 * Function codes written into the 32-byte query header: 0x0003 for the handshake, 0x0008 for
	 * the sub-index request whose body is 144 bytes.
	 */
	private final int  QUERY_PB_GET_SEGMENTS = 0x0003;
	private final int  QUERY_PB_GET_SUBINDEX_DATA  = 0x0008;
	private final int REPLY_CODE_OK   = 1;
	/**
	 * Milliseconds, used for both the socket connect and each timed reply read.
	 */
	private int connectTimeOut = 3000;
	/**
	 * Scratch values shared by several methods; each user overwrites them before reading.
	 */
	int len=0;
	byte[] cmd=null;
	/**
	 * Chooses between the MediaDecoder path and the FFmpeg software path for every frame.
	 */
	private boolean canHWDecode= false;
	AVCodec avCodec;
	private MediaDecoder mDecoder=null;
	boolean isPause=false;

	boolean checkIFrame=true;
	boolean canDecode=false;
	int[] wh=null;
	int RXSize=0;
	
	/**
	 * Index records: bytes 28..31 hold a little-endian time in seconds, and each record must hold
	 * at least 56 bytes because QUERY_PB_GET_SUBINDEX_DATA copies 56 of them.
	 */
	private ArrayList<byte[]> playBackDataList3GNVR = new ArrayList<byte[]>();
	String playBack_StartTime = "";
	String playBack_EndTime = "";
	String reset_StartTime = "";
	/**
	 * Stays true until the first frame of a pass is handled; while it is true, a pass regroups the
	 * records.
	 */
	private boolean isFirst = true;
	private boolean isReplayNeedGetData = false;
	/**
	 * Position of the frame last shown (range index, block size, frame index); setReplay copies
	 * these into the last* fields.
	 */
	private int currCount = 0;
	private int lastCount = 0;
	private int currSegment = 0;
	private int lastSegment = 0;
	private int currDataCount = 0;
	private int lastDataCount = 0;
	/**
	 * One map per minute, each with START and END keys holding cloned index records.
	 */
	ArrayList<HashMap<String, Object>> aryProcessData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Set once the frame size is known, after which the SPS check is no longer done.
	 */
	boolean isSetWH = false;
	/**
	 * Set when a resume reaches the saved frame, so that frame is passed over once and not decoded
	 * again.
	 */
	boolean skip = false;
	/**
	 * sdf formats and parses full times to the second; sdf1 formats to the minute for grouping.
	 */
	SimpleDateFormat sdf=new SimpleDateFormat();
	SimpleDateFormat sdf1=new SimpleDateFormat();
	/**
	 * Left null, so avcodec_open2 opens the decoder without options.
	 */
	PointerPointer codecOptions = null;
	
	/**
	 * Only stores the arguments and sets the two date patterns; no connection or decoder exists
	 * until run().
	 */
	public GetWINNVRPlayBackThread(VacronViewerPlayBack m_PBActivity, String ip,String port,boolean canHWDecode, MediaDecoder mDecoder, Handler h,
									ArrayList<byte[]> playBackDataList3GNVR,
									String playBack_StartTime, String playBack_EndTime)
	{
		this.m_PBActivity = m_PBActivity;
		
		IP=ip;
		Port=port;
		handler=h;
		
		this.canHWDecode=canHWDecode;
		this.mDecoder = mDecoder;
		
		this.playBackDataList3GNVR = playBackDataList3GNVR;
		this.playBack_StartTime = playBack_StartTime;
		this.playBack_EndTime = playBack_EndTime;
		
		sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
		sdf1.applyPattern("yyyy-MM-dd HH:mm");
	}
	
	public void setRunning(boolean b)
	{
		m_running = b;
	}
	
	public void setMediaDecoder(MediaDecoder i){
		mDecoder=i;
	}

	/**
	 * Expects the "yyyy-MM-dd HH:mm:ss" form parsed by sdf; an empty string means resume at the
	 * saved position.
	 */
	public void resetTime(String time){
		reset_StartTime=time;
	}

	public void setPause() {
		isPause = true;
	}

	/**
	 * Before any frame has been handled this only unpauses, so the next pass regroups from
	 * scratch; afterwards it saves the current position and flags the next pass to seek instead of
	 * regrouping.
	 */
	public void setReplay() {
		if(!isFirst){
			lastCount = currCount;
			lastSegment = currSegment;
			lastDataCount = currDataCount;
			isReplayNeedGetData = true;
		}
		isPause = false;
	}

	/**
	 * Looks up the H.264 decoder, closes any earlier context, allocates a context and a frame, and
	 * opens the decoder; it returns false at the first failing step.
	 */
	boolean initAV() {
		int codecId = AV_CODEC_ID_H264;
		av_register_all();
		avCodec = avcodec_find_decoder(codecId);
		if (avCodec == null) {
			return false;
		}
		
		if (avCodecContext != null) {
			int ret = avcodec_close(avCodecContext);
			Log.i("initAV", "avclose = " + ret);
		}
		
		avCodecContext = avcodec_alloc_context3(avCodec);
		if (avCodecContext == null) {
			return false;
		}

		// Decoder accepts truncated bitstreams: enable the matching context flag
		if ((avCodec.capabilities() & 0x0008) != 0) {
			avCodecContext.flags(avCodecContext.flags() | 0x10000);
		}
		
		avFrame = av_frame_alloc();
		if (avFrame == null) {
			return false;
		}

		if (avcodec_open2(avCodecContext, avCodec, codecOptions) < 0) {
			return false;
		}

		// These values are set after opening; on the software path setAvCodecContextWH replaces
		// them with the size parsed from the SPS.
		avCodecContext.width(352);
        avCodecContext.height(288);
        avCodecContext.pix_fmt(AV_PIX_FMT_YUV420P);
        outputWidth = avCodecContext.width();
        outputHeight = avCodecContext.height();

		// Starts empty; setupScaler allocates its RGB buffers.
		avPicture = new AVPicture();
		Log.i("TAG","avCodecContext.width:"+avCodecContext.width()+",avCodecContext.height:"+avCodecContext.height());
		return true;
	}

	/**
	 * Little-endian over the first four bytes: byte 3 is shifted in first and ends up highest, so
	 * {0x01,0x00,0x00,0x00} gives 1.
	 */
	public static int toInt2(byte[] arr) 
	{
		int sum = 0;
		for (int i = 3; i >= 0; --i) 
		{
			sum <<= 8;
			sum |= (arr[i] & 0xFF);
		}
		return sum;
	}

	@Override
	public void run() {
		// Each loop turn either sleeps 500 ms while paused, or posts message 7 and runs one full
		// pass; a pass that ends neither stopped nor paused is followed by another pass from the
		// first range.
		m_running = true;
		try {
			initAV();
			while (m_running) {
				if(isPause){
					Thread.sleep(500);
					continue;
				}
					
				Message msg = new Message();
				msg.what=7;
				handler.sendMessage(msg);

				Vehicle3GNVR_playBack();
			}

		} catch (Exception e) {
			// A failure while running is shown as a failed playback; a stop is not.
			if (m_running)
				handler.sendEmptyMessage(3);
		}
		// Decoder resources are released only here, after the loop has ended or failed.
		FreeAV();
	}

	/**
	 * Little-endian over the whole array, e.g. {0x34,0x12} gives 0x1234; with more than four
	 * bytes, the high-index bytes are shifted out.
	 */
	public int byteToInt(byte[] bytes)
	{
		int addr = 0;
        for( int i = bytes.length -1; i >= 0; i-- )
        {
            addr <<= 8;
            addr |= (bytes[i] & 0xFF);
        }
        return addr;
    }

	private void FreeAV() {
		sws_freeContext(img_convert_ctx);
		avpicture_free(avPicture);
		av_free(avFrame);
		if (avCodecContext != null) {
			avcodec_close(avCodecContext);
		}
        if (avFormatContext != null) {
            av_free(avFormatContext);
        }
	}

	/**
	 * Frees the previous RGB picture and scaler, then allocates an RGB24 picture at the output
	 * size and a fast-bilinear scaler from the codec's size and pixel format. It runs only through
	 * setAvCodecContextWH, so the hardware path creates no scaler.
	 */
	private void setupScaler() {
        avpicture_free(avPicture);
        if (img_convert_ctx != null) {
        	sws_freeContext(img_convert_ctx);
        }
        avpicture_alloc(avPicture, AV_PIX_FMT_RGB24, outputWidth, outputHeight);
        img_convert_ctx = sws_getContext(avCodecContext.width(), avCodecContext.height(), avCodecContext.pix_fmt(), outputWidth, outputHeight, AV_PIX_FMT_RGB24, SWS_FAST_BILINEAR, null, null, (double[]) null);
    }

	/**
	 * Feeds the buffer to the decoder in pieces, advancing past the bytes each call consumes,
	 * until the buffer is used up, an error occurs or no bytes are consumed; it then converts
	 * whatever avFrame holds.
	 */
	private void UpdateFrame(byte[] pbData, int size, String tag) {
		BytePointer data = new BytePointer(pbData);
		AVPacket pkt = new AVPacket();
		av_init_packet(pkt);
		pkt.data(data);
		pkt.size(size);
		int[] got_picture = new int[] { 0 };
		int offset = 0;
		while (pkt.size() > 0) {
			int len = avcodec_decode_video2(avCodecContext, avFrame, got_picture, pkt);
			if (len <= 0)
				break;
			offset += len;
			pkt.size(pkt.size() - len);
			// Points the packet past the consumed bytes: with 1000 bytes and 600 consumed, size
			// becomes 400 and data starts at offset 600.
			data = new BytePointer(data).position(offset);
			pkt.data(data);
		}

		Bitmap bitmap = convertFrameToRGBBitmap();
		if (null != bitmap) {
			m_PBActivity.refreshImage(bitmap, false, 0);
		}
	}

	/**
	 * Scales the whole frame to RGB, then copies only the first rows of plane 0, as many as the
	 * resolution level picks; any exception leaves the result null.
	 */
	private Bitmap convertFrameToRGBBitmap() {
		Bitmap bitmap = null;
		int frameSize;
		try {
			int width = avCodecContext.width();
			int height = avCodecContext.height();
			sws_scale(img_convert_ctx, new PointerPointer(avFrame), avFrame.linesize(),
					0, height, new PointerPointer(avPicture), avPicture.linesize());
			if (resolutionLevel == 4) {
		    	frameSize = avPicture.linesize(0) * Math.round(height/3.5f);
			} else if (resolutionLevel == 3) {
				frameSize = avPicture.linesize(0) * Math.round(height/3);
		    } else if (resolutionLevel == 2) {
		    	frameSize = avPicture.linesize(0) * Math.round(height/2);
		    } else if (resolutionLevel == 1) {
		    	// Integer division runs before rounding: height 288 gives 288/3 = 96, times 2 =
		    	// 192 rows, so with a row stride of 1056 bytes 202,752 bytes are copied.
		    	frameSize = avPicture.linesize(0) * Math.round(height/3*2);
		    } else {
				frameSize = avPicture.linesize(0) * height;
			}
			byte[] data = new byte[frameSize];
			avPicture.data(0).get(data, 0, frameSize);

			MyBitmap myBitmap;

			myBitmap = new MyBitmap();
			bitmap = myBitmap.createMyBitmap(data, width, height);

		} catch (Exception e) {
			e.getStackTrace();
		}
		return bitmap;
	}

	/**
	 * Must run before any software decode reaches convertFrameToRGBBitmap, since that method needs
	 * the scaler built here.
	 */
	private void setAvCodecContextWH(int width, int height) {
        avCodecContext.width(width);
        avCodecContext.height(height);
        outputWidth = avCodecContext.width();
        outputHeight = avCodecContext.height();
        
        setupScaler();
    }

	/**
	 *  Convert a byte array to an Hex string
	 */
	public static String bytesToHexString(byte[] src)
	{
		// Null or empty input returns null; otherwise each byte becomes two lowercase hex digits,
		// e.g. {0x0A,(byte)0xFF} gives "0aff".
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);

			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 *  Convert an Hex string to an byte array
	 */
	public static byte[] hexStringToBytes(String stringText)
	{
		// Null or empty input returns null; each pair of characters forms one byte, e.g. "0aff"
		// gives {0x0A,(byte)0xFF}, and an odd last character is dropped.
		if (stringText == null || stringText.equals("")) {
			return null;
		}
		stringText = stringText.toUpperCase();
		int length = stringText.length() / 2;
		char[] hexChars = stringText.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

	/**
	 *  Help function for hexStringToBytes
	 */
	private static byte charToByte(char c)
	{
		// Returns the digit's position in the upper-case digit string, or -1 for any other
		// character.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * One pass: build or reuse the minute ranges, pick the starting range, then stream, decode and
	 * pace each range's frames until the ranges run out, a pause or a stop.
	 */
	private void Vehicle3GNVR_playBack() {
		byte[] rxBuf = null;
		byte[] rReplyCode = new byte[4];
		// checkConnectionWork overwrites this array with the first four bytes of its second reply
		// block.
		byte[] enCodeKey = { 0x00, 0x00, 0x00, (byte) 0xFF };
		byte[] rxRemainSize = new byte[4];
		// Marker that ends each sub-index block in the stream
		byte[] endMark = { (byte) 0xF5, (byte) 0xF5, (byte) 0xE5, (byte) 0xFF };
		byte[] frameData = new byte[4];
		byte[] rtnSegTime = new byte[4];
		byte[] rStreamType = new byte[4];
		byte[] trxBuf;

		try {
			
			// Runs on the first pass and after a replay that came before any frame was handled; a
			// resume that must seek keeps the existing ranges.
			if(isFirst && !isReplayNeedGetData){

				// A pause before the first frame brings the grouping here again: it starts afresh.
				aryProcessData.clear();
				String lastTime = "";
				byte[] groupStart = null;
				byte[] groupEnd = null;

				// Group the records into one START/END range per minute
				for(int i=0;i<playBackDataList3GNVR.size()&&m_running;i++){

					if(isPause)
						break;

					trxBuf = playBackDataList3GNVR.get(i);

					if(i == 0){
						lastTime = sdf1.format(new Date((Util.byteArrayToInt_little_endian(Arrays.copyOfRange(trxBuf, 28, 32))) * 1000L));
						groupStart = trxBuf.clone();
						groupEnd = trxBuf.clone();
					}else{
						String currentTime = sdf1.format(new Date((Util.byteArrayToInt_little_endian(Arrays.copyOfRange(trxBuf, 28, 32))) * 1000L));
						// Only the hour and minute ("HH:mm", characters 11–16) are compared:
						// records at 10:05:12 and 10:05:48 share one range, and a record at
						// 10:06:01 closes it and opens the next.
						if(currentTime.substring(11, 16).equals(lastTime.substring(11, 16))){
							groupEnd = trxBuf.clone();
						}else{
							HashMap<String, Object> map = new HashMap<String, Object>();
							// Clones are stored, so later changes to groupStart and groupEnd do
							// not alter ranges already added.
							map.put("START", groupStart.clone());
							map.put("END", groupEnd.clone());
							aryProcessData.add(map);

							groupStart = trxBuf.clone();
							groupEnd = trxBuf.clone();
							lastTime = currentTime;
						}
					}
					rStreamType[0] = trxBuf[43];
					rStreamType[1] = 0;
					rStreamType[2] = 0;
					rStreamType[3] = 0;
					Util.byteArrayToInt_little_endian(rStreamType);
				}
				
				// Adds the range still open when the loop ends.
				if(playBackDataList3GNVR.size()>0){
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("START", groupStart.clone());
					map.put("END", groupEnd.clone());
					aryProcessData.add(map);
				}
			}
			int count = 0;
			
			// Without a reset time the saved range index is used. With one, the first range that
			// contains the time or starts after it is used, e.g. 10:07:30 against ranges
			// 10:05:03–10:05:59 and 10:07:02–10:07:58 picks index 1. When no range matches,
			// playback starts at 0.
			if(isReplayNeedGetData){
				if(reset_StartTime.equals("")){
					count = lastCount;
				}else{
					byte[] rtnTmpBuf = new byte[4];
					Date t1 = sdf.parse(reset_StartTime);
					for(int i=0;i<aryProcessData.size();i++){
						HashMap<String, Object> map = aryProcessData.get(i);
						byte[] start = (byte[]) map.get("START");
						byte[] end = (byte[]) map.get("END");
						
						rtnTmpBuf[0] = start[28];
						rtnTmpBuf[1] = start[29];
						rtnTmpBuf[2] = start[30];
						rtnTmpBuf[3] = start[31];
						Date t2 = new Date(((Util.byteArrayToInt_little_endian(rtnTmpBuf)) * 1000L));
						
						rtnTmpBuf[0] = end[28];
						rtnTmpBuf[1] = end[29];
						rtnTmpBuf[2] = end[30];
						rtnTmpBuf[3] = end[31];
						Date t3 = new Date(((Util.byteArrayToInt_little_endian(rtnTmpBuf)) * 1000L));
						
						if(t1.getTime() >= t2.getTime() && t1.getTime() <= t3.getTime()){
							count = i;
							break;
						}else if(t1.getTime() <= t2.getTime()){
							count = i;
							break;
						}
					}
				}
			}
			int height = 0;
			int width = 0;
			long oldTime = 0;
			int oldSegmentTime = 0;
			long fps = 100;

			for(int i=count;i<aryProcessData.size()&&m_running;i++){
				if(isPause)
					break;

				HashMap<String, Object> map = aryProcessData.get(i);
				byte[] start = (byte[]) map.get("START");
				byte[] end = (byte[]) map.get("END");

				// The first connection only performs the handshake, and a failure skips this
				// range; the second connection, opened without the check, carries the query,
				// because connectNew closes the first one.
				if(!connectNew(IP, enCodeKey, Integer.valueOf(Port), STORAGE_QUERY_PACKET_VERSION, true)){
					continue;
				}

				if (!connectNew(IP, enCodeKey, Integer.valueOf(Port), STORAGE_QUERY_PACKET_VERSION, false)) {
					Log.i("TAG", "0291: connect Fail!");
				} else {
					if (clientSocket.isConnected()) {
						// Header with function 0x0008 and body length 144, followed by a body
						// built from this range's START and END records.
						cmd = PB_GET_SEGMENTS(STORAGE_QUERY_PACKET_VERSION, QUERY_PB_GET_SUBINDEX_DATA, 144);
						os.write(cmd);
						os.flush();

						cmd = QUERY_PB_GET_SUBINDEX_DATA(start, end);
						os.write(cmd);
						os.flush();

						rxBuf = new byte[32];
						len = 0;

						// Reads the 32-byte reply header, trying a second time if the first read
						// returns nothing.
						len = Util.readInputDataWithTimeoutPlayBack(is, rxBuf, connectTimeOut);
						if (len <= 0) {
							len = Util.readInputDataWithTimeoutPlayBack(is, rxBuf, connectTimeOut);
						}
						// The reply code is at bytes 12..15 and the total reply size at bytes
						// 28..31.
						if (len == rxBuf.length) {
							System.arraycopy(rxBuf, 12, rReplyCode, 0, 4);
							System.arraycopy(rxBuf, 28, rxRemainSize, 0, 4);
							int rxSize = Util.toInt2(rxRemainSize);
							RXSize = rxSize - rxBuf.length;
							if (Util.toInt2(rReplyCode) == REPLY_CODE_OK) {
								byte[] tTmpBuf = new byte[32];
								byte[] tRtnBuf = new byte[796];
								// The next 32-byte block begins with the number of bytes still to
								// come; the block loop subtracts from it until it reaches zero or
								// below.
								len = Util.readInputDataWithTimeoutPlayBack(is, tTmpBuf, connectTimeOut);
								int size = 0;
								byte[] rtn = new byte[4];
								for (int k = 0; k < 4; k++) {
				                	rtn[k] = tTmpBuf[k];
				                }
								size = Util.byteArrayToInt_little_endian(rtn);

								byte[] rtnCount = new byte[4];

								byte[][] rtnKeyPacket = new byte[40][4];

								// Timestamp of the first frame in a block
								byte[] rtnEndTime = new byte[4];

								// Timestamps of the following frames
								byte[][] rtnEndPacket = new byte[40][4];

								int[] tmpSize = new int[40];

								byte[][] rtnTime = new byte[40][4];

								long[] tmpTime = new long[40];

								byte[] tmpBuf = new byte[1];
								// Each turn reads one 796-byte block header, plays its frames,
								// then skips to the end marker.
								while (size > 0) {
									if (!m_running || isPause)
										break;
									
									len = 0;
									int rTotal = tRtnBuf.length;
									int pos = 0;
									// Repeats reads until all 796 bytes have arrived or a read
									// returns a negative count.
									while (rTotal > 0 && len >= 0) {
										len = is.read(tRtnBuf, pos, rTotal);
										rTotal -= len;
										pos += len;
									}

									if (len > 0 || rTotal <= 0) {
										int Length = 0;
										
										// Header layout: bytes 196..199 give the first frame's
										// length, 200..359 give 40 more lengths, 368..371 the
										// first frame's timestamp, 372..531 the 40 following
										// timestamps, 528..531 the segment time in seconds and
										// 532..691 the 40 frame times in seconds.
										rtnCount[0] = tRtnBuf[196];
										rtnCount[1] = tRtnBuf[197];
										rtnCount[2] = tRtnBuf[198];
										rtnCount[3] = tRtnBuf[199];
										int allLen = Util.byteArrayToInt_little_endian(rtnCount);

										// Length totals all 41 frame lengths, so the
										// remaining-size count can be reduced after the block.
										Length += allLen;
										
										for (int k = 0; k < 40; k++) {
											rtnKeyPacket[k][0] = tRtnBuf[200+ (k * 4)];
											rtnKeyPacket[k][1] = tRtnBuf[201+ (k * 4)];
											rtnKeyPacket[k][2] = tRtnBuf[202+ (k * 4)];
											rtnKeyPacket[k][3] = tRtnBuf[203+ (k * 4)];
											tmpSize[k] = Util.byteArrayToInt_little_endian(rtnKeyPacket[k]);

											Length += tmpSize[k];
										}
										
										rtnEndTime[0] = tRtnBuf[368];
										rtnEndTime[1] = tRtnBuf[369];
										rtnEndTime[2] = tRtnBuf[370];
										rtnEndTime[3] = tRtnBuf[371];
										
										for (int k = 0; k < 40; k++) {
											rtnEndPacket[k][0] = tRtnBuf[372+ (k * 4)];
											rtnEndPacket[k][1] = tRtnBuf[373+ (k * 4)];
											rtnEndPacket[k][2] = tRtnBuf[374+ (k * 4)];
											rtnEndPacket[k][3] = tRtnBuf[375+ (k * 4)];
										}
										
										rtnSegTime[0] = tRtnBuf[528];
										rtnSegTime[1] = tRtnBuf[529];
										rtnSegTime[2] = tRtnBuf[530];
										rtnSegTime[3] = tRtnBuf[531];

										// Seconds become milliseconds, e.g. 1,700,000,000 s gives
										// 1,700,000,000,000 ms for the Date.
										long segmentTime = ((Util.byteArrayToInt_little_endian(rtnSegTime))) * 1000L;

										for (int k = 0; k < 40; k++) {

											rtnTime[k][0] = tRtnBuf[532+ (k * 4)];
											rtnTime[k][1] = tRtnBuf[533+ (k * 4)];
											rtnTime[k][2] = tRtnBuf[534+ (k * 4)];
											rtnTime[k][3] = tRtnBuf[535+ (k * 4)];
											
											tmpTime[k] = ((Util.byteArrayToInt_little_endian(rtnTime[k]))) * 1000L;
										}

										// Index 0 is the first frame, whose length comes from
										// bytes 196..199; indexes 1..40 use the length table, and
										// a length of zero or less ends the block early.
										for(int ii=0;ii<41&&m_running;ii++){

											if(isPause)
												break;

											int rLen = 0;
											String str;

											if(ii == 0){
												rLen = (rtnCount[0] & 0xFF) | (rtnCount[1] & 0xFF) << 8
														| (rtnCount[2] & 0xFF) << 16 | (rtnCount[3] & 0xFF) << 24;
												if (rLen <= 0)
													break;

												oldSegmentTime = Util.byteArrayToInt_little_endian(rtnEndTime);
												
												str = sdf.format(new Date(segmentTime));
												
												// Without a reset time the seek ends when both the
												// frame index and the block size match the saved
												// ones, and that frame is then passed over. With a
												// reset time it ends at the first block whose
												// segment time is at or after the reset time, and
												// that frame plays.
												if(isReplayNeedGetData){
													if(reset_StartTime.equals("")){
														if(ii == lastSegment && lastDataCount == size){
															isReplayNeedGetData = false;
															skip = true;
														}
													}else{
														Date t1 = sdf.parse(reset_StartTime);
														Date t2 = new Date(segmentTime);
														
														if(t2.getTime() >= t1.getTime()){
															isReplayNeedGetData = false;
															skip = false;
															reset_StartTime = "";
														}
													}
												}

												isFirst = false;
											}else{
												if (tmpSize[ii - 1] <= 0)
													break;
												rLen = tmpSize[ii - 1];

												// Frame interval from the gap between consecutive frame timestamps
												if(Util.byteArrayToInt_little_endian(rtnEndPacket[ii - 1]) > oldSegmentTime){
													fps = Util.byteArrayToInt_little_endian(rtnEndPacket[ii - 1]) - oldSegmentTime;
												}

												oldSegmentTime = Util.byteArrayToInt_little_endian(rtnEndPacket[ii - 1]);

												str = sdf.format(new Date(tmpTime[ii - 1]));

												if(isReplayNeedGetData){
													if(reset_StartTime.equals("")){
														if(ii == lastSegment && lastDataCount == size){
															isReplayNeedGetData = false;
															skip = true;
														}
													}
												}

												isFirst = false;
											}

											int frameLength = 0;
											len = 0;

											// Reads exactly this frame's bytes from the stream so
											// the next read starts at the following frame.
											frameData = readFrame(is, rLen);
											frameLength = frameData.length;

											if(!isSetWH){
												// Only the first NAL unit of the frame is checked;
												// an SPS gives the size in 16-pixel macroblocks,
												// e.g. pic_width_in_mbs_minus1 = 21 gives 22 × 16 =
												// 352.
												ByteBuffer buffer = H264Utils.nextNALUnit(ByteBuffer.wrap(frameData));
												if (buffer != null) {
													NALUnit nu = NALUnit.read(buffer);
													// 7 = sequence parameter set
													if (nu.type.getValue() == 7) {
														SeqParameterSet ss = SeqParameterSet.read(buffer);
														width = ((ss.pic_width_in_mbs_minus1 + 1) << 4);
														height = ((ss.pic_height_in_map_units_minus1 + 1) << 4);
													}
												}
												// The hardware path posts the size in message 6 once
												// both values are positive, then waits 1.7 s before
												// decoding; the software path resizes the codec
												// context and scaler right away.
												if(canHWDecode){
													if (width > 0 && height > 0) {
														wh = new int[2];
														wh[0] = width;
														wh[1] = height;
														Message msg2 = new Message();
														msg2.what = 6;
														msg2.obj = wh;
														handler.sendMessage(msg2);
														isSetWH = true;
														Thread.sleep(1700);
													}
												}else{
													setAvCodecContextWH(width, height);
													isSetWH = true;
												}
											}

											// Frames are shown only after the size is known and
											// any seek has ended.
											if(isSetWH && !isReplayNeedGetData){

												if (!str.equals("")) {
													Message msg = new Message();

													String[] str2 = new String[3];

													Date t1 = sdf.parse(str);
													Date t2 = sdf.parse(playBack_EndTime);

													// The shown time is clamped to the end time; the
													// array sent with message 2 holds the shown time,
													// the end time and the start time.
													if (t1.getTime() >= t2.getTime())
														str2[0] = playBack_EndTime;
													else
														str2[0] = str;
													str2[1] = playBack_EndTime;
													str2[2] = playBack_StartTime;
													msg.what = 2;
													msg.obj = str2;
													handler.sendMessage(msg);
												}
												
												if(skip){
													skip = false;
												}else{
													if (canHWDecode) {
														mDecoder.doDecode(frameData, frameLength);
													} else {
														UpdateFrame(frameData, frameLength, "I");
													}
												
													// Sleeps for the rest of the frame interval measured
													// from the previous decode, so frames come no faster
													// than the gap between their timestamps.
													long newTime = new Date().getTime();
													if(newTime - oldTime < fps){
														Thread.sleep(fps - (newTime - oldTime));
													}

													oldTime = new Date().getTime();
													
													// Records the position of the frame just decoded,
													// which setReplay later copies for a resume.
													currCount = i;
													currDataCount = size;
													currSegment = ii;
												}
											}
										}

										if (m_running && !isPause) {
											byte[] mark = { 0x00, 0x00, 0x00, 0x00 };
											int Step = 0;
											// Shifts one byte at a time through a 4-byte window
											// until it equals endMark; Step counts every byte
											// read, marker included, and end of stream stops the
											// scan.
											while (!Arrays.equals(mark, endMark)) {
												len = is.read(tmpBuf, 0, 1);
												if (len == 1) {
													mark[0] = mark[1];
													mark[1] = mark[2];
													mark[2] = mark[3];
													mark[3] = tmpBuf[0];
													Step++;
												} else if (len < 0) {
													break;
												}
											}

											// Reads the four bytes that follow the marker; their
											// value is not kept.
											Util.readInputDataWithTimeoutPlayBack(is, mark, connectTimeOut);

											// For example 100000 - 796 - 30000 - 4 - 4 leaves
											// 69196 bytes for later blocks.
											size = size - tRtnBuf.length - Length - Step - 4;
										}
									} else {
										break;
									}
								}
							} else {
								Log.i("TAG", "0282");
							}
						} else {
							Log.i("TAG", "029 Len:" + len);
						}
					} else {
						Log.i("TAG", "0291: connect Fail!");
					}
				}

			}
			
			// Message 5 is posted only when the pass was not paused.
			if(!isPause){
				Message msg2 = new Message();
				msg2.what = 5;
				handler.sendMessage(msg2);
			}
		}catch (Exception e) {
			// Any failure in the pass closes the streams and socket and nulls them, so the next
			// connectNew starts fresh.
			e.printStackTrace();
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
		// Runs after every pass, so no connection is kept between passes.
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

	/**
	 * Returns exactly length bytes unless the stream ends first, in which case the shorter array
	 * is returned; the initial buffer is capped at 64 KiB, and callers pass only positive lengths.
	 */
	private byte[] readFrame(InputStream in, int length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 65536));
		byte[] chunk = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0)
				break;
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Builds a 32-byte header: the tag at bytes 0..3, the version at 4..7, the function code at
	 * 8..11 and the body length at 12..15, with the rest zero.
	 */
	private byte[] PB_GET_SEGMENTS(String STORAGE_QUERY_PACKET_VERSION, int Function_Code, int Len){
		byte[] QueryPacketHeader = new byte[32];

		for (int i = 0; i < 32; i++) {
			QueryPacketHeader[i] = (byte) 0;
		}

		System.arraycopy(STORAGE_QUERY_PACKET_TAG.getBytes(), 0, QueryPacketHeader, 0,
				STORAGE_QUERY_PACKET_TAG.getBytes().length);
		int iOffset = STORAGE_QUERY_PACKET_TAG.getBytes().length + 0;

		System.arraycopy(STORAGE_QUERY_PACKET_VERSION.getBytes(), 0, QueryPacketHeader, iOffset,
				STORAGE_QUERY_PACKET_VERSION.getBytes().length);
		iOffset += STORAGE_QUERY_PACKET_VERSION.getBytes().length;

		System.arraycopy(Util.toByteArray2(Function_Code), 0, QueryPacketHeader, iOffset, 4);
		iOffset += 4;

		System.arraycopy(Util.toByteArray2(Len), 0, QueryPacketHeader, iOffset, 4);
		iOffset += 4;

		return QueryPacketHeader;
	}

	private byte[] QUERY_PB_GET_SUBINDEX_DATA(byte[] StartPos, byte[] EndPos){
		// 144-byte body: start record at bytes 0..55, end record at 56..111, byte 112 set to 2,
		// bytes 113..116 copied from StreamNo, and the rest zero.
		byte[] QueryPacket = new byte[144];

		byte[] Priority = {0x02};
		byte[] StreamNo = {0x00, 0x00, 0x00, 0x64};
		
		for (int i = 0; i < QueryPacket.length; i++) {
			QueryPacket[i] = (byte) 0;
		}

		System.arraycopy(StartPos, 0, QueryPacket, 0, 56);
		System.arraycopy(EndPos, 0, QueryPacket, 56, 56);
		System.arraycopy(Priority, 0, QueryPacket, 112, 1);
		System.arraycopy(StreamNo, 0, QueryPacket, 113, 4);
		return QueryPacket;
	}

	private byte[] PB_GET_CHANNEL_START_END_TIME_BODY(byte[] DeviceID3G, int channelNo){
		// 32-byte body with the first four bytes of DeviceID3G at bytes 0..3 and the channel at
		// 4..7, so DeviceID3G needs at least four bytes.
		byte[] QueryPacket = new byte[32];
		byte[] DeviceID = new byte[4];
		int Channel = channelNo;

		for (int i = 0; i < QueryPacket.length; i++) {
			QueryPacket[i] = (byte) 0;
		}

		DeviceID = DeviceID3G;

		System.arraycopy(DeviceID, 0, QueryPacket, 0, 4);
		System.arraycopy(Util.toByteArray2(Channel), 0, QueryPacket, 4, 4);

		return QueryPacket;
	}

	/*****************************************************************
	 * connectNew
	 */
	private boolean connectNew(String iP, byte[] bEnCodeKey, int connectPort,
			String SystemVersion, boolean bCheckReplyCode) {
		// Closes any earlier streams and socket first, so only one connection is open at a time;
		// reads time out after 10 s, and any exception returns false.
		boolean success = false;
		try {
			if (is != null) {
				is.close();
				is = null;
			}
			if (os != null) {
				os.close();
				os = null;
			}
			if (clientSocket != null) {
				clientSocket.close();
				clientSocket = null;
			}
			clientSocket = new Socket();
			clientSocket.setKeepAlive(true);
			clientSocket.setTcpNoDelay(true);
			clientSocket.setSoTimeout(10000);
			SocketAddress socketAddress = new InetSocketAddress(iP, connectPort);
			clientSocket.connect(socketAddress, connectTimeOut);
			if (clientSocket.isConnected()) {
				is = clientSocket.getInputStream();
				os = clientSocket.getOutputStream();
				if (bCheckReplyCode) {
					if (checkConnectionWork(SystemVersion, bEnCodeKey)) {
						success = true;
					}
				} else {
					success = true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return success;
	}

	/*****************************************************************
	 * CheckConnectionWork
	 */
	private boolean checkConnectionWork(String SystemVersion, byte[] EN_code) {
		// Sends the 0x0003 header with body length 0, requires a full 32-byte reply with code 1 at
		// bytes 12..15, then reads a second 32-byte block whose first four bytes overwrite
		// EN_code; any short read or exception returns false.
		byte[] tmpOut = new byte[32];
		boolean rtnReplyCode = true;
		byte[] bReplyCode = new byte[4];
		byte[] bEN_LenMax = new byte[4];
		byte[] bEN_LenMin = new byte[4];

		try {
			cmd = PB_GET_SEGMENTS(SystemVersion, QUERY_PB_GET_SEGMENTS, 0);
			os.write(cmd);
			os.flush();
			len = Util.readInputDataWithTimeoutPlayBack(is, tmpOut, connectTimeOut);
			
			if (len != tmpOut.length) {
				rtnReplyCode = false;
				Log.i("TAG", "9071: len not match rtnValue.length");
			} else {
				System.arraycopy(tmpOut, 12, bReplyCode, 0, 4);
				if (Util.toInt2(bReplyCode) != REPLY_CODE_OK) {
					rtnReplyCode = false;
					Log.i("TAG", "0072: bReplyCode <> REPLY_CODE_OK");
				}
				if (rtnReplyCode) {
					len = Util.readInputDataWithTimeoutPlayBack(is, tmpOut, connectTimeOut);
					if (len != tmpOut.length) {
						rtnReplyCode = false;
						Log.i("TAG", "0071");
					} else {
						System.arraycopy(tmpOut, 0, EN_code, 0, 4);
						System.arraycopy(tmpOut, 4, bEN_LenMax, 0, 4);
						System.arraycopy(tmpOut, 8, bEN_LenMin, 0, 4);
					}
				}
			}
		} catch (Exception ex) {
			rtnReplyCode = false;
			ex.printStackTrace();
		}

		if (rtnReplyCode) {
			Log.i("TAG", "REPLY_CODE_OK");
		}
		return rtnReplyCode;
	}
	
	/**
	 * Gives the unsigned value of one byte, e.g. (byte)0xF5 gives 245.
	 */
	public int byteToInt(byte bytes)
	{
		 return bytes & 0xFF;
		 
    }
	
	private class MyBitmap {
		/**
		 * Turns the RGB bytes into ints through H264Util, then builds an ARGB_8888 bitmap with row
		 * stride width. For level 1 at 352×288, width/3*2 = 117*2 = 234 and height/3*2 = 192.
		 * Math.round has no effect on these int quotients, and a failure logs and returns null.
		 */
		public Bitmap createMyBitmap(byte[] data, int width, int height) {
			H264Util h = new H264Util();
			int[] colors = h.jniconvertByteToColor(data);
			Bitmap bitmap = null;
			if (colors == null) {
				return null;
			}
			try {
				if (resolutionLevel == 4) {
					bitmap = Bitmap.createBitmap(colors, 0, width, Math.round(width/3.5f), Math.round(height/3.5f), Bitmap.Config.ARGB_8888);
				} else if (resolutionLevel == 3) {
					bitmap = Bitmap.createBitmap(colors, 0, width, Math.round(width/3), Math.round(height/3), Bitmap.Config.ARGB_8888);
				} else if (resolutionLevel == 2) {
					bitmap = Bitmap.createBitmap(colors, 0, width, Math.round(width/2), Math.round(height/2), Bitmap.Config.ARGB_8888);
				} else if (resolutionLevel == 1) {
					bitmap = Bitmap.createBitmap(colors, 0, width, Math.round(width/3*2), Math.round(height/3*2), Bitmap.Config.ARGB_8888);
				} else {
					bitmap = Bitmap.createBitmap(colors, 0, width, width, height, Bitmap.Config.ARGB_8888);
				}
			} catch (Exception e) {
				Log.e("TAG", e.getMessage());
			}

			return bitmap;
		}

		/**
		 * Packs each RGB triple into an opaque ARGB int, e.g. {0x10,0x20,0x30} gives 0xFF102030;
		 * when the length is not a multiple of 3, the leftover bytes are ignored and one extra
		 * opaque black entry is added, and empty input returns null.
		 */
		public int[] convertByteToColor(byte[] data) {
			int size = data.length;
			if (size == 0) {
				return null;
			}

			boolean hasAlpha = ((size % 3) != 0);
			int[] colors = null;
			if (hasAlpha) {
				colors = new int[(size / 3) + 1];
			} else {
				colors = new int[size / 3];
			}
			int r, g, b;
			if (!hasAlpha) {
				for (int i = 0; i < colors.length; i++) {
					r = convertByteToInt(data[i * 3]);
					g = convertByteToInt(data[i * 3 + 1]);
					b = convertByteToInt(data[i * 3 + 2]);
					colors[i] = (255 << 24) | (r << 16) | (g << 8) | b;
				}
			} else {
				for (int i = 0; i < colors.length - 1; i++) {
					r = convertByteToInt(data[i * 3]);
					g = convertByteToInt(data[i * 3 + 1]);
					b = convertByteToInt(data[i * 3 + 2]);
					colors[i] = (255 << 24) | (r << 16) | (g << 8) | b;
				}
				colors[colors.length - 1] = 0xFF000000;
			}
			return colors;
		}

		/**
		 * Rebuilds the unsigned value from its two nibbles, e.g. (byte)-1 gives 15×16+15 = 255.
		 */
		public int convertByteToInt(byte data) {
			int heightBit = (data>>4) & 0x0F;
			int lowBit = 0x0F & data;
			return heightBit * 16 + lowBit;
		}
	}
}
