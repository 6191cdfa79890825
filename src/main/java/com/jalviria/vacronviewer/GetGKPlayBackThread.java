/*
 * Plays back recorded video and audio of one device channel on a background thread and hands
 * decoded pictures, playback-time updates and a start notice to the UI. run() first asks the
 * server at IP_Address:port for a relay address over a small binary TCP protocol, then, depending
 * on ISGK_LOCAL, either opens a WebSocket stream to that relay or reads framed binary packets from
 * it over TCP. In both paths an H.264 sequence parameter set fixes the picture size, after which
 * video goes either to the supplied MediaDecoder or to the FFmpeg decoder set up by initAV, whose
 * frames are scaled to RGB and passed to refreshImage; audio is decoded as G.711 u-law or AAC into
 * an AudioTrack. The socket, its streams and the parser state field are shared by the relay lookup
 * and the TCP stream loop, which both treat a null clientSocket as a request to reconnect, while
 * m_running and isPause, set from other threads, end the loops.
 */
package com.jalviria.vacronviewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.audio.G711UCodec;
import com.jalviria.audio.jni.nativefaadAudio;
import com.jalviria.vacronviewer.util.Util;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.PointerPointer;
import org.bytedeco.javacpp.avcodec;
import org.bytedeco.javacpp.avutil;
import org.bytedeco.javacpp.swscale;
import org.java_websocket.handshake.ServerHandshake;
import org.jcodec.codecs.h264.H264Utils;
import org.jcodec.codecs.h264.io.model.NALUnit;
import org.jcodec.codecs.h264.io.model.SeqParameterSet;
import org.json.JSONObject;

/**
 * Fields here are written both by the playback thread and by callers on other threads (setPause,
 * setReplay, setRunning, setMediaCodecRelease), and the loops re-read them on every pass, so a
 * change takes effect at the next iteration rather than immediately.
 */
public class GetGKPlayBackThread extends Thread{
	public static boolean settingNVRTI;
	/**
	 * Set true by the constructor; setRunning(false) clears it, which ends run() and every inner
	 * connect or read loop at its next check.
	 */
	private boolean m_running = false;
	Bitmap m_Bitmap=null;
	VacronViewerPlayBack m_MainActivity = null;
	DeviceList m_DeviceListActivity = null;
	private String m_vehicleId = "";
	
    /**
     * Size of the RGB picture built by setupScaler; these stay zero until setAvCodecContextWH
     * copies the codec size into them, so the scaler never resizes, it only converts colour.
     */
    int outputWidth;
    int outputHeight;

    /**
     * Parser states. FIND_00dcH264_01dcH264 and FIND_FRAME_LEN drive the TCP stream loops,
     * FIND_HEADER and FIND_DATA drive the relay lookup, and RECONNECT is simply a value neither
     * loop handles, so it falls into the branch that closes the socket and forces a new
     * connection.
     */
    final int FIND_00dcH264_01dcH264 = 2;
	final int FIND_I_FRAME_LEN = 3;
	final int FIND_P_FRAME_LEN = 4;
	final int RECONNECT = 100;
	final int FIND_FRAME_LEN = 101;	
	final int FIND_HEADER = 201;
	final int FIND_DATA = 202;	
	
	final int TXSERVICE_DOUBLELARGE_TXTSIZ = 128;
	final int TXSERVICE_SMALL_TXTSIZ = 32;
	final int TXSERVICE_LARGE_TXTSIZ = 64;
	
	/**
	 * Each packet starts with an 8-byte marker made of a 4-byte tag and a 4-byte version: requests
	 * to start a stream use the TXSERVICE pair, stream frames are found by the TXSTREAM pair, and
	 * relay and device-list requests and replies use the APP_PACKET pair.
	 */
	final String TXSERVICE_TAG = "3GTX";
	final String TXSERVICE_VERSION = "V100";	
	final String TXSTREAM_TAG = "3GTS";
	final String TXSTREAM_VERSION = "V100";	
	final String APP_PACKET_TAG = "3GAP";
	final String APP_PACKET_VERSION = "V104";	
	final int APP_SMALL_TXTSIZ = 32;
	final int APP_LARGE_TXTSIZ = 64;	
	
	final int TXService_Type_Unknown = 0;
	final int TXService_Type_DevLogin = 1;
	final int TXService_Type_AppLogin = 2;	
	final int TXVideo_H264_PVOP = 3;
	
	/**
	 * Command codes written little-endian into APP packets; APP_Server_ReplyResult is the code the
	 * relay lookup requires in a reply before it trusts the rest of the packet.
	 */
	final int APP_Client_QueryServerMainInfo  = 0x70;
	final int APP_Client_QueryOnlineDeviceInfo = 0x82;
	final int APP_Client_ControlDevice = 0x86;
	final int APP_Server_ReplyResult = 0x8001;
	final int APP_Start_VideoStream = 0x1;
	final int APP_Set_P_Action = 0x16;
	final int APP_DevInfoInte = 0x11c;
	final int APP_Client_QueryAllRecInfoEx = 0x53;
	
    boolean bSetWH=false;
    /**
     * Shared by runVDVR_GetRelaySrvAddr and runVDVR; each loop sets its own starting state when it
     * opens a connection, so a stale value from the other loop never survives a reconnect.
     */
    int state = FIND_00dcH264_01dcH264;	
    /**
     * A null socket means "not connected": both network loops test this at the top of every pass
     * and, when it is null, connect and send their request before reading anything.
     */
    Socket clientSocket = null;
    InputStream inputStream = null;
    OutputStream  outputStream = null;
    boolean initAV = false;    
    
    /**
     * Empty means the relay lookup has not run yet; runVDVR_GetRelaySrvAddr first sets it to
     * IP_Address, so after one lookup it stays non-empty and run() does not repeat the lookup
     * unless IP_Address itself is empty.
     */
    String relayHost = "";
    int relayPort = 8900;
    
    /**
     * Chooses the decoding path for every video frame: true sends frames to mDecoder, false sends
     * them through UpdateFrame and the FFmpeg context.
     */
    boolean HWDecoder = false;
    private MediaDecoder mDecoder = null;
    
    private FileOutputStream fileOutputStream = null;
    
    boolean haveIFrame = false;
    /**
     * Picture size last taken from a sequence parameter set or passed to setAvCodecContextWH;
     * getSingleHighResolution reports these, and they remain 0 until the first size is known.
     */
    int HW_w = 0;
    int HW_h = 0;
    
    /**
     * Receives what=1 with "1" when run() starts and what=2 with a String[] of current, end and
     * start times (each "yyyy-MM-dd HH:mm:ss") as playback advances.
     */
    Handler handler = null;
    
    /**
     * Milliseconds the decoding thread sleeps after createDecoder before the first frame is
     * offered to the hardware decoder.
     */
    int HWDecoderInitDelayTime = 1500;   
	
	private String IP_Address = "";
	private String port = "";
	private String Account = "";
	private String Password = "";
	/**
	 * The constructor stores these as "yyyy-MM-dd+HH:mm:ss"; later code parses PBCurrTime with
	 * exactly that pattern and cuts fixed substrings from PBStartTime and PBEndTime, so any value
	 * put here must keep that 19-character form.
	 */
	private String PBStartTime = "";
	private String PBCurrTime = "";
	private String PBEndTime = "";
	private boolean isPause =false;
	private boolean isAudio = false;
    /**
     * Zero-based channel; requests send it as mCH+1 and the WebSocket URL sends it as a one-bit
     * mask.
     */
    int mCH;    
    
	/**
	 * Every time argument must have at least 19 characters or substring throws; channel must parse
	 * as an integer, and Device_TimeZone is kept as a string of minutes that the WebSocket path
	 * later parses with Long.valueOf.
	 */
	public GetGKPlayBackThread(VacronViewerPlayBack vacronplaybackpreview, String ip_address, String port, String account,
			 String password,String channel,String nowTime,String endTime,Handler handler,
			 String startTime,boolean HWDecoderflag,MediaDecoder mFrameDecoder,String vehicleId,boolean isAudio,String ISGK_LOCAL,String Device_TimeZone)
	{
		m_MainActivity = vacronplaybackpreview;		
		m_running = true;
		IP_Address = ip_address;
		this.port = port;
		Account = account;
		Password = password;
		// Keeps the first ten characters (the date part), drops the separator at index 10, inserts
		// '+', then keeps characters 11 to 18 (the time part); anything after index 18, such as
		// fractions or a zone, is discarded.
		PBStartTime = startTime.substring(0,10)+"+"+startTime.substring(11,19);
		PBCurrTime = nowTime.substring(0,10)+"+"+nowTime.substring(11,19);
		PBEndTime = endTime.substring(0,10)+"+"+endTime.substring(11,19);
		Log.i("TAG", "PBCurrTime:"  + PBCurrTime+","+PBStartTime+","+mCH); 
		// Logged before this assignment, so the log line above still shows the default 0; a
		// non-numeric channel throws NumberFormatException out of the constructor.
		mCH = Integer.valueOf(channel);
		m_vehicleId = vehicleId;
		this.handler = handler;		
		this.isAudio = isAudio;		
		HWDecoder = HWDecoderflag;	
		this.mDecoder = mFrameDecoder;
		this.ISGK_LOCAL = ISGK_LOCAL;
		this.Device_TimeZone =  Device_TimeZone;

		// The result is only stored; a false value means one of the FFmpeg allocation steps
		// failed.
		initAV = initAV();		
	}
	/**
	 * The TCP stream loop checks isPause on each pass and returns, after which run() only sleeps
	 * until setReplay clears the flag.
	 */
	public void setPause(){		
		isPause = true;
	}
	/**
	 * nowTime is stored without the constructor's reformatting, so the caller must already pass
	 * the "yyyy-MM-dd+HH:mm:ss" form. In the WebSocket path a non-zero PBCurrTime_unix_time later
	 * overwrites PBCurrTime, so there playback resumes from the last second reported by the stream
	 * rather than from this value.
	 */
	public void setReplay(String nowTime){
		PBCurrTime = nowTime;
		isPause = false;
	}	
	/**
	 * Sends the start notice, makes a client id, then repeats: while paused it idles; otherwise it
	 * performs the relay lookup once and then either keeps a WebSocket client alive or runs the
	 * blocking TCP stream loop, waiting three seconds between passes.
	 */
	public void run()
	{
		try{			
			String GK_Client_ID = "";
			Message m = new Message();
			m.what = 1;
			m.obj= "1";
			handler.sendMessage(m);
			
			// Six random decimal digits, for example "402917"; only the TCP path sends it, inside
			// the 12-byte client-id slot of InitRequest_VDVR.
			for(int i=0; i<6; i++){
				GK_Client_ID += String.valueOf((int)(Math.random() * 10));				
			}
			Log.i("TAG", "PBCurrTime:"  + PBCurrTime);
			Log.i("TAG", "PBStartTime:"  + PBStartTime);
			Log.i("TAG", "PBEndTime:"  + PBEndTime);			
			Log.i("TAG", "GK clientid:"  + GK_Client_ID);		
			while(m_running)
			{	
				// A paused pass sleeps 500 ms here and a further 3000 ms at the bottom of the
				// loop.
				if (isPause) {
					Thread.sleep(500);
				} else {
					if (relayHost.equals("")) {
						runVDVR_GetRelaySrvAddr();
					}
					Log.i("TAG", "relayHost:" + relayHost);
					if (!relayHost.equals("")) {
						
						// "N" in any letter case selects the WebSocket relay; every other value
						// selects runVDVR, which does not return until the thread is stopped or
						// paused.
						if(ISGK_LOCAL.equalsIgnoreCase("N")){
							// webSocketClient_running becomes true after a connect and false in
							// onClose or onError, so a new client is built only after the previous
							// one has ended; between checks the loop just sleeps.
							if(!webSocketClient_running){
								closeWebSocket();
								runVDVR_WebSocket01();								
							}
						}else{
							runVDVR(GK_Client_ID);
						}
						
					}
				}
											
				// Also spaces out reconnects after runVDVR returns, for example after a pause.
				Thread.sleep(3000);								
			}
		}
		catch (Exception ex)
		{
			Log.i("Tag", "run error");
		}
	}
	
