/*
 * Plays back recorded video from a remote recorder inside a full-screen activity and drives the
 * play/pause button, seek bar, progress bar and status text around it. onCreate reads connection
 * and time-range extras, chooses hardware or bitmap rendering and lays out single or four-window
 * views; onResume then calls playBack, which starts one worker thread picked by deviceType (and
 * VehicleType for "6"). Worker threads report back only through playBackHandler messages and
 * refreshImage, which update the shared fields btnStatus and currPlayTime and the views on the UI
 * thread. stopVideo is the single teardown path used by pause, seek, errors, end of file, onPause
 * and onDestroy, and every restart after it goes through playBack again.
 */
package com.jalviria.vacronviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds at most one running worker per device family at a time (or up to four NVR workers in
 * four-window mode); each worker field is set to null by stopVideo, and playBack only builds a new
 * worker when the matching field is null, except for the VehicleType "1" branch, which builds one
 * on every call.
 */
public class VacronViewerPlayBack extends Activity {

	private TextView tvProcessStatus;
	private TextView tvTotalTime;
	
	/**
	 * Worker for deviceType "5"; the only worker whose setRunning also receives the SeekBarStatus
	 * argument from stopVideo.
	 */
	private GetDXDVRPlayBackThread m_DXvideoThread = null;				//播放DX的线程类
	private GetNVRPlayBackThread  m_NVRvideoThread = null;				//播放NVR的线程类
	private GetGKPlayBackThread   m_GKvideoThread = null;		
	/**
	 * One slot per quadrant, indexed by the window number that is also passed to refreshImage;
	 * playBack fills slots 0 to FourWindowEnd minus FourWindowStart, so that range must stay
	 * within four channels.
	 */
	private GetNVRPlayBackThread[] m_NVRvideoThreadFourWindow = new GetNVRPlayBackThread[4];
	private Get3GPlayBackThread   m_3GvideoThread = null;				//播放3G的线程类
	private GetWINNVRPlayBackThread mWINNVRvideoThread = null;			// 微米NVR的播放线程类
	/**
	 * Only looked up when checkOSCanHWDecode enables hardware decoding; it stays null otherwise,
	 * and both playBack and playBackHandler case 6 read its holder and size only under
	 * canHWDecode.
	 */
	private SurfaceView mSurfaceView = null;							//播放影格产生的surfaceView(用于NVR/3G等影格)

	private LinearLayout ll01 = null;									//播放画面的window01
	private LinearLayout ll02 = null;									//播放画面的window02
	private LinearLayout ll03 = null;									//播放画面的window03
	private LinearLayout llFourWindow = null;							//播放四画面
	private LinearLayout llW01 = null;									//四画面显示1的window
	private LinearLayout llW02 = null;									//四画面显示2的window
	private LinearLayout llW03 = null;									//四画面显示3的window
	private LinearLayout llW04 = null;									//四画面显示4的window
	private ImageView    imageView1	= null;								//显示DX画面用的imageView
	private ImageView    iv01 = null;									//显示NVR第一个影格用的imageview
	private ImageView    iv02 = null;									//显示NVR第二个影格用的imageview
	private ImageView    iv03 = null;									//显示NVR第三个影格用的imageview
	private ImageView    iv04 = null;									//显示NVR第四个影格用的imageview

	private ImageButton  ibtnAction = null;
	private SeekBar      seekbar = null;
	private ProgressBar  probar = null;
	private LinearLayout llplayAction = null;
	private LinearLayout llplayBack03 = null;
	private TextView RecordListAlarmMsg = null;

	//回播页面接收到的参数
	private String playBack_StartTime = "";
	private String playBack_EndTime = "";
	private String playBack_Channel = "";
	private String playBack_IPAddress = "";
	private String Stream_Port = "";
	private String Account = "";
	private String Password = "";
	private String deviceName = "";
	private String recordType = "";
	private String isPush = "";
	private String deviceType = "";
	/**
	 * Passed through to the DX and NVR workers; onCreate replaces a missing or empty extra with
	 * "Start".
	 */
	private String playType = "Start";
	private String selectVehicleID = "";
	/**
	 * "P" while playback is running and the button shows the stop image, "S" once stopped or
	 * paused; the button toggles on it and onStopTrackingTouch restarts playback only when it is
	 * "P".
	 */
	private String btnStatus = "P";
	/**
	 * Last position in "yyyy-MM-dd HH:mm:ss" form, written by playBackHandler case 2 and by seek
	 * drags; an empty value makes every worker start at playBack_StartTime instead.
	 */
	private String currPlayTime = "";
	/**
	 * Set only by checkOSCanHWDecode, which onCreate skips in four-window mode, so four-window
	 * playback always keeps this false.
	 */
	private boolean canHWDecode = false;
	/**
	 * Hardware decoder shared by the activity and whichever worker is running; created lazily in
	 * playBack or handler case 6 and released in stopVideo (only when canHWDecode) and in
	 * onDestroy.
	 */
	private MediaDecoder mDecoder = null;
	
	/**
	 * Normalised in onCreate to exactly "Y" or "N"; "Y" shows the draggable seek bar, "N" shows
	 * only the progress bar.
	 */
	private String remotePlayBack = "N";

	private String sUID = "";
	private boolean bIsP2P = false;
	private boolean is3GPlayBack = false;
	
		
	private String VehicleType = "";

	//---for vacron 3G 錄影檔專用--------
	private ArrayList<byte[]> OrgplayBackDataList3GNVR = new ArrayList<byte[]>();
	/**
	 * Working copy of the recording list handed to the VehicleType "1" worker; the ArrayList clone
	 * is shallow, so both lists share the same byte arrays.
	 */
	private ArrayList<byte[]> playBackDataList3GNVR = new ArrayList<byte[]>();
	/**
	 * First and last entries of the recording list, recorded in onCreate only when the list is not
	 * empty.
	 */
	private byte[] start3GNVRData = null;
	private byte[] end3GNVRData = null;
	/**
	 * True only between onStartTrackingTouch and onStopTrackingTouch, gating the rewrite of
	 * currPlayTime in onProgressChanged.
	 */
	private boolean isTouchSeekBar = false;

	private PowerManager mPowerManager;
	/**
	 * Acquired in onResume and released in onPause, each guarded by isHeld so repeated lifecycle
	 * calls never double-acquire or release an unheld lock.
	 */
	private PowerManager.WakeLock mWakeLock;
	
