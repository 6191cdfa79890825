package com.jalviria.vacronviewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.util.Util;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity shows up to 16 channel surfaces with one button, thread and timer per slot. Slot
 * fields are numbered 1 to 16 and matched by that number throughout.
 */
public class VacronViewerLive extends Activity 
implements
Orientation.IRequestedOrientation
{
	
	
	private final int CONTROL_MODE_PLAY = 0;
	 private final int CONTROL_MODE_PTZ = 1;

	 /**
	  * The numeric PTZ commands run from 1 to 17 with no gaps, and 0 is not used in this set.
	  */
	 private final int PTZCONTROL_UP = 1;                                // 向上移動
	 private final int PTZCONTROL_DOWN = 2;                                // 向下移動
	 private final int PTZCONTROL_LEFT = 3;                                // 向左移動
	 private final int PTZCONTROL_RIGHT = 4;                                // 向右移動
	 private final int PTZCONTROL_IRIS_OPEN = 5;                        // 光圈開大
	 private final int PTZCONTROL_IRIS_CLOSE = 6;                        // 光圈縮小
	 private final int PTZCONTROL_ZOOM_IN = 7;                                // 拉遠/縮小
	 private final int PTZCONTROL_ZOOM_OUT = 8;                                // 拉近/放大
	 private final int PTZCONTROL_FOCUS_NEAR = 9;                        // 近焦
	 private final int PTZCONTROL_FOCUS_FAR = 10;                        // 遠焦
	 private final int PTZCONTROL_STOP = 11;                                // 停止動作
	 private final int PTZCONTROL_PRESET = 12;                                // 設定預置點
	 private final int PTZCONTROL_CLEARPRESET = 13;                        // 清除個別預置點
	 private final int PTZCONTROL_CLEARALLPRESET = 14;                        // 清除所有預置點
	 private final int PTZACTION_CRUISE_START = 15;                        // 開始巡航
	 private final int PTZACTION_CRUISE_STOP = 16;                        // 停止巡航
	 private final int PTZACTION_GOTO_PRESET = 17;                        // 前往指定預置點
	    
	    public final String PTZCONTROL_UP_DX = "DirectionUp";
	    public final String PTZCONTROL_DOWN_DX = "DirectionDown";
	    public final String PTZCONTROL_LEFT_DX = "DirectionLeft";
	    public final String PTZCONTROL_RIGHT_DX = "DirectionRight";
	    
	    public final String PTZCONTROL_LEFTUP_DX = "DirectionLeftUp";
	    public final String PTZCONTROL_IRIS_LEFTDOWN_DX = "DirectionLeftDown";
	    public final String PTZCONTROL_RIGHTUP_DX = "DirectionRightUp";
	    public final String PTZCONTROL_RIGHTDOWN_DX = "DirectionRightDown";
	    
	    public final String PTZCONTROL_ZOOM_WIDE_DX = "ZoomWide";
	    public final String PTZCONTROL_ZOOM_TILE_DX = "ZoomTile";
	    public final String PTZCONTROL_FOCUS_NEAR_DX = "FocusNear";
	    public final String PTZCONTROL_FOCUS_FAR_DX = "FocusFar";
	    public final String PTZCONTROL_IRIS_LARGE_DX = "IRISLarge";
	    public final String PTZCONTROL_IRIS_SMALL_DX = "IRISSmall";
	    
	    public final String PTZACTION_CRUISE_GOTO_PRESET_DX = "GotoPreset";
	    public final String PTZACTION_CRUISE_SET_PRESET_DX = "SetPreset";
	    public final String PTZACTION_CRUISE_CLEAR_PRESET_DX = "ClearPreset";
	    public final String PTZACTION_CRUISE_START_DX = "StartTour";
	    public final String PTZACTION_CRUISE_STOP_DX = "StopTour";
	    public final String PTZACTION_CRUISE_CLEAR_DX = "ClearTour";
	    
	    public final String PTZCONTROL_ADD_TOUR_DX = "AddTour";
	    public final String PTZCONTROL_DELETE_TOUR_DX = "DeleteTour";
	    public final String PTZCONTROL_AUTOPAN_ON_DX = "AutoPanOn";
	    public final String PTZCONTROL_AUTOPAN_ON_DX_OFF_DX = "AutoPanOff";
	    public final String PTZCONTROL_SET_LIMITLEFT_DX = "SetLimitLeft";
	    public final String PTZCONTROL_SET_LIMITRIGHT_DX = "SetLimitRight";
	    public final String PTZCONTROL_AUTOSCAN_ON_DX = "AutoScanOn";
	    public final String PTZCONTROL_AUTOSCAN_OFF_DX = "AutoScanOff";
	    public final String PTZCONTROL_POSITION_DX = "Position";
	    public final String PTZCONTROL_MENU_DX = "Menu";
	    public final String PTZCONTROL_DEFAULT_DX = "Default"; 
	    
	    /*************************************/
	    public final int NVR_PTZCONTROL_STOP = 0;
	    /**
	     * These NVR codes differ from the PTZCONTROL_ values for the four directions, so the two
	     * sets are not interchangeable. Up is 1 in PTZCONTROL_UP and 3 here.
	     */
	    public final int NVR_PTZCONTROL_UP = 3;
	    public final int NVR_PTZCONTROL_DOWN = 4;
	    public final int NVR_PTZCONTROL_LEFT = 1;
	    public final int NVR_PTZCONTROL_RIGHT = 2;
	    public final int NVR_PTZCONTROL_IRIS_OPEN = 5;
	    public final int NVR_PTZCONTROL_IRIS_CLOSE = 6;
	    public final int NVR_PTZCONTROL_ZOOM_IN = 7;
	    public final int NVR_PTZCONTROL_ZOOM_OUT = 8;
	    public final int NVR_PTZCONTROL_FOCUS_NEAR = 9;
	    public final int NVR_PTZCONTROL_FOCUS_FAR = 10;
	    public final int NVR_PTZCONTROL_LEFT_UP = 21;
	    public final int NVR_PTZCONTROL_LEFT_DOWN = 22;
	    public final int NVR_PTZCONTROL_RIGHT_UP = 23;
	    public final int NVR_PTZCONTROL_RIGHT_DOWN = 24;
	    public final int NVR_PTZCONTROL_AUTO_FOCUS = 46;
	    public final int NVR_PTZCONTROL_LOCATE_PRESET = 17;
	    /*************************************/
	    
		int mChOfView1 = -1;
		int mChOfView2 = -1;
		int mChOfView3 = -1;
		int mChOfView4 = -1;
		int mChOfView5 = -1;
		int mChOfView6 = -1;

	ImageButton channelBtn1;
	ImageButton channelBtn2;
	ImageButton channelBtn3;
	ImageButton channelBtn4;
	ImageButton channelBtn5;
	ImageButton channelBtn6;
	ImageButton channelBtn7;
	ImageButton channelBtn8;
	ImageButton channelBtn9;
	ImageButton channelBtn10;
	ImageButton channelBtn11;
	ImageButton channelBtn12;
	ImageButton channelBtn13;
	ImageButton channelBtn14;
	ImageButton channelBtn15;
	ImageButton channelBtn16;

	private TextView tip;
	private int time;

	//main LayoutSurfaceView
	private SurfaceView mSurfaceView3=null;
	private SurfaceView mSurfaceView4=null;
	private SurfaceView mSurfaceView5=null;
	
	private SurfaceView mSurfaceView6=null;
	private SurfaceView mSurfaceView7=null;
	private SurfaceView mSurfaceView8=null;
	private SurfaceView mSurfaceView9=null;
	private SurfaceView mSurfaceView10=null;
	private SurfaceView mSurfaceView11=null;
	private SurfaceView mSurfaceView12=null;
	private SurfaceView mSurfaceView13=null;
	private SurfaceView mSurfaceView14=null;
	private SurfaceView mSurfaceView15=null;
	private SurfaceView mSurfaceView16=null;

	private SurfaceView currmSurfaceView = null;
	
	private boolean HWDecoder = false;
	private boolean isDVR_NVR_Device = false;
	
	private int currFilpScreenNum = 1;
	
	String language = "";

	/**
	 * Channel slots 7 to 16 and the thread, timer and task references are reset here. Slots 1 to 6
	 * get the same -1 at their declaration.
	 */
	public VacronViewerLive() {
		mChOfView7 = -1;
		mChOfView8 = -1;
		mChOfView9 = -1;
		mChOfView10 = -1;
		mChOfView11 = -1;
		mChOfView12 = -1;
		mChOfView13 = -1;
		mChOfView14 = -1;
		mChOfView15 = -1;
		mChOfView16 = -1;
		pressedImageViewTime = 0L;
		m_videoThread1 = null;
		m_videoThread2 = null;
		m_videoThread3 = null;
		m_videoThread4 = null;
		m_videoThread5 = null;
		m_videoThread6 = null;
		m_videoThread7 = null;
		m_videoThread8 = null;
		m_videoThread9 = null;
		m_videoThread10 = null;
		m_videoThread11 = null;
		m_videoThread12 = null;
		m_videoThread13 = null;
		m_videoThread14 = null;
		m_videoThread15 = null;
		m_videoThread16 = null;
		m_GetGPSThread = null;
		m_GetGPSTimer = null;
		///for fullscreen
		isOnCreate = false;
		isFullScreen = false;
		m_videoTimer1 = null;
		m_videoTimer2 = null;
		m_videoTimer3 = null;
		m_videoTimer4 = null;
		m_videoTimer5 = null;
		m_videoTimer6 = null;
		m_videoTimer7 = null;
		m_videoTimer8 = null;
		m_videoTimer9 = null;
		m_videoTimer10 = null;
		m_videoTimer11 = null;
		m_videoTimer12 = null;
		m_videoTimer13 = null;
		m_videoTimer14 = null;
		m_videoTimer15 = null;
		m_videoTimer16 = null;
		mAutoReconnectTask = null;
		mAutoReconnectTimer = null;
		mGetGPSReconnectTask = null;
		mGetGPSReconnectTimer = null;
		mShowRecTextTask = null;
		mShowRecTextTimer = null;
		mPtzTask = null;
		mPtzTimer = null;
		mChannelList = new ArrayList<String>();
		mPtzGotoList = new ArrayList<String>();
		mPtzGotoNVRList = new ArrayList<String>();
		mPtzGotoIPCAMList = new ArrayList<String>();
		isLandscapeMode = false;
		mOrientationEventListener = null;
		isPort = true;
		firstResume = true;
		//check if alarm tip run     0:close,1:running
		currStatus = 0;
		// A Handler built with no arguments binds to the looper of the thread that creates the
		// activity, so runnables posted to it run on that thread.
		mhandler01 = new Handler();
		alarmDatas = new ArrayList<HashMap<String,String>>();
		//current display pos of alarm data
		currDisplayPos = -1;
		//current alarmTip's state
		pushMsgIsRunning = false;
		iReconnectForThread = false;
		mSurfaceView1 = null;
		mSurfaceView2 = null;
	}

	 /**
	  * Hides the channel button given by msg.obj after a short delay.
	  */
	 private Handler DOFindAttributehandler = new Handler(){
			@Override
		 public void handleMessage(Message msg) {		
		 super.handleMessage(msg);
		 ImageButton v = null;
		 // msg.obj must be an Integer from 1 to 16, selecting channelBtn1 to channelBtn16. Other
		 // numbers leave every button unchanged, and a null or non-Integer obj throws during the
		 // switch.
		 switch((Integer)msg.obj){
		 case 1:
			 v = channelBtn1;
			 break;
		 case 2:  
			 v = channelBtn2;
			 break;
		 case 3:
			 v = channelBtn3;
			 break;
		 case 4:  
			 v = channelBtn4;
			 break;
		 case 5:
			 v = channelBtn5;
			 break;
		 case 6: 
			 v = channelBtn6;
			 break;
		 case 7:
			 v = channelBtn7;
			 break;
		 case 8: 
			 v = channelBtn8;
			 break;
		 case 9:
			 v = channelBtn9;
			 break;
		 case 10:
			 v = channelBtn10;
			 break;
		 case 11:  
			 v = channelBtn11;
			 break;
		 case 12:
			 v = channelBtn12;
			 break;
		 case 13:  
			 v = channelBtn13;
			 break;
		 case 14:
			 v = channelBtn14;
			 break;
		 case 15:
			 v = channelBtn15;
			 break;
		 case 16:  
			 v = channelBtn16;
			 break;
		 default:
			 v = null;
			 break;
		
		 }
		 if(v != null){
			 try{
				 // The 3000 ms wait happens inside handleMessage, so the thread running this
				 // handler takes no other message until the button is hidden.
				 Thread.sleep(3000);
				 v.setVisibility(View.GONE);
				 v.setFocusable(true);			
			 }catch(InterruptedException e){
				 e.printStackTrace();
			 }
		 }
		}
		};
		/**
		 * 變更按鍵背景的Handler
		 */
		private Handler Msg01Handler = new Handler(){
			@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// What 1 sets the black highlight, and what 2 restores the normal one after a 300 ms
			// pause. Both act only when HWDecoder is set, and currmSurfaceView must then be
			// non-null.
			switch(msg.what){
			case 1:
				
				if(HWDecoder){
					currmSurfaceView.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));
				}
				
				break;
			case 2:
				try{
					// The pause runs on this handler's thread, so its other messages wait 300 ms.
					Thread.sleep(300);
				}catch(Exception e){
				
				}
				if(HWDecoder){
					currmSurfaceView.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface));
					
				}
				break;
			}
			
		}
		};	
		
	 // Polls the alarm list, shows the next alarm in the tip and reschedules itself.
	 private Runnable connServGetMenuCategroyData = new Runnable() {
	  public void run(){
		  
	   // A new alarm is taken only while no tip is running. This run sets the flag but never
	   // clears it.
	   if(pushMsgIsRunning==false){
			
		    Util.initAlarmListData(VacronViewerLive.this, alarmDatas);
		    if(alarmDatas.size()>0){
		     pushMsgIsRunning = true;
		     if(currDisplayPos == -1){
		      currDisplayPos = 0;
		     }else{
		      // Wraps to the first alarm after the last one, and also when the list has shrunk
		      // below the saved position. With 3 alarms the shown positions run 0, 1, 2, 0.
		      if(currDisplayPos>=alarmDatas.size()-1){
		       currDisplayPos = 0;
		      }else{
		       currDisplayPos += 1;
		      }
		     }
		     
		     HashMap<String,String> alarmData = alarmDatas.get(currDisplayPos);

	         // CHANNEL holds a zero-based number, and an empty value counts as channel 0. The text
	         // shows it one higher, so "3" appears as "CH 4".
	         int nCurrentChannelItemSelectedID = Integer.parseInt( alarmData.get("CHANNEL").equals("")?"0":alarmData.get("CHANNEL"));
		     tip.setText(VacronViewerLive.this.getResources().getString(R.string.host)+": "+alarmData.get("NAME")+", "+VacronViewerLive.this.getResources().getString(R.string.PlayBackAlarmEventTimeTitle) + " " + alarmData.get("TIME") +"," + "CH " +(nCurrentChannelItemSelectedID+1) + " \n" + VacronViewerLive.this.getResources().getString(R.string.PlayBackAlarmReasonTitle) + " " + alarmData.get("REASON"));
		     // Going by the currStatus field comment, 0 marks the tip as closed before moveTip is
		     // called.
		     currStatus = 0;
		     time = 1000;
		     moveTip(0, 72, 0, 0);
		   }
	   }
	    // Reschedules itself every 2000 ms whether or not an alarm was shown, so it keeps running
	    // until its callbacks are removed from mhandler01.
	    mhandler01.postDelayed(connServGetMenuCategroyData, 2000);
	   System.gc();
	  }
	 };
	 private Handler mHandler = new Handler(){
	         public void handleMessage(Message msg) {
	        	
	        	// The cast runs before the switch, so every message sent here must carry an
	        	// Object[] or null in obj. For what 0 it must hold an ImageView at index 0 and a
	        	// Bitmap at index 1.
	        	Object[] obj = (Object[]) msg.obj;
	        	 
	        	switch(msg.what)
	        	{
	        	case 0:
	        		
	        		((ImageView)obj[0]).setImageBitmap((Bitmap) obj[1]);
	        		break;
	        		
	        	}
	        	
	         }
	 };
}