	public boolean isSingleHighResolution() {
		return HWDecoder;
	}
	/**
	 * Returns a new two-element array each call, {0, 0} until a picture size is known.
	 */
	public int[] getSingleHighResolution() {
		return new int[]{HW_w,HW_h};
	}	
	/**
	 * Returns null when no hardware decoder was supplied or after setMediaCodecRelease.
	 */
	public byte[] getMediaCodecImageData() {
		if(mDecoder!=null){
			return mDecoder.captureImage();
		}
		return null;
	}	
	/**
	 * Releases the hardware decoder once and drops the reference, so a second call does nothing
	 * and getMediaCodecImageData returns null afterwards.
	 */
	public void setMediaCodecRelease() {
		if(mDecoder!=null){
			mDecoder.release();
			mDecoder = null;
		}
	}	
	
	/**
	 * FFmpeg state used by the software path: c is the decoder context, picture receives decoded
	 * YUV frames, avPicture holds the RGB copy, img_convert_ctx converts between them, and pic and
	 * apic wrap the two pictures as the plane arrays sws_scale expects. initAV creates them,
	 * setupScaler rebuilds the RGB side and FreeAV releases them.
	 */
	avcodec.AVCodecContext c = null;
    avutil.AVFrame picture = null;
    PointerPointer pic = null, apic = null;
    PointerPointer codecOptions = null;
    avcodec.AVCodec codec = null;
    avcodec.AVPicture avPicture = null;
    swscale.SwsContext img_convert_ctx = null;	
	/**
	 * Registers codecs, finds the H.264 decoder, allocates and opens a context, then sets a
	 * default 352x288 YUV420P size and allocates the frame; it returns false at the first step
	 * that fails, leaving fields already assigned as they are.
	 */
	private boolean initAV() {
		avcodec.avcodec_register_all();		
		// 28 = H.264 decoder id
		codec = avcodec.avcodec_find_decoder(28);		
		if (codec == null) 
		{			
			return false;
		}
		c = avcodec.avcodec_alloc_context3(codec);
		if (c == null) 
		{		
			return false;
		}
		// truncated-frame capability (8) -> truncated flag (0x10000)
		if ((codec.capabilities() & 8) != 0)
        {
            // we do not send complete frames
            c.flags(c.flags() | 0x10000); 
        }		

		// codecOptions is still null here, so the decoder opens with default options.
		int ret = avcodec.avcodec_open2(c, codec, codecOptions);
		if(ret < 0)
        {  
			return false;
        }		
		
		// 0 = YUV420P
		c.pix_fmt(0);
		c.width(352);
		c.height(288);		
		picture = avutil.av_frame_alloc(); 
		avPicture = new avcodec.AVPicture();   
  
        if (picture == null) 
        {  	
        	return false;        	
        }
        // These wrappers point at the frame and picture structs themselves so that sws_scale can
        // read the frame's planes and write the RGB buffer; they must be rebuilt if picture or
        // avPicture are replaced.
        pic = new PointerPointer(picture);  
        apic = new PointerPointer(avPicture);		
		return true;		
	}
	/**
	 * Stopping closes the WebSocket at once; the TCP loops only notice the cleared flag at their
	 * next iteration or when a blocking read returns.
	 */
	public void setRunning(boolean running)
	{
		m_running = running;		
		if(!m_running){
			closeWebSocket();
		}
	}
	/**
	 * The field is set to null even when close throws; webSocketClient_running is left for the
	 * client's onClose or onError callback to clear.
	 */
	public void closeWebSocket(){
		if(webSocketClient!=null){
			Log.e("TAG", "setRunning:" + m_running);
			try{
				if(webSocketClient!=null){
					webSocketClient.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				webSocketClient =  null;
			}			
		}		
	}
	public boolean getRunning()
	{
		return m_running;
	}
    /**
     * Writes iSource little-endian into the first four bytes: the loop starts at index 3 and
     * stores the current top byte there, then shifts left. Example: 164 gives {0xA4, 0, 0, 0}.
     * Bytes past index 3 stay zero, and for a length under 4 the loop does not run at all, leaving
     * every byte zero.
     */
    private byte[] toByteArray2(int iSource, int iArrayLen) {
        byte[] bLocalArr = new byte[iArrayLen];
        for (int i = 3; (i >= 0) && (i < iArrayLen); i--) {
            bLocalArr[i] = (byte)(iSource>>>24);
            iSource <<= 8;
        }
        return bLocalArr;
    } 
    /**
     * Reads the first four bytes as a little-endian int, from index 3 down to 0. Example: {0x01,
     * 0x80, 0, 0} gives 0x8001. The array must hold at least four bytes.
     */
    public int toInt2(byte[] bRefArr) {
        int iOutcome = 0;
        byte bLoop;

        for (int i = 3; i >= 0; i--) {
            bLoop = bRefArr[i];
            iOutcome = (iOutcome << 8) | (bLoop & 0xFF);
        }

        return iOutcome;
    }    
    /**
     * Converts each pair of hex digits into one byte, in order; an odd final character is ignored.
     * Example: "0aff" gives {0x0A, -1}. The minus-256 step produces the same byte the cast would.
     */
    public byte[] hexToBytes(String hexString) {
        char[] hex = hexString.toCharArray();
        //转rawData长度减半
        int length = hex.length / 2;
        byte[] rawData = new byte[length];
        for (int i = 0; i < length; i++) {
            int high = Character.digit(hex[i * 2], 16);
            int low = Character.digit(hex[i * 2 + 1], 16);
            int value = (high << 4) | low;
            if (value > 127)
                value -= 256;
            rawData[i] = (byte) value;
        }
        return rawData;
    }    
    /**
     * Same conversion as hexToBytes but fills the array from the end, so the byte order is
     * reversed. Example: "0aff" gives {-1, 0x0A}.
     */
    public byte[] hexToBytes2(String hexString) {
    	char[] hex = hexString.toCharArray();
        //转rawData长度减半
        int length = hex.length / 2;
        byte[] rawData = new byte[length];
        for (int i = 0; i < length; i++) {
            int high = Character.digit(hex[i * 2], 16);
            int low = Character.digit(hex[i * 2 + 1], 16);
            int value = (high << 4) | low;
            if (value > 127)
                value -= 256;
            rawData[rawData.length-1-i] = (byte) value;
        }
        return rawData;
    }
    /**
     * Produces two lower-case hex digits per byte, for example {0x0A, -1} gives "0aff"; a null
     * array throws inside the try and yields "".
     */
    public String getHexString(byte[] b) {
        try {
            int len = b.length;
            char[] out = new char[len * 2];
            int k = 0;
            for (int i = 0; i < len; i++) {
                int bt = (b[i] & 0xFF);
                out[k++] = Character.forDigit(bt >>> 4, 16);
                out[k++] = Character.forDigit(bt & 0x0f, 16);
            }

            return new String(out);
        } catch(Exception e){
        	return "";
        }
    }	    
    /**
     * Same pairing as hexToBytes; with an odd length the last charAt(i+1) is out of range and
     * throws StringIndexOutOfBoundsException.
     */
    public byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                                 + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }    
    /**
     * Returns null instead of throwing when the text is not a JSON object.
     */
    JSONObject getJsonFormat(String strResult)
    {        
        try
        {
            return new JSONObject(strResult);
        }
        catch (Exception exReturn)
        {
            return null;
        }
    }
    /**
     * Builds the 180-byte stream-start request: 8-byte marker, type at 8, body length at 12, then
     * fixed slots at 16 account (32), 48 password (32), 80 session id (32), 112 vehicle id (32),
     * 144 playback time (19), '_' at 163, client id at 164 (12), and four single bytes at 176 to
     * 179. Only the offset advances by the slot width, so a value longer than its slot runs into
     * the next slot, and one that runs past byte 179 throws.
     */
    public byte[] InitRequest_VDVR(int CH, String Account, String Password, String VehicleID,
    		String SessionID,String PBTime,String ClientID,boolean isDoubleMsg)
    {
       byte[] devdata = new byte[180];
       int iLen=0;
   	   for(int i=0;i<devdata.length;i++)
   		    devdata[i] = 0;   	   
   	   System.arraycopy(TXSERVICE_TAG.getBytes(), 0, devdata, iLen, TXSERVICE_TAG.getBytes().length);
   	   iLen += TXSERVICE_TAG.getBytes().length;

   	   System.arraycopy(TXSERVICE_VERSION.getBytes(), 0, devdata, iLen, TXSERVICE_VERSION.getBytes().length);
   	   iLen += TXSERVICE_VERSION.getBytes().length;
   	   // 2 is the value of TXService_Type_AppLogin.
   	   System.arraycopy(toByteArray2(2,4), 0, devdata, iLen, 4);
   	   iLen += 4;
   	   // 164 is the 180-byte packet minus its 16-byte header.
   	   System.arraycopy(toByteArray2(164,4), 0, devdata, iLen, 4);
   	   iLen += 4;				

   	   System.arraycopy(Account.getBytes(), 0, devdata, iLen, Account.getBytes().length);
   	   iLen += 32;	        
   	   System.arraycopy(Password.getBytes(), 0, devdata, iLen, Password.getBytes().length);
   	   iLen += 32;	
   	   
   	   System.arraycopy(SessionID.getBytes(), 0, devdata, iLen, SessionID.getBytes().length);
   	   iLen += 32;	
   	   
   	   System.arraycopy(VehicleID.getBytes(), 0, devdata, iLen, VehicleID.getBytes().length);
   	   iLen += 32;	
   	   
   	   // PBTime is expected to be exactly 19 characters, as the constructor produces; a shorter
   	   // value leaves zero bytes before the '_' at offset 163.
   	   System.arraycopy(PBTime.getBytes(), 0, devdata, iLen, PBTime.getBytes().length);
   	   iLen += 19;	
   	   System.arraycopy("_".getBytes(), 0, devdata, iLen, 1);
   	   iLen += 1;	  
  	   
   	   System.arraycopy(ClientID.getBytes(), 0, devdata, iLen, ClientID.getBytes().length);
   	   // Always advances by 12 whatever the client id length, so the next byte lands at offset
   	   // 176.
   	   iLen += ClientID.getBytes().length+(12-ClientID.getBytes().length);	        
   	   
   	   byte[] diffenttime = ByteBuffer.allocate(1).put((byte) 2).array();	        
   	   System.arraycopy(diffenttime, 0, devdata, iLen, 1);
   	   iLen += 1;

   	   // Byte 177 is 2 when isDoubleMsg is set and 1 otherwise; byte 178 is the one-based channel.
   	   // The stream loops always pass false.
   	   if(isDoubleMsg){
	   	   byte[] time = ByteBuffer.allocate(1).put((byte) 2).array();	        
	  	   System.arraycopy(time, 0, devdata, iLen, 1);
	  	 
	  	   iLen += 1;
	  	   time = ByteBuffer.allocate(1).put((byte) (CH+1)).array();	        
		   System.arraycopy(time, 0, devdata, iLen, 1);
		   iLen += 1;  	   
   	   }else{
   		    byte[] time = ByteBuffer.allocate(1).put((byte) 1).array();	        
   		   	System.arraycopy(time, 0, devdata, iLen, 1);
	  	   	iLen += 1;
	  	   time = ByteBuffer.allocate(1).put((byte) (CH+1)).array();	        
	  	   System.arraycopy(time, 0, devdata, iLen, 1);
	  	   iLen += 1;    	   
   	   }	
   	   // Offset 179 stays 0, the last byte of the packet.
   	   byte[] reservedB = ByteBuffer.allocate(1).put((byte) 0).array();	        
	   System.arraycopy(reservedB, 0, devdata, iLen, 1);
	   
       return devdata;    	
    }	    
    /**
     * Builds the 500-byte relay-address request: APP marker, 1 at 8, APP_Client_ControlDevice at
     * 12, 84 at 16, account at 20, password at 52, session id at 84 (32 bytes each), then 1, 84
     * and 1 at 116, 120 and 124, vehicle id in a 64-byte slot at 128, the one-based channel at 192
     * and zeros at 196 and 200. The whole 500 bytes, mostly zero padding, is sent.
     */
    public byte[] InitRequest_VDVR_GetRelaySrvAddr(int CH, String Account, String Password, String VehicleID,
    		String SessionID)
    {
       byte[] devdata = new byte[500];
       int iLen=0;
   	   for(int i=0;i<devdata.length;i++)
   		    devdata[i] = 0;   	   
   	   System.arraycopy(APP_PACKET_TAG.getBytes(), 0, devdata, iLen, APP_PACKET_TAG.getBytes().length);
   	   iLen += APP_PACKET_TAG.getBytes().length;

   	   System.arraycopy(APP_PACKET_VERSION.getBytes(), 0, devdata, iLen, APP_PACKET_VERSION.getBytes().length);
   	   iLen += APP_PACKET_VERSION.getBytes().length;
   	   System.arraycopy(toByteArray2(1,4), 0, devdata, iLen, 4);
   	   iLen += 4;
   	   System.arraycopy(toByteArray2(APP_Client_ControlDevice,4), 0, devdata, iLen, 4);
   	   iLen += 4;				
   	   System.arraycopy(toByteArray2(84,4), 0, devdata, iLen, 4);
   	   iLen += 4;	

   	   System.arraycopy(Account.getBytes(), 0, devdata, iLen, Account.getBytes().length);
   	   iLen += 32;	        
   	   System.arraycopy(Password.getBytes(), 0, devdata, iLen, Password.getBytes().length);
   	   iLen += 32;	
   	   
   	   System.arraycopy(SessionID.getBytes(), 0, devdata, iLen, SessionID.getBytes().length);
   	   iLen += 32;	
   	   
   	   System.arraycopy(toByteArray2(1,4), 0, devdata, iLen, 4);
   	   iLen += 4;	
   	   System.arraycopy(toByteArray2(84,4), 0, devdata, iLen, 4);
   	   iLen += 4;
   	   System.arraycopy(toByteArray2(1,4), 0, devdata, iLen, 4);
   	   iLen += 4;
   	   
   	   System.arraycopy(VehicleID.getBytes(), 0, devdata, iLen, VehicleID.getBytes().length);
   	   iLen += 64;	

   	   System.arraycopy(toByteArray2(CH+1,4), 0, devdata, iLen, 4);
   	   iLen += 4;
   	   
   	   System.arraycopy(toByteArray2(0,4), 0, devdata, iLen, 4);
   	   iLen += 4;  	   

   	   System.arraycopy(toByteArray2(0,4), 0, devdata, iLen, 4);
  
       return devdata;       
    }	
    /**
     * Same layout as InitRequest_VDVR_GetRelaySrvAddr except that APP_Set_P_Action replaces the
     * value at 124 and a 4-byte command starts at offset 196.
     */
    public byte[] InitRequest_VDVR_PTZ(int CH, String Account, String Password, String VehicleID,
    		String SessionID,int ptz_type)
    {
       byte[] devdata = new byte[500];
       int iLen=0;
   	   for(int i=0;i<devdata.length;i++)
   		    devdata[i] = 0;   	   
   	   System.arraycopy(APP_PACKET_TAG.getBytes(), 0, devdata, iLen, APP_PACKET_TAG.getBytes().length);
   	   iLen += APP_PACKET_TAG.getBytes().length;

   	   System.arraycopy(APP_PACKET_VERSION.getBytes(), 0, devdata, iLen, APP_PACKET_VERSION.getBytes().length);
   	   iLen += APP_PACKET_VERSION.getBytes().length;
   	   System.arraycopy(toByteArray2(1,4), 0, devdata, iLen, 4);
   	   iLen += 4;
   	   System.arraycopy(toByteArray2(APP_Client_ControlDevice,4), 0, devdata, iLen, 4);
   	   iLen += 4;				
   	   System.arraycopy(toByteArray2(84,4), 0, devdata, iLen, 4);
   	   iLen += 4;	

   	   System.arraycopy(Account.getBytes(), 0, devdata, iLen, Account.getBytes().length);
   	   iLen += 32;	        
   	   System.arraycopy(Password.getBytes(), 0, devdata, iLen, Password.getBytes().length);
   	   iLen += 32;	
   	   
   	   System.arraycopy(SessionID.getBytes(), 0, devdata, iLen, SessionID.getBytes().length);
   	   iLen += 32;	
   	   
   	   System.arraycopy(toByteArray2(1,4), 0, devdata, iLen, 4);
   	   iLen += 4;	
   	   System.arraycopy(toByteArray2(84,4), 0, devdata, iLen, 4);
   	   iLen += 4;
   	   System.arraycopy(toByteArray2(APP_Set_P_Action,4), 0, devdata, iLen, 4);
   	   iLen += 4;
   	   
   	   System.arraycopy(VehicleID.getBytes(), 0, devdata, iLen, VehicleID.getBytes().length);
   	   iLen += 64;	

   	   System.arraycopy(toByteArray2(CH+1,4), 0, devdata, iLen, 4);
   	   iLen += 4;

   	   // The cast keeps only the low 8 bits of ptz_type, so values above 255 wrap.
   	   byte cmdType = (byte)ptz_type;
   	   byte cmd_1 = (byte)0xFF;
   	   byte cmd_2 = (byte)0x11;
   	   byte cmd_3 = (byte)0x0;  
   	   
   	   	byte[] command = new byte[4];
   	   	command[0] = cmdType;
   	   	command[1] = cmd_1;
   	   	command[2] = cmd_2;
   	   	command[3] = cmd_3;   	   	   	   	   
   	   
   	   System.arraycopy(command, 0, devdata, iLen, 4);
   	   iLen += 4;  
   	   
   	   	byte[] command2 = new byte[4];
   	   	command[0] = (byte)0x00;
   	   	command[1] = (byte)0x00;
   	   	command[2] = (byte)0x00;
   	   	command[3] = (byte)0x01;   	   	   	   	   
   	   
   	    System.arraycopy(command2, 0, devdata, iLen, 4);  	        	        	        	        	           	   
       return devdata;       
    }	    
    /**
     * Builds the 500-byte device-list request: APP marker, 1 at 8,
     * APP_Client_QueryOnlineDeviceInfo at 12, APP_DevInfoInte at 16, then client id, session id
     * and account in 32-byte slots at 20, 52 and 84, and a zero word at 116.
     */
    public byte[] InitRequest_VDVR_GetDeviceList(String GK_Client_ID, String GK_Sessionid,
    		String Account)
    {
       byte[] devdata = new byte[500];
       int iLen=0;
   	   for(int i=0;i<devdata.length;i++)
   		    devdata[i] = 0;   	   
   	   System.arraycopy(APP_PACKET_TAG.getBytes(), 0, devdata, iLen, APP_PACKET_TAG.getBytes().length);
   	   iLen += APP_PACKET_TAG.getBytes().length;

   	   System.arraycopy(APP_PACKET_VERSION.getBytes(), 0, devdata, iLen, APP_PACKET_VERSION.getBytes().length);
   	   iLen += APP_PACKET_VERSION.getBytes().length;
   	   System.arraycopy(toByteArray2(1,4), 0, devdata, iLen, 4);
   	   iLen += 4;
   	   System.arraycopy(toByteArray2(APP_Client_QueryOnlineDeviceInfo,4), 0, devdata, iLen, 4);
   	   iLen += 4;				
   	   System.arraycopy(toByteArray2(APP_DevInfoInte,4), 0, devdata, iLen, 4);
   	   iLen += 4;	

   	   System.arraycopy(GK_Client_ID.getBytes(), 0, devdata, iLen, GK_Client_ID.getBytes().length);
   	   iLen += 32;	        
   	   System.arraycopy(GK_Sessionid.getBytes(), 0, devdata, iLen, GK_Sessionid.getBytes().length);
   	   iLen += 32;	
   	   System.arraycopy(Account.getBytes(), 0, devdata, iLen, Account.getBytes().length);
   	   iLen += 32;	
   	   System.arraycopy(toByteArray2(0,4), 0, devdata, iLen, 4);
  
       return devdata;       
    }    
    /**
     * Connects to IP_Address:port, sends the relay request and reads the reply to learn relayHost
     * and relayPort. Before trying, it sets the fallback IP_Address:8900, so giving up after three
     * connect or socket errors still returns true with that fallback; false is returned only when
     * m_running goes false. Reply layout: marker, 4 skipped bytes, result code 0x8001, a packet
     * size of at least 8, 104 skipped bytes, size-8 skipped bytes, then 4 address bytes and a
     * 4-byte port.
     */
    boolean runVDVR_GetRelaySrvAddr() 
    {
        byte[] tmpTXPacketHeaderTag = new byte[TXSERVICE_TAG.getBytes().length + TXSERVICE_VERSION.getBytes().length];
        byte[] tmpTXSingleByte = new byte[1];
        byte[] tmpTX4Byte = new byte[4];
        byte[] tmpTXSingleBuff = new byte[200];

        relayHost = IP_Address;
        relayPort = 8900;
        
	    // Counts only ConnectException and SocketException; timeouts and other exceptions retry
	    // without bringing the give-up point closer.
	    int errorc = 0;
        int iPacketSize = 0;
        while (m_running) {
            long retryDelay = 2000;
            try 
            {                               
                if(clientSocket == null) {
                	if (errorc >= 3) {
                		relayHost = IP_Address;
                		relayPort = 8900;                		
                		CloseConnection();
                		return true;
                	}
                	// Every new connection restarts the header search, so nothing from a previous
                	// attempt is reused.
                	state = FIND_HEADER;                   	
                    Log.i("TAG", "001 runVDVR_GetRelaySrvAddr:" + IP_Address + "," + port);
                    clientSocket =  new Socket();
                    clientSocket.connect(new InetSocketAddress(IP_Address,Integer.valueOf(port)),30000);
                    inputStream = clientSocket.getInputStream();
                    outputStream = clientSocket.getOutputStream();    
                    // Keeps the last 8 digits of the current epoch seconds, so a 10-digit value
                    // loses its first two digits, and prefixes the account, giving "account-"
                    // followed by 8 digits.
                    String sessionID =  String.valueOf(System.currentTimeMillis()/1000);
                    if (sessionID.length()>8)
                    	sessionID = sessionID.substring(sessionID.length()-8);                         
                    sessionID = Account+"-"+sessionID;              
                    Log.i("TAG", "002 runVDVR_GetRelaySrvAddr:" + IP_Address + "," + port);
                    Log.i("TAG", "003 runVDVR_GetRelaySrvAddr:" + m_vehicleId + "," + Account+","+mCH);
                    byte[] tmpPacket = InitRequest_VDVR_GetRelaySrvAddr(mCH,Account,Password,m_vehicleId,sessionID);                            
                    outputStream.write(tmpPacket,0,tmpPacket.length);                    
                }
                switch (state) 
                {
                    case FIND_HEADER:                                   
                        int read = inputStream.read(tmpTXSingleByte, 0, 1);
                        if (read == 1) 
                        {                          	
                            // Shifts an 8-byte window left by one and appends the new byte, so the
                            // window always holds the last 8 bytes read and the marker is found at
                            // any alignment in the stream.
                            for (int i = 0; i < tmpTXPacketHeaderTag.length - 1; i++) {
                                tmpTXPacketHeaderTag[i] = tmpTXPacketHeaderTag[i + 1];
                            }
                            tmpTXPacketHeaderTag[tmpTXPacketHeaderTag.length - 1] = tmpTXSingleByte[0];
                            // Replies marked V104, V105 or V103 are accepted; any other window
                            // keeps the search going one byte at a time.
                            boolean isRightApp = Arrays.equals(tmpTXPacketHeaderTag, (APP_PACKET_TAG + APP_PACKET_VERSION).getBytes());
                            boolean isRightApp105 = Arrays.equals(tmpTXPacketHeaderTag, (APP_PACKET_TAG + "V105").getBytes());
                            boolean isRightApp103 = Arrays.equals(tmpTXPacketHeaderTag, (APP_PACKET_TAG + "V103").getBytes());
                            if (!isRightApp && !isRightApp105 && !isRightApp103)
                            {
                                continue;
                            }
                            // A short read counts as failure even when the stream has not ended,
                            // because it is compared with the requested count.
                            if(inputStream.read(tmpTXSingleBuff, 0, 4) < 4)
                            {
                                state = RECONNECT;            
                                continue;
                            }
                            if(inputStream.read(tmpTX4Byte, 0, 4) < 4)
                            {
                                state = RECONNECT;            
                                continue;
                            }
                            // Any result code other than APP_Server_ReplyResult drops the
                            // connection and starts over.
                            if(toInt2(tmpTX4Byte)!=APP_Server_ReplyResult) {
                            	state = RECONNECT;    
                            	continue;
                            }
                            if(inputStream.read(tmpTX4Byte, 0, 4) < 4)
                            {
                                state = RECONNECT;            
                                continue;
                            }
                            // The size includes 8 bytes already accounted for, so FIND_DATA skips
                            // size minus 8 more bytes before the address; for example a size of 8
                            // skips nothing.
                            iPacketSize = toInt2(tmpTX4Byte);
                            if (iPacketSize < 8) {
                            	state = RECONNECT;                                    
                            } else {
                               // tmpTXSingleBuff holds 200 bytes, so this 104-byte skip fits, but
                               // in FIND_DATA a packet size above 208 asks for more than the
                               // buffer holds; the read then throws and the generic catch closes
                               // the connection and retries.
                               if(inputStream.read(tmpTXSingleBuff, 0, 104) < 104)
                               {
                                   state = RECONNECT;             
                               }
                               else
                               {
                                   state = FIND_DATA;                        
                               }  
                            }                              
                            continue;
                        }
                        // -1 means the stream ended; a zero-length read just tries again.
                        if (read < 0) {
                            state = RECONNECT;
                        }
                        continue;
                    case FIND_DATA:                                	        	        	    	        	            	                	               
                        if (inputStream.read(tmpTXSingleBuff, 0, iPacketSize-8) < iPacketSize-8)
                        {            
                            state = RECONNECT;                                                           
                            continue;
                        }
                        boolean ret = true;
                        int[] address = new int[4];
                        // Each byte is masked to 0 to 255 so that, for example, byte -1 prints as
                        // 255 in the dotted address.
                        for (int i = 0; i < 4; i += 1) 
                        {
                            if (inputStream.read(tmpTXSingleByte, 0, 1) < 1) 
                            {
                                state = RECONNECT;
                                ret = false;
                                break;
                            }
                            address[i] = 0xFF & tmpTXSingleByte[0];
                        }
                        if (!ret) {
                            state = RECONNECT;            
                            continue;
                        }
                        relayHost = String.format("%d.%d.%d.%d", address[0], address[1], address[2], address[3]);               
                        // Only end of stream is checked here, so a short read leaves bytes from
                        // the earlier size field in the port.
                        if(inputStream.read(tmpTX4Byte, 0, 4) < 0)
                        {                                
                            state = RECONNECT;             
                            continue;
                        }
                        // The port is little-endian like every other integer in this protocol.
                        relayPort = toInt2(tmpTX4Byte);                         
                        // Returns with the socket closed and clientSocket null, ready for the
                        // stream loop to open its own connection.
                        CloseConnection2();
                        return true;
                    default:
                        // Covers RECONNECT: the socket is closed and the code below sleeps before
                        // the next connect.
                        CloseConnection();
                        break;
                }
                retryDelay = 1000;
            } catch (SocketTimeoutException ex) {
            	// Timeouts retry after one second and are not counted toward the three-error
            	// limit.
            	retryDelay = 1000;
            } catch (ConnectException ex) {
            	errorc++;
            } catch (UnknownHostException ex) {
            	ex.printStackTrace();
            } catch (SocketException ex) {
            	errorc++;                	
            } catch (Exception ex) {
            	ex.printStackTrace();
            }	
            // Reached only after the default branch or an exception, because every continue inside
            // the switch returns to the loop head with the socket still open.
            CloseConnection();
            try {
            	if (m_running) {
            		Thread.sleep(retryDelay);
            	} else {
            		Thread.sleep(3000);
            	}
            } catch (Exception ex) {
            	ex.printStackTrace();
            }	            
        }
        // Stopping also frees the FFmpeg context, so the software path cannot decode afterwards
        // without a new instance.
        CloseConnection();
        FreeAV();
        return false;
    }    
    /**
     * Builds the WebSocket playback URL from relayHost, relayPort, channel, user, a SHA-256 hex
     * digest of the password and a start time in epoch seconds, then connects a client whose
     * callbacks parse text metadata lines and decode the binary frames that follow them.
     */
    private void runVDVR_WebSocket01() {    	
    	MessageDigest sha256 = null;
		try {
			sha256 = MessageDigest.getInstance("SHA-256");			
			sha256.update(Password.getBytes());
		} catch (Exception e) {
		}
		String mac_sha256 = "";				
		mac_sha256 = Util.byte2hex(sha256.digest());
		
    	Log.i("TAG", "runVDVR_WebSocket01 001:" + relayHost + "," +relayPort);    		
    	
    	// Formatting in UTC with the device offset added by hand turns epoch time into the
    	// device's wall-clock text and back without depending on the phone's time zone.
    	SimpleDateFormat sdf=new SimpleDateFormat();
    	sdf.applyPattern("yyyy-MM-dd+HH:mm:ss");
    	sdf.setTimeZone(TimeZone.getTimeZone("UTC")); 
    	
        try { 
        	
        	// On a reconnect, the last second reported by the stream replaces PBCurrTime: with
        	// Device_TimeZone "420" the offset is 420*60*1000 = 25,200,000 ms, so the
        	// UTC-formatted text shows the device's local time, seven hours ahead of UTC.
        	if(PBCurrTime_unix_time>0){
        		PBCurrTime = sdf.format(new Date((PBCurrTime_unix_time*1000L)+(Long.valueOf(Device_TimeZone)*60*1000))); 
        		Log.i("TAG", "runVDVR_WebSocket01 reset PBCurrTime 001-1:"  + PBCurrTime+","+Device_TimeZone+","+mCH);        		
        	}        	
    		
        	// Reverses the step above: the local text parsed as UTC minus the offset gives true
        	// epoch milliseconds, and dropping the last three digits turns, for example,
        	// "…123456000" into "…123456" seconds. A non-numeric Device_TimeZone throws here and
        	// the outer catch skips the connection.
        	String millis = String.valueOf(sdf.parse(PBCurrTime).getTime()-(Long.valueOf(Device_TimeZone)*60*1000));
        	String second = millis.substring(0,millis.length()-3);
        	// Set only the first time; afterwards the T: handler keeps it current.
        	if(PBCurrTime_unix_time==0){
        		PBCurrTime_unix_time = Integer.valueOf(second);
        	}        	
        	Log.i("TAG", "runVDVR_WebSocket01 001-2:"  + PBCurrTime+","+Device_TimeZone+","+mCH);		   
        	
        	
        	// Encodes the channel as binary text with a single 1 shifted left mCH places, for
        	// example mCH 3 gives "0b1000"; channels outside 0 to 15 keep "0b1".
        	String CHS = "0b1";
        	if(mCH==0){
        		CHS = "0b1";
        	}else if(mCH==1){
        		CHS = "0b10";
        	}else if(mCH==2){
        		CHS = "0b100";
        	}else if(mCH==3){
        		CHS = "0b1000";
        	}
        	else if(mCH==4){
        		CHS = "0b10000";
        	}
        	else if(mCH==5){
        		CHS = "0b100000";
        	}
        	else if(mCH==6){
        		CHS = "0b1000000";
        	}
        	else if(mCH==7){
        		CHS = "0b10000000";
        	}
        	else if(mCH==8){
        		CHS = "0b100000000";
        	}
        	else if(mCH==9){
        		CHS = "0b1000000000";
        	}
        	else if(mCH==10){
        		CHS = "0b10000000000";
        	}
        	else if(mCH==11){
        		CHS = "0b100000000000";
        	}
        	else if(mCH==12){
        		CHS = "0b1000000000000";
        	}
        	else if(mCH==13){
        		CHS = "0b10000000000000";
        	}
        	else if(mCH==14){
        		CHS = "0b100000000000000";
        	}
        	else if(mCH==15){
        		CHS = "0b1000000000000000";
        	}
        	// spbtime is the start time in epoch seconds; duration=1200, main=0 and speed=1 are
        	// sent exactly as written.
        	String wsConnect = "ws://"+relayHost+":"+relayPort+"/web.cgi?type=remoteplayback"+
        	"&deviceid="+m_vehicleId+"&chs="+CHS+"&user="+Account+"&password="+mac_sha256+"&spbtime="+String.valueOf(PBCurrTime_unix_time)+"&duration=1200"+"&main=0&speed=1";
			// The password digest is masked before logging.
			Log.i("TAG", "runVDVR_WebSocket01 002:" + wsConnect.replace(mac_sha256, "****"));     					
        	URI uri =  URI.create(wsConnect);
        	
        	// The anonymous client keeps per-connection state in its own fields: text messages
        	// record the size, kind, audio type and timing of the next binary message, and
        	// onMessage(ByteBuffer) uses them to decide what to do with it.
        	webSocketClient = new JWebSocketClient(uri) 
			{   				
        		
				// Text messages are split into lines on '\n'.
				byte[] VCP_SPLIT_CHAR = {'\n'} ;			
				String ss = new String(VCP_SPLIT_CHAR);
				
            	// Metadata from the latest text message; frame_size is compared with the length of
            	// each binary message to accept or ignore it.
            	boolean isVideo = true;
            	int frame_rate = 0;
            	String Audio_type = "";
            	int frame_size = 0;                	
            	int frameRate = 0;
            	String ch = "";
            	boolean isSetWH = false;
            	int w = 0;
            	int h = 0;     
            	boolean isFirstDecode = true;   
            	// currgmttime is the latest T: second; firstgmttime is the first non-zero one, the
            	// base for elapsed playback time on this connection.
            	int currgmttime = 0;
            	int firstgmttime = 0;
            	// Uses the phone's default zone, but parsing and formatting share it, so the shown
            	// time moves by exactly the elapsed seconds added.
            	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss");
            	AudioTrack audio_track = null;
            	int audio_track_size = 0;
            	G711UCodec g711u = null;
            	// G.711 is played at this rate in mono; AAC uses twice this, 16000 Hz, in stereo.
            	int sampleRate = 8000; 
            	nativefaadAudio aacd = null;
            	
			    @Override
			    public void onMessage(String message) {
			    	String[] ret_messages = message.split(ss);
			    	if(ret_messages!=null && ret_messages.length>0){
			    		for(int i=0;i<ret_messages.length;i++){
			    			if(ret_messages[i].startsWith("A:")){
			    				frame_size = Integer.valueOf(ret_messages[i].substring(2, ret_messages[i].length()));
			    			}else if(ret_messages[i].startsWith("M:")){
			    				if(ret_messages[i].indexOf("VID")>=0){
			    					isVideo = true;
			    				}else{
			    					isVideo = false;
			    				}
			    			}else if(ret_messages[i].startsWith("C:")){
			    				ch = ret_messages[i].substring(2, ret_messages[i].length());
			    			}else if(ret_messages[i].startsWith("O:")){
			    				 Audio_type = ret_messages[i].substring(2, ret_messages[i].length());			    				 
			    			}else if(ret_messages[i].startsWith("T:")){
			    				currgmttime = Integer.valueOf(ret_messages[i].substring(2, ret_messages[i].length()));
			    				
			    				// The first positive time becomes the base; later values are
			    				// measured against it.
			    				if(firstgmttime==0 && currgmttime>0){
			    					firstgmttime = currgmttime;			    					
			    				}
			    				
			    				if(currgmttime>0 && firstgmttime>0){
			    					
			    					// Elapsed seconds since the first T:; for example first 1000
			    					// and current 1005 give 5, so the UI is told PBCurrTime plus 5
			    					// s. Zero elapsed, as on the first message, sends nothing.
			    					int temp_firstgmttime = currgmttime-firstgmttime;
			    					if(temp_firstgmttime>0){
				    					try{			    						
						    				Date oldpbcurrtime=sdf.parse(PBCurrTime);					    				
						    				Date newpbcurrtime=new Date(oldpbcurrtime.getTime() +(temp_firstgmttime*1000));     
						    				
						    				// Converts each time to "yyyy-MM-dd HH:mm:ss" by
						    				// joining the date and time substrings with a space;
						    				// the order is current, end, start.
						    				String[] msgArray = {
						    						sdf.format(newpbcurrtime).substring(0,10)+" "+sdf.format(newpbcurrtime).substring(11,19),
						    						PBEndTime.substring(0,10)+" "+PBEndTime.substring(11,19),
						    						PBStartTime.substring(0,10)+" "+PBStartTime.substring(11,19)
						    				};						
						    				Message m = new Message();				
						    				m.what = 2;
						    				m.obj= msgArray;
						    				handler.sendMessage(m);	
						    				// Remembered so that a later reconnect resumes at this
						    				// stream second.
						    				PBCurrTime_unix_time = currgmttime; 			    				
				    					}catch(Exception e){	
				    						;
				    					}
			    					}
			    					
			    				}
			    				
			    			}else if(ret_messages[i].startsWith("F:")){
			    				frameRate = Integer.valueOf(ret_messages[i].substring(2, ret_messages[i].length()));
			    			}
			    			
			    		}
			    	}
			    	
			    	// Text messages keep arriving during playback, so they double as the point
			    	// where a stopped thread's client gets closed.
			    	if(!m_running){			    		
			    		closeWebSocket();
			    	}
			    }			                    
			    @Override
			    public void onMessage(ByteBuffer byteBuffer) 
			    {					    	
			    	byte[] receiveData = new byte[byteBuffer.remaining()];
			    	byteBuffer.get(receiveData, 0, receiveData.length);  
			    	
			    	if(frame_size==receiveData.length && isVideo){
			    		// Until a size is known, each frame's first NAL unit is checked for a
			    		// sequence parameter set (type 7); width and height are macroblock counts
			    		// times 16, for example 79+1 = 80 gives 1280 and 44+1 = 45 gives 720.
			    		if(!isSetWH){
		                    ByteBuffer _frame = H264Utils
		                            .nextNALUnit(ByteBuffer
		                                    .wrap(receiveData));
		                    if (_frame != null) {
		                        NALUnit nalUnit = NALUnit.read(_frame);
		                        if (nalUnit.type.getValue() == 7) {
		                            SeqParameterSet s = SeqParameterSet.read(_frame);
		                            w = (s.pic_width_in_mbs_minus1 + 1) << 4;
		                            h = (s.pic_height_in_map_units_minus1 + 1) << 4;	                        
		                        }
		                    }    
		                    // Frames without a usable parameter set leave w and h at 0 and are
		                    // dropped until one arrives.
		                    if(w>0 || h>0){
		                    	Log.i("TAG", "width:" + w + ",Height:" + h);
			                    HW_w = w;  
			                    HW_h = h;	                    
			                    // The hardware decoder is created at the parsed size and the
			                    // callback thread then sleeps HWDecoderInitDelayTime before any
			                    // frame is fed.
			                    if(HWDecoder){
			                    	mDecoder.createDecoder(w, h);                    	
			                    	try{
			                    		Thread.sleep(HWDecoderInitDelayTime);
			                    	}catch(Exception ex){
			                    		;
			                    	}	
			                    	
			                    }else{
			                    	
			                    	setAvCodecContextWH(w,h);
			                    }
			                    isSetWH = true;
			                    isFirstDecode = true;
		                    }		                    
			    		}
	                    if(isSetWH){
	                        if(HWDecoder){
	                        	// The first frame after setup is offered up to 10000 times until
	                        	// doDecode returns true; later frames are offered once each.
	                        	if(isFirstDecode){
		                        	for(int i=0;i<10000;i++){	                        		
		                        		if(mDecoder.doDecode(receiveData, frame_size)){		                        			
		                        			break;
		                        		}
		                        	}
		                        	isFirstDecode= false;
	                        	}else{
	                        		mDecoder.doDecode(receiveData, frame_size);
	                        	}
	                        }else{
	                        	// Software path: FFmpeg decode, RGB conversion and refreshImage.
	                        	UpdateFrame(receiveData, frame_size);
	                        }
	                    }
			    	}else if(frame_size==receiveData.length && !isVideo){
			    		
			    		// Codec and track are created on the first G.711 packet and reused; the
			    		// track buffer is twice the platform minimum.
			    		if(Audio_type.equalsIgnoreCase("G711U")){
			    			if(g711u==null){
			    				 g711u = new G711UCodec(); 
			    			}
			    			
			    			if(audio_track==null){			    				
			    				audio_track_size =AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

			                    audio_track = new AudioTrack(AudioManager.STREAM_MUSIC,
			                    		sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
			                            AudioFormat.ENCODING_PCM_16BIT, audio_track_size * 2,
			                            AudioTrack.MODE_STREAM);
			                    audio_track.setStereoVolume(4, 4);
			                    audio_track.play();
			    				Log.i("TAG", "onMessage(ByteBuffer) G711U 002:"+audio_track_size);
			    			}
			    			
				            if(g711u!=null){
				            	// G.711 u-law gives one 16-bit sample per input byte, so the
				            	// output has the same count as the input.
				            	short[] dataLin = new short[receiveData.length];
				            	g711u.decode(dataLin, receiveData,receiveData.length,0);			            		
				            	audio_track.write(dataLin, 0, dataLin.length);		            	
				            }			    			
			    			
			    		}else if(Audio_type.equalsIgnoreCase("AAC")){
			    			
			    			// AAC output is played at 16000 Hz stereo with five times the minimum
			    			// buffer.
			    			if(audio_track==null){
			                    audio_track_size =AudioTrack.getMinBufferSize(sampleRate*2, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);

			                    audio_track = new AudioTrack(AudioManager.STREAM_MUSIC,
			                    		sampleRate*2, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
			                            AudioFormat.ENCODING_PCM_16BIT, audio_track_size * 5,
			                            AudioTrack.MODE_STREAM);
			                    audio_track.setStereoVolume(4, 4);
			                    audio_track.play();
			                    
			                    
			                    Log.i("TAG", "onMessage(ByteBuffer) AAC 003:"+audio_track_size);
			    			}
			    			
			    			// The decoder is initialised from the first AAC packet; if that fails
			    			// it is closed and left null, so the next packet tries again.
			    			if(aacd==null){
			    				aacd = new nativefaadAudio();
			    				if(aacd.nativeAACInit(receiveData,receiveData.length)<0){
			    					aacd.nativeAACClose();
			    					aacd = null;
			    				}
			    			}
			    				
			    			if(aacd!=null){
			    				byte[] dataLin = aacd.nativeAACDecode(receiveData,receiveData.length);
			    				if(dataLin!=null && dataLin.length>0){
			    					audio_track.write(dataLin, 0, dataLin.length);
			    				}
			    				
			    			}
			    		}
			    	}
			    }			 
			    
			    @Override
			    public void onOpen(ServerHandshake serverHandshake) 
			    {
			    	Log.e("TAG", "onOpen()");
			    	// Marks the client live so run() leaves it alone.
			    	webSocketClient_running = true;			    	
			    }		                    
			    @Override
			    public void onClose(int i, String s, boolean b) 
			    {
			    	Log.e("TAG", "onClose()");
			    	// Clearing the flag lets run() build a new client on its next pass.
			    	webSocketClient_running = false;
			    }		                    
			    @Override
			    public void onError(Exception e) 
			    {
			    	Log.e("TAG", "onError():" + e.getMessage());
			    	webSocketClient_running = false;
			    }
			};    
		   // connectBlocking waits for the handshake; the flag is set here as well as in onOpen,
		   // so run() will not build another client until onClose or onError clears it.
		   webSocketClient.connectBlocking();       	
           webSocketClient_running = true;
        }catch (Exception ex) {			        	
        	// Any failure while building or connecting is ignored; the flag stays false and run()
        	// tries again after its three-second sleep.
        	;
		}            
		
    }	  
    /**
     * Reads the framed TCP stream from relayHost:relayPort with the same steps as runVDVR,
     * differing only in its start log text. It loops until stopped or paused, reconnecting
     * whenever clientSocket is null, and releases FFmpeg and audio resources when it leaves.
     */
    private void runVDVR_WebSocket(String GK_Client_ID)
    {
    	byte[] tmpTXPacketHeaderTag = new byte[TXSTREAM_TAG.getBytes().length + TXSTREAM_VERSION.getBytes().length];
        byte[] tmpTXSingleByte = new byte[1];
        byte[] tmpTX4Byte = new byte[4];
        byte[] tmpTXSingleBuff = new byte[50];        
    	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss"); 
        byte[] frameType = new byte[1];
        
        Log.i("TAG", "runVDVR_WebSocket PB Start," +  this.relayHost+ "," +this.relayPort); 
        
        AudioTrack audio_track = null;
        nativefaadAudio aacd = null;
        G711UCodec g711u = null;

        // Pacing state for the hardware path: lastDecodeTime is when the previous frame was
        // decoded and delaysumtime accumulates time ahead of or behind the frame rate.
        long lastDecodeTime = 0;
        long delaysumtime = 0;
        boolean isSetWH = false;
        // Stream time of the first frame with a positive timestamp, the base for progress
        // messages; it is not reset on reconnect.
        int firsttimestamp = 0;
        boolean isAAC = false;
        int frameRate = 10;
        int width = 0;  
        int height = 0;
        boolean isFirstDecode = true;
        
        while (m_running && !isPause) {
            try 
            {                               
                if(clientSocket == null) {
                    // Forces the picture size to be read again from the next parameter set after
                    // every reconnect.
                    isSetWH = false;
                    setupScaler();
                    
                    state = FIND_00dcH264_01dcH264;                    
                    clientSocket =  new Socket();                    
                    clientSocket.connect(new InetSocketAddress(this.relayHost,this.relayPort),30000);
                    
                    inputStream = clientSocket.getInputStream();
                    outputStream = clientSocket.getOutputStream();                    
                    
                    String sessionID = String.valueOf(System.currentTimeMillis()/1000);
                    if (sessionID.length()>8)
                    	sessionID = sessionID.substring(sessionID.length()-8);                         
                    sessionID = Account+"-"+sessionID;                                      
                    // The request carries PBCurrTime, so a reconnect restarts playback from the
                    // time last stored there.
                    byte[] tmpPacket = InitRequest_VDVR(mCH,Account,Password,m_vehicleId,sessionID,PBCurrTime,GK_Client_ID,false);                            
                    outputStream.write(tmpPacket,0,tmpPacket.length);    
                }

                // The header is found with the same sliding 8-byte window as the relay lookup, one
                // byte per loop pass, so garbage before a frame is skipped.
                if (state == FIND_00dcH264_01dcH264) 
                {
                    int read = inputStream.read(tmpTXSingleByte, 0, 1);
                    if (read != 1) {
                        if (read < 0) {
                            state = RECONNECT;
                        }
                        continue;
                    }
                    for (int i = 0; i < tmpTXPacketHeaderTag.length - 1; i++) {
                        tmpTXPacketHeaderTag[i] = tmpTXPacketHeaderTag[i + 1];
                    }
                    tmpTXPacketHeaderTag[tmpTXPacketHeaderTag.length - 1] = tmpTXSingleByte[0];
                    if (Arrays.equals(tmpTXPacketHeaderTag, (TXSTREAM_TAG + TXSTREAM_VERSION).getBytes())) {
                        state = FIND_FRAME_LEN;
                    }
                    continue;
                }
                // Any other state, in practice RECONNECT, closes the socket so the next pass
                // reconnects and sends a fresh request.
                if (state != FIND_FRAME_LEN) {
                    CloseConnection();
                    continue;
                }

                // Frame header after the marker: 4 skipped bytes, a 4-byte timestamp, a 4-byte
                // body size and 16 more bytes. These reads only check for end of stream, so a
                // short read is accepted as it is.
                if(inputStream.read(tmpTX4Byte, 0, 4) < 0)
                {
                    state = RECONNECT;            
                    continue;
                }
                if(inputStream.read(tmpTXSingleBuff, 0, 4) < 0)
                {
                    state = RECONNECT;            
                    continue;
                }
                int timestamp = toInt2(tmpTXSingleBuff);
                if (firsttimestamp == 0 && timestamp > 0) {
                    firsttimestamp = timestamp;
                }
                if(inputStream.read(tmpTX4Byte, 0, 4) < 0)
                {
                    state = RECONNECT;            
                    continue;
                }
                // A negative size makes readFrameBody return null, which forces a reconnect.
                int iBodySize = toInt2(tmpTX4Byte);
                int nread = inputStream.read(tmpTXSingleBuff, 0, 16);
                if(nread < 0)
                {
                    state = RECONNECT;            
                    continue;
                }
                // frame type ('V' video, 'A' audio) and, for video, the frame rate
                frameType[0] = tmpTXSingleBuff[4];
                if (frameType[0] == 'V') {
                    // The frame rate is the single unsigned byte at index 6, placed as the low
                    // byte of a little-endian int, so 0x19 gives 25.
                    frameRate = toInt2(new byte[]{tmpTXSingleBuff[6], 0, 0, 0});
                }

                byte[] bytePacket = readFrameBody(iBodySize);
                if (bytePacket == null) {
                    state = RECONNECT;
                    continue;
                }
                // readFrameBody returns exactly iBodySize bytes, so destPos equals iBodySize; a
                // zero-size body gives 0 and the video branch skips it.
                int destPos = bytePacket.length;

                if (frameType[0] == 'A') {
                    byte[] audioData = new byte[iBodySize];
                    System.arraycopy(bytePacket, 0, audioData, 0, iBodySize);
                    // Once AAC is detected it stays selected for the rest of this call, so later
                    // packets skip the scan.
                    if (isAAC) {
                        if (aacd == null) {
                            aacd = new nativefaadAudio();
                            if (aacd.nativeAACInit(audioData, audioData.length) < 0) {
                                aacd.nativeAACClose();
                                aacd = null;
                                isAAC = false;
                            }
                        }
                        if (aacd != null) {
                            byte[] adtsHeader = {audioData[0], audioData[1]};
                            byte[] dataLin = aacd.nativeAACDecode(audioData, audioData.length);
                            if (dataLin != null && dataLin.length > 0) {
                                audio_track.write(dataLin, 0, dataLin.length);
                            }
                        }
                    } else {
                        // an ADTS sync word marks AAC audio, otherwise G.711 u-law
                        for (int x = 0; x + 1 < audioData.length; x++) {
                            // -1 is byte 0xFF; a single match anywhere in the packet is enough to
                            // switch to AAC.
                            if (audioData[x] == -1 && (audioData[x + 1] & 0xf0) == 240) {
                                isAAC = true;
                                break;
                            }
                        }
                        if (isAAC) {
                            if (audio_track == null) {
                                int audio_track_size = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                                audio_track = new AudioTrack(AudioManager.STREAM_MUSIC,
                                        16000, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
                                        AudioFormat.ENCODING_PCM_16BIT, audio_track_size * 5,
                                        AudioTrack.MODE_STREAM);
                                audio_track.setStereoVolume(4, 4);
                                audio_track.play();
                                Log.i("TAG", "0040 AAC audio_track_size:" + audio_track_size);
                            }
                            if (aacd == null) {
                                aacd = new nativefaadAudio();
                                if (aacd.nativeAACInit(audioData, audioData.length) < 0) {
                                    aacd.nativeAACClose();
                                    aacd = null;
                                    // Clearing isAAC makes the next packet go through the scan
                                    // again.
                                    isAAC = false;
                                }
                            }
                            if (aacd != null) {
                                byte[] dataLin = aacd.nativeAACDecode(audioData, audioData.length);
                                if (dataLin != null && dataLin.length > 0) {
                                    audio_track.write(dataLin, 0, dataLin.length);
                                }
                            }
                        } else {
                            if (g711u == null) {
                                g711u = new G711UCodec();
                            }
                            if (audio_track == null) {
                                int audio_track_size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
                                audio_track = new AudioTrack(AudioManager.STREAM_MUSIC,
                                        8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                        AudioFormat.ENCODING_PCM_16BIT, audio_track_size * 2,
                                        AudioTrack.MODE_STREAM);
                                audio_track.setStereoVolume(4, 4);
                                audio_track.play();
                                Log.i("TAG", "0041 G711 audio_track_size:" + audio_track_size);
                            }
                            if (g711u != null) {
                                short[] dataLin = new short[audioData.length];
                                g711u.decode(dataLin, audioData, audioData.length, 0);
                                audio_track.write(dataLin, 0, dataLin.length);
                            }
                        }
                    }
                } else if (frameType[0] == 'V') {
                    // Video is used only when the whole body arrived and is not empty.
                    if (destPos > 0 && destPos == iBodySize) {
                        if (timestamp > 0 && firsttimestamp > 0) {
                            int temp_firsttimestamp = timestamp - firsttimestamp;
                            if (temp_firsttimestamp > 0) {
                                Date oldpbcurrtime=sdf.parse(PBCurrTime);					    				
                                // Elapsed stream seconds since firsttimestamp are added to
                                // PBCurrTime, for example 12 seconds later the UI shows PBCurrTime
                                // plus 12 s.
                                Date newpbcurrtime=new Date(oldpbcurrtime.getTime() +(temp_firsttimestamp*1000));	                    				
                                String[] msgArray = {
                                        sdf.format(newpbcurrtime).substring(0,10)+" "+sdf.format(newpbcurrtime).substring(11,19),
                                        PBEndTime.substring(0,10)+" "+PBEndTime.substring(11,19),
                                        PBStartTime.substring(0,10)+" "+PBStartTime.substring(11,19)
                                };										
                                Message m = new Message();				
                                m.what = 2;
                                m.obj= msgArray;
                                handler.sendMessage(m);	
                            }
                        }
                        if (!isSetWH) {
                            ByteBuffer _frame = H264Utils.nextNALUnit(ByteBuffer.wrap(bytePacket));
                            // Only the first NAL unit of the packet is checked, so a parameter set
                            // later in the same packet is not found.
                            if (_frame != null && NALUnit.read(_frame).type.getValue() == 7) {
                                SeqParameterSet s = SeqParameterSet.read(_frame);
                                width = (s.pic_width_in_mbs_minus1 + 1) << 4;
                                height = (s.pic_height_in_map_units_minus1 + 1) << 4;
                            }
                            if (width > 0 || height > 0) {
                                Log.i("TAG", "width:" + width + ",Height:" + height);
                                HW_w = width;
                                HW_h = height;
                                if (HWDecoder) {
                                    mDecoder.createDecoder(width, height);
                                    Thread.sleep(HWDecoderInitDelayTime);
                                } else {
                                    setAvCodecContextWH(width, height);
                                }
                                isSetWH = true;
                                isFirstDecode = true;
                            }
                        }
                        if (isSetWH) {
                            if (HWDecoder) {
                                if (isFirstDecode) {
                                    for (int i = 0; i < 10000; i++) {
                                        if (mDecoder.doDecode(bytePacket, destPos)) {
                                            break;
                                        }
                                    }
                                    isFirstDecode = false;
                                } else {
                                    mDecoder.doDecode(bytePacket, destPos);
                                    // pace decoding to the stream frame rate
                                    if (lastDecodeTime > 0 && frameRate > 0) {
                                        // Adds the frame interval and subtracts the real time
                                        // since the last decode; 1000/frameRate is integer
                                        // division, so 30 fps gives 33 ms. Example: 25 fps gives
                                        // 40 ms; if 15 ms passed, 25 ms is owed and slept. Falling
                                        // more than a second behind discards the debt so no
                                        // catch-up burst follows.
                                        delaysumtime = delaysumtime + Math.round(1000 / frameRate) - (new Date().getTime() - lastDecodeTime);
                                        if (delaysumtime > 0) {
                                            Thread.sleep(delaysumtime);
                                            delaysumtime = 0;
                                        } else if (delaysumtime < -1000) {
                                            delaysumtime = 0;
                                        }
                                    }
                                    lastDecodeTime = new Date().getTime();
                                }
                            } else {
                                UpdateFrame(bytePacket, destPos);
                            }
                        }
                    }
                }
                // Every frame, handled or not, ends with a return to the header search.
                state = FIND_00dcH264_01dcH264;
            } catch (SocketTimeoutException ex) {
                // Each failure closes the socket; while still running, the next pass reconnects at
                // once with no delay.
                CloseConnection();
            } catch (ConnectException ex) {	            	           
                CloseConnection();
            } catch (UnknownHostException ex) {
                ex.printStackTrace();
                CloseConnection();
            } catch (SocketException ex) {
                CloseConnection();
            } catch (Exception ex) {
                ex.printStackTrace();
                CloseConnection();
            }	
        }     
        
        // Runs on stop or pause: the socket is closed, the FFmpeg context is freed and the track
        // is flushed, stopped and released.
        CloseConnection();
        FreeAV();
        if(audio_track != null) {    
            audio_track.flush();      
            audio_track.stop();      
            audio_track.release();    
        } 
    }