	//接收四画面播放的参数
	private String IsFourWindow = "N";
	private String FourWindowStart = "";
	private String FourWindowEnd   = "";
	private String FourWindowBaseChannel = "";
	
	private Bundle bundle ;
	
	//异地SD卡备份的录像参数
	String ISGK_LOCAL = "N";
	/**
	 * Kept as "420" only when reading the extras throws; a missing key returns null from
	 * getSerializable and overwrites this default.
	 */
	String Device_TimeZone = "420";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature request on the next line has to come before setContentView, which
		// is why the layout is inflated only after both window settings.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				             WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playback);
				
		tvProcessStatus = (TextView)this.findViewById(R.id.tvProcessStatus);
		tvTotalTime = (TextView)this.findViewById(R.id.tvTotalTime);

		imageView1 = (ImageView)findViewById(R.id.imageView001);
		ibtnAction = (ImageButton)findViewById(R.id.ibtnAction);
		seekbar = (SeekBar)findViewById(R.id.seekBar1);
		probar  = (ProgressBar)findViewById(R.id.progressBar1);
		llplayAction = (LinearLayout)this.findViewById(R.id.llPlayAction);
		llplayBack03 = (LinearLayout)this.findViewById(R.id.llPlayBack03);

		RecordListAlarmMsg = (TextView)this.findViewById(R.id.tvRecordListAlarmMsg);
		
		ll01 = (LinearLayout)this.findViewById(R.id.ll01);
		ll02 = (LinearLayout)this.findViewById(R.id.ll02);
		ll03 = (LinearLayout)this.findViewById(R.id.ll03);
		
		llW01 = (LinearLayout)this.findViewById(R.id.llW01);
		llW02 = (LinearLayout)this.findViewById(R.id.llW02);
		llW03 = (LinearLayout)this.findViewById(R.id.llW03);
		llW04 = (LinearLayout)this.findViewById(R.id.llW04);
		llFourWindow = (LinearLayout)this.findViewById(R.id.llFourWindow);
		
		iv01 = (ImageView)this.findViewById(R.id.iv01);
		iv02 = (ImageView)this.findViewById(R.id.iv02);
		iv03 = (ImageView)this.findViewById(R.id.iv03);
		iv04 = (ImageView)this.findViewById(R.id.iv04);
		
		//接收LiveView传递的参数
		bundle = this.getIntent().getExtras();	
		
		//判断推送状态，如果是从通知栏启动的，那么出口也为主窗口
		try {
    		// Read inside a try so that a missing bundle or a non-String value leaves isPush empty
    		// instead of aborting onCreate; onDestroy acts on it only when it equals "Y".
    		isPush = (String) bundle.getSerializable("ISPUSH");
    	} catch (Exception ex) {
    		isPush = "";
    	}	
		
		try {
    		// Both values are read in one try, so an exception in the first assignment leaves the
    		// second at its field default.
    		ISGK_LOCAL     = (String) bundle.getSerializable("ISGK_LOCAL");
    		Device_TimeZone = (String) bundle.getSerializable("Device_TimeZone");
    	} catch (Exception ex) {
    	}	
		
		try{
			// Any value other than "Y" (ignoring case), including null, is normalised to "N" so
			// later equals("Y") checks never see null.
			remotePlayBack = (String) bundle.getSerializable("remotePlayBack");
			if(remotePlayBack == null || !remotePlayBack.equalsIgnoreCase("Y"))
				remotePlayBack = "N";
		}catch(Exception ex){
			remotePlayBack = "N";
		}
		
		playBack_Channel   = (String) bundle.getSerializable("Channel");
		playBack_StartTime = (String) bundle.getSerializable("StartDatTime");
		playBack_EndTime   = (String) bundle.getSerializable("EndDatTime");
		playBack_IPAddress = (String) bundle.getSerializable("IPAddress");	
		Stream_Port        = (String) bundle.getSerializable("Stream_Port");
		Account		       = (String) bundle.getSerializable("Account");
		Password	       = (String) bundle.getSerializable("Password");		
		deviceName	       = (String) bundle.getSerializable("deviceName");
		deviceType         = (String) bundle.getSerializable("deviceType");
		selectVehicleID	   = (String) bundle.getSerializable("VehicleID");
		sUID               = (String) bundle.getSerializable("UID");
		String isP2P       = (String) bundle.getSerializable("ISP2P");
		
		try{
			// The three four-window extras are read only for "Y" and are later parsed with
			// Integer.valueOf in playBack, so they must be numeric strings whenever four-window
			// mode is on.
			IsFourWindow          = (String) bundle.getSerializable("IsFourWindow");
			if(IsFourWindow.equalsIgnoreCase("Y")){
				FourWindowStart       = (String) bundle.getSerializable("FourWindowStart");
				FourWindowEnd         = (String) bundle.getSerializable("FourWindowEnd");
				FourWindowBaseChannel = (String) bundle.getSerializable("FourWindowBaseChannel");
			}
		}catch(Exception ex){
			IsFourWindow = "N";
		}
				
		if(deviceType.equals("6")){
			selectVehicleID = (String) bundle.getSerializable("VehicleID");
			VehicleType		= (String) bundle.getSerializable("VEHICLETYPE");
			
			// 如果是微米NVR则取得 录影档列表
			if(VehicleType.equals("1")){
				// VehicleType "1" carries its recording list in the extras; the list goes to the
				// GetWINNVRPlayBackThread worker instead of a time-range query.
				OrgplayBackDataList3GNVR = (ArrayList<byte[]>) bundle.getSerializable("DATALIST");
				playBackDataList3GNVR = (ArrayList<byte[]>)OrgplayBackDataList3GNVR.clone();
				
				// Guards the get calls; an empty list leaves start3GNVRData and end3GNVRData null.
				if(playBackDataList3GNVR.size()>0){
					start3GNVRData = playBackDataList3GNVR.get(0);
					end3GNVRData = playBackDataList3GNVR.get(playBackDataList3GNVR.size()-1);
				}
			}
		}
		
		if(deviceType.equals("16")){
			Log.i("TAG","A001-1 selectVehicleID:" +selectVehicleID + "," +Stream_Port);
		}
		
		// P2P mode changes which key updateIsReadField uses below and is passed to the NVR workers
		// together with sUID.
		if(isP2P != null && isP2P.equalsIgnoreCase("Y"))
			bIsP2P = true;
		else
			bIsP2P = false;
		
		if(sUID==null)
			sUID = "";
		
		try {
    		recordType = (String) bundle.getSerializable("recordType");
    	} catch (Exception ex) {
    		
    	}	
		
