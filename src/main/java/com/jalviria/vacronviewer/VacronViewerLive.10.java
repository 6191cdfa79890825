package com.jalviria.vacronviewer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VacronViewerLive extends Activity implements
		Orientation.IRequestedOrientation {

	/**
	 * Static, so the focused view index survives recreation of the activity and is saved in
	 * onPause.
	 */
	static int currImageViewIdx = 1;


	RelativeLayout layoutADRow ;

	private boolean isCreadAD = false;
	
	boolean bGoToGPS = false;
	
	Display display;
	
    boolean bDestroy = false;
   

	
	// Stores the given settings into the numbered slot (1-36)
	private void reShow(int idx , SettingsInfo obj)
	{
		
		// Any other index is ignored and leaves every slot unchanged.
		switch(idx)	{
		case 1:
			settingsInfo1 = obj;
			break;
		case 2:
			settingsInfo2 = obj;
			break;
		case 3:
			settingsInfo3 = obj;
			break;
		case 4:
			settingsInfo4 = obj;
			break;
		case 5:
			settingsInfo5 = obj;
			break;
		case 6:
			settingsInfo6 = obj;
			break;
		case 7:
			settingsInfo7 = obj;
			break;
		case 8:
			settingsInfo8 = obj;
			break;
		case 9:
			settingsInfo9 = obj;
			break;
		case 10:
			settingsInfo10 = obj;
			break;
		case 11:
			settingsInfo11 = obj;
			break;
		case 12:
			settingsInfo12 = obj;
			break;
		case 13:
			settingsInfo13 = obj;
			break;
		case 14:
			settingsInfo14 = obj;
			break;
		case 15:
			settingsInfo15 = obj;
			break;
		case 16:
			settingsInfo16 = obj;
			break;
		case 17:
			settingsInfo17 = obj;
			break;
		case 18:
			settingsInfo18 = obj;
			break;
		case 19:
			settingsInfo19 = obj;
			break;
		case 20:
			settingsInfo20 = obj;
			break;
		case 21:
			settingsInfo21 = obj;
			break;
		case 22:
			settingsInfo22 = obj;
			break;
		case 23:
			settingsInfo23 = obj;
			break;
		case 24:
			settingsInfo24 = obj;
			break;
		case 25:
			settingsInfo25 = obj;
			break;
		case 26:
			settingsInfo26 = obj;
			break;
		case 27:
			settingsInfo27 = obj;
			break;
		case 28:
			settingsInfo28 = obj;
			break;
		case 29:
			settingsInfo29 = obj;
			break;
		case 30:
			settingsInfo30 = obj;
			break;
		case 31:
			settingsInfo31 = obj;
			break;
		case 32:
			settingsInfo32 = obj;
			break;
		case 33:
			settingsInfo33 = obj;
			break;
		case 34:
			settingsInfo34 = obj;
			break;
		case 35:
			settingsInfo35 = obj;
			break;
		case 36:
			settingsInfo36 = obj;
			break;
		}
	}
	SettingsInfo settingsInfo;

	SettingsInfo settingsInfo1;
	SettingsInfo settingsInfo2;
	SettingsInfo settingsInfo3;
	SettingsInfo settingsInfo4;
	SettingsInfo settingsInfo5;
	SettingsInfo settingsInfo6;
	SettingsInfo settingsInfo7;
	SettingsInfo settingsInfo8;
	SettingsInfo settingsInfo9;
	SettingsInfo settingsInfo10;
	SettingsInfo settingsInfo11;
	SettingsInfo settingsInfo12;
	SettingsInfo settingsInfo13;
	SettingsInfo settingsInfo14;
	SettingsInfo settingsInfo15;
	SettingsInfo settingsInfo16;
	SettingsInfo settingsInfo17;
	SettingsInfo settingsInfo18;
	SettingsInfo settingsInfo19;
	SettingsInfo settingsInfo20;
	SettingsInfo settingsInfo21;
	SettingsInfo settingsInfo22;
	SettingsInfo settingsInfo23;
	SettingsInfo settingsInfo24;
	SettingsInfo settingsInfo25;
	SettingsInfo settingsInfo26;
	SettingsInfo settingsInfo27;
	SettingsInfo settingsInfo28;
	SettingsInfo settingsInfo29;
	SettingsInfo settingsInfo30;
	SettingsInfo settingsInfo31;
	SettingsInfo settingsInfo32;
	SettingsInfo settingsInfo33;
	SettingsInfo settingsInfo34;
	SettingsInfo settingsInfo35;
	SettingsInfo settingsInfo36;
	String m_strChannelType = "99";
	/**
	 * Matches the 36 settings slots.
	 */
	int m_channelAmt = 36;
	String m_strName = "";

	int currChannel = 0;

	static ImageView currImageView; 

	private GetVideoThread currVideoThread = null;

	private TextView currRecTextView = null;
	private TimerTask mShowRecTextTask ;
	private Timer mShowRecTextTimer ;

	ImageButton tbRec;

	

	@Override
	public void onPause() {
		// The pending callback is removed first so it cannot run after the live view is paused.
		mhandler01.removeCallbacks(connServGetMenuCategroyData);
		Util.bLiveIsRunningForTUTK = false;
		com.jalviria.vacronviewer.util.Util.clear_p2pDynamic_UID();
		
		super.onPause();
		try {
			// If stopping video or audio throws, the view focus, channel amount and channel type
			// are not saved.
			this.settingsInfo = null;
			stopVideo(true);
			stopAudio();
			SettingsInfo.setViewFocus(Integer.valueOf(
					currImageViewIdx).toString());
			SettingsInfo.setChannelAmt(Integer.valueOf(m_channelAmt)
					.toString());
			SettingsInfo.setChannel(m_strChannelType);

		} catch (Exception e) {
			e.getStackTrace();
		}
		
		com.jalviria.vacronviewer.util.Util.initTUTK_Run_Channel();
		com.jalviria.vacronviewer.util.Util.clearALL_alTUTK_Connect_Data();
	}


	
	
	public ImageHandler handler;
	int mScreenWidth;

	TextView textViewHost;

	boolean isLandscapeMode ;

	
	OrientationEventListener mOrientationEventListener;

	private void moveTip(int fromXDelta, int fromYDelta, int toXDelta,
			int toYDelta) {
		
		TranslateAnimation ta=new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		ta.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
	        public void onAnimationStart(Animation animation) {
	            // 动画开始的时候
	            tip.setBackgroundColor(Color.RED);
	        }
			
	        @Override
	        public void onAnimationRepeat(Animation animation) {
	            // 动画重复的时候
	        }
	        
	        @Override
	        public void onAnimationEnd(Animation animation) {
	            // 动画结束的时候
	            updateCurrStatus();
	            // The status is advanced before it is read, so the cycle runs 1, 2, 3. Status 1
	            // holds the tip for 3000 ms, status 2 slides it down 72 px over 1000 ms and marks
	            // the current alarm row as displayed, and status 3 clears the tip and ends the
	            // chain because it starts no new animation.
	            switch(currStatus){
	            case 1:
	            	time=3000;
	            	moveTip(0,0,0,0);
	            	break;
	            case 2:
	            	
	            	time=1000;
	            	moveTip(0,0,0,72);
	            		if(alarmDatas.size() > 0){
							// currDisplayPos must be a valid index into alarmDatas; the size check
							// only guards against an empty list.
							HashMap<String,String> hashObjADRow = alarmDatas.get(currDisplayPos);
							com.jalviria.vacronviewer.util.Util.updateIsDisplayField(VacronViewerLive.this,hashObjADRow.get("ADDRESS"),
									hashObjADRow.get("TIME"), hashObjADRow.get("CHANNEL"),hashObjADRow.get("STREAMPORT"));
	            		}
	            	break;
	            case 3:
	            	tip.setText("");
	        		tip.setBackgroundColor(0x00000000);
	            	pushMsgIsRunning=false;
	            	break;
	            }
	           
	        }});
		// time is read when the animation is built, so each case must set it before calling
		// moveTip.
		ta.setDuration(time); 
		tip.startAnimation(ta);
	}

	private TextView tip;
	

	
	private boolean isPort;
	private int currStatus;
	private int time;
	
	private void updateCurrStatus(){
		// Any value of 3 or more wraps to 1, and the starting value 0 steps to 1.
		if(currStatus < 3){
			currStatus += 1;
		}else{
			currStatus = 1;
		}
	}
	

	Handler mhandler01;
	
	@Override
	public void onStop() {
		
		  // bGoToGPS keeps GPS running across exactly one stop and is cleared so the next stop
		  // ends it.
		  if(!bGoToGPS)
		  {
			stopGetGPS();
		  }
		bGoToGPS = false;
		if(isCreadAD)
		{
			handler.sendEmptyMessage(2);
		}
		layoutADRow.setVisibility(RelativeLayout.INVISIBLE);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		bDestroy = false;
		stopVideo(true);
		stopAudio();
		stopPTZ();
		stopGetGPS();
		
		if (mOrientationEventListener != null) {
			mOrientationEventListener.disable();
			oriChanged=false;
		}
		
		this.finish();
	}

	private void updateAdapter(
			ArrayAdapter<String> arrayAdapter, List<String> normalChannelSet) {
		// An empty list leaves the adapter empty.
		arrayAdapter.clear();
		for (String normalChannel : normalChannelSet) {
			arrayAdapter.add(normalChannel);
		}
	}
	
	private void setIsPort(){
		//剛開啟時設定是否是豎屏
		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// A square display matches neither branch and leaves isPort unchanged.
		if (display.getWidth() > display.getHeight()) {
			isPort = false;
		}else if(display.getWidth() < display.getHeight()){
			isPort = true;
		}
	}
	
	/**
	 * Same handling as onConfigurationChanged, for direct calls.
	 */
	public void configurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(! isPort){
				isPort=true;
				oriChanged=true;
				isLandscapeMode = false;
				 mScreenWidth = getWidth(display);
				resetWH();
				textViewHost.setVisibility(View.VISIBLE);
				VacronViewerActivity.mTabHost.getTabWidget().setVisibility(View.VISIBLE);
				// 啟動廣告資訊建立
				if (isCreadAD) {
					// Message 1 restarts the AD rows after ImageHandler.MSG_DELAY, and message 2
					// stops them at once.
					handler.sendEmptyMessageDelayed(1, ImageHandler.MSG_DELAY);
				}
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(isPort){
				isPort=false;
				oriChanged=true;
				isLandscapeMode = true;
				 mScreenWidth = getWidth(display);
				resetWH();
				textViewHost.setVisibility(View.GONE);
				VacronViewerActivity.mTabHost.getTabWidget().setVisibility(View.GONE);
				// 關閉廣告資訊建立
				if (isCreadAD) {
					handler.sendEmptyMessage(2);
				}
			}
		}
		Log.i("!!", "??更改屏幕方向");
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
    	Log.i("LiveActivity-轉向", "~~~~~~~~~~~~~~~~~~~~~~~~");
    	Log.i("??更改屏幕方向","??更改屏幕方向" );
		super.onConfigurationChanged(newConfig);
		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// The isPort guard makes this act only on a real switch. When the sensor listener has
			// already flipped isPort, this block is skipped, including the tab bar and the handler
			// messages.
			if(! isPort){
				isPort=true;
				oriChanged=true;
				isLandscapeMode = false;
				 mScreenWidth = getWidth(display);
				resetWH();
				textViewHost.setVisibility(View.VISIBLE);
				VacronViewerActivity.mTabHost.getTabWidget().setVisibility(View.VISIBLE);
				// 啟動廣告資訊建立
				if (isCreadAD) {
					handler.sendEmptyMessageDelayed(1, ImageHandler.MSG_DELAY);
				}
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(isPort){
				isPort=false;
				oriChanged=true;
				isLandscapeMode = true;
				 mScreenWidth = getWidth(display);
				resetWH();
				textViewHost.setVisibility(View.GONE);
				VacronViewerActivity.mTabHost.getTabWidget().setVisibility(View.GONE);
				// 關閉廣告資訊建立
				if (isCreadAD) {
					handler.sendEmptyMessage(2);
				}
                Log.i("2MobileView", "PORT -> LAND");
			}
		}
				Log.i("!!", "??更改屏幕方向");
    }
	private void initOrientationListener() {
		mOrientationEventListener = new OrientationEventListener(
				this,SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				
				// Angles are 0-359 degrees, or ORIENTATION_UNKNOWN when the device lies flat. 0-39
				// and 336-359 switch to portrait. Landscape is entered only at 61-119 or 246-294,
				// so angles in between (for example 150 or 200) keep the current mode. Unknown
				// enters this branch but fails the inner check, so a flat device never changes
				// mode.
				if ((orientation >= 40 && orientation <= 335)
						|| orientation == ORIENTATION_UNKNOWN) {
					if(((orientation > 245 && orientation <295)|| (orientation > 60 && orientation < 120) ) 
							&& orientation != ORIENTATION_UNKNOWN && isPort){
						isPort=false;
						oriChanged=true;
						isLandscapeMode = true;
						 mScreenWidth = getWidth(display);
						textViewHost.setVisibility(View.GONE);
						resetWH();
					}
				} else {
					if(!isPort){
						isPort=true;
						oriChanged=true;
						isLandscapeMode = false;
						 mScreenWidth = getWidth(display);
						resetWH();
						textViewHost.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		// Without an orientation sensor the activity closes itself.
		if (mOrientationEventListener.canDetectOrientation()) {
			mOrientationEventListener.enable();
		} else {
			finish();
		};
	}
	
	
	/**
	 * Static, so the flag is shared by every instance of this activity.
	 */
	private static boolean oriChanged = false;
	
	void reconnect(boolean force){
		
		Log.i("TAG", "resetChannels 重新連線");

		int VideoMode = 1; // 0為單一通道，1為全畫面
		// Only a single-screen layout (currFilpScreenNum 1) with the main stream set to "Y" and
		// one of the types 3, 4, 5, 9, 10, 11, 13 or 14 skips reconnecting. A non-numeric type
		// makes Integer.valueOf throw NumberFormatException.
		if(settingsInfo!=null && settingsInfo.getType()!=null && (
				Integer.valueOf(settingsInfo.getType())==4 || Integer.valueOf(settingsInfo.getType())==10
				|| Integer.valueOf(settingsInfo.getType())==13 || Integer.valueOf(settingsInfo.getType())==9
				|| Integer.valueOf(settingsInfo.getType())==3 || Integer.valueOf(settingsInfo.getType())==5
				|| Integer.valueOf(settingsInfo.getType())==14 || Integer.valueOf(settingsInfo.getType())==11)
				&& settingsInfo.getMainStream()!=null 
				&& settingsInfo.getMainStream().equalsIgnoreCase("Y")
				&& currFilpScreenNum == 1){
			VideoMode = 0;
		}
		// force reconnects even in single-channel main-stream mode.
		if(VideoMode!=0 || force){
			Log.i("TAG", "重新連線");
			resetChannels(force);
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					try{
						// Focus is set on the video thread 150 ms after resetChannels returns. The
						// pause runs on the UI thread.
						Thread.sleep(150);
						if(currVideoThread != null){
							currVideoThread.setIsFocusView(true);
						}
					}catch(Exception e){
					}
				}
			});
		}else{
			Log.i("TAG", "不重新連線");
		}
		
		
	}

    void snapshot(){
    	
    	if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "Please insert the SD card!", Toast.LENGTH_LONG)
					.show();
			return;
		}
			
		FileOutputStream fout = null;
		try {
			String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DTCViewer/snapshots";
			// From API 30 onward, snapshots go under the public DCIM directory.
			if (Build.VERSION.SDK_INT > 29){ // Android版本
				filepath = Environment.getExternalStoragePublicDirectory(
			            Environment.DIRECTORY_DCIM).getAbsolutePath() + "/DTCViewer/snapshots";
			}
			
			File dirs = new File(filepath);
			if (!dirs.exists())
				dirs.mkdirs();
			
			
			
			Calendar cal = Calendar.getInstance(); 
	    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss"); //?要轉換的格式
	    	String timeFormat = formatter.format(cal.getTime()); 
			// Gives "<name>_yyyy-MM-dd_HH-mm-ss_ch<channel>.png", for example "..._ch3.png" for
			// channel 3.
			String filename = String.format("%s_%s_ch%d.png", m_strName, timeFormat, currChannel);
			
		
			File file = new File(dirs, filename);

			// The high-resolution path draws the surface view into a bitmap of the reported size.
			// A zero or negative size throws, so the failure toast is shown and no file stream is
			// opened.
			if(currVideoThread.isSingleHighResolution()){
				int[] size = currVideoThread.getSingleHighResolution();
				if(size[0]>0 && size[1]>0){
					fout = new FileOutputStream(file);
					Bitmap myImg = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
					Canvas cav = new Canvas(myImg);
					currmSurfaceView.draw(cav);
					myImg.compress(Bitmap.CompressFormat.PNG, 100, fout);
				}else{
					throw new Exception("myself Exception");
				}
			}else{
				fout = new FileOutputStream(file);
				((BitmapDrawable) currImageView.getDrawable()).getBitmap().compress(
						Bitmap.CompressFormat.PNG, 100, fout);
			}
			fout.close();
		
			Toast.makeText(
					this,
					getResources().getString(R.string.snapshot_saved_succeed),
					Toast.LENGTH_SHORT).show();

		} catch (Exception ex) {
			ex.printStackTrace();
			Log.i("LIVE", ex.getMessage());
			Toast.makeText(
					this,
					getResources().getString(R.string.snapshot_saved_failed),
					Toast.LENGTH_LONG).show();
		} finally {

			// fout may already be closed on success; closing it again here is harmless.
			try {
				if (fout != null)
					fout.close();
			} catch (Exception e) {
			}

		}
    }
    

    void startRecord(){
    	// Without mounted storage, no recording starts and tbRec is only marked selected.
    	if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, getResources().getString(R.string.insert_sd), Toast.LENGTH_LONG).show();
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if(tbRec!=null){
						tbRec.setSelected(true);
					}
				}
			});
			return;
		}
    	  
        
        if (currVideoThread!=null && !currVideoThread.isRecording()) {
        	currVideoThread.startRecordingToFile();
		}
		// A second start while the timer exists adds no second blinker. The first tick runs at
		// once, then the label toggles every 1000 ms.
		if (mShowRecTextTimer == null) {
			// Blinks the recording label once per second
			mShowRecTextTask = new TimerTask() {
				@Override
				public void run() {
					if (currRecTextView != null) {
						// TimerTask runs on the timer thread, so view changes are posted to the UI
						// thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (currRecTextView.isShown()) {
									currRecTextView.setVisibility(View.INVISIBLE);
								} else {
									currRecTextView.setVisibility(View.VISIBLE);
								}
							}
						});
					}
				}
			};
			
			mShowRecTextTimer = new Timer("ShowRecTextTimer");
			mShowRecTextTimer.schedule(mShowRecTextTask, 0, 1000);
		}
    }
    
    void stopRecord(){
    	
    	if (currVideoThread!=null && currVideoThread.isRecording()) {
        	currVideoThread.stopRecordingToFile();
		}
    	// Both are nulled because a cancelled Timer cannot schedule again, so the next startRecord
    	// creates fresh ones.
    	if (mShowRecTextTask != null) {
    		mShowRecTextTask.cancel();
    		mShowRecTextTask = null;
    	}
    	if (mShowRecTextTimer != null) {
    		mShowRecTextTimer.cancel();
    		mShowRecTextTimer = null;
    	}
    	if (currRecTextView != null) {
    		runOnUiThread(new Runnable() {
				@Override
				public void run() {
					currRecTextView.setVisibility(View.GONE);
				}
			});
    	}
    }
    
    ArrayList<HashMap<String,String>> alarmDatas;

	int currDisplayPos;

	boolean pushMsgIsRunning;

	private SurfaceView currmSurfaceView;

	private int currFilpScreenNum;

	private Runnable connServGetMenuCategroyData;
}