    /**
     * Main TCP playback loop used when ISGK_LOCAL is not "N": connect to the relay and send
     * InitRequest_VDVR, find each 3GTSV100 marker, read the frame header and body, then play audio
     * or decode video, reconnecting on any error until stopped or paused.
     */
    private void runVDVR(String GK_Client_ID)
    {
    	byte[] tmpTXPacketHeaderTag = new byte[TXSTREAM_TAG.getBytes().length + TXSTREAM_VERSION.getBytes().length];
        byte[] tmpTXSingleByte = new byte[1];
        byte[] tmpTX4Byte = new byte[4];
        byte[] tmpTXSingleBuff = new byte[50];        
    	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd+HH:mm:ss"); 
        byte[] frameType = new byte[1];
        
        Log.i("TAG", "GK PB Start," +  this.relayHost+ "," +this.relayPort); 
        
        AudioTrack audio_track = null;
        nativefaadAudio aacd = null;
        G711UCodec g711u = null;

        long lastDecodeTime = 0;
        long delaysumtime = 0;
        boolean isSetWH = false;
        int firsttimestamp = 0;
        // Starts false on each call, so detection of AAC is repeated after every pause and resume.
        boolean isAAC = false;
        // Default used for pacing until a video frame header reports its own rate.
        int frameRate = 10;
        int width = 0;  
        int height = 0;
        boolean isFirstDecode = true;
        
        while (m_running && !isPause) {
            try 
            {                               
                // A null socket is the only reconnect trigger; every error path below closes the
                // socket or sets RECONNECT so that this branch runs next.
                if(clientSocket == null) {
                    isSetWH = false;
                    // Rebuilds the RGB buffer and scaler from the current codec size before any
                    // frame arrives.
                    setupScaler();
                    
                    state = FIND_00dcH264_01dcH264;                    
                    clientSocket =  new Socket();                    
                    clientSocket.connect(new InetSocketAddress(this.relayHost,this.relayPort),30000);
                    
                    inputStream = clientSocket.getInputStream();
                    outputStream = clientSocket.getOutputStream();                    
                    
                    // Same session id form as the relay lookup: "account-" plus the last 8 digits
                    // of the epoch seconds.
                    String sessionID = String.valueOf(System.currentTimeMillis()/1000);
                    if (sessionID.length()>8)
                    	sessionID = sessionID.substring(sessionID.length()-8);                         
                    sessionID = Account+"-"+sessionID;                                      
                    byte[] tmpPacket = InitRequest_VDVR(mCH,Account,Password,m_vehicleId,sessionID,PBCurrTime,GK_Client_ID,false);                            
                    outputStream.write(tmpPacket,0,tmpPacket.length);    
                }

                if (state == FIND_00dcH264_01dcH264) 
                {
                    // A zero-byte read keeps the state and tries again; only end of stream forces
                    // a reconnect.
                    int read = inputStream.read(tmpTXSingleByte, 0, 1);
                    if (read != 1) {
                        if (read < 0) {
                            state = RECONNECT;
                        }
                        continue;
                    }
                    for (int i = 0; i < tmpTXPacketHeaderTag.length - 1; i++) {
                        tmpTXPacketHeaderTag[i] = tmpTXPacketHeaderTag[i + 1];
                    }
                    tmpTXPacketHeaderTag[tmpTXPacketHeaderTag.length - 1] = tmpTXSingleByte[0];
                    // The match moves the parser to reading the frame header on the next pass.
                    if (Arrays.equals(tmpTXPacketHeaderTag, (TXSTREAM_TAG + TXSTREAM_VERSION).getBytes())) {
                        state = FIND_FRAME_LEN;
                    }
                    continue;
                }
                if (state != FIND_FRAME_LEN) {
                    CloseConnection();
                    continue;
                }

                if(inputStream.read(tmpTX4Byte, 0, 4) < 0)
                {
                    state = RECONNECT;            
                    continue;
                }
                if(inputStream.read(tmpTXSingleBuff, 0, 4) < 0)
                {
                    state = RECONNECT;            
                    continue;
                }
                // Little-endian seconds of stream time; 0 is treated as "no timestamp" and never
                // becomes the base.
                int timestamp = toInt2(tmpTXSingleBuff);
                if (firsttimestamp == 0 && timestamp > 0) {
                    firsttimestamp = timestamp;
                }
                if(inputStream.read(tmpTX4Byte, 0, 4) < 0)
                {
                    state = RECONNECT;            
                    continue;
                }
                int iBodySize = toInt2(tmpTX4Byte);
                // Of these 16 bytes only index 4 (frame type) and index 6 (frame rate) are used.
                int nread = inputStream.read(tmpTXSingleBuff, 0, 16);
                if(nread < 0)
                {
                    state = RECONNECT;            
                    continue;
                }
                // frame type ('V' video, 'A' audio) and, for video, the frame rate
                frameType[0] = tmpTXSingleBuff[4];
                if (frameType[0] == 'V') {
                    frameRate = toInt2(new byte[]{tmpTXSingleBuff[6], 0, 0, 0});
                }

                // Reads the whole body before deciding what it is, so an unknown frame type is
                // consumed and skipped.
                byte[] bytePacket = readFrameBody(iBodySize);
                if (bytePacket == null) {
                    state = RECONNECT;
                    continue;
                }
                int destPos = bytePacket.length;

                if (frameType[0] == 'A') {
                    // Audio is copied into its own array of exactly iBodySize bytes before
                    // decoding.
                    byte[] audioData = new byte[iBodySize];
                    System.arraycopy(bytePacket, 0, audioData, 0, iBodySize);
                    if (isAAC) {
                        if (aacd == null) {
                            aacd = new nativefaadAudio();
                            if (aacd.nativeAACInit(audioData, audioData.length) < 0) {
                                aacd.nativeAACClose();
                                aacd = null;
                                isAAC = false;
                            }
                        }
                        if (aacd != null) {
                            byte[] adtsHeader = {audioData[0], audioData[1]};
                            byte[] dataLin = aacd.nativeAACDecode(audioData, audioData.length);
                            if (dataLin != null && dataLin.length > 0) {
                                // The track exists here because it was created when AAC was first
                                // detected earlier in this call.
                                audio_track.write(dataLin, 0, dataLin.length);
                            }
                        }
                    } else {
                        // an ADTS sync word marks AAC audio, otherwise G.711 u-law
                        for (int x = 0; x + 1 < audioData.length; x++) {
                            if (audioData[x] == -1 && (audioData[x + 1] & 0xf0) == 240) {
                                isAAC = true;
                                break;
                            }
                        }
                        if (isAAC) {
                            if (audio_track == null) {
                                // AAC is played at 16000 Hz stereo with five times the minimum
                                // buffer.
                                int audio_track_size = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_STEREO, AudioFormat.ENCODING_PCM_16BIT);
                                audio_track = new AudioTrack(AudioManager.STREAM_MUSIC,
                                        16000, AudioFormat.CHANNEL_CONFIGURATION_STEREO,
                                        AudioFormat.ENCODING_PCM_16BIT, audio_track_size * 5,
                                        AudioTrack.MODE_STREAM);
                                audio_track.setStereoVolume(4, 4);
                                audio_track.play();
                                Log.i("TAG", "0040 AAC audio_track_size:" + audio_track_size);
                            }
                            // A failed init closes the decoder and clears isAAC, so the next
                            // packet is scanned again.
                            if (aacd == null) {
                                aacd = new nativefaadAudio();
                                if (aacd.nativeAACInit(audioData, audioData.length) < 0) {
                                    aacd.nativeAACClose();
                                    aacd = null;
                                    isAAC = false;
                                }
                            }
                            if (aacd != null) {
                                byte[] dataLin = aacd.nativeAACDecode(audioData, audioData.length);
                                if (dataLin != null && dataLin.length > 0) {
                                    audio_track.write(dataLin, 0, dataLin.length);
                                }
                            }
                        } else {
                            if (g711u == null) {
                                g711u = new G711UCodec();
                            }
                            if (audio_track == null) {
                                // G.711 u-law plays at 8000 Hz mono with twice the minimum buffer.
                                int audio_track_size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
                                audio_track = new AudioTrack(AudioManager.STREAM_MUSIC,
                                        8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                                        AudioFormat.ENCODING_PCM_16BIT, audio_track_size * 2,
                                        AudioTrack.MODE_STREAM);
                                audio_track.setStereoVolume(4, 4);
                                audio_track.play();
                                Log.i("TAG", "0041 G711 audio_track_size:" + audio_track_size);
                            }
                            if (g711u != null) {
                                short[] dataLin = new short[audioData.length];
                                g711u.decode(dataLin, audioData, audioData.length, 0);
                                audio_track.write(dataLin, 0, dataLin.length);
                            }
                        }
                    }
                } else if (frameType[0] == 'V') {
                    // Partial or empty bodies are not decoded.
                    if (destPos > 0 && destPos == iBodySize) {
                        if (timestamp > 0 && firsttimestamp > 0) {
                            int temp_firsttimestamp = timestamp - firsttimestamp;
                            if (temp_firsttimestamp > 0) {
                                // The UI time is PBCurrTime plus the seconds elapsed since the
                                // first timestamp on this call.
                                Date oldpbcurrtime=sdf.parse(PBCurrTime);					    				
                                Date newpbcurrtime=new Date(oldpbcurrtime.getTime() +(temp_firsttimestamp*1000));	                    				
                                String[] msgArray = {
                                        sdf.format(newpbcurrtime).substring(0,10)+" "+sdf.format(newpbcurrtime).substring(11,19),
                                        PBEndTime.substring(0,10)+" "+PBEndTime.substring(11,19),
                                        PBStartTime.substring(0,10)+" "+PBStartTime.substring(11,19)
                                };										
                                Message m = new Message();				
                                m.what = 2;
                                m.obj= msgArray;
                                handler.sendMessage(m);	
                            }
                        }
                        if (!isSetWH) {
                            ByteBuffer _frame = H264Utils.nextNALUnit(ByteBuffer.wrap(bytePacket));
                            // Reads width and height from the parameter set when the packet's
                            // first NAL unit is of type 7; otherwise width and height keep earlier
                            // values.
                            if (_frame != null && NALUnit.read(_frame).type.getValue() == 7) {
                                SeqParameterSet s = SeqParameterSet.read(_frame);
                                width = (s.pic_width_in_mbs_minus1 + 1) << 4;
                                height = (s.pic_height_in_map_units_minus1 + 1) << 4;
                            }
                            if (width > 0 || height > 0) {
                                Log.i("TAG", "width:" + width + ",Height:" + height);
                                HW_w = width;
                                HW_h = height;
                                if (HWDecoder) {
                                    // The decoding thread sleeps after createDecoder before
                                    // feeding any frame.
                                    mDecoder.createDecoder(width, height);
                                    Thread.sleep(HWDecoderInitDelayTime);
                                } else {
                                    setAvCodecContextWH(width, height);
                                }
                                isSetWH = true;
                                isFirstDecode = true;
                            }
                        }
                        if (isSetWH) {
                            if (HWDecoder) {
                                if (isFirstDecode) {
                                    // The first frame after setup is retried up to 10000 times
                                    // until doDecode returns true.
                                    for (int i = 0; i < 10000; i++) {
                                        if (mDecoder.doDecode(bytePacket, destPos)) {
                                            break;
                                        }
                                    }
                                    isFirstDecode = false;
                                } else {
                                    mDecoder.doDecode(bytePacket, destPos);
                                    // pace decoding to the stream frame rate
                                    if (lastDecodeTime > 0 && frameRate > 0) {
                                        // Same frame-rate pacing as in runVDVR_WebSocket: sleep
                                        // off time owed and drop any debt over one second.
                                        delaysumtime = delaysumtime + Math.round(1000 / frameRate) - (new Date().getTime() - lastDecodeTime);
                                        if (delaysumtime > 0) {
                                            Thread.sleep(delaysumtime);
                                            delaysumtime = 0;
                                        } else if (delaysumtime < -1000) {
                                            delaysumtime = 0;
                                        }
                                    }
                                    lastDecodeTime = new Date().getTime();
                                }
                            } else {
                                // Software path: decode with FFmpeg and push the bitmap to the
                                // activity.
                                UpdateFrame(bytePacket, destPos);
                            }
                        }
                    }
                }
                // Back to the header search for the next frame.
                state = FIND_00dcH264_01dcH264;
            } catch (SocketTimeoutException ex) {
                CloseConnection();
            } catch (ConnectException ex) {	            	           
                CloseConnection();
            } catch (UnknownHostException ex) {
                ex.printStackTrace();
                CloseConnection();
            } catch (SocketException ex) {
                CloseConnection();
            } catch (Exception ex) {
                ex.printStackTrace();
                // Closing on any error makes the next loop pass reconnect and resend the start
                // request.
                CloseConnection();
            }	
        }     
        