    	// A missing or empty record type falls back to "AMRH", which is forwarded to the DX and
    	// NVR workers.
    	if (recordType == null || recordType.equals("") ) 
    		recordType = "AMRH";
		
    	try {
    		playType = (String) bundle.getSerializable("PlayType");
    	} catch (Exception ex) {
    		
    	}	
		
		if(playType == null || playType.equals("")) 
			playType = "Start";
		
		// Single-window mode probes for hardware decoding; four-window mode instead gives
		// llFourWindow the weight and shrinks imageView1 to 0x0 so only the quadrant images take
		// space.
		if(IsFourWindow.equalsIgnoreCase("N")){	
			checkOSCanHWDecode();
		}else{
			LinearLayout.LayoutParams param  = 
             	 new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
	         LinearLayout.LayoutParams imageparam  = 
	           	 new LinearLayout.LayoutParams(0,0);

	         param.weight = (float)1.2;
	         imageparam.weight = 0;
	                
	         llFourWindow.setLayoutParams(param);
	         imageView1.setLayoutParams(imageparam);
		}//if(IsFourWindow.equalsIgnoreCase("N")) end
		
        //如果是从消息推送过来的,需要把isRead设定成YES
        try { 
    		String listDateTime = (String) bundle.getSerializable("TIME");
    		// Marks the pushed event as read, keyed by sUID with port "-1" in P2P mode and by IP
    		// address and stream port otherwise; any failure, such as a missing TIME extra, is
    		// ignored.
    		if (bIsP2P) 
    			Util.updateIsReadField(this, sUID, listDateTime, playBack_Channel,"-1");
    		else
    			Util.updateIsReadField(this, playBack_IPAddress, listDateTime, playBack_Channel,Stream_Port);
    	} catch (Exception ex) {
    	}
    	
        //显示回播画面的起始时间
        setTotalTime(playBack_StartTime, playBack_EndTime);