        CloseConnection();
        FreeAV();
        if(audio_track != null) {    
            audio_track.flush();      
            audio_track.stop();      
            audio_track.release();    
        } 
    }
    /**
     * Reads exactly size bytes or returns null at end of stream or for a negative size. The buffer
     * starts at no more than 64 KiB and doubles, capped at size, only as bytes arrive, so a huge
     * bogus size allocates only as much as the stream delivers. Example: size 200000 grows 65536,
     * 131072, 200000. A size of 0 returns an empty array.
     */
    private byte[] readFrameBody(int size) throws IOException
    {
        if (size < 0) {
            return null;
        }
        // grow the buffer only as data actually arrives
        byte[] body = new byte[Math.min(size, 65536)];
        int pos = 0;
        while (pos < size) {
            if (pos == body.length) {
                // The long arithmetic keeps the doubled length from overflowing before it is
                // capped at size.
                body = Arrays.copyOf(body, (int) Math.min((long) size, body.length * 2L));
            }
            int n = inputStream.read(body, pos, body.length - pos);
            if (n < 0) {
                return null;
            }
            pos += n;
        }
        return body;
    }
    /**
     * Closes the socket unless its output is already shut down or it is already closed, then
     * clears inputStream and clientSocket, which the loops read as "reconnect". outputStream is
     * left as it is and is replaced on the next connect.
     */
    private void CloseConnection()
    {
        try            
        {
            if(clientSocket!=null) {
                if (!clientSocket.isOutputShutdown() && !clientSocket.isClosed()) {
                    clientSocket.close();
                }                
                inputStream = null;             
                clientSocket = null;             
            }                    
        } catch (Exception e) {  
        	// On failure the simpler close is tried, so the socket reference is still cleared.
        	CloseConnection2();
        	e.printStackTrace();
        }
        
    }
    /**
     * Closes the socket whenever it is still open, without the output-shutdown check, then clears
     * the same references as CloseConnection.
     */
    void CloseConnection2() {
    	try            
        {
            if(clientSocket!=null) {
                if (!clientSocket.isClosed()) {
                    clientSocket.close();
                }                
                inputStream = null;             
                clientSocket = null;             
            }                    
        } catch (Exception e) {   
        	e.printStackTrace();
        }    	
    }
    /**
     * Closes and frees the decoder context, the frame and the RGB buffer, and drops the pointer
     * wrappers; each is nulled so a second call does nothing.
     */
    private void FreeAV() {
    	if(c!=null){
    		avcodec.avcodec_close(c);    		
    		avutil.av_free(c);
    		c = null;
    	}

    	if(picture!=null){
    		avutil.av_free(picture); 
    		picture = null;
    	}        
        if(avPicture!=null){
            avcodec.avpicture_free(avPicture);    		
            avPicture = null;
        }
        if(pic!=null){
            pic = null;
        }
        if(apic!=null){
            apic = null;
        }        
    }    
    /**
     * Rebuilds the RGB side: frees any previous RGB buffer and scaler, allocates an RGB24 buffer
     * of outputWidth by outputHeight and makes a scaler from the codec's YUV420P size to that
     * size. It reads c.width() and c.height(), so the context must exist.
     */
    private void setupScaler() 
    {
        if(avPicture!=null)
        	avcodec.avpicture_free(avPicture);
        if(img_convert_ctx != null)
            swscale.sws_freeContext(img_convert_ctx);  
  
        // 0 = YUV420P source, 2 = RGB24 output
        avcodec.avpicture_alloc(avPicture, 2, outputWidth, outputHeight);
        img_convert_ctx = swscale.sws_getContext(c.width(), c.height(), 0, outputWidth, outputHeight, 2, 1, (swscale.SwsFilter) null, (swscale.SwsFilter) null, (double[]) null);  
    }    
    /**
     * Removes H.264 emulation-prevention bytes: every 00 00 03 becomes 00 00, so 00 00 03 01
     * becomes 00 00 01. The result is a stream over the first empty bytes of the cleaned array.
     */
    private ByteArrayInputStream  cleanBuffer(byte[] playload)
    {
        byte[] cleanBuffer = new byte[playload.length];
        int i = 0, empty = 0;
        while (i + 2 < playload.length) {
            if (playload[i] == 0 && playload[i + 1] == 0 && playload[i + 2] == 3) {
                cleanBuffer[empty++] = 0;
                cleanBuffer[empty++] = 0;
                i += 3;
            } else {
                cleanBuffer[empty++] = playload[i++];
            }
        }

        return new ByteArrayInputStream(cleanBuffer,0, empty);        
    }  
    /**
     * Feeds one encoded frame to the FFmpeg decoder, advancing through it by the number of bytes
     * each decode call consumes until all are used or a call returns 0 or less; then the frame is
     * converted to a bitmap and given to the activity. Example: 5000 bytes with 3000 consumed
     * leaves size 2000 at offset 3000.
     */
    private void UpdateFrame(byte[] frameb, int size)
    {    	
    	 
        // JavaCPP copies the array into native memory so the decoder can read it.
        BytePointer pb = new BytePointer(frameb); 
         
        avcodec.AVPacket avpkt = new avcodec.AVPacket();
        avcodec.av_init_packet(avpkt);
        
        avpkt.data(pb);
        avpkt.size(size);
          
        int[] got_picture_ptr=new int[]{0};
        
        
        int len = 0;
        int offset = 0;
        while (avpkt.size() > 0) {
        	len = avcodec.avcodec_decode_video2(c, picture, got_picture_ptr, avpkt);
            if(len<=0) break;

            offset += len;
              
            avpkt.size(avpkt.size() - len);
            
            // Moves the packet's data pointer to the first unconsumed byte so the next call
            // continues where the last stopped.
            avpkt.data(pb.position(offset));
            
        }
        Bitmap bitmap = convertFrameToRGBBitmap();        
        
        // The bitmap may be null when conversion failed; the activity receives it as it is.
        m_MainActivity.refreshImage(bitmap,false,0);  
    } 
    /**
     * Converts the decoded frame to RGB24 with sws_scale, copies linesize(0) times height bytes of
     * the RGB plane into a Java array and builds an ARGB bitmap from it. Example: 1280x720 gives a
     * 3840-byte line and 2,764,800 bytes, that is 921,600 pixels. Any exception gives null.
     */
    Bitmap convertFrameToRGBBitmap() 
    {
        Bitmap bitmap = null;
        try 
        {                              
        	
        	int width =  c.width();
        	int height =  c.height();
        	
            swscale.sws_scale(img_convert_ctx, pic, picture.linesize(),  0, height, apic, avPicture.linesize());  
            
            int data = avPicture.linesize(0) * height;
            byte[] bytesdata = new byte[data];
            avPicture.data(0).get(bytesdata, 0, bytesdata.length);
            
            MyBitmap m_Myb = new MyBitmap();
            bitmap = m_Myb.createMyBitmap(bytesdata, width, height);                            
        } 
        catch (Exception e) 
        {
        	// After a failure, for example out of memory, a collection is requested and null is
        	// returned.
        	System.gc();
            e.getStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns 0 once FreeAV has cleared the context.
     */
    public int getRecorderFrameWidth() {
        if (c != null) {
            return c.width();
        }
        return 0;
    }

    public int getRecorderFrameHeight() {
        if (c != null) {
            return c.height();
        }
        return 0;
    }
  
    /**
     * Turns packed RGB24 bytes into ARGB_8888 pixels and a Bitmap.
     */
    private class MyBitmap
    {
        public Bitmap createMyBitmap(byte[] data, int width, int height)
        {
            int[] color = convertByteToColor(data);
            if (color == null)
            {
                return null;
            }

            try
            {
                // Stride equals width, so the pixel array must hold at least width times height
                // entries; otherwise createBitmap throws and null is returned.
                return Bitmap.createBitmap(color, 0, width, width,  height, Bitmap.Config.ARGB_8888);
            }
            catch(Exception e)
            {
            	return null;
            }
        }

        /**
         * Packs every three bytes into one opaque pixel. Example: 7 bytes give 7/3 = 2 full pixels
         * plus one black filler, 3 ints; 6 bytes give exactly 2. An empty array returns null.
         */
        public int[] convertByteToColor(byte[] data)
        {
            int size = data.length;
            if (size == 0)
            {
                return null;
            }

            // 理论上data的长度应该是3的倍数，这里做个兼容
            int arg = 0;

            if (size % 3 != 0)
            {
                arg = 1;
            }

            // 一般RGB字节数组的长度应该是3的倍数，
            // 不排除有特殊情况，多余的RGB数据用黑色0XFF000000填充
            int[] color = new int[size / 3 + arg];
            int red, green, blue;

            if (arg == 0)
            {
                for (int i = 0; i < color.length; ++i)
                {
                    red = convertByteToInt(data[i * 3 + 0]);
                    green = convertByteToInt(data[i * 3 + 1]);
                    blue = convertByteToInt(data[i * 3 + 2]);

                    // 获取RGB分量值通过按位或生成int的像素值
                    color[i] = (red << 16) | (green << 8) | blue | 0xFF000000;
                }
            }
            else
            // 不正好组成RGB数据的情况
            {
                for (int i = 0; i < color.length - 1; ++i)
                {
                    red = convertByteToInt(data[i * 3 + 0]);
                    green = convertByteToInt(data[i * 3 + 1]);
                    blue = convertByteToInt(data[i * 3 + 2]);

                    color[i] = (red << 16) | (green << 8) | blue | 0xFF000000;
                }

                // 最后一个像素用黑色填充
                color[color.length - 1] = 0xFF000000;
            }

            return color;
        }

        /**
         * Returns the byte as an unsigned value from two nibbles, the same as data & 0xFF; for
         * example -1 gives 15*16+15 = 255.
         */
        public int convertByteToInt(byte data)
        {
            int heightBit = (data >> 4) & 0x0F;
            int lowBit = 0x0F & data;
            return heightBit * 16 + lowBit;
        }
    }
    
    /**
     * Device UTC offset in minutes as text; only the WebSocket path parses it, and "420" means
     * seven hours.
     */
    String Device_TimeZone = "420";
    /**
     * Replaced by runVDVR_WebSocket01 and cleared by closeWebSocket; its callbacks run on the
     * client's own thread.
     */
    JWebSocketClient webSocketClient = null;	 
    /**
     * True from connect until onClose or onError; run() builds a new client only while this is
     * false.
     */
    boolean webSocketClient_running = false; 
	/**
	 * "N" in any case selects the WebSocket path in run(); any other value selects runVDVR.
	 */
	String ISGK_LOCAL = "N";
	
    /**
     * Last playback second, in epoch seconds, from the WebSocket stream; 0 means not yet known, so
     * the URL start time is then computed from PBCurrTime.
     */
    int PBCurrTime_unix_time = 0;
    public void SetParams(Activity activity)
    {
    }
    /**
     * Returns the byte as 0 to 255, for example -128 gives 128.
     */
    public static int unsignedToBytes(byte b  )
    {
       return b & 0xFF;
    }   
    /**
     * Sets the decoder size from a resolution code; codes not listed fall back to 352x288, and any
     * exception is logged instead of thrown.
     */
    void setAvCodecContextWHForVDVR(int resolution) 
    {
		try{
			
			switch (resolution) {
			case 1:
				setAvCodecContextWH(176, 144);
				break;
			case 3:
				setAvCodecContextWH(720, 288);
				break;
			case 4:
				setAvCodecContextWH(720, 576);
				break;
			case 5:
				setAvCodecContextWH(1280, 720);
				break;
			case 6:
				setAvCodecContextWH(1920, 1072);
				break;
			case 7:
				setAvCodecContextWH(704, 480);
				break;
			case 8:
				setAvCodecContextWH(176, 120);
				break;
				
			case 32:
				setAvCodecContextWH(320, 240);
				break;
			case 33:
				setAvCodecContextWH(640, 480);
				break;
			case 34:
				setAvCodecContextWH(1024, 768);
				break;
			case 35:
				setAvCodecContextWH(1280, 1024);
				break;
			case 36:
				setAvCodecContextWH(1600, 1200);
				break;
			default:			
				setAvCodecContextWH(352, 288);
				break;
		}
		}catch(Exception e){
			e.getStackTrace();
			Log.i("Err","SetAvCodecContextWHForVDVR err");
		}
	}
	/**
	 * Sets both the reported size and the decoder size, makes the RGB output the same size as the
	 * decoded picture and rebuilds the scaler; the decoder context c must exist.
	 */
	void setAvCodecContextWH(int width,int height)
	{
		HW_w = width;
		HW_h = height;
		c.width(width);
		c.height(height);
		outputWidth = c.width();
		outputHeight = c.height();	
		setupScaler();
		
	}
}