		// Starts in the playing state because onResume begins playback right after onCreate when
		// an IP address and start time are present.
		btnStatus = "P";
		ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_stop));

		//设置按钮及拉动seekbar的动作
		buttonSetting();

		//保持屏幕常亮,在手机没有屏幕保护的情况下最好加上休眠时间
		mPowerManager = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
		// The screen-bright lock keeps the display on while video plays; it is only created here
		// and acquired later in onResume.
		mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BackLight");

		//遥控回播时显示seekBar，否则隐藏seekBar，使用 progressbar
		if(remotePlayBack.equals("Y")){
			seekbar.setVisibility(View.VISIBLE);
			probar.setVisibility(View.GONE);
		}else{
			seekbar.setVisibility(View.GONE);
			probar.setVisibility(View.VISIBLE);
			tvTotalTime.setVisibility(View.GONE);
			RecordListAlarmMsg.setVisibility(View.GONE);
		}
				
	}//public void onCreate(Bundle savedInstanceState) End ...
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Playback marks the shared TUTK state as running and clears any leftover channel and
		// dynamic UID entries before a worker connects.
		Util.bLiveIsRunningForTUTK = true;
		
		Util.initTUTK_Run_Channel();
		Util.clear_p2pDynamic_UID();
		
		// Guarded so a resume without an intervening pause does not acquire the lock twice.
		if (!mWakeLock.isHeld())
			mWakeLock.acquire();
		
		// Playback starts automatically only when both the IP address and start time are known;
		// otherwise stopVideo clears any leftover workers and the button shows play.
		if(playBack_IPAddress != null && !playBack_IPAddress.equals("") 
				&& playBack_StartTime != null && !playBack_StartTime.equals("")){
			playBack();
			// onPause left the state stopped; the button now pauses again.
			btnStatus = "P";

			ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_stop));
		}else{
			stopVideo("");
			
			ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
		}
					
	}//protected void onResume() End ...
	
	
	//设置播放的状态
  	public void setProcessStatus(String newStatus){   		
  		// Maps status codes "1" to "5" to their text; null or any other code leaves the label
  		// unchanged.
  		if(newStatus != null){
	  		if(newStatus.equals("1")){
	  			//播放开始
	  			tvProcessStatus.setText(getResources().getString(R.string.PlayBackAction1));	
	  			
	  		}else if(newStatus.equals("2")){
	  			//回放准备中    			
	    		tvProcessStatus.setText(getResources().getString(R.string.PlayBackAction2));  			
	  			
	  		}else if(newStatus.equals("3")){
	  			//回放中 	
	  			tvProcessStatus.setText(getResources().getString(R.string.PlayBackAction3));  			
	  			
	  		}else if(newStatus.equals("4")){
	  			//播放结束
	  			tvProcessStatus.setText(getResources().getString(R.string.PlayBackAction4));  			
	  			
	  		}else if(newStatus.equals("5")){
	  			//权限不足,无法使用参数修改及回放功能
	  			tvProcessStatus.setText(getResources().getString(R.string.Status_authorityInadequate));  			
	  		}
  		}
  	}
  	
  	//设置目前回播到哪个时间点 .. 
  	public void setcurrPlayTime(String currTime){
  		// Called from playBackHandler case 2 on the UI thread, so reads by the button and seek
  		// listeners see the latest reported position.
  		currPlayTime = currTime;
  	}
  	
  	//显示回播的开始时间
  	public void setTotalTime(String startTime, String endTime){
  		
  		try{
  			// substring(11) drops the 11-character "yyyy-MM-dd " prefix, so start "…10:15:00" and
  			// end "…11:15:00" become "10:15:00/11:15:00"; shorter or null input throws and only a
  			// log line results.
  			String myTotaltime = startTime.substring(11,startTime.length()) + "/" +endTime.substring(11,endTime.length());
  			
  			tvTotalTime.setText(myTotaltime);
  		}catch(Exception ex){
  			Log.e("TAG", "VacronViewerPlayBack B01:" + ex.getMessage());
  		}
  	}//public void setTotalTime(String startTime, String endTime) End ..
  	
	
  	//当切换页面或该页面不使用的时候要执行的动作，stopVideo()都需特别注意
	@Override
	protected void onPause() {
		// Stopping first releases the network threads and decoder before the TUTK state is cleared
		// and the wake lock released below; btnStatus "S" then tells onResume's restart to flip it
		// back.
		stopVideo("");
		
		ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));

		btnStatus = "S";
		Util.bLiveIsRunningForTUTK = false;
		
		Util.initTUTK_Run_Channel();
		Util.clearALL_alTUTK_Connect_Data();
		Util.clear_p2pDynamic_UID();
		
		// Released here so the screen can turn off while the activity is not visible; onResume
		// acquires it again.
		if (mWakeLock.isHeld())
			mWakeLock.release();
		
		super.onPause();
		
	}//protected void onPause() End ..
	
	
	//StopVideo方法
	private void stopVideo(String SeekBarStatus){
		// Each worker is stopped in its own try so a failure on one does not skip the others; the
		// pattern is to ask it to stop, wait 200 ms for its loop to notice, then interrupt any
		// blocking wait and drop the reference so playBack may create a new one.
		try{
			if(m_GKvideoThread!=null){
				m_GKvideoThread.setRunning(false);
				// This sleep runs on the calling thread, which is the UI thread for button, seek,
				// handler and lifecycle callers, so every active worker adds about 200 ms of
				// blocking.
				Thread.sleep(200);
				m_GKvideoThread.interrupt();
				m_GKvideoThread = null;
			}
		}catch (Exception ex){			
				
		}
		
		try{
			if(m_DXvideoThread!=null){
				// Seek drags pass "Y" here; every other caller passes an empty string.
				m_DXvideoThread.setRunning(false,SeekBarStatus);
				Thread.sleep(200);
				m_DXvideoThread.interrupt();
				m_DXvideoThread = null;
			}

		}catch (Exception ex){			
				
		}
		
		try{
			if(m_NVRvideoThread!=null){
				m_NVRvideoThread.setRunning(false);
				Thread.sleep(200);
				m_NVRvideoThread.interrupt();
				m_NVRvideoThread = null;
			}
		}catch(Exception ex){			
			
		}
		
		try{
			if(m_3GvideoThread!=null){
				m_3GvideoThread.setRunning(false);
				// Clearing is3GPlayBack tells anything polling getPlayBackFlag that the 3G-style
				// playback is no longer active.
				is3GPlayBack = false;
				
				Thread.sleep(200);
				m_3GvideoThread.interrupt();
				m_3GvideoThread = null;
			}
		}catch(Exception ex){
						
		}
		
		try{
			if(mWINNVRvideoThread!=null){
				mWINNVRvideoThread.setRunning(false);
				is3GPlayBack = false;
				
				Thread.sleep(200);
				mWINNVRvideoThread.interrupt();
				mWINNVRvideoThread = null;
			}
		}catch(Exception ex){
						
		}
		
		// Quadrant workers are stopped and interrupted without the 200 ms wait used above.
		for(int kk=0;kk<4;kk++){
			if(m_NVRvideoThreadFourWindow[kk]!=null){
				try{
					m_NVRvideoThreadFourWindow[kk].setRunning(false);
					m_NVRvideoThreadFourWindow[kk].interrupt();
					m_NVRvideoThreadFourWindow[kk] = null;
				}catch(Exception ex){			
							
				}
			}			
		}
		
		try{
			// The decoder is released only when hardware decoding was enabled; the next playBack
			// or handler case 6 creates a fresh one sized to the surface.
			if((canHWDecode) && (mDecoder!=null)){
				mDecoder.release();
				mDecoder = null;
			}
		}catch(Exception ex){
						
		}
	}//private void stopVideo()	End ..

	
	//更新影格的画面
  	public void refreshImage(final Bitmap bitmap,boolean isFourWindow,final int windowNum){
  		
  		// Worker threads call this with decoded frames; setImageBitmap must run on the UI thread,
  		// so the update is posted there, and in four-window mode a windowNum outside 0 to 3 is
  		// ignored.
  		if(isFourWindow){
			this.runOnUiThread(new Runnable(){
				@Override
				public void run(){
					if(windowNum==0){
						iv01.setImageBitmap(bitmap);
					}else if(windowNum==1){
						iv02.setImageBitmap(bitmap);
					}else if(windowNum==2){
						iv03.setImageBitmap(bitmap);
					}else if(windowNum==3){
						iv04.setImageBitmap(bitmap);
					}
				}
			});
  			
  		}else{
			this.runOnUiThread(new Runnable(){
				@Override
				public void run(){
					imageView1.setImageBitmap(bitmap);
				}
			});
  		}  		
  	}//public void refreshImage(final Bitmap bitmap) End ..

	
	//当第一次播放,或者拉动seekbar时才会被呼叫
	private void playBack(){
		// Blocks the calling thread 200 ms before creating workers, giving any just-stopped worker
		// time to exit.
		try{
			Thread.sleep(200);
		}catch(InterruptedException ex){
			
		}
		
		// The decoder is sized from the surface view's current width and height, so calling this
		// before layout has measured the view yields a zero-sized decoder.
		if(canHWDecode && mDecoder==null){
			SurfaceHolder holder = mSurfaceView.getHolder();

			int surfaceWidth = mSurfaceView.getWidth();
			int surfaceHeight = mSurfaceView.getHeight();
			mDecoder = new MediaDecoder(holder, this, surfaceWidth, surfaceHeight);
		}
		
		// DX 播放回放画面
		if(deviceType.equals("5")){
			// The warning appears only when both the IP address and stream port are empty; if
			// either one is set, a worker is still created.
			if(playBack_IPAddress.length()==0 &&Stream_Port.length()==0){
				Toast.makeText(this,getResources().getString(R.string.warning_device_info_not_complete),Toast.LENGTH_SHORT).show();
			}else{				
				if(m_DXvideoThread == null){
					// Integer.valueOf requires a numeric channel; a negative channel starts
					// nothing.
					if(Integer.valueOf(playBack_Channel) >=0){
						m_DXvideoThread = new GetDXDVRPlayBackThread(this,
								 playBack_IPAddress, 
								 Stream_Port,
								 ((Account==null || Account.equals(""))?"admin":Account),
								 ((Password==null)?"":Password),
								 playBack_Channel,
								 (currPlayTime.equals("")?playBack_StartTime:currPlayTime),
								 playBack_EndTime,
								 playBackHandler,
								 playBack_StartTime,
								 recordType,
								 playType,
								 canHWDecode,
								 mDecoder);
					
						m_DXvideoThread.start();
					}
				}
			}			
		}

		// NVR 播放回放画面
		if(deviceType.equals("4")){
			if(playBack_IPAddress.length()==0 &&Stream_Port.length()==0){
				Toast.makeText(this,getResources().getString(R.string.warning_device_info_not_complete),Toast.LENGTH_SHORT).show();
			}else{
				//四画面播放
				if(IsFourWindow.equalsIgnoreCase("Y")){
					// For FourWindowStart "5" and FourWindowEnd "8", kk runs 0 to 3 and the
					// quadrant workers play channels 5, 6, 7 and 8.
					int st_CH = Integer.valueOf(FourWindowStart);
					int ed_CH = Integer.valueOf(FourWindowEnd);					
					
					// Any worker left in a slot is told to stop and replaced immediately, so the
					// button's resume path restarts all quadrants from currPlayTime.
					for(int kk=0;kk<=(ed_CH-st_CH);kk++){
						if(m_NVRvideoThreadFourWindow[kk]!=null){
							m_NVRvideoThreadFourWindow[kk].setRunning(false);
							m_NVRvideoThreadFourWindow[kk] = null;
						}
						
						m_NVRvideoThreadFourWindow[kk] = new GetNVRPlayBackThread(
	        													this,
	        													playBack_IPAddress, 
	        													Stream_Port,
	        													((Account==null || Account.equals(""))?"admin":Account),
	        													((Password==null)?"":Password),
	        													String.valueOf(st_CH+kk),
	        													(currPlayTime.equals("")?playBack_StartTime:currPlayTime),
	        													playBack_EndTime,
	        													playBackHandler,
	        													playBack_StartTime,
	        													recordType,
	        													playType,
	        													canHWDecode,
	        													mDecoder,
	        													bIsP2P,
	        													sUID,
	    														true,
	    														(kk==(Integer.valueOf(FourWindowBaseChannel)+1-st_CH)),
	    														kk);
						
						
						m_NVRvideoThreadFourWindow[kk].start();											
					}
				}else{
					//单画面播放
					Log.i("TAG","playBack_Channel:" + playBack_Channel);
					
					if(m_NVRvideoThread==null){	
						// A new single-window worker is created only when none exists; when one
						// exists the button path calls setReplay on it instead.
						if(Integer.valueOf(playBack_Channel) >=0){
							m_NVRvideoThread = new GetNVRPlayBackThread(
			        													this,
			        													playBack_IPAddress, 
			        													Stream_Port,
			        													((Account==null || Account.equals(""))?"admin":Account),
			        													((Password==null)?"":Password),
			        													playBack_Channel,
			        													(currPlayTime.equals("")?playBack_StartTime:currPlayTime),
			        													playBack_EndTime,
			        													playBackHandler,
			        													playBack_StartTime,
			        													recordType,
			        													playType,
			        													canHWDecode,
			        													mDecoder,
			        													bIsP2P,
			        													sUID,
			        													false,		// 单画面播放
			        													true,
			        													0);
						        
							m_NVRvideoThread.start();
						}
					}
				}
				
			}			
		}
		
		// 播放 3G 回放画面，故事来了 .. 同时要判断是微米的or三马 ..... 
		if(deviceType.equals("6")){
			if(playBack_IPAddress.length()==0 &&Stream_Port.length()==0){
				Toast.makeText(this,getResources().getString(R.string.warning_device_info_not_complete),Toast.LENGTH_SHORT).show();
			}else{
				// 3马 360 录影档画面
				if(VehicleType.equals("0")){
					if(m_3GvideoThread == null){
						if(Integer.valueOf(playBack_Channel) >=0){
							m_3GvideoThread = new Get3GPlayBackThread(this, 
									playBack_IPAddress, 
									Stream_Port,
									(Account==null || Account.equals(""))?"admin":Account,
									((Password==null)?"":Password),
									selectVehicleID,
									Integer.valueOf(playBack_Channel),
									playBack_StartTime,
									playBack_EndTime,
									canHWDecode,
									mDecoder,
									playBackHandler,
									(currPlayTime.equals("")?playBack_StartTime:currPlayTime) );
													
							m_3GvideoThread.start();
						}
					}
				}else{
					// 微米 NVR 录影档画面
					mWINNVRvideoThread = new GetWINNVRPlayBackThread(this,
							playBack_IPAddress, 
							Stream_Port,
							canHWDecode,
							mDecoder,
							playBackHandler,
							playBackDataList3GNVR,
							playBack_StartTime,
							playBack_EndTime);									

					mWINNVRvideoThread.start();
				}
				
			}	
		}//if(deviceType.equals("6")) End ..
		
		
		// GK 要走自已的业务办法 ..
		if(deviceType.equals("16")){
			if(playBack_IPAddress.length()==0 &&Stream_Port.length()==0){
				Toast.makeText(this,getResources().getString(R.string.warning_device_info_not_complete),Toast.LENGTH_SHORT).show();
			}else{				
				if(m_GKvideoThread == null){
					if(Integer.valueOf(playBack_Channel) >=0){
						// The GK worker also receives the vehicle ID, the ISGK_LOCAL flag and
						// Device_TimeZone read in onCreate.
						m_GKvideoThread = new GetGKPlayBackThread(this,
								 playBack_IPAddress, 
								 Stream_Port,
								 ((Account==null || Account.equals(""))?"admin":Account),
								 ((Password==null)?"":Password),
								 playBack_Channel,
								 (currPlayTime.equals("")?playBack_StartTime:currPlayTime),
								 playBack_EndTime,
								 playBackHandler,
								 playBack_StartTime,
								 canHWDecode,
								 mDecoder,
								 selectVehicleID,
								 true,
								 ISGK_LOCAL,
								 Device_TimeZone);
					
						m_GKvideoThread.start();
						
						Log.i("TAG","A001 GetGKPlayBackThread 001:" + selectVehicleID+ "," +playBack_IPAddress + "," + Stream_Port);
					}
				}
			}			
		}
		
		
	}//private void playBack()

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Landscape hides all controls and, with hardware decoding, collapses ll02 and ll03 to 0x0
		// so the video area fills the screen.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			llplayAction.setVisibility(LinearLayout.GONE);			
			seekbar.setVisibility(SeekBar.GONE);
			probar.setVisibility(LinearLayout.GONE);
			llplayBack03.setVisibility(LinearLayout.GONE);
			RecordListAlarmMsg.setVisibility(View.GONE);
						
			if(canHWDecode){					
					LinearLayout.LayoutParams param  = 
		                   new LinearLayout.LayoutParams(0,0);
				               
		            ll02.setLayoutParams(param);
		            ll03.setLayoutParams(param);
		    }
					
			// In four-window mode the same landscape step collapses all four quadrant containers
			// to 0x0.
			if(IsFourWindow.equalsIgnoreCase("Y")){
					LinearLayout.LayoutParams param  = 
			                   new LinearLayout.LayoutParams(0,0);
			               
			        llW01.setLayoutParams(param);
			        llW02.setLayoutParams(param);
			        llW03.setLayoutParams(param);
			        llW04.setLayoutParams(param);
			}
					
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			
			llplayAction.setVisibility(LinearLayout.VISIBLE);
			
			// Portrait restores the same seek-bar or progress-bar choice that onCreate made from
			// remotePlayBack.
			if(remotePlayBack.equals("Y")){
				seekbar.setVisibility(SeekBar.VISIBLE);
				probar.setVisibility(LinearLayout.GONE);
				
				RecordListAlarmMsg.setVisibility(View.VISIBLE);
			}else{
				seekbar.setVisibility(SeekBar.GONE);
				probar.setVisibility(LinearLayout.VISIBLE);
				tvTotalTime.setVisibility(View.GONE);
				
				RecordListAlarmMsg.setVisibility(View.GONE);
			}
			
			llplayBack03.setVisibility(LinearLayout.VISIBLE);
						
			// Portrait gives ll02 and ll03 weight 1.5 and the quadrants weight 1.4, undoing the
			// 0x0 sizes set for landscape.
			if(canHWDecode){
				LinearLayout.LayoutParams param  = 
                              new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
				           
			    param.weight = (float)1.5;	
			    ll02.setLayoutParams(param);
			    ll03.setLayoutParams(param);					    
			}
			
			if(IsFourWindow.equalsIgnoreCase("Y")){
				LinearLayout.LayoutParams param  = 
                             new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
				           
			    param.weight = (float)1.4;	
			    llW01.setLayoutParams(param);
			    llW02.setLayoutParams(param);
			    llW03.setLayoutParams(param);
			    llW04.setLayoutParams(param);
			}
		}
	}	
	
	
	//点击按钮及拉动seekbar时要做的动作
  	private void buttonSetting(){
  		//点击开始停止
  		ibtnAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Pausing keeps NVR workers and VehicleType "1" workers alive with setPause so
				// they can resume in place; every other device type is torn down with stopVideo
				// and rebuilt on resume.
				if(btnStatus.equals("P")){
					btnStatus="S";
					
					ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
					setProcessStatus("4");
					
					// 如果是 NVR 局域网 ...
					if(deviceType.equals("4")){
						if(IsFourWindow.equalsIgnoreCase("Y")){
							for(int kk=0;kk<4;kk++){
								if(m_NVRvideoThreadFourWindow[kk]!=null){
									m_NVRvideoThreadFourWindow[kk].setPause();
								}
							}//for(int kk=0;kk<4;kk++) end...
						}else{							
							// Assumes a single-window NVR worker exists while btnStatus is "P";
							// onResume sets "P" only after playBack has tried to create it.
							m_NVRvideoThread.setPause();
						}
					}else
					if(deviceType.equals("6")){
						if(VehicleType.equals("1")){
							mWINNVRvideoThread.setPause();
						}else{
							stopVideo("");
						}
					}else{
						stopVideo("");
					}
					
				}else{
					
					// When currPlayTime is empty, the label shows the start time and
					// timeToProgress fails to parse it, so both bars return to 0.
					btnStatus="P";										
					setTotalTime(currPlayTime.equals("")?playBack_StartTime:currPlayTime, playBack_EndTime);				
																
					// The bars are set before any worker restarts, so the position shown matches
					// currPlayTime, where the new or resumed worker will begin.
					seekbar.setProgress(timeToProgress(playBack_StartTime, playBack_EndTime, currPlayTime));
					probar.setProgress(timeToProgress(playBack_StartTime, playBack_EndTime, currPlayTime));
					
					// NVR 的播放 ...
					if(deviceType.equals("4")){
						if(IsFourWindow.equalsIgnoreCase("Y")){
							playBack();
						}else{
							if(m_NVRvideoThread==null){
								playBack();
							}else{
								m_NVRvideoThread.setReplay();
							}
						}

					}else{
						if(deviceType.equals("6")){
							// 微米 3G NVR 播放
							if(VehicleType.equals("1") && mWINNVRvideoThread!=null){
								mWINNVRvideoThread.setReplay();
							}else{
								playBack();
							}
							
						}else{
							// DX 等其他设备播放
							if(m_DXvideoThread==null){
								playBack();
							}else{
								stopVideo("");
								
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								playBack();
							}
						}
					}				
					
					ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_stop));
				}						
			}
  		});
  		
  		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {		
		
  			@Override
  			public void onProgressChanged(SeekBar seekBar, int progress,	boolean fromUser) {
  				// Only drags by the user move currPlayTime. Progress set from playBackHandler case 2
  				// also fires this listener, and without this flag it would rewrite currPlayTime
  				// from a rounded percentage.
  				if(isTouchSeekBar){
	  				currPlayTime = progressToTime(playBack_StartTime, playBack_EndTime, progress);		
	  				setTotalTime(currPlayTime, playBack_EndTime);					
  				}
  			}
		
  			@Override
  			public void onStartTrackingTouch(SeekBar seekBar) {
  				// Dragging first halts output: the VehicleType "1" worker is paused and kept,
  				// while every other type is stopped with SeekBarStatus "Y", which reaches only the
  				// DX worker.
  				isTouchSeekBar = true;
  				    			
    			try {
    				if(deviceType.equals("6")){
    					if(VehicleType.equals("1")){
    						// 微米 3G NVR 播放
    						if(mWINNVRvideoThread!=null)
    							mWINNVRvideoThread.setPause();
    					}else{
    						stopVideo("Y");
    					}			
    				}else{
    					stopVideo("Y");
    				}
    			} catch (Exception ex) {
    			}
  			}
		
  			@Override
  			public void onStopTrackingTouch(SeekBar seekBar) { 
  				isTouchSeekBar = false;
  				  					
  				// The VehicleType "1" worker is repositioned to currPlayTime whatever the button
  				// state, so a later resume continues from the dragged point.
  				if(deviceType.equals("6")){
					if(VehicleType.equals("1")){
						// 微米 3G NVR 播放
						if(mWINNVRvideoThread!=null)
							mWINNVRvideoThread.resetTime(currPlayTime);
					}			
				}
  				
  				// Playback restarts only if it was running before the drag; when paused, only
  				// currPlayTime changes, and the next button press resumes there.
  				if(btnStatus.equals("P")){
  					try {
  						if(deviceType.equals("6")){
  	    					if(VehicleType.equals("1")){
  	    						// 微米 3G NVR 播放
  	    						mWINNVRvideoThread.setReplay();
  	    					}else{
  	    						Thread.sleep(300);
  	  	  	  					playBack();
  	    					}			
  	    				}else{
  	    					Thread.sleep(300);
  	  	  					playBack();
  	    				}
					   
  					} catch (Exception ex) {
  					}
  				}
  			}		
		});
  	}//private void buttonSetting() End ...
  	
  	
  	//计算滑动后的时间
  	private String progressToTime(String startTime,String endTime,int slidePercentage){
  		// date1 - date2 is the span end minus start in milliseconds. Both strings must match
  		// "yyyy-MM-dd HH:mm:ss"; on any parse failure this returns "".
  		SimpleDateFormat df = new SimpleDateFormat();
        df.applyPattern("yyyy-MM-dd HH:mm:ss");
    	String newTime = "";
  		
  		try{
	        // Both strings must match "yyyy-MM-dd HH:mm:ss"; any parse failure lands in the empty
	        // catch and leaves newTime empty.
	        Date endDate = df.parse(endTime);
	        Date startDate = df.parse(startTime);

	        Calendar calendar1 = Calendar.getInstance();
	        calendar1.setTime(endDate);

	        Date date1 = calendar1.getTime();

	        Calendar calendar2 = Calendar.getInstance();
	        calendar2.setTime(startDate);

	        Date date2 = calendar2.getTime();

	        long timeDiffTemp  = (date1.getTime() - date2.getTime());	        
	        // For a one-hour span (3,600,000 ms) and progress 25, this gives 3,600,000 × 25 / 100
	        // / 1000 = 900 seconds after the start.
	        long timeDiff = (timeDiffTemp*slidePercentage)/100/1000;
	        
  			Date onDate = df.parse(startTime);
  			Calendar cc = Calendar.getInstance();
  			cc.setTime(onDate);
  			// Adding whole seconds to the start time and formatting with the same pattern yields
  			// the new position string, 15 minutes past the start in the example above.
  			cc.add(Calendar.SECOND, Math.round(timeDiff));			
  			Date newdate = cc.getTime();			
  			newTime = df.format(newdate);
  			
  		}catch(Exception ex){
  			
  		}
  		
  		return newTime;
  		
  	}//public String progressToTime() End ..

  	//计算当前时间的进度
  	private int timeToProgress(String startTime,String endTime,String tmpPlayTime){
  		// Inverse of progressToTime: returns 0 to 100 for a time between start and end, and 0 when
  		// any of the three strings fails to parse.
  		SimpleDateFormat df = new SimpleDateFormat();
  		df.applyPattern("yyyy-MM-dd HH:mm:ss");

  		int percentage = 0;

  		try{
  			Date endDate = df.parse(endTime);
  			Date startDate = df.parse(startTime);
  			Date totDate = df.parse(tmpPlayTime);

  			Calendar calendar1 = Calendar.getInstance();
  			calendar1.setTime(endDate);
  			Date date1 = calendar1.getTime();

  			Calendar calendar2 = Calendar.getInstance();
  			calendar2.setTime(startDate);
  			Date date2 = calendar2.getTime();

  			Calendar calendar3 = Calendar.getInstance();
  			calendar3.setTime(totDate);
  			Date date3 = calendar3.getTime();

  			// For a one-hour span and a play time 900 seconds in, the ratio is 900,000 / 3,600,000
  			// × 100 = 25.0, which rounds to 25.
  			long timeDiffTemp = (date1.getTime() - date2.getTime());	

  			//让进度条平均分为一百份来做比较
  			float diff = (float) (date3.getTime()-date2.getTime())/timeDiffTemp*100.0F;

  			//取整
  			percentage = Math.round(diff);
  		}catch(Exception ex){
  			
  		}
  		// Times before the start or after the end produce values below 0 or above 100; the callers
  		// pass them straight to setProgress.
  		return percentage;

  	}//private int timeToProgress() End ..
  	
  	
  	@Override
  	protected void onDestroy(){
  		// Stopping workers here also covers the case where onDestroy follows without the worker
  		// fields having been cleared.
  		stopVideo("");
  		
    	// When opened from a notification, any existing main activity is finished and a fresh one
    	// is started with ISPUSH "Y", so leaving playback lands on the main screen.
    	if(isPush != null && isPush.equals("Y")){
    		if(Util.CheckActivityExist(VacronViewerPlayBack.this,"com.jalviria.vacronviewer", "VacronViewerActivity"))
    		{
    			try {
    				VacronViewerActivity.mainActivity.finish();
    	    	} catch (Exception ex) {
    	    	}
    			
    			try {
    				// Waits 250 ms on the UI thread after finishing the old main activity before
    				// starting the new one.
    				Thread.sleep(250);
    	    	} catch (Exception ex) {
    	    	}
    		}
    		
    		Intent intent = new Intent(VacronViewerPlayBack.this,VacronViewerActivity.class);
    		intent.putExtra("ISPUSH", "Y");    		
    		startActivity(intent);
    	}
        
  		// Releases the decoder even when canHWDecode is false, which stopVideo does not.
  		if(mDecoder != null)
		{
			mDecoder.release();
			mDecoder = null;
		}
  		
  		super.onDestroy();
  	}
  	
  	/**
  	 * Lets workers set the same flag that stopVideo clears when it stops a 3G or list-based
  	 * worker.
  	 */
  	public void setPlayBackFlag(boolean playFlag){
  		is3GPlayBack = playFlag;
  	}
  	
  	public boolean getPlayBackFlag() {
  		return is3GPlayBack;
  	}
  	
	private void checkOSCanHWDecode()
	{
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
       	Display display = wm.getDefaultDisplay();

       	Log.i("TAG", "Screen width:" + display.getWidth());
       	Log.i("TAG", "Screen height:" + display.getHeight());
       	Log.i("TAG", "SDK:" + Build.VERSION.SDK_INT);
       	
       	// Hardware decoding needs SDK level 16 or higher and a display wider and taller than 485
       	// pixels; otherwise frames arrive as bitmaps through refreshImage into imageView1.
       	if ((Build.VERSION.SDK_INT >= 16) && display.getWidth() > 485 && display.getHeight() > 485)
       	{
       		canHWDecode = true;
       		mSurfaceView = (SurfaceView)findViewById(R.id.surfaceView1);
            // The surface callbacks do nothing; the decoder is built from the holder later in
            // playBack or handler case 6.
            mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback(){
    			@Override
    			public void surfaceChanged(SurfaceHolder holder, int format,
    					int width, int height){
    			}

    			@Override
    			public void surfaceCreated(SurfaceHolder holder){						
    			}

    			@Override
    			public void surfaceDestroyed(SurfaceHolder holder){
    				
    			}
    		});
                   
            // With hardware decoding, ll01, which holds the surface, gets weight 1.2 and
            // imageView1 is shrunk to 0x0, the reverse of the bitmap layout.
            LinearLayout.LayoutParams param  = 
    		         new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
            LinearLayout.LayoutParams imageparam  = 
            	     new LinearLayout.LayoutParams(0,0);

   		    param.weight = (float)1.2;
   		    imageparam.weight = 0;
                
   		    ll01.setLayoutParams(param);
   		    imageView1.setLayoutParams(imageparam);
       	}
       	else
       	{

       		canHWDecode = false;
       	}
	}

  	// **************************************************************************
  	// ********             Main Thread Update UI
  	// *******				
  	private Handler playBackHandler = new Handler(){
  		// Created as a field, so it binds to the looper of the thread that builds the activity,
  		// the main thread, and every worker message is handled on the UI thread.
  		public void handleMessage(android.os.Message msg){
  			super.handleMessage(msg);
  			String[] tempStr;
  			switch(msg.what){

  			// msg.obj is a status code String for setProcessStatus; code "4" additionally marks
  			// the button stopped and tears down all workers.
  			case 1:
				String tmpStatus = (String)msg.obj;
				setProcessStatus(tmpStatus);
  				
				if(tmpStatus.equals("4")){
					ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
										
					btnStatus = "S";
					stopVideo("");
				}
  				break;
  				
  			// msg.obj is a String array whose first entry is the current play time and whose
  			// second is the end shown in the label; both bars use the same percentage, and
  			// currPlayTime is updated after them.
  			case 2:
				tempStr = (String[])msg.obj;
				
				setTotalTime(tempStr[0], tempStr[1]);
				
				//更新进度条
				seekbar.setProgress(timeToProgress(playBack_StartTime, playBack_EndTime, tempStr[0]));

				probar.setProgress(timeToProgress(playBack_StartTime, playBack_EndTime, tempStr[0]));
								
				// Storing the reported time here is what makes a later pause and resume, or a DX
				// rebuild, continue from this point.
				setcurrPlayTime(tempStr[0]);
				
				//更新状态为回放中
				setProcessStatus("3");
  				break;
  				
  			// Shows an error dialog that cannot be dismissed by back; on OK it stops workers only
  			// if a DX or NVR single-window worker is still set, since the button may already have
  			// stopped them.
  			case 3:	              
        		try{
        			new AlertDialog.Builder(VacronViewerPlayBack.this)
			        .setCancelable(false)
			        .setTitle(getResources().getString(R.string.PlayBackAlarmMsgTitleError))
			        .setMessage(getResources().getString(R.string.PlayBackError01))
			        .setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
			        	public void onClick(DialogInterface dialoginterface, int i) {
	        			ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
						setProcessStatus("4");
						//如果stopVideo是从按钮事件来的,那么就不需要再呼叫
						if(m_DXvideoThread != null || m_NVRvideoThread != null)
						   stopVideo("");
	        		}}).show();	
        		}catch (Exception ex) {}
        		break;
			
  			case 4:
  				try{
	        			new AlertDialog.Builder(VacronViewerPlayBack.this)
			        	.setCancelable(false)
			        	.setTitle(getResources().getString(R.string.PlayBackAlarmMsgTitleError))
			        	.setMessage(getResources().getString(R.string.PlayBackError02))
			        	.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
			        		// OK stops the DX or NVR worker, waits one second on the UI thread and
			        		// calls playBack again so the worker restarts from currPlayTime.
			        		public void onClick(DialogInterface dialoginterface, int i) {
	        				ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
							setProcessStatus("4");
							//停止后重新回放
							if(m_DXvideoThread != null || m_NVRvideoThread != null){
								stopVideo("");
								
								try {
									Thread.sleep(1000);
								} catch (Exception e) {
								}
								playBack();
							}
	        			}}).setNegativeButton(getResources().getString(R.string.cancel),
	        					new DialogInterface.OnClickListener() {
	        					// Cancel stops the workers, under the same condition as case 3,
	        					// without restarting.
	        					public void onClick(DialogInterface dialoginterface, int i) {
	        					ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));
								setProcessStatus("4");
		  	  	  				//如果stopVideo是从按钮事件来的,那么就不需要再呼叫
								if(m_DXvideoThread != null || m_NVRvideoThread != null){
		  	  	  				  stopVideo("");
								}
	        			}}).show();	
	        		}catch (Exception ex) {}
  				break;
  			
  			// End of the recording: both bars go to 100, the label shows the end time twice and
  			// all workers are stopped.
  			case 5:
  				seekbar.setProgress(100);
  				probar.setProgress(100);
  				setProcessStatus("4");
				setTotalTime(playBack_EndTime, playBack_EndTime);
  				
				btnStatus = "S";
  				ibtnAction.setImageDrawable(getResources().getDrawable(R.drawable.playback_play));

  				stopVideo("");
  				
  				// Resetting to the start time means the next play press replays the recording from
  				// its beginning.
  				currPlayTime = playBack_StartTime;
  				
  				break;
  				
  			// msg.obj carries two ints passed to createDecoder; the decoder is created here if
  			// needed and then handed to the running worker for its device type.
  			case 6:
  				if(canHWDecode){
  					if(mDecoder==null){
  						mDecoder = new MediaDecoder(mSurfaceView.getHolder(), VacronViewerPlayBack.this, mSurfaceView.getWidth(), mSurfaceView.getHeight());
  					}
  					// A null payload skips decoder setup, leaving the decoder created but
  					// unconfigured.
  					int[] recvData = (int[])msg.obj;
  					if(recvData != null){
  						mDecoder.createDecoder(recvData[0], recvData[1]);
  						
  						if(deviceType.equals("4")){
  							m_NVRvideoThread.setMediaDecoder(mDecoder);
  						}
  						
  						if(deviceType.equals("6")){
  							if(VehicleType.equals("1")){
  								mWINNVRvideoThread.setMediaDecoder(mDecoder);
  							}else{
  								m_3GvideoThread.setMediaDecoder(mDecoder);
  							}			
  	    				}
  						
  					}
  				}
  			break;
  			// Last case, so its missing break falls out of the switch; it only sets the status to
  			// "1".
  			case 7:
  				setProcessStatus("1");
  			}
  		}
  	};//private Handler playBackHandler   
  	
    
}//public class VacronViewerPlayBack extends Activity End ..
