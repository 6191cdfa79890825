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
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ZoomControls;
import com.jalviria.vacronviewer.util.ButtonDownUpUtil;
import com.jalviria.vacronviewer.util.SaveSetData;
import com.jalviria.vacronviewer.util.ViewZoom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import android.graphics.drawable.BitmapDrawable;
import java.util.TimerTask;
import android.view.SurfaceHolder;
import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.Frame;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.hardware.SensorManager;
import android.os.Environment;
import android.view.OrientationEventListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import android.widget.ScrollView;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;
import com.jalviria.vacronviewer.lbs.MapRoute;
import com.jalviria.vacronviewer.lbs.baiduMapRoute;
import com.jalviria.vacronviewer.util.AdvertisingThread;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * The activity shows up to 16 channel surfaces with one button, thread and timer per slot. Slot
 * fields are numbered 1 to 16 and matched by that number throughout.
 *
 * Live view for up to 16 channels, arranged as 1, 4 or 9 tiles, with PTZ controls, recording,
 * snapshot and alarm tips. Slot n owns an image view, a surface view, a scroll pair, a status
 * layout and a record label, all numbered n.
 *
 * Live view activity. It keeps 36 numbered setting slots and 16 channel buttons, and picks the
 * slot for the playing channel from the channel type, which is held as a string.
 *
 * Live viewer for up to four streams. Each stream is a GetVideoThread task run by its own Timer,
 * and a non-null thread or timer marks that stream as busy.
 *
 * This is the live view screen with up to 16 tiles. Slot N pairs imageViewN, mSurfaceViewN,
 * m_videoThreadN and tvRecN, and the curr* fields point at the selected slot.
 *
 * Live view screen. When a long click has left bLongClick set, onResume places the chosen device's
 * channels into the view grid and saves each placement. View numbers run from 1 up to 36.
 *
 * Live view activity whose PTZ controls act on the camera behind the selected tile. Every control
 * uses the PTZ fields that setPTZData last filled.
 *
 * Live grid of up to 16 view slots, numbered 1 to 16 row by row in a 4-wide grid. Each mChOfViewN
 * holds the 0-based channel shown in slot N, or -1 when the slot is unused.
 *
 * Covers the deprecated Resources.getDrawable(int) calls used for the placeholder image.
 *
 * Live view screen holding a 4x4 grid of tiles. Row n holds layoutImageView 4n-3 to 4n, and each
 * tile has its own image view, scroll view, surface view and record label.
 *
 * Live-view screen with 16 view slots in four rows of four. Each slot N has its own
 * RelativeLayout, ImageView, ScrollView, tvRec TextView and SurfaceView, and every per-slot change
 * below must be made to the fields with that same N.
 *
 * Activity for the live grid. Its views are held in fixed sets of sixteen numbered fields, plus
 * four row layouts.
 *
 * Activity that plays live video in up to nine slots numbered 1, 2, 3, 5, 6, 7, 9, 10 and 11;
 * numbers 4 and 8 are never used. Each slot owns one GetVideoThread and one Timer, both null while
 * the slot is idle.
 *
 * Live view with up to 16 image slots. Slot N has its own GetVideoThread, Timer, ImageView, status
 * TextView and show flag, all numbered 1-16.
 *
 * Live view for up to 16 windows. Each window has its own numbered ImageView, SurfaceView,
 * GetVideoThread and Timer field, so every per-window step is written out once per number.
 *
 * Live view screen. The current layout code decides which camera sits behind each channel button,
 * both for the channel spinner and for GPS playback.
 */
@SuppressWarnings("deprecation")
public class VacronViewerLive extends Activity 
implements
Orientation.IRequestedOrientation
{
	
	
	private final int CONTROL_MODE_PLAY = 0;
	boolean firstResume;
	private TextView textVersionMsg, textViewStatus;
	private Spinner spinnerPtzGoto;
	private ZoomControls zcZoom;
	/** When true, the JPEG stream thread shows one frame and stops. */
	boolean m_bFrameMode = false;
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
	
	private int currColumnCount = 1;
	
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
		alarmTipHandler = new Handler();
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
	  * Shows (what 0) or hides (what 1) the channel button given by msg.obj.
	  */
	 private Handler channelBtnVisibilityHandler = new Handler(){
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
			 v.setVisibility(msg.what == 0 ? View.VISIBLE : View.GONE);
			 v.setFocusable(true);
		 }
		}
		};
		/**
		 * 變更按鍵背景的Handler
		 */
		private Handler surfaceHighlightHandler = new Handler(){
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
	 private Runnable showNextAlarmTip = new Runnable() {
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
	    // until its callbacks are removed from alarmTipHandler.
	    alarmTipHandler.postDelayed(showNextAlarmTip, 2000);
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

    /**
     * This is static, so the focused tile survives recreation of the activity and is shared by
     * every instance. Indices are 1-based and match the keys of mapImageView.
     */
    static int currImageViewIdx=1;//預設第一畫面被點選

    ImageButton GPSBtn1,btnMAP;
    ImageButton btnView1,btnView4,btnView9,btnView16,btnViewFullScreen;
    Button buttonExitPTZ;
    ImageButton buttonGotoPTZ;
    Button buttonPtzUp,buttonPtzDown,buttonPtzLeft,buttonPtzRight;
    ImageButton buttonReconnect,buttonSnapshot,buttonchangchannel,buttonplaystop;
    Display display;

    /*@表示點選圖片位置　*/
    ImageView pressedImageView;

    ImageView imageView1,imageView2,imageView3,imageView4,imageView5,imageView6,imageView7,
            imageView8,imageView9,imageView10,imageView11,imageView12,imageView13,imageView14,
            imageView15,imageView16;

    RelativeLayout layoutADRow;
    RelativeLayout layoutRowViews1,layoutRowViews2,layoutRowViews3,layoutRowViews4;
    LinearLayout layoutPlayControl;
    RelativeLayout layoutPTZControl,layoutPTZControlTop;

    int mScreenWidth;
    /*@垂直方向scrollView*/
    android.widget.ScrollView scrollView1,scrollView10,scrollView11,scrollView12,scrollView13;

    /*水平方向scroolview*/
    HorizontalScrollView hScrollView1,hScrollView2,hScrollView3,hScrollView4,
            hScrollView5,hScrollView6,hScrollView7,hScrollView8,hScrollView9,hScrollView10,
            hScrollView11,hScrollView12,hScrollView13,hScrollView14,hScrollView15,hScrollView16;

    /**
     * Keys 1 to 16 are the tile numbers passed to setCurrImageView. Each key is put exactly once
     * below, as its view is looked up.
     */
    private Map<Integer, ImageView> mapImageView; // 需宣告為全域的對應表。

    private ArrayAdapter<String> mAdapterChannel,mAdapterPtzGoto;
    RelativeLayout layoutImageView1,layoutImageView2,layoutImageView3,layoutImageView4,
            layoutImageView5,layoutImageView6,layoutImageView7,layoutImageView8,layoutImageView9,
            layoutImageView10,layoutImageView11,layoutImageView12,layoutImageView13,layoutImageView14,
            layoutImageView15,layoutImageView16;
    /* @表示device訊息 */
    private RelativeLayout relativeLayoutStatus1, relativeLayoutStatus2, relativeLayoutStatus3,
            relativeLayoutStatus4, relativeLayoutStatus5, relativeLayoutStatus6, relativeLayoutStatus7,
            relativeLayoutStatus8, relativeLayoutStatus9, relativeLayoutStatus10, relativeLayoutStatus11,
            relativeLayoutStatus12, relativeLayoutStatus13, relativeLayoutStatus14, relativeLayoutStatus15,
            relativeLayoutStatus16;
    ImageButton restoreScreenBtn1,restoreScreenBtn2,restoreScreenBtn3,restoreScreenBtn4;
    SaveSetData saveSetData;
    /** A swipe on a tile pages the channels; each tile's ViewZoom hands its touches here. */
    public View.OnTouchListener mSlideOnTouchListener = new MySlideOnTouchListener(this);

    /**
     * The order here matters. The orientation request and saved settings come first, then the
     * layout, then the view lookups and listeners. The channel spinner is initialised at the end,
     * once everything it touches exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        // Portrait is requested on every create. A landscape wish passed by the caller is only
        // recorded in isLandscapeMode.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        this.isOnCreate = true;
        if(bundle != null)
        {
            // If the extra is missing, landscape mode stays off.
            isLandscapeMode = bundle.getBoolean("isLandscapeMode",false);
            Log.i("!!bundle", "bundle != null");
        }

        Log.i("!!", "VacronViewerLive onCreate");
        saveSetData = new SaveSetData(getApplicationContext());
        // The one-time device data conversion runs only while the marker is null. The marker is
        // set to "OK" only after initDvrToDXDvrDeviceData returns. A throw leaves it null, so the
        // conversion is tried again on the next onCreate.
        if (SettingsInfo.getIsInitChangData() == null) {
            try {
                initDvrToDXDvrDeviceData();
                SettingsInfo.IsInitData("OK");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            // 從SettingsInfo得到畫面資訊
            String userChannel = SettingsInfo.getUserChannel();
            if (userChannel != null) {
                this.m_strChannelType=userChannel;
            }
            String viewFocus=SettingsInfo.getViewFocus();
            if (viewFocus != null) {
                // viewFocus must be a decimal string. A bad value throws here, and
                // currImageViewIdx keeps its previous value. The device name below is then not
                // read either, because the whole block is abandoned.
                currImageViewIdx=Integer.parseInt(viewFocus);
            }
            String currDeviceName=SettingsInfo.getCurrDeviceName();
            if(currDeviceName!=null)
                this.m_strName=currDeviceName;

        }catch (Exception e)
        {
            e.getStackTrace();
        }
        // Check landscape or portrait
        setIsPort();

        // The layout must be set before any findViewById call below; a lookup made earlier would
        // return null.
        setContentView(R.layout.main);



        /*@初始化*/
        scrollView1 = (android.widget.ScrollView) findViewById(R.id.scrollView1);
        scrollView2 = (android.widget.ScrollView) findViewById(R.id.scrollView2);
        scrollView3 = (android.widget.ScrollView) findViewById(R.id.scrollView3);
        scrollView4 = (android.widget.ScrollView) findViewById(R.id.scrollView4);
        scrollView5 = (android.widget.ScrollView) findViewById(R.id.scrollView5);
        scrollView6 = (android.widget.ScrollView) findViewById(R.id.scrollView6);
        scrollView7 = (android.widget.ScrollView) findViewById(R.id.scrollView7);
        scrollView8 = (android.widget.ScrollView) findViewById(R.id.scrollView8);
        scrollView9 = (android.widget.ScrollView) findViewById(R.id.scrollView9);
        scrollView10 = (android.widget.ScrollView) findViewById(R.id.scrollView10);
        scrollView11 = (android.widget.ScrollView) findViewById(R.id.scrollView11);
        scrollView12 = (android.widget.ScrollView) findViewById(R.id.scrollView12);
        scrollView13 = (android.widget.ScrollView) findViewById(R.id.scrollView13);
        scrollView14 = (android.widget.ScrollView) findViewById(R.id.scrollView14);
        scrollView15 = (android.widget.ScrollView) findViewById(R.id.scrollView15);
        scrollView16 = (android.widget.ScrollView) findViewById(R.id.scrollView16);

        hScrollView1 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView1);
        hScrollView2 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView2);
        hScrollView3 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView3);
        hScrollView4 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView4);
        hScrollView5 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView5);
        hScrollView6 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView6);
        hScrollView7 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView7);
        hScrollView8 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView8);
        hScrollView9 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView9);
        hScrollView10 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView10);
        hScrollView11 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView11);
        hScrollView12 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView12);
        hScrollView13 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView13);
        hScrollView14 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView14);
        hScrollView15 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView15);
        hScrollView16 = (HorizontalScrollView)findViewById(R.id.horizontalScrollView16);

        // SDK16以上且螢幕夠大時使用硬體解碼
        Display display = ((WindowManager)getSystemService(Service.WINDOW_SERVICE)).getDefaultDisplay();
        // Hardware decoding is turned on only for API 16 or later with both display sides above
        // 485 pixels. A 480x800 screen therefore stays on software decoding. Nothing here turns it
        // off, so a true value set elsewhere is kept.
        if(Build.VERSION.SDK_INT >= 16 && display.getWidth() > 485 && display.getHeight() > 485)
            HWDecoder=true;

        layoutADRow = (RelativeLayout) findViewById(R.id.layoutADRow);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Page changes in the ViewPager animate over 500 ms.
        setViewPagerFixedDuration(viewPager, 500); // 設定viewPager滑動時間

        textVersionMsg = (TextView) findViewById(R.id.tvVersionMsg);
        // inital app version msg
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = pinfo.versionName;
            // The version name is shown with a leading "V", so "2.1" appears as "V2.1". If the
            // package lookup fails, the text keeps its layout value.
            textVersionMsg.setText("V" + versionName);
        } catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mSurfaceView1 = (SurfaceView) findViewById(R.id.surfaceView1);
        mSurfaceView2 = (SurfaceView) findViewById(R.id.surfaceView2);
        mSurfaceView3 = (SurfaceView) findViewById(R.id.surfaceView3);
        mSurfaceView4 = (SurfaceView) findViewById(R.id.surfaceView4);
        mSurfaceView5 = (SurfaceView) findViewById(R.id.surfaceView5);
        mSurfaceView6 = (SurfaceView) findViewById(R.id.surfaceView6);
        mSurfaceView7 = (SurfaceView) findViewById(R.id.surfaceView7);
        mSurfaceView8 = (SurfaceView) findViewById(R.id.surfaceView8);
        mSurfaceView9 = (SurfaceView) findViewById(R.id.surfaceView9);
        mSurfaceView10 = (SurfaceView) findViewById(R.id.surfaceView10);
        mSurfaceView11 = (SurfaceView) findViewById(R.id.surfaceView11);
        mSurfaceView12 = (SurfaceView) findViewById(R.id.surfaceView12);
        mSurfaceView13 = (SurfaceView) findViewById(R.id.surfaceView13);
        mSurfaceView14 = (SurfaceView) findViewById(R.id.surfaceView14);
        mSurfaceView15 = (SurfaceView) findViewById(R.id.surfaceView15);
        mSurfaceView16 = (SurfaceView) findViewById(R.id.surfaceView16);

        relativeLayoutStatus1 = (RelativeLayout) findViewById(R.id.relativeLayoutStatus1);
        textStatus1_1 = (TextView) findViewById(R.id.textStatus1_1);
        textStatus1_2 = (TextView) findViewById(R.id.textStatus1_2);

        relativeLayoutStatus2 = (RelativeLayout) findViewById(R.id.relativeLayoutStatus2);
        textStatus2_1 = (TextView) findViewById(R.id.textStatus2_1);
        textStatus2_2 = (TextView) findViewById(R.id.textStatus2_2);

        relativeLayoutStatus3 = (RelativeLayout) findViewById(R.id.relativeLayoutStatus3);
        textStatus3_1 = (TextView) findViewById(R.id.textStatus3_1);
        textStatus3_2 = (TextView) findViewById(R.id.textStatus3_2);

        relativeLayoutStatus4 = (RelativeLayout) findViewById(R.id.relativeLayoutStatus4);
        textStatus4_1 = (TextView) findViewById(R.id.textStatus4_1);
        textStatus4_2 = (TextView) findViewById(R.id.textStatus4_2);

        relativeLayoutStatus5 = (RelativeLayout) findViewById(R.id.relativeLayoutStatus5);
        textStatus5_1 = (TextView) findViewById(R.id.textStatus5_1);
        textStatus5_2 = (TextView) findViewById(R.id.textStatus5_2);

        relativeLayoutStatus6 = (RelativeLayout) findViewById(R.id.relativeLayoutStatus6);
        textStatus6_1 = (TextView) findViewById(R.id.textStatus6_1);
        textStatus6_2 = (TextView) findViewById(R.id.textStatus6_2);

        relativeLayoutStatus7 = (RelativeLayout) findViewById(R.id.relativeLayoutStatus7);
        textStatus7_1 = (TextView) findViewById(R.id.textStatus7_1);
        textStatus7_2 = (TextView) findViewById(R.id.textStatus7_2);

        relativeLayoutStatus8 = (RelativeLayout) findViewById(R.id.relativeLayoutStatus8);
        textStatus8_1 = (TextView) findViewById(R.id.textStatus8_1);
        textStatus8_2 = (TextView) findViewById(R.id.textStatus8_2);

        relativeLayoutStatus9 = (RelativeLayout) findViewById(R.id.relativeLayoutStatus9);
        textStatus9_1 = (TextView) findViewById(R.id.textStatus9_1);
        textStatus9_2 = (TextView) findViewById(R.id.textStatus9_2);

        relativeLayoutStatus10 = (RelativeLayout) findViewById(R.id.relativeLayoutStatus10);
        textStatus10_1 = (TextView) findViewById(R.id.textStatus10_1);
        textStatus10_2 = (TextView) findViewById(R.id.textStatus10_2);

        relativeLayoutStatus11 = (RelativeLayout) findViewById(R.id.relativeLayoutStatus11);
        textStatus11_1 = (TextView) findViewById(R.id.textStatus11_1);
        textStatus11_2 = (TextView) findViewById(R.id.textStatus11_2);

        relativeLayoutStatus12 = (RelativeLayout) findViewById(R.id.relativeLayoutStatus12);
        textStatus12_1 = (TextView) findViewById(R.id.textStatus12_1);
        textStatus12_2 = (TextView) findViewById(R.id.textStatus12_2);

        relativeLayoutStatus13 = (RelativeLayout) findViewById(R.id.relativeLayoutStatus13);
        textStatus13_1 = (TextView) findViewById(R.id.textStatus13_1);
        textStatus13_2 = (TextView) findViewById(R.id.textStatus13_2);

        relativeLayoutStatus14 = (RelativeLayout) findViewById(R.id.relativeLayoutStatus14);
        textStatus14_1 = (TextView) findViewById(R.id.textStatus14_1);
        textStatus14_2 = (TextView) findViewById(R.id.textStatus14_2);

        relativeLayoutStatus15 = (RelativeLayout) findViewById(R.id.relativeLayoutStatus15);
        textStatus15_1 = (TextView) findViewById(R.id.textStatus15_1);
        textStatus15_2 = (TextView) findViewById(R.id.textStatus15_2);

        relativeLayoutStatus16 = (RelativeLayout) findViewById(R.id.relativeLayoutStatus16);
        textStatus16_1 = (TextView) findViewById(R.id.textStatus16_1);
        textStatus16_2 = (TextView) findViewById(R.id.textStatus16_2);

        mScreenWidth = getWidth(this.display);
        mapImageView = new HashMap<Integer, ImageView>();
        textViewHost = (TextView) findViewById(R.id.textViewHost);
        // The host line is shown only in portrait.
        if (!isPort) {
            textViewHost.setVisibility(View.GONE);
        }
        textViewStatus = (TextView) findViewById(R.id.textViewStatus);

        layoutRowViews1 = (RelativeLayout) findViewById(R.id.layoutRowViews1);
        layoutRowViews2 = (RelativeLayout) findViewById(R.id.layoutRowViews2);
        layoutRowViews3 = (RelativeLayout) findViewById(R.id.layoutRowViews3);
        layoutRowViews4 = (RelativeLayout) findViewById(R.id.layoutRowViews4);
        layoutPlayControl = (LinearLayout) findViewById(R.id.layoutPlayControl);
        layoutPTZControl = (RelativeLayout) findViewById(R.id.layoutPTZControl);

        buttonchangchannel = (ImageButton) findViewById(R.id.buttonchangchannel);
        buttonchangchannel.setOnClickListener(new ChangChannelBtnOnClick());
        // 初始化UI
        setControlMode(CONTROL_MODE_PLAY);
        channelBtn1 = (ImageButton) findViewById(R.id.channelBtn1);
        // Each channel button gets its own listener instance, which holds this activity.
        channelBtn1.setOnClickListener(new MyChannelOnClick(this));
        channelBtn2 = (ImageButton) findViewById(R.id.channelBtn2);
        channelBtn2.setOnClickListener(new MyChannelOnClick(this));
        channelBtn3 = (ImageButton) findViewById(R.id.channelBtn3);
        channelBtn3.setOnClickListener(new MyChannelOnClick(this));
        channelBtn4 = (ImageButton) findViewById(R.id.channelBtn4);
        channelBtn4.setOnClickListener(new MyChannelOnClick(this));
        channelBtn5 = (ImageButton) findViewById(R.id.channelBtn5);
        channelBtn5.setOnClickListener(new MyChannelOnClick(this));
        channelBtn6 = (ImageButton) findViewById(R.id.channelBtn6);
        channelBtn6.setOnClickListener(new MyChannelOnClick(this));
        channelBtn7 = (ImageButton) findViewById(R.id.channelBtn7);
        channelBtn7.setOnClickListener(new MyChannelOnClick(this));
        channelBtn8 = (ImageButton) findViewById(R.id.channelBtn8);
        channelBtn8.setOnClickListener(new MyChannelOnClick(this));
        channelBtn9 = (ImageButton) findViewById(R.id.channelBtn9);
        channelBtn9.setOnClickListener(new MyChannelOnClick(this));
        channelBtn10 = (ImageButton) findViewById(R.id.channelBtn10);
        channelBtn10.setOnClickListener(new MyChannelOnClick(this));
        channelBtn11 = (ImageButton) findViewById(R.id.channelBtn11);
        channelBtn11.setOnClickListener(new MyChannelOnClick(this));
        channelBtn12 = (ImageButton)findViewById(R.id.channelBtn12);
        channelBtn12.setOnClickListener(new MyChannelOnClick(this));
        channelBtn13 = (ImageButton) findViewById(R.id.channelBtn13);
        channelBtn13.setOnClickListener(new MyChannelOnClick(this));
        channelBtn14 = (ImageButton) findViewById(R.id.channelBtn14);
        channelBtn14.setOnClickListener(new MyChannelOnClick(this));
        channelBtn15 = (ImageButton) findViewById(R.id.channelBtn15);
        channelBtn15.setOnClickListener(new MyChannelOnClick(this));
        channelBtn16 = (ImageButton) findViewById(R.id.channelBtn16);
        channelBtn16.setOnClickListener(new MyChannelOnClick(this));
        btnMAP =(ImageButton) findViewById(R.id.buttonMAP);
        ButtonDownUpUtil.setButtonStateChangeListener(btnMAP);
        btnMAP.setOnClickListener(new GetGPSPosOnClick());
        btnViewFullScreen = (ImageButton) findViewById(R.id.btnViewFullScreen);
        ButtonDownUpUtil.setButtonStateChangeListener(btnViewFullScreen);
        btnViewFullScreen.setOnClickListener(new FullScreenOnClick());
        GPSBtn1 = (ImageButton) findViewById(R.id.gpsBtn1);
        GPSBtn1.setOnClickListener(new GetGPSPosOnClick());
        // This touch listener, like those on the other image buttons, only swaps the pressed and
        // normal images. Returning false lets the click listener still fire.
        GPSBtn1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent curEvent) {
            switch(curEvent.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    GPSBtn1.setImageResource(R.drawable.addlbsdow);
                    break;
                case MotionEvent.ACTION_UP:
                    GPSBtn1.setImageResource(R.drawable.addlbs);
                    break;
                default:
                    break;
            }
                return false;
            }
        });


        restoreScreenBtn1 = (ImageButton) findViewById(R.id.restoreScreenBtn1);
        restoreScreenBtn1.setOnClickListener(new RestoreScreenOnClick());
        restoreScreenBtn2 = (ImageButton) findViewById(R.id.restoreScreenBtn2);
        restoreScreenBtn2.setOnClickListener(new RestoreScreenOnClick());
        restoreScreenBtn3 = (ImageButton) findViewById(R.id.restoreScreenBtn3);
        restoreScreenBtn3.setOnClickListener(new RestoreScreenOnClick());
        restoreScreenBtn4 = (ImageButton) findViewById(R.id.restoreScreenBtn4);
        restoreScreenBtn4.setOnClickListener(new RestoreScreenOnClick());

        btnView1 = (ImageButton) findViewById(R.id.btnView1);
        ButtonDownUpUtil.setButtonStateChangeListener(btnView1);
        btnView1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            // The single view keeps the tile that had focus before, while the 4 and 9 views below
            // reset focus to the first tile. Only this path sets prevMultiChannelType.
            m_strChannelType = String.valueOf(1);
            setAllPlay();
            prevMultiChannelType = 1;
                initSpinnerSelection1();
            setCurrImageView(currImageViewIdx);
            channelSpinner = false;
            }
        });
        btnView1.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent curEvent) {
            switch(curEvent.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    btnView1.setImageResource(R.drawable.image1dow);
                    break;
                case MotionEvent.ACTION_UP:
                    btnView1.setImageResource(R.drawable.image1);
                    break;
                default:
                    break;
            }
                return false;     
            }
        });
        btnView4 = (ImageButton) findViewById(R.id.btnView4);
        ButtonDownUpUtil.setButtonStateChangeListener(btnView4);
        btnView4.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
            // "41" and "99" are the grid channel types. Both are 41 or more, which the tile
            // double-tap handlers depend on.
            m_strChannelType = "41";
            setAllPlay();
                initSpinnerSelection4();
            setCurrImageView(1);
            channelSpinner = false;
            }
        });
        btnView4.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent curEvent) {
            switch(curEvent.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    btnView4.setImageResource(R.drawable.image4dow);
                    break;
                case MotionEvent.ACTION_UP:
                    btnView4.setImageResource(R.drawable.image4);
                    break;
                default:
                    break;
            }
                return false;
            }
         });
        btnView9 = (ImageButton) findViewById(R.id.btnView9);
        ButtonDownUpUtil.setButtonStateChangeListener(btnView9);
        btnView9.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                m_strChannelType = "99";
                setAllPlay();
                initSpinnerSelection9();
                setCurrImageView(1);
                channelSpinner = false;
            }
        });
        btnView9.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View arg0, MotionEvent curEvent) {
                switch(curEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        btnView9.setImageResource(R.drawable.image9dow);
                        break;
                    case MotionEvent.ACTION_UP:
                        btnView9.setImageResource(R.drawable.image9);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        btnView16 = (ImageButton) findViewById(R.id.btnView16);
        ButtonDownUpUtil.setButtonStateChangeListener(btnView16);
        btnView16.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                m_strChannelType = "160";
                setAllPlay();
                initSpinnerSelection16();
                setCurrImageView(1);
                channelSpinner = false;
            }
        });

        buttonGotoPTZ = (ImageButton) findViewById(R.id.buttonPTZ);
        buttonGotoPTZ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                gotoPTZ();

            }
        });
        buttonGotoPTZ.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    buttonGotoPTZ.setImageResource(R.drawable.btnptzdow);
                    break;
                case MotionEvent.ACTION_UP:
                    buttonGotoPTZ.setImageResource(R.drawable.btnptz);
                break;
                default:

                    break;
            }
                return false;
            }
        });
        buttonplaystop = (ImageButton) findViewById(R.id.buttonplaystop);
        buttonplaystop.setOnClickListener(new PlayStopOnclick());


        imageView1 = (ImageView) findViewById(R.id.ivRight);
        imageView1.setScaleType(ScaleType.FIT_XY);
        mapImageView.put(1 , imageView1);
        // The first tile comes from R.id.ivRight. Its key 1 ties it to focus index 1.
        imageView1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                long currTimeMillis=System.currentTimeMillis();
                // A tap counts as a double tap only if it lands on the same tile within 500 ms of
                // the previous tap. The check compares view references, so a quick tap on a
                // different tile only moves the focus. If the previous tap was at t=1000 ms, a tap
                // at 1400 ms qualifies and one at 1600 ms does not.
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==arg0)
                {
                    // Channel types below 41 are single views (btnView1 stores "1"); grid types
                    // are 41 or more ("41", "99"). So a double tap leaves a single view, or enters
                    // one from a grid. m_strChannelType must hold a decimal integer here,
                    // otherwise Integer.valueOf throws inside the click handler.
                    if (Integer.valueOf(m_strChannelType) < 41) { imageOutSingle(); }
                    else{ imageIntoSingle();}
                }else {
                    setCurrImageView(1);
                   }
                // The time and the view are recorded after every tap, including the second tap of
                // a double tap. Three quick taps on one tile therefore toggle twice.
                pressedImageView=(ImageView)arg0;
                pressedImageViewTime=currTimeMillis;

            }
        });


        imageView2 = (ImageView) findViewById(R.id.iv02);
        imageView2.setScaleType(ScaleType.FIT_XY);
        mapImageView.put(2 , imageView2);
        // Same double-tap rule as the first tile. Only the index passed to setCurrImageView
        // differs, and it must equal this tile's key in mapImageView.
        imageView2.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                long currTimeMillis=System.currentTimeMillis();
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==arg0)
                {
                    if (Integer.valueOf(m_strChannelType) < 41) {
                        imageOutSingle();
                    }else  imageIntoSingle();
                }
                else {

                        setCurrImageView(2);

                }
                pressedImageView=(ImageView)arg0;
                pressedImageViewTime=currTimeMillis;
            }
        });


        imageView3 = (ImageView) findViewById(R.id.iv03);
        imageView3.setScaleType(ScaleType.FIT_XY);
        mapImageView.put(3 , imageView3);
        imageView3.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                long currTimeMillis=System.currentTimeMillis();
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==arg0)
                {
                    if (Integer.valueOf(m_strChannelType) < 41) {
                        imageOutSingle();
                    }else  imageIntoSingle();

                }else {
                    setCurrImageView(3);
                    }
                pressedImageView=(ImageView)arg0;
                pressedImageViewTime=currTimeMillis;
            }
        });


        imageView4 = (ImageView) findViewById(R.id.iv04);
        imageView4.setScaleType(ScaleType.FIT_XY);
        mapImageView.put(4 , imageView4);
        imageView4.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                long currTimeMillis=System.currentTimeMillis();
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==arg0)
                {
                    if (Integer.valueOf(m_strChannelType) < 41) {
                        imageOutSingle();
                    }else  imageIntoSingle();

                }else {
                    setCurrImageView(4);
                }
                pressedImageView=(ImageView)arg0;
                pressedImageViewTime=currTimeMillis;

            }
        });


        imageView5 = (ImageView) findViewById(R.id.imageView5);
        imageView5.setScaleType(ScaleType.FIT_XY);
        mapImageView.put(5 , imageView5);
        imageView5.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                long currTimeMillis=System.currentTimeMillis();
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==arg0)
                {
                    if (Integer.valueOf(m_strChannelType) < 41) {
                        imageOutSingle();
                    }else  imageIntoSingle();

                }else {
                    setCurrImageView(5);
                }
                pressedImageView=(ImageView)arg0;
                pressedImageViewTime=currTimeMillis;
            }
        });


        imageView6 = (ImageView) findViewById(R.id.imageView6);
        imageView6.setScaleType(ScaleType.FIT_XY);
        mapImageView.put(6 , imageView6);
        imageView6.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                long currTimeMillis=System.currentTimeMillis();
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==arg0)
                {
                    if (Integer.valueOf(m_strChannelType) < 41) {
                        imageOutSingle();
                    }else  imageIntoSingle();

                }else {
                    setCurrImageView(6);
                }
                pressedImageView=(ImageView)arg0;
                pressedImageViewTime=currTimeMillis;

            }
        });


        imageView7 = (ImageView) findViewById(R.id.imageView7);
        imageView7.setScaleType(ScaleType.FIT_XY);
        mapImageView.put(7 , imageView7);
        imageView7.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                long currTimeMillis=System.currentTimeMillis();
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==arg0)
                {
                    if (Integer.valueOf(m_strChannelType) < 41) {
                        imageOutSingle();
                    }else  imageIntoSingle();

                }else {
                    setCurrImageView(7);
                }
                pressedImageView=(ImageView)arg0;
                pressedImageViewTime=currTimeMillis;
            }
        });


        imageView8 = (ImageView) findViewById(R.id.imageView8);
        imageView8.setScaleType(ScaleType.FIT_XY);
        mapImageView.put(8 , imageView8);
        imageView8.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                long currTimeMillis=System.currentTimeMillis();
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==arg0)
                {
                    if (Integer.valueOf(m_strChannelType) <41) {
                        imageOutSingle();
                    }else  imageIntoSingle();

                }else {
                    setCurrImageView(8);
                }
                pressedImageView=(ImageView)arg0;
                pressedImageViewTime=currTimeMillis;
            }
        });


        imageView9 = (ImageView) findViewById(R.id.imageView9);
        imageView9.setScaleType(ScaleType.FIT_XY);
        mapImageView.put(9 , imageView9);
        imageView9.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                long currTimeMillis=System.currentTimeMillis();
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==arg0)
                {
                    if (Integer.valueOf(m_strChannelType) < 41) {
                        imageOutSingle();
                    }else  imageIntoSingle();

                }else {
                    setCurrImageView(9);
                }
                pressedImageView=(ImageView)arg0;
                pressedImageViewTime=currTimeMillis;
            }
        });


        imageView10 = (ImageView) findViewById(R.id.imageView10);
        imageView10.setScaleType(ScaleType.FIT_XY);
        mapImageView.put(10 , imageView10);
        imageView10.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                long currTimeMillis=System.currentTimeMillis();
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==arg0)
                {
                    if (Integer.valueOf(m_strChannelType) < 41) {
                        imageOutSingle();
                    }else  imageIntoSingle();

                }else {
                    setCurrImageView(10);
                }
                pressedImageView=(ImageView)arg0;
                pressedImageViewTime=currTimeMillis;
            }
        });


        imageView11 = (ImageView) findViewById(R.id.imageView11);
        imageView11.setScaleType(ScaleType.FIT_XY);
        mapImageView.put(11 , imageView11);
        imageView11.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                long currTimeMillis=System.currentTimeMillis();
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==arg0)
                {
                    if (Integer.valueOf(m_strChannelType) < 41) {
                        imageOutSingle();
                    }else  imageIntoSingle();

                }else {
                    setCurrImageView(11);
                }
                pressedImageView=(ImageView)arg0;
                pressedImageViewTime=currTimeMillis;
            }
        });


        imageView12 = (ImageView) findViewById(R.id.imageView12);
        imageView12.setScaleType(ScaleType.FIT_XY);
        mapImageView.put(12 , imageView12);
        imageView12.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                long currTimeMillis=System.currentTimeMillis();
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==arg0)
                {
                    if (Integer.valueOf(m_strChannelType) < 41) {
                        imageOutSingle();
                    }else  imageIntoSingle();

                }else {
                    setCurrImageView(12);
                }
                pressedImageView=(ImageView)arg0;
                pressedImageViewTime=currTimeMillis;
            }
        });


        imageView13 = (ImageView) findViewById(R.id.imageView13);
        imageView13.setScaleType(ScaleType.FIT_XY);
        mapImageView.put(13 , imageView13);
        imageView13.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                long currTimeMillis=System.currentTimeMillis();
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==arg0)
                {
                    if (Integer.valueOf(m_strChannelType) < 41) {
                        imageOutSingle();
                    }else  imageIntoSingle();

                }else {
                    setCurrImageView(13);
                }
                pressedImageView=(ImageView)arg0;
                pressedImageViewTime=currTimeMillis;
            }
        });


        imageView14 = (ImageView) findViewById(R.id.imageView14);
        imageView14.setScaleType(ScaleType.FIT_XY);
        mapImageView.put(14 , imageView14);
        imageView14.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                long currTimeMillis=System.currentTimeMillis();
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==arg0)
                {
                    if (Integer.valueOf(m_strChannelType) < 41) {
                        imageOutSingle();
                    }else  imageIntoSingle();

                }else {
                    setCurrImageView(14);
                }
                pressedImageView=(ImageView)arg0;
                pressedImageViewTime=currTimeMillis;


            }
        });


        imageView15 = (ImageView) findViewById(R.id.imageView15);
        imageView15.setScaleType(ScaleType.FIT_XY);
        mapImageView.put(15 , imageView15);
        imageView15.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                long currTimeMillis=System.currentTimeMillis();
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==arg0)
                {
                    if (Integer.valueOf(m_strChannelType) < 41) {
                        imageOutSingle();
                    }else  imageIntoSingle();

                }else {
                    setCurrImageView(15);
                }
                pressedImageView=(ImageView)arg0;
                pressedImageViewTime=currTimeMillis;
            }
        });


        imageView16 = (ImageView) findViewById(R.id.imageView16);
        imageView16.setScaleType(ScaleType.FIT_XY);
        mapImageView.put(16 , imageView16);
        imageView16.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                long currTimeMillis=System.currentTimeMillis();
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==arg0)
                {
                    if (Integer.valueOf(m_strChannelType) < 41) {
                        imageOutSingle();
                    }else  imageIntoSingle();

                }else {
                    setCurrImageView(16);
                }
                pressedImageView=(ImageView)arg0;
                pressedImageViewTime=currTimeMillis;
            }
        });
        // The image view and the surface view of one slot share the same vertical and horizontal
        // scroll pair. Pinch and pan therefore act on whichever of the two is showing. Slot n
        // always uses scrollViewn and hScrollViewn.
        imageView1.setOnTouchListener(new ViewZoom(this, imageView1, scrollView1,hScrollView1));
        imageView2.setOnTouchListener(new ViewZoom(this, imageView2, scrollView2,hScrollView2));
        imageView3.setOnTouchListener(new ViewZoom(this, imageView3, scrollView3,hScrollView3));
        imageView4.setOnTouchListener(new ViewZoom(this, imageView4, scrollView4,hScrollView4));
        imageView5.setOnTouchListener(new ViewZoom(this, imageView5, scrollView5,hScrollView5));
        imageView6.setOnTouchListener(new ViewZoom(this, imageView6, scrollView6,hScrollView6));
        imageView7.setOnTouchListener(new ViewZoom(this, imageView7, scrollView7,hScrollView7));
        imageView8.setOnTouchListener(new ViewZoom(this, imageView8, scrollView8,hScrollView8));
        imageView9.setOnTouchListener(new ViewZoom(this, imageView9, scrollView9,hScrollView9));
        imageView10.setOnTouchListener(new ViewZoom(this, imageView10, scrollView10,hScrollView10));
        imageView11.setOnTouchListener(new ViewZoom(this, imageView11, scrollView11,hScrollView11));
        imageView12.setOnTouchListener(new ViewZoom(this, imageView12, scrollView12,hScrollView12));
        imageView13.setOnTouchListener(new ViewZoom(this, imageView13, scrollView13,hScrollView13));
        imageView14.setOnTouchListener(new ViewZoom(this, imageView14, scrollView14,hScrollView14));
        imageView15.setOnTouchListener(new ViewZoom(this, imageView15, scrollView15,hScrollView15));
        imageView16.setOnTouchListener(new ViewZoom(this, imageView16, scrollView16,hScrollView16));

        mSurfaceView1.setOnTouchListener(new ViewZoom(this, mSurfaceView1, scrollView1,hScrollView1));
        mSurfaceView2.setOnTouchListener(new ViewZoom(this, mSurfaceView2, scrollView2,hScrollView2));
        mSurfaceView3.setOnTouchListener(new ViewZoom(this, mSurfaceView3, scrollView3,hScrollView3));
        mSurfaceView4.setOnTouchListener(new ViewZoom(this, mSurfaceView4, scrollView4,hScrollView4));
        mSurfaceView5.setOnTouchListener(new ViewZoom(this, mSurfaceView5, scrollView5,hScrollView5));
        mSurfaceView6.setOnTouchListener(new ViewZoom(this, mSurfaceView6, scrollView6,hScrollView6));
        mSurfaceView7.setOnTouchListener(new ViewZoom(this, mSurfaceView7, scrollView7,hScrollView7));
        mSurfaceView8.setOnTouchListener(new ViewZoom(this, mSurfaceView8, scrollView8,hScrollView8));
        mSurfaceView9.setOnTouchListener(new ViewZoom(this, mSurfaceView9, scrollView9,hScrollView9));
        mSurfaceView10.setOnTouchListener(new ViewZoom(this, mSurfaceView10, scrollView10,hScrollView10));
        mSurfaceView11.setOnTouchListener(new ViewZoom(this, mSurfaceView11, scrollView11,hScrollView11));
        mSurfaceView12.setOnTouchListener(new ViewZoom(this, mSurfaceView12, scrollView12,hScrollView12));
        mSurfaceView13.setOnTouchListener(new ViewZoom(this, mSurfaceView13, scrollView13,hScrollView13));
        mSurfaceView14.setOnTouchListener(new ViewZoom(this, mSurfaceView14, scrollView14,hScrollView14));
        mSurfaceView15.setOnTouchListener(new ViewZoom(this, mSurfaceView15, scrollView15,hScrollView15));
        mSurfaceView16.setOnTouchListener(new ViewZoom(this, mSurfaceView16, scrollView16,hScrollView16));

        tvRec1 = (TextView) findViewById(R.id.textRec1);
        tvRec2 = (TextView) findViewById(R.id.textRec2);
        tvRec3 = (TextView) findViewById(R.id.textRec3);
        tvRec4 = (TextView) findViewById(R.id.textRec4);
        tvRec5 = (TextView) findViewById(R.id.textRec5);
        tvRec6 = (TextView) findViewById(R.id.textRec6);
        tvRec7 = (TextView) findViewById(R.id.textRec7);
        tvRec8 = (TextView) findViewById(R.id.textRec8);
        tvRec9 = (TextView) findViewById(R.id.textRec9);
        tvRec10= (TextView) findViewById(R.id.textRec10);
        tvRec11 = (TextView) findViewById(R.id.textRec11);
        tvRec12= (TextView) findViewById(R.id.textRec12);
        tvRec13 = (TextView) findViewById(R.id.textRec13);
        tvRec14 = (TextView) findViewById(R.id.textRec14);
        tvRec15 = (TextView) findViewById(R.id.textRec15);
        tvRec16 = (TextView) findViewById(R.id.textRec16);

        layoutImageView1 = (RelativeLayout) findViewById(R.id.layoutImageView1);

        layoutImageView2 = (RelativeLayout) findViewById(R.id.layoutImageView2);

        layoutImageView3 = (RelativeLayout) findViewById(R.id.layoutImageView3);

        layoutImageView4 = (RelativeLayout) findViewById(R.id.layoutImageView4);

        layoutImageView5 = (RelativeLayout) findViewById(R.id.layoutImageView5);

        layoutImageView6 = (RelativeLayout) findViewById(R.id.layoutImageView6);

        layoutImageView7 = (RelativeLayout) findViewById(R.id.layoutImageView7);

        layoutImageView8 = (RelativeLayout) findViewById(R.id.layoutImageView8);

        layoutImageView9 = (RelativeLayout) findViewById(R.id.layoutImageView9);

        layoutImageView10 = (RelativeLayout) findViewById(R.id.layoutImageView10);

        layoutImageView11 = (RelativeLayout) findViewById(R.id.layoutImageView11);

        layoutImageView12 = (RelativeLayout) findViewById(R.id.layoutImageView12);

        layoutImageView13 = (RelativeLayout) findViewById(R.id.layoutImageView13);

        layoutImageView14 = (RelativeLayout) findViewById(R.id.layoutImageView14);

        layoutImageView15 = (RelativeLayout) findViewById(R.id.layoutImageView15);

        layoutImageView16 = (RelativeLayout) findViewById(R.id.layoutImageView16);
        language = getResources().getConfiguration().locale.getLanguage();
        spinnerChannel = (Spinner) findViewById(R.id.spinnerChannel);
        // Japanese uses its own spinner item layout, and every other language uses the platform
        // one. Both share the platform drop-down layout.
        if("ja".equals(language)) {
            mAdapterChannel = new ArrayAdapter<String>( VacronViewerLive.this, R.layout.myspinner);
        } else {

            mAdapterChannel = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        }
        mAdapterChannel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerChannel.setAdapter(mAdapterChannel);

        spinnerChannel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.gc();
                return true;
            }
        });

        spinnerChannel.setOnItemSelectedListener(new MyChannelOnItemSelectedListener(this));
        spinnerChannel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 按下Spinner後1秒內isSetBitmap為false, 之後恢復為true
                isSetBitmap = false;
                // Each touch starts its own thread. The flag goes back to true after a 1000 ms
                // sleep, and also when the sleep is interrupted, so this thread never leaves it
                // false.
                new Thread() {
                    public void run() {
                        try {
                            sleep(1000);
                            isSetBitmap = true;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            isSetBitmap = true;
                        }
                    }
                }.start();
                // Returning false leaves the touch to the Spinner itself, so it still opens its
                // drop-down.
                return false;
            }
        });


        tbRec = (ImageButton) findViewById(R.id.buttonRecord);
        tbRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state is the recording flag. Recording starts when the
                // button is not selected and stops when it is. The state flips only after the
                // start or stop call returns.
                if(!v.isSelected()) {
                    startRecord();
                    tbRec.setSelected(true);
                } else {
                    stopRecord();
                    tbRec.setSelected(false);
                }
            }
        });


        buttonReconnect = (ImageButton) findViewById(R.id.buttonReconnect);
        buttonReconnect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The button's selected state picks the direction, and this handler reads it
                // without changing it. On restore, streams are set to play before reconnecting.
                // Focus returns to the saved tile afterwards.
                if(arg0.isSelected()) { // 恢復連線
                    setAllPlay();
                    reconnect(true);
                    setCurrImageView(currImageViewIdx);
                }
                else {
                    // 中斷連線
                    setAllStop();
                    // Audio is stopped before video. The play/stop and channel buttons are then
                    // cleared so they show the stopped state.
                    stopAudio();
                    stopVideo(true);
                    buttonplaystop.setSelected(false);
                    buttonchangchannel.setSelected(false);
                }
            }
        });
        buttonSnapshot = (ImageButton) findViewById(R.id.buttonSnapshot);
        ButtonDownUpUtil.setButtonStateChangeListener(buttonSnapshot);
        buttonSnapshot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                snapshot();
            }
        });
        buttonSnapshot.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    buttonSnapshot.setImageResource(R.drawable.snapshotdow);
                    break;
                case MotionEvent.ACTION_UP:
                    buttonSnapshot.setImageResource(R.drawable.snapshot);
                    break;
                default:
                    break;
            }
                return false;
            }
        });

        tvIris = (TextView) findViewById(R.id.textViewIris);
        tvFocus = (TextView) findViewById(R.id.textViewFocus);
        layoutPTZControlTop = (RelativeLayout)findViewById(R.id.layoutPTZControlZFIRow0);
        buttonExitPTZ = (Button) findViewById(R.id.buttonPtzBack);
        buttonExitPTZ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                exitPTZ();
            }
        });

        buttonPtzUp = (Button) findViewById(R.id.buttonPtzUp);
        buttonPtzUp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // PTZDeviceType selects the command set. Types 1, 3, 4, 5 and 11 are handled, and
                // any other value makes the button do nothing. Down, left, right, zoom, focus and
                // iris repeat the same dispatch.
                switch(PTZDeviceType) {
                    case 1:
                        ptzUp();
                        break;
                    case 3:
                        ptzUpForIPCAM();
                        break;
                    case 4: // NVR
                        ptzUpForNVR();
                        break;
                    case 5: // DX
                        ptzUpForDX();
                        break;
                    case 11: // WiinNVR
                        ptzUpForwinnvr();
                        break;
                }
            }
        });

        buttonPtzDown = (Button) findViewById(R.id.buttonPtzDown);
        buttonPtzDown.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                switch(PTZDeviceType) {
                    case 1:
                        ptzDown();
                        break;
                    case 3:
                        ptzDownForIPCAM();
                        break;
                    case 4: // NVR
                        ptzDownForNVR();
                        break;
                    case 5: // DX
                        ptzDownForDX();
                        break;
                    case 11: // WiinNVR
                        ptzDownForwinnvr();
                        break;
                }
            }
        });

        buttonPtzLeft = (Button) findViewById(R.id.buttonPtzLeft);
        buttonPtzLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                switch(PTZDeviceType) {
                    case 1:
                        ptzLeft();
                        break;
                    case 3:
                        ptzLeftForIPCAM();
                        break;
                    case 4: // NVR
                        ptzLeftForNVR();
                        break;
                    case 5: // DX
                        ptzLeftForDX();
                        break;
                    case 11: // WiinNVR
                        ptzLeftForwinnvr();
                        break;
                }
            }
        });

        buttonPtzRight = (Button) findViewById(R.id.buttonPtzRight);
        buttonPtzRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                switch(PTZDeviceType) {
                    case 1:
                        ptzRight();
                        break;
                    case 3:
                        ptzRightForIPCAM();
                        break;
                    case 4: // NVR
                        ptzRightForNVR();
                        break;
                    case 5: // DX
                        ptzRightForDX();
                        break;
                    case 11: // WiinNVR
                        ptzRightForwinnvr();
                        break;
                }
            }
        });

        tbPtzAutoPan = (ToggleButton) findViewById(R.id.toggleButtonPtzAutoPan);
        tbPtzAutoPan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Auto pan has no case for type 4, so on that type this button sends nothing.
                switch(PTZDeviceType) {
                    case 1:
                        ptzAutoPan();
                        break;
                    case 3:
                        ptzAutoPanForIPCAM();
                        break;
                    case 5: // DX
                        ptzAutoPanForDX();
                        break;
                    case 11: // WiinNVR
                        ptzAutoPanForwinnvr();
                        break;
                }
                // This is set after the dispatch, and it copies the toggle whether or not a
                // command was sent for the current device type.
                isAutoPanOpened = tbPtzAutoPan.isChecked();
            }

        });

        // GOTO Preset
        spinnerPtzGoto = (Spinner) findViewById(R.id.spinnerPtzGotoPreset);
        mAdapterPtzGoto = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item);
        mAdapterPtzGoto
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPtzGoto.setAdapter(mAdapterPtzGoto);
        spinnerPtzGoto.setOnItemSelectedListener(new MyPtzGotoOnItemSelectedListener(this));
        // This runs after the adapter and the item listener are attached, so a selection made
        // during it goes through MyPtzGotoOnItemSelectedListener.
        initSpinnerPtzGotoSelection();

        // Zoom:
        zcZoom =   (ZoomControls) findViewById(R.id.zoomControlsZoom);
        // On each ZoomControls the plus button sends the first command of the pair (true for the
        // boolean variants). The minus button below sends the second.
        zcZoom.setOnZoomInClickListener(new View.OnClickListener() { // 窄
            public void onClick(View arg0) {
                switch(PTZDeviceType) {
                    case 1:
                        ptzZoom(true);
                        break;
                    case 3:
                        ptzZoomInForIPCAM();
                        break;
                    case 4: // NVR
                        ptzZoomInForNVR();
                        break;
                    case 5: // DX
                        ptzZoomForDX(true);
                        break;
                    case 11: // WiinNVR
                        ptzZoomInForwinnvr();
                        break;
                }
            }
        });

        zcZoom.setOnZoomOutClickListener(new View.OnClickListener() { // 廣
            public void onClick(View arg0) {
                switch(PTZDeviceType) {
                    case 1:
                        ptzZoom(false);
                        break;
                    case 3:
                        ptzZoomOutForIPCAM();
                        break;
                    case 4: // NVR
                        ptzZoomOutForNVR();
                        break;
                    case 5: // DX
                        ptzZoomForDX(false);
                        break;
                    case 11: // WiinNVR
                        ptzZoomOutForwinnvr();
                        break;
                }
            }
        });

        // Focus:
        zcFocus = (ZoomControls) findViewById(R.id.zoomControlsFocus);
        zcFocus.setOnZoomInClickListener(new View.OnClickListener() { // 前
            public void onClick(View arg0) {
                switch(PTZDeviceType) {
                    case 1:
                        ptzFocus(true);
                        break;
                    case 3:
                        ptzFocusNearForIPCAM();
                        break;
                    case 4: // NVR
                        ptzFocusNearForNVR();
                        break;
                    case 5: // DX
                        ptzFocusForDX(true);
                        break;
                    case 11: // WiinNVR
                        ptzFocusNearForwinnvr();
                        break;
                }
            }
        });

        zcFocus.setOnZoomOutClickListener(new View.OnClickListener() { // 遠
            public void onClick(View arg0) {
                switch(PTZDeviceType) {
                    case 1:
                        ptzFocus(false);
                        break;
                    case 3:
                        ptzFocusFarForIPCAM();
                        break;
                    case 4: // NVR
                        ptzFocusFarForNVR();
                        break;
                    case 5: // DX
                        ptzFocusForDX(false);
                        break;
                    case 11: // WiinNVR
                        ptzFocusFarForwinnvr();
                        break;
                }
            }
        });

        // Iris:
        zcIris = (ZoomControls) findViewById(R.id.zoomControlsIris);


        zcIris.setOnZoomInClickListener(new View.OnClickListener() { // 開
            public void onClick(View arg0) {
                switch(PTZDeviceType) {
                    case 1:
                        ptzIris(true);
                        break;
                    case 3:
                        ptzIRISOpenForIPCAM();
                        break;
                    case 4: // NVR
                        ptzIRISOpenForNVR();
                        break;
                    case 5: // DX
                        ptzIrisForDX(true);
                        break;
                    case 11: // WiinnVR
                        ptzIRISOpenForwinnvr();
                        break;
                }
            }
        });

        zcIris.setOnZoomOutClickListener(new View.OnClickListener() { // 關
            public void onClick(View arg0) {
                switch(PTZDeviceType) {
                    case 1:
                        ptzIris(false);
                        break;
                    case 3:
                        ptzIRISCloseForIPCAM();
                        break;
                    case 4: // NVR
                        ptzIRISCloseForNVR();
                        break;
                    case 5: // DX
                        ptzIrisForDX(false);
                        break;
                    case 11: // WiinNVR
                        ptzIRISCloseForwinnvr();
                        break;
                }
            }
        });
        // This runs last, after both spinners and every control are wired, so a selection it makes
        // can reach the channel listener.
        reSetSelectInitSpinnerChannel();

        // 設定tip彈跳訊息
        tip = (TextView) findViewById(R.id.tvLiveAlarmMsg);
        tip.setTextColor(Color.WHITE);
        tip.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                /* 更新訊息已讀並回放影片或顯示訊息 */
                if(alarmDatas.size() > 0) {

                    // Each alarm is a map of string fields. A missing key yields null, and that
                    // null is passed on as is to the calls below.
                    HashMap<String, String> hashmap = alarmDatas.get(currDisplayPos);
                    // The alarm is marked read before the branch below, so it is marked read
                    // whether it opens playback or only shows a toast. The record is matched on
                    // address, time, channel and stream port together.
                    Util.updateIsReadField(VacronViewerLive.this, hashmap.get("ADDRESS"),
                            hashmap.get("TIME"), hashmap.get("CHANNEL"), hashmap.get("STREAMPORT"));

                    /* 支援回放的推播訊息開啟事件前後的回放 */
                    if(Util.checkPushVideoPlayBack(hashmap.get("DEVICE_TYPE"), hashmap.get("EVENTNUM"))) {
                        // Parsing and formatting use the same pattern and the default time zone.
                        // The shifted start and end therefore come back in the same textual form
                        // as TIME.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
                        simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
                        try {
                            // TIME must match yyyy-MM-dd HH:mm:ss, or parse throws. A null or
                            // unparsable TIME lands in the catch below, which only logs it. In
                            // that case neither the playback screen nor the toast appears.
                            Date fDate = simpleDateFormat.parse(hashmap.get("TIME"));
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(fDate);
                            // The playback window runs from 8 seconds before the event to 25
                            // seconds after it. An event stamped 12:00:10 gives a start of
                            // 12:00:02 and an end of 12:00:35. Calendar carries across minute,
                            // hour and day boundaries, so an event at 00:00:05 starts at 23:59:57
                            // on the previous day.
                            calendar.add(Calendar.SECOND, -8);
                            fDate = calendar.getTime();
                            String pbStarDateTime = new String(simpleDateFormat.format(fDate));


                            fDate = simpleDateFormat.parse(hashmap.get("TIME"));
                            calendar = Calendar.getInstance();
                            calendar.setTime(fDate);
                            calendar.add(Calendar.SECOND, 25);
                            fDate = calendar.getTime();
                            String pbEndDateTime = new String(simpleDateFormat.format(fDate));

                            // The playback activity receives these extras under exactly these key
                            // strings. Renaming a key means changing the reading side as well.
                            Intent mVacronViewerPlayBack = new Intent(VacronViewerLive.this, VacronViewerPlayBack.class);
                            mVacronViewerPlayBack.putExtra("StartDatTime", pbStarDateTime);
                            mVacronViewerPlayBack.putExtra("EndDatTime", pbEndDateTime);
                            mVacronViewerPlayBack.putExtra("IPAddress", hashmap.get("ADDRESS"));
                            mVacronViewerPlayBack.putExtra("Stream_Port", hashmap.get("STREAMPORT"));

                            mVacronViewerPlayBack.putExtra("Account", hashmap.get("ACCOUNT"));
                            mVacronViewerPlayBack.putExtra("Password", hashmap.get("PASSWORD"));
                            mVacronViewerPlayBack.putExtra("Channel", hashmap.get("CHANNEL"));

                            mVacronViewerPlayBack.putExtra("deviceName", hashmap.get("NAME"));
                            mVacronViewerPlayBack.putExtra("deviceType", hashmap.get("DEVICE_TYPE"));
                            mVacronViewerPlayBack.putExtra("ISGK_LOCAL", "N");
                            mVacronViewerPlayBack.putExtra("Device_TimeZone", "0");
                            mVacronViewerPlayBack.putExtra("VehicleID", "");
                            startActivity(mVacronViewerPlayBack);
                        }catch(Exception e) {
                            Log.e("TAG", "playBackVideo:" + e.getMessage());
                        }
                    } else {
                        // 提示訊息
                        Toast.makeText(VacronViewerLive.this, tip.getText(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }					// 是否支援硬件解碼OK?
	
	private SurfaceView mSurfaceView1;
	private SurfaceView mSurfaceView2;
	
	TextView textViewHost; // Host title
	
	public boolean m_bIsOpenAudio = false;
	private GetVideoThread currAudioThread = null; // (@收聽Audio)
	private Timer mAudioTimer = null; // 收聽Audio Thread (@收聽Audio)
	
	String m_strChannelType = "99";
	
	
	String m_strName = "";	// name(目前登入主機)
	int currChannel = 0;
	
	/**
	 * Maps a view index from 1 to 16 onto its surface view field. Any other index returns null.
	 */
	public SurfaceView initSingleHWMediaDecoder(int currImageView) {
		SurfaceView temp_mSurfaceView = null;
		
		switch (currImageView) {
			case 1:
				temp_mSurfaceView = mSurfaceView1;
				break;
		
			case 2:
				temp_mSurfaceView = mSurfaceView2;
				break;
				
			case 3:
				temp_mSurfaceView = mSurfaceView3;
				break;
				
			case 4:
				temp_mSurfaceView = mSurfaceView4;
				break;
				
			case 5:
				temp_mSurfaceView = mSurfaceView5;
				break;
				
			case 6:
				temp_mSurfaceView = mSurfaceView6;
				break;
				
			case 7:
				temp_mSurfaceView = mSurfaceView7;
				break;
				
			case 8:
				temp_mSurfaceView = mSurfaceView8;
				break;
				
			case 9:
				temp_mSurfaceView = mSurfaceView9;
				break;
		
			case 10:
				temp_mSurfaceView = mSurfaceView10;
				break;
				
			case 11:
				temp_mSurfaceView = mSurfaceView11;
				break;
				
			case 12:
				temp_mSurfaceView = mSurfaceView12;
				break;
				
			case 13:
				temp_mSurfaceView = mSurfaceView13;
				break;
				
			case 14:
				temp_mSurfaceView = mSurfaceView14;
				break;
				
			case 15:
				temp_mSurfaceView = mSurfaceView15;
				break;
				
			case 16:
				temp_mSurfaceView = mSurfaceView16;
				break;
		}
		
		// This is overwritten on every call, so an index outside 1 to 16 also clears
		// currmSurfaceView.
		currmSurfaceView = temp_mSurfaceView;
		
		return temp_mSurfaceView;
		
	}
	
	public boolean checkSingleVideoAndAndroid41(){
		boolean result = false;	
		if(HWDecoder){
			
			// With the default "99" this is false. A non-numeric channel type throws
			// NumberFormatException to the caller, since nothing here catches it.
			if(Integer.valueOf(m_strChannelType) < 41){
				result = true;					
			}
		}
		
		return result;
	}
		
	// 顯示playback 螢幕畫面
	private boolean showPlayBackVideo(SettingsInfo itemTag) {
		boolean result = false;

		if (itemTag != null) {
			try {
				if (Integer.valueOf(itemTag.getType()) == 1) {
					result = true;
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
		}

		return result;
	}

	// 顯示 playback 按鈕
	private boolean showPlayBackBtn(SettingsInfo itemTag, ImageButton btn) {
		boolean result = false;
		try {
			if (Integer.valueOf(itemTag.getType()) == 1) {
				btn.setVisibility(View.VISIBLE);
				result = true;
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
		return result;
	}
	
	// 關閉按鈕
	private void closeSettingBtn() {
		buttonGotoPTZ.setVisibility(View.INVISIBLE);
		btnMAP.setVisibility(View.INVISIBLE);
	}

	// 取得是否開啟Audio 功能
	private void isOpenAudio(SettingsInfo itemTag, int whichImageview) {

		try {
			// Runs before any check, so a tag that fails the checks below leaves no new audio
			// timer started.
			stopAudio();
			if(itemTag.getType()!=null && !itemTag.getType().equalsIgnoreCase("null") && !itemTag.getType().equalsIgnoreCase("")){
				int tempType = Integer.parseInt(itemTag.getType());
				
				// 如果無收聽 初始化
				if(itemTag.getIsClickAudio()==null || itemTag.getIsClickAudio().equals("")){
					itemTag.setIsClickAudio("stop");
				}
				
				// 是否開啟Audio
				if ((itemTag.getIsClickAudio().equals("play") && tempType == 5) || 
						(itemTag.getIsClickAudio().equals("play") && tempType == 4) || 
						(itemTag.getIsClickAudio().equals("play") && tempType == 10) ||
						(itemTag.getIsClickAudio().equals("play") && tempType == 6) || 
						(itemTag.getIsClickAudio().equals("play") && tempType == 13)
								) {
		
					m_bIsOpenAudio = true;
					Log.i("TAG", "audio on");
				} else {
					m_bIsOpenAudio = false;
				}
				if (m_bIsOpenAudio) {
					// currChannel is one-based for display, so subtracting 1 passes the zero-based
					// channel.
					currAudioThread = new GetVideoThread(currImageViewIdx,currChannel-1, itemTag, m_bIsOpenAudio);
					mAudioTimer = new Timer("mAudioTimer");
			     	// One-shot task, run once after 100 ms.
			     	mAudioTimer.schedule(currAudioThread, 100);
				}
			}
			
		} catch (Exception e) {
			e.getStackTrace();
			Log.e("Audio Error", e.getMessage());
		}
		
	}
	
	// 顯示附加按鈕
	private boolean showSettingBtn(SettingsInfo itemTag, int whichImageview) {
		
		// While a reconnect is in progress nothing is changed and the result is false.
		if(!iReconnectForThread){	// 判斷是否目前正在reconnect
			
			closeSettingBtn();		// 關閉所有按鈕
			exitPTZ();				// 關閉PTZ Layout
			
			Log.i("關閉按鈕", "關閉按鈕");
			
			String Nametemp = itemTag.getName();
			if(Nametemp!=null){
				m_strName = Nametemp;
			}
			
			try {
				saveSetData.getFile(whichImageview);
				if(saveSetData.getFileName()){
					// The stored channel is zero-based and shown one-based, so 0 is displayed as
					// "CH1".
					textViewHost.setText(itemTag.getName()+"-CH"+(saveSetData.getShowChannel()+1));
					currChannel = saveSetData.getShowChannel()+1;
					// A non-numeric type throws here and is reported as false by the catch below.
					int iType = Integer.valueOf(itemTag.getType());
					switch (iType) {
	
					case 1:	//DVR/NVR-CH
					case 5: //IP CAM
						showPTZBtn(itemTag);
						break;
						
					case 2:	//DVR/NVR-IP CH
						saveSetData.getFile(whichImageview);
						if(saveSetData.getFileName()){
							if(saveSetData.getDevice()!=""){
								m_strName = Nametemp+"_"+saveSetData.getDevice();
								currChannel = saveSetData.getShowChannel()+1;
								textViewHost.setText(itemTag.getName()+"-"+saveSetData.getDevice()+"-CH"+(saveSetData.getShowChannel()+1));
							}
							showMAPbtn(itemTag);
						}
						break;
						
					case 3:	//CAM Mode
						showPTZBtn(itemTag);
						break;
						
					case 4:	//NVR
						// PTZ control is offered for an NVR only when its selection is "1".
						if(itemTag.getNVRUIDSelect().equals("1")){	//controlPTZ
							showPTZBtn(itemTag);	// PTZ button
						}
						
						break;
						
					case 11: // SWDVR
						
						saveSetData.getFile(whichImageview);
						if(saveSetData.getFileName()){
							if(saveSetData.getDevice()!=""){
								m_strName = Nametemp+"_"+saveSetData.getDevice();
								currChannel = saveSetData.getShowChannel()+1;
								textViewHost.setText(itemTag.getName()+"-"+saveSetData.getDevice());
							}
						}
						showPTZBtn(itemTag);
						
						break;
		
					// Types not listed here get neither PTZ nor MAP button.
					default:
						closeSettingBtn();
						Log.i("default", "關閉按鈕");
						break;
					} // end switch
				}
				// Returns true even when no saved file is found for this view.
				return true;
			} catch (Exception e) {
				e.getStackTrace();
				Log.i("Error", "顯示附加按鍵錯誤" + e.getMessage());
				Log.i("Error", "顯示附加按鍵錯誤showSettingBtn()");
				return false;
			}
		}
		return false;
	}

	// 顯示PTZ
	private boolean showPTZBtn(SettingsInfo itemTagPTZ) {
		if (itemTagPTZ.getName() != null && itemTagPTZ.getName() != "") {
			/// PTZ
			buttonGotoPTZ.setVisibility(View.VISIBLE);
		} else {
			//關閉PTZ
			exitPTZ();
			buttonGotoPTZ.setVisibility(View.INVISIBLE);
		}
		return true;
	}

	// 顯示MAP
	private boolean showMAPbtn(SettingsInfo itemTagPTZ) {
		boolean result = false;
		// A null tag changes no button and returns false.
		if (itemTagPTZ != null) {
			if (itemTagPTZ.getName() != null && itemTagPTZ.getName() != "") {
				btnMAP.setVisibility(View.VISIBLE);
			} else {
				btnMAP.setVisibility(View.INVISIBLE);
			}
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Fallback slot. It is used only when channel 1 is playing and the channel type matches no
	 * listed case. The type number itself is then passed as its index.
	 */
	SettingsInfo settingsInfoSpinner;

	/**
	 * Numbered slots. Any of them may be null; every branch below checks for null and shows
	 * nothing for that channel if it is.
	 */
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

	// Hides all channel buttons, then shows the settings of the playing channel
	// according to the current channel type.
	void showChBtn(int playingChannel) {
		// Hiding every button first means only what the chosen branch turns on stays visible.
		channelBtn1.setVisibility(View.GONE);
		channelBtn2.setVisibility(View.GONE);
		channelBtn3.setVisibility(View.GONE);
		channelBtn4.setVisibility(View.GONE);
		channelBtn5.setVisibility(View.GONE);
		channelBtn6.setVisibility(View.GONE);
		channelBtn7.setVisibility(View.GONE);
		channelBtn8.setVisibility(View.GONE);
		channelBtn9.setVisibility(View.GONE);
		channelBtn10.setVisibility(View.GONE);
		channelBtn11.setVisibility(View.GONE);
		channelBtn12.setVisibility(View.GONE);
		channelBtn13.setVisibility(View.GONE);
		channelBtn14.setVisibility(View.GONE);
		channelBtn15.setVisibility(View.GONE);
		channelBtn16.setVisibility(View.GONE);

		// For types 41 and up, the host text and setting buttons are reset before the lookup, so a
		// channel with no matching slot shows nothing. Below 41, the previous text and buttons
		// stay unless a branch replaces them.
		if (Integer.valueOf(m_strChannelType) >= 41) {
			textViewHost.setText("");
			closeSettingBtn();
		}

		// A playingChannel outside 1 to 16 matches no case and only hides the buttons.
		switch (playingChannel) {
		case 1:
			// Types 41 to 49 each own a block of four slots, for channels 1, 2, 5 and 6 in that
			// order. The slot is 4 × (type − 41) + position; for example, type 42 with channel 5
			// (position 3) gives 4 + 3 = 7.
			switch (Integer.valueOf(m_strChannelType)) {
			case 45:
				if (settingsInfo17 != null) {
					showSettingBtn(settingsInfo17, 17);
					isOpenAudio(settingsInfo17, 17);
				}
				break;
			// Type 99 maps channels 1, 2, 3, 5, 6, 7, 9, 10 and 11 to slots 1 to 9, skipping
			// channels 4 and 8. Type 160 uses the slot whose number equals the channel, for all 16
			// channels. Type 41 shares this case for channel 1 because its block starts at slot 1.
			case 41:
			case 99:
			case 160:
				if (settingsInfo1 != null) {
					showSettingBtn(settingsInfo1, 1);
					isOpenAudio(settingsInfo1, 1);
				}
				break;
			case 42:
				if (settingsInfo5 != null) {
					showSettingBtn(settingsInfo5, 5);
					isOpenAudio(settingsInfo5, 5);
				}
				break;
			case 43:
				if (settingsInfo9 != null) {
					showSettingBtn(settingsInfo9, 9);
					isOpenAudio(settingsInfo9, 9);
				}
				break;
			case 44:
				if (settingsInfo13 != null) {
					showSettingBtn(settingsInfo13, 13);
					isOpenAudio(settingsInfo13, 13);
				}
				break;
			case 46:
				if (settingsInfo21 != null) {
					showSettingBtn(settingsInfo21, 21);
					isOpenAudio(settingsInfo21, 21);
				}
				break;
			case 47:
				if (settingsInfo25 != null) {
					showSettingBtn(settingsInfo25, 25);
					isOpenAudio(settingsInfo25, 25);
				}
				break;
			case 48:
				if (settingsInfo29 != null) {
					showSettingBtn(settingsInfo29, 29);
					isOpenAudio(settingsInfo29, 29);
				}
				break;
			case 49:
				if (settingsInfo33 != null) {
					showSettingBtn(settingsInfo33, 33);
					isOpenAudio(settingsInfo33, 33);
				}
				break;
			// Types 92, 93 and 94 cover the same nine channels as type 99, but start at slots 10,
			// 19 and 28. For example, type 93 with channel 5, the fourth of the nine, gives 19 + 3
			// = 22.
			case 92:
				if (settingsInfo10 != null) {
					showSettingBtn(settingsInfo10, 10);
					isOpenAudio(settingsInfo10, 10);
				}
				break;
			case 93:
				if (settingsInfo19 != null) {
					showSettingBtn(settingsInfo19, 19);
					isOpenAudio(settingsInfo19, 19);
				}
				break;
			case 94:
				if (settingsInfo28 != null) {
					showSettingBtn(settingsInfo28, 28);
					isOpenAudio(settingsInfo28, 28);
				}
				break;
			// Only channel 1 has a default branch. For every other channel, an unlisted type adds
			// no setting button.
			default:
				if (settingsInfoSpinner != null) {
					// The type number is passed as the index here, so type "7" on channel 1 shows
					// the spinner slot under index 7.
					showSettingBtn(settingsInfoSpinner, Integer.valueOf(m_strChannelType));
					isOpenAudio(settingsInfoSpinner, Integer.valueOf(m_strChannelType));
				} else {
					textViewHost.setText("");
					closeSettingBtn();
				}
				break;
			}
			break;
		case 2:
			switch (Integer.valueOf(m_strChannelType)) {
			case 45:
				if (settingsInfo18 != null) {
					showSettingBtn(settingsInfo18, 18);
					isOpenAudio(settingsInfo18, 18);
				}
				break;
			case 41:
			case 99:
			case 160:
				if (settingsInfo2 != null) {
					showSettingBtn(settingsInfo2, 2);
					isOpenAudio(settingsInfo2, 2);
				}
				break;
			case 42:
				if (settingsInfo6 != null) {
					showSettingBtn(settingsInfo6, 6);
					isOpenAudio(settingsInfo6, 6);
				}
				break;
			case 43:
				if (settingsInfo10 != null) {
					showSettingBtn(settingsInfo10, 10);
					isOpenAudio(settingsInfo10, 10);
				}
				break;
			case 44:
				if (settingsInfo14 != null) {
					showSettingBtn(settingsInfo14, 14);
					isOpenAudio(settingsInfo14, 14);
				}
				break;
			case 46:
				if (settingsInfo22 != null) {
					showSettingBtn(settingsInfo22, 22);
					isOpenAudio(settingsInfo22, 22);
				}
				break;
			case 47:
				if (settingsInfo26 != null) {
					showSettingBtn(settingsInfo26, 26);
					isOpenAudio(settingsInfo26, 26);
				}
				break;
			case 48:
				if (settingsInfo30 != null) {
					showSettingBtn(settingsInfo30, 30);
					isOpenAudio(settingsInfo30, 30);
				}
				break;
			case 49:
				if (settingsInfo34 != null) {
					showSettingBtn(settingsInfo34, 34);
					isOpenAudio(settingsInfo34, 34);
				}
				break;
			case 92:
				if (settingsInfo11 != null) {
					showSettingBtn(settingsInfo11, 11);
					isOpenAudio(settingsInfo11, 11);
				}
				break;
			case 93:
				if (settingsInfo20 != null) {
					showSettingBtn(settingsInfo20, 20);
					isOpenAudio(settingsInfo20, 20);
				}
				break;
			case 94:
				if (settingsInfo29 != null) {
					showSettingBtn(settingsInfo29, 29);
					isOpenAudio(settingsInfo29, 29);
				}
				break;
			}
			break;
		// Channel 3 has no case for types 41 to 49, so those types show no setting for it.
		case 3:
			switch (Integer.valueOf(m_strChannelType)) {
			case 99:
			case 160:
				if (settingsInfo3 != null) {
					showSettingBtn(settingsInfo3, 3);
					isOpenAudio(settingsInfo3, 3);
				}
				break;
			case 92:
				if (settingsInfo12 != null) {
					showSettingBtn(settingsInfo12, 12);
					isOpenAudio(settingsInfo12, 12);
				}
				break;
			case 93:
				if (settingsInfo21 != null) {
					showSettingBtn(settingsInfo21, 21);
					isOpenAudio(settingsInfo21, 21);
				}
				break;
			case 94:
				if (settingsInfo30 != null) {
					showSettingBtn(settingsInfo30, 30);
					isOpenAudio(settingsInfo30, 30);
				}
				break;
			}
			break;
		// Channels 4, 8 and 12 to 16 accept only the type equal to their own number, or 160. Both
		// use the slot with the same number as the channel.
		case 4:
			if (Integer.valueOf(m_strChannelType) == 4
					|| Integer.valueOf(m_strChannelType) == 160) {
				if (settingsInfo4 != null) {
					showSettingBtn(settingsInfo4, 4);
					isOpenAudio(settingsInfo4, 4);
				}
			}
			break;
		case 5:
			switch (Integer.valueOf(m_strChannelType)) {
			case 41:
				if (settingsInfo3 != null) {
					showSettingBtn(settingsInfo3, 3);
					isOpenAudio(settingsInfo3, 3);
				}
				break;
			case 42:
				if (settingsInfo7 != null) {
					showSettingBtn(settingsInfo7, 7);
					isOpenAudio(settingsInfo7, 7);
				}
				break;
			case 43:
				if (settingsInfo11 != null) {
					showSettingBtn(settingsInfo11, 11);
					isOpenAudio(settingsInfo11, 11);
				}
				break;
			case 46:
				if (settingsInfo23 != null) {
					showSettingBtn(settingsInfo23, 23);
					isOpenAudio(settingsInfo23, 23);
				}
				break;
			case 47:
				if (settingsInfo27 != null) {
					showSettingBtn(settingsInfo27, 27);
					isOpenAudio(settingsInfo27, 27);
				}
				break;
			case 48:
				if (settingsInfo31 != null) {
					showSettingBtn(settingsInfo31, 31);
					isOpenAudio(settingsInfo31, 31);
				}
				break;
			case 49:
				if (settingsInfo35 != null) {
					showSettingBtn(settingsInfo35, 35);
					isOpenAudio(settingsInfo35, 35);
				}
				break;
			// Unlike the other branches, this one also writes the slot name into the host text
			// after the reset above has cleared it.
			case 45:
				if (settingsInfo19 != null) {
					textViewHost.setText(settingsInfo19.getName());
					showSettingBtn(settingsInfo19, 19);
					isOpenAudio(settingsInfo19, 19);
				}
				break;
			case 44:
				if (settingsInfo15 != null) {
					showSettingBtn(settingsInfo15, 15);
					isOpenAudio(settingsInfo15, 15);
				}
				break;
			case 92:
				if (settingsInfo13 != null) {
					showSettingBtn(settingsInfo13, 13);
					isOpenAudio(settingsInfo13, 13);
				}
				break;
			case 93:
				if (settingsInfo22 != null) {
					showSettingBtn(settingsInfo22, 22);
					isOpenAudio(settingsInfo22, 22);
				}
				break;
			case 94:
				if (settingsInfo31 != null) {
					showSettingBtn(settingsInfo31, 31);
					isOpenAudio(settingsInfo31, 31);
				}
				break;
			case 99:
				if (settingsInfo4 != null) {
					showSettingBtn(settingsInfo4, 4);
					isOpenAudio(settingsInfo4, 4);
				}
				break;
			case 160:
				if (settingsInfo5 != null) {
					showSettingBtn(settingsInfo5, 5);
					isOpenAudio(settingsInfo5, 5);
				}
				break;
			}
			break;
		case 6:
			switch (Integer.valueOf(m_strChannelType)) {
			case 45:
				if (settingsInfo20 != null) {
					showSettingBtn(settingsInfo20, 20);
					isOpenAudio(settingsInfo20, 20);
				}
				break;
			case 41:
				if (settingsInfo4 != null) {
					showSettingBtn(settingsInfo4, 4);
					isOpenAudio(settingsInfo4, 4);
				}
				break;
			case 42:
				if (settingsInfo8 != null) {
					showSettingBtn(settingsInfo8, 8);
					isOpenAudio(settingsInfo8, 8);
				}
				break;
			case 43:
				if (settingsInfo12 != null) {
					showSettingBtn(settingsInfo12, 12);
					isOpenAudio(settingsInfo12, 12);
				}
				break;
			case 44:
				if (settingsInfo16 != null) {
					showSettingBtn(settingsInfo16, 16);
					isOpenAudio(settingsInfo16, 16);
				}
				break;
			case 46:
				if (settingsInfo24 != null) {
					showSettingBtn(settingsInfo24, 24);
					isOpenAudio(settingsInfo24, 24);
				}
				break;
			case 47:
				if (settingsInfo28 != null) {
					showSettingBtn(settingsInfo28, 28);
					isOpenAudio(settingsInfo28, 28);
				}
				break;
			case 48:
				if (settingsInfo32 != null) {
					showSettingBtn(settingsInfo32, 32);
					isOpenAudio(settingsInfo32, 32);
				}
				break;
			case 49:
				if (settingsInfo36 != null) {
					showSettingBtn(settingsInfo36, 36);
					isOpenAudio(settingsInfo36, 36);
				}
				break;
			case 92:
				if (settingsInfo14 != null) {
					showSettingBtn(settingsInfo14, 14);
					isOpenAudio(settingsInfo14, 14);
				}
				break;
			case 93:
				if (settingsInfo23 != null) {
					showSettingBtn(settingsInfo23, 23);
					isOpenAudio(settingsInfo23, 23);
				}
				break;
			case 94:
				if (settingsInfo32 != null) {
					showSettingBtn(settingsInfo32, 32);
					isOpenAudio(settingsInfo32, 32);
				}
				break;
			case 99:
				if (settingsInfo5 != null) {
					showSettingBtn(settingsInfo5, 5);
					isOpenAudio(settingsInfo5, 5);
				}
				break;
			case 160:
				if (settingsInfo6 != null) {
					showSettingBtn(settingsInfo6, 6);
					isOpenAudio(settingsInfo6, 6);
				}
				break;
			}
			break;
		case 7:
			switch (Integer.valueOf(m_strChannelType)) {
			// From channel 7 on, a type equal to the channel number uses the slot with that
			// number, just as type 160 does. Channels 7, 9, 10 and 11 also keep their mappings for
			// types 92 to 94 and 99.
			case 7:
				if (settingsInfo7 != null) {
					showSettingBtn(settingsInfo7, 7);
					isOpenAudio(settingsInfo7, 7);
				}
				break;
			case 92:
				if (settingsInfo15 != null) {
					showSettingBtn(settingsInfo15, 15);
					isOpenAudio(settingsInfo15, 15);
				}
				break;
			case 93:
				if (settingsInfo24 != null) {
					showSettingBtn(settingsInfo24, 24);
					isOpenAudio(settingsInfo24, 24);
				}
				break;
			case 94:
				if (settingsInfo33 != null) {
					showSettingBtn(settingsInfo33, 33);
					isOpenAudio(settingsInfo33, 33);
				}
				break;
			case 99:
				if (settingsInfo6 != null) {
					showSettingBtn(settingsInfo6, 6);
					isOpenAudio(settingsInfo6, 6);
				}
				break;
			case 160:
				if (settingsInfo7 != null) {
					showSettingBtn(settingsInfo7, 7);
					isOpenAudio(settingsInfo7, 7);
				}
				break;
			}
			break;
		case 8:
			if (Integer.valueOf(m_strChannelType) == 8
					|| Integer.valueOf(m_strChannelType) == 160) {
				if (settingsInfo8 != null) {
					showSettingBtn(settingsInfo8, 8);
					isOpenAudio(settingsInfo8, 8);
				}
			}
			break;
		case 9:
			switch (Integer.valueOf(m_strChannelType)) {
			case 9:
				if (settingsInfo9 != null) {
					showSettingBtn(settingsInfo9, 9);
					isOpenAudio(settingsInfo9, 9);
				}
				break;
			case 92:
				if (settingsInfo16 != null) {
					showSettingBtn(settingsInfo16, 16);
					isOpenAudio(settingsInfo16, 16);
				}
				break;
			case 93:
				if (settingsInfo25 != null) {
					showSettingBtn(settingsInfo25, 25);
					isOpenAudio(settingsInfo25, 25);
				}
				break;
			case 94:
				if (settingsInfo34 != null) {
					showSettingBtn(settingsInfo34, 34);
					isOpenAudio(settingsInfo34, 34);
				}
				break;
			case 99:
				if (settingsInfo7 != null) {
					showSettingBtn(settingsInfo7, 7);
					isOpenAudio(settingsInfo7, 7);
				}
				break;
			case 160:
				if (settingsInfo9 != null) {
					showSettingBtn(settingsInfo9, 9);
					isOpenAudio(settingsInfo9, 9);
				}
				break;
			}
			break;
		case 10:
			switch (Integer.valueOf(m_strChannelType)) {
			case 10:
				if (settingsInfo10 != null) {
					showSettingBtn(settingsInfo10, 10);
					isOpenAudio(settingsInfo10, 10);
				}
				break;
			case 92:
				if (settingsInfo17 != null) {
					showSettingBtn(settingsInfo17, 17);
					isOpenAudio(settingsInfo17, 17);
				}
				break;
			case 93:
				if (settingsInfo26 != null) {
					showSettingBtn(settingsInfo26, 26);
					isOpenAudio(settingsInfo26, 26);
				}
				break;
			case 94:
				if (settingsInfo35 != null) {
					showSettingBtn(settingsInfo35, 35);
					isOpenAudio(settingsInfo35, 35);
				}
				break;
			case 99:
				if (settingsInfo8 != null) {
					showSettingBtn(settingsInfo8, 8);
					isOpenAudio(settingsInfo8, 8);
				}
				break;
			case 160:
				if (settingsInfo10 != null) {
					showSettingBtn(settingsInfo10, 10);
					isOpenAudio(settingsInfo10, 10);
				}
				break;
			}
			break;
		case 11:
			switch (Integer.valueOf(m_strChannelType)) {
			case 11:
				if (settingsInfo11 != null) {
					showSettingBtn(settingsInfo11, 11);
					isOpenAudio(settingsInfo11, 11);
				}
				break;
			case 92:
				if (settingsInfo18 != null) {
					showSettingBtn(settingsInfo18, 18);
					isOpenAudio(settingsInfo18, 18);
				}
				break;
			case 93:
				if (settingsInfo27 != null) {
					showSettingBtn(settingsInfo27, 27);
					isOpenAudio(settingsInfo27, 27);
				}
				break;
			case 94:
				if (settingsInfo36 != null) {
					showSettingBtn(settingsInfo36, 36);
					isOpenAudio(settingsInfo36, 36);
				}
				break;
			case 99:
				if (settingsInfo9 != null) {
					showSettingBtn(settingsInfo9, 9);
					isOpenAudio(settingsInfo9, 9);
				}
				break;
			case 160:
				if (settingsInfo11 != null) {
					showSettingBtn(settingsInfo11, 11);
					isOpenAudio(settingsInfo11, 11);
				}
				break;
			}
			break;
		case 12:
			if (Integer.valueOf(m_strChannelType) == 12
					|| Integer.valueOf(m_strChannelType) == 160) {
				// This is the only place a channel button is touched again after all were hidden
				// above.
				showChannelBtn(12);
				if (settingsInfo12 != null) {
					showSettingBtn(settingsInfo12, 12);
					isOpenAudio(settingsInfo12, 12);
				}
			}
			break;
		case 13:
			if (Integer.valueOf(m_strChannelType) == 13
					|| Integer.valueOf(m_strChannelType) == 160) {
				if (settingsInfo13 != null) {
					showSettingBtn(settingsInfo13, 13);
					isOpenAudio(settingsInfo13, 13);
				}
			}
			break;
		case 14:
			if (Integer.valueOf(m_strChannelType) == 14
					|| Integer.valueOf(m_strChannelType) == 160) {
				if (settingsInfo14 != null) {
					showSettingBtn(settingsInfo14, 14);
					isOpenAudio(settingsInfo14, 14);
				}
			}
			break;
		case 15:
			if (Integer.valueOf(m_strChannelType) == 15
					|| Integer.valueOf(m_strChannelType) == 160) {
				if (settingsInfo15 != null) {
					showSettingBtn(settingsInfo15, 15);
					isOpenAudio(settingsInfo15, 15);
				}
			}
			break;
		case 16:
			if (Integer.valueOf(m_strChannelType) == 16
					|| Integer.valueOf(m_strChannelType) == 160) {
				if (settingsInfo16 != null) {
					showSettingBtn(settingsInfo16, 16);
					isOpenAudio(settingsInfo16, 16);
				}
			}
			break;
		}
	}

	/**
	 * Shows channel button i and hides it again 3000 ms later.
	 */
	private void showChannelBtn(final int i) {
		channelBtnVisibilityHandler.sendMessage(channelBtnVisibilityHandler.obtainMessage(0, Integer.valueOf(i)));
		Message msg = channelBtnVisibilityHandler.obtainMessage(1, Integer.valueOf(i));
		channelBtnVisibilityHandler.sendMessageDelayed(msg, 3000);
	}
	boolean bIsClickPlayBtn = false;
	/**
	 * Stays -1 until a shown slot is loaded. After the loop it holds the channel of the last shown
	 * slot.
	 */
	private int channelId = -1;

	SettingsInfo settingsInfo;

	SettingsInfo settingsInfoGPS;

	boolean channelSpinner = false;
	String m_strDeviceId = "";

	// Loads each saved view slot in the given range and starts it in the current layout.
	void initShowView(int firstViewId , int lastViewId){


		// The range includes both ends. When firstViewId > lastViewId nothing is loaded.
		for (int j = firstViewId; j <= lastViewId; j++) {
			// getFile(j) runs before every read of saveSetData in this pass, so the reads below
			// describe slot j.
			saveSetData.getFile(j);

			boolean isShow = saveSetData.getFileName();

			if (isShow) {

				// The device name is set before the try block, so it changes even when building
				// the settings fails.
				SettingsInfo.setCurrDeviceName(saveSetData.getNameMsg());
				channelId = saveSetData.getShowChannel();
				// A failure while building the settings is swallowed. settingsInfo may then be
				// partly filled or hold the object created on this pass, and the slot is still
				// played.
				try {
					// A new object is made for every shown slot, and the settingsInfoN fields
					// below keep each slot's own instance.
					settingsInfo = new SettingsInfo();
					settingsInfo.setShowChannel(String.valueOf(saveSetData
							.getShowChannel()));
					settingsInfo.setVehicleID(saveSetData.getVehicle());
					String id = settingsInfo.getVehicleID();
					// A null vehicle ID keeps the device ID from the previous shown slot.
					if(id !=  null){
					m_strDeviceId = id;
					}
				} catch (Exception e) {

					e.getStackTrace();
				}

				// Audio opens here only on the first shown slot after a play click with the button
				// selected. The flag is cleared straight after, so later slots in the same pass
				// never reopen it. Empty slots leave the flag unchanged.
				if (bIsClickPlayBtn && (buttonplaystop.isSelected())) {

					isOpenAudio(settingsInfo, currImageViewIdx);

				}
					bIsClickPlayBtn = false;


				if(channelSpinner){
					// This alias refers to the same object as settingsInfo, not a copy.
					settingsInfoGPS = settingsInfo;
					if(settingsInfo != null){

					// Device types that can show the main stream in the 1x1 layout
					if(settingsInfo.getType()!= null &&
							(Integer.valueOf(settingsInfo.getType()) == 4 ||
									Integer.valueOf(settingsInfo.getType()) == 10 ||
									Integer.valueOf(settingsInfo.getType()) == 13 ||
									Integer.valueOf(settingsInfo.getType()) == 9 ||
									Integer.valueOf(settingsInfo.getType()) == 3 ||
									Integer.valueOf(settingsInfo.getType()) == 5 ||
									Integer.valueOf(settingsInfo.getType()) == 11 ||

									Integer.valueOf(settingsInfo.getType()) == 14 ||
									Integer.valueOf(settingsInfo.getType()) == 2) &&
									(settingsInfo.getMainStream()!= null &&settingsInfo.getMainStream().equalsIgnoreCase("Y"))){
						resetLiveViewLayout_1x1(true);
					}else {
						resetLiveViewLayout_1x1(false);
					}

					}else {
						resetLiveViewLayout_1x1(false);
					}
					playVideoSpinner(settingsInfo , currImageViewIdx);
					showSettingBtn(settingsInfo, firstViewId);
					// In spinner mode audio is opened unconditionally, in addition to any call
					// made above for a play click. It uses firstViewId, while playback uses the
					// static currImageViewIdx.
					isOpenAudio(settingsInfo, firstViewId);
				}
				else {

				// Parsed per shown slot, so changing m_strChannelType inside the loop would change
				// the layout used by later slots.
				int channelType = Integer.valueOf(m_strChannelType);
				int imageMsg = saveSetData.getImageMsg();
				// Slot numbers outside 1 to 36 match no case, so the slot is neither stored nor
				// played.
				switch (imageMsg) {
				// The channel type selects which slots play and in which layout: 160 plays every
				// slot 1 to 36 in the sixteen-view layout. The four-view layout plays a slot only
				// when the type equals 41 + (slot - 1) / 4, so slot 10 needs 43. The nine-view
				// layout uses 99 for slots 1 to 9, then 92, 93 and 94 for each following group of
				// nine, so slot 20 needs 93. Any other type leaves the slot unplayed.
				case 1:
					settingsInfo1 = settingsInfo;
					switch (channelType) {
					case 160:
						this.playVideo16(settingsInfo1,		imageMsg);
						break;
					 case 99:
						 playVideo9(settingsInfo1, imageMsg);
					 break;
					 case 41:
					     playVideo4(settingsInfo1,  imageMsg);
					     break;
					}
					break;
				case 2:
					settingsInfo2 = settingsInfo;
					switch (channelType) {
					case 160:
						this.playVideo16(settingsInfo2,	imageMsg);
					break;
					case 99:
						playVideo9(settingsInfo2,  imageMsg);
					break;
					case 41:
						 playVideo4(settingsInfo2,  imageMsg);
						break;
					}
					break;
				case 3:
					settingsInfo3 = settingsInfo;
					switch (channelType) {
					case 160:
						this.playVideo16(settingsInfo3,	imageMsg);
					break;
					case 41:
						playVideo4(settingsInfo3, imageMsg);
						break;
					case 99:
						playVideo9(settingsInfo3, imageMsg);
						break;
					}
					break;
				case 4:
					settingsInfo4 = settingsInfo;
					switch (channelType) {
					case 160:
						this.playVideo16(	settingsInfo4, imageMsg);
					break;
					case 41:
						playVideo4(settingsInfo4, imageMsg);
						break;
					case 99:
						playVideo9(settingsInfo4,	imageMsg);
						break;
					}
					break;
				case 5:
					settingsInfo5 = settingsInfo;
					switch (channelType) {
					case 160:
						this.playVideo16(settingsInfo5, imageMsg);
					break;
					case 42:
						playVideo4(settingsInfo5, imageMsg);
						break;
					case 99:
						playVideo9(settingsInfo5, imageMsg);
						break;
					}
					break;
				case 6:
					settingsInfo6 = settingsInfo;
					switch (channelType) {
					case 42:
						playVideo4(settingsInfo6, imageMsg);
						break;
					case 160:
						this.playVideo16(
								settingsInfo6, imageMsg);
					break;
					case 99:
						playVideo9(settingsInfo6, imageMsg);
						break;
					}
					break;
				case 7:
					settingsInfo7 = settingsInfo;
					switch (channelType) {
					case 42:
						playVideo4(settingsInfo7, imageMsg);
						break;
					case 160:
						this.playVideo16(settingsInfo7, imageMsg);
					break;
					case 99:
						playVideo9(settingsInfo7, imageMsg);
						break;
					}
					break;
				case 8:
					settingsInfo8 = settingsInfo;
					switch (channelType) {
					case 42:
						playVideo4(settingsInfo8, imageMsg);
						break;
					case 160:
						this.playVideo16(settingsInfo8, imageMsg);
					break;
					case 99:
						playVideo9(settingsInfo8, imageMsg);
						break;
					}
					break;
				case 9:
					settingsInfo9 = settingsInfo;
					switch (channelType) {
					case 43:
						playVideo4(settingsInfo9, imageMsg);
						break;
					case 160:
						this.playVideo16(settingsInfo9, imageMsg);
					break;
					case 99:
						playVideo9(settingsInfo9, imageMsg);
						break;
					}
					break;
				case 10:
					settingsInfo10 = settingsInfo;
					if (Integer.valueOf(m_strChannelType) == 160) {
						this.playVideo16(settingsInfo10,imageMsg);
					} else if (Integer.valueOf(m_strChannelType) == 92) {
						playVideo9(settingsInfo10, imageMsg);
					} else if (Integer.valueOf(m_strChannelType) == 43) {
						playVideo4(settingsInfo10, imageMsg);
					}
					break;
				case 11:
					settingsInfo11 = settingsInfo;
					if (Integer.valueOf(m_strChannelType) == 160) {
						this.playVideo16(
								settingsInfo11, imageMsg);
					} else if (Integer.valueOf(m_strChannelType) == 92) {
						playVideo9(settingsInfo11, imageMsg);
					} else if (Integer.valueOf(m_strChannelType) == 43) {
						playVideo4(settingsInfo11, imageMsg);
					}
					break;
				case 12:
					settingsInfo12 = settingsInfo;
					if (Integer.valueOf(m_strChannelType) == 160) {
						this.playVideo16(
								settingsInfo12, imageMsg);
					} else if (Integer.valueOf(m_strChannelType) == 92) {
						playVideo9(settingsInfo12, imageMsg);
					} else if (Integer.valueOf(m_strChannelType) == 43) {
						playVideo4(settingsInfo12, imageMsg);
					}
					break;
				case 13:
					settingsInfo13 = settingsInfo;
					if (Integer.valueOf(m_strChannelType) == 160) {
						this.playVideo16(settingsInfo13, imageMsg);
						break;
					} else if (Integer.valueOf(m_strChannelType) == 92) {
						playVideo9(settingsInfo13, imageMsg);
					} else if (Integer.valueOf(m_strChannelType) == 44) {
						playVideo4(settingsInfo13, imageMsg);
					}
					break;
				case 14:
					settingsInfo14 = settingsInfo;
					if (Integer.valueOf(m_strChannelType) == 160) {
						this.playVideo16(settingsInfo14, imageMsg);
						break;
					} else if (Integer.valueOf(m_strChannelType) == 92) {
						playVideo9(settingsInfo14, imageMsg);
					} else if (Integer.valueOf(m_strChannelType) == 44) {
						playVideo4(settingsInfo14, imageMsg);
					}
					break;
				case 15:
					settingsInfo15 = settingsInfo;
					if (Integer.valueOf(m_strChannelType) == 160) {
						this.playVideo16(settingsInfo15, imageMsg);
						break;
					} else if (Integer.valueOf(m_strChannelType) == 92) {
						playVideo9(settingsInfo15, imageMsg);
					} else if (Integer.valueOf(m_strChannelType) == 44) {
						playVideo4(settingsInfo15, imageMsg);
					}
					break;
				case 16:
					settingsInfo16 = settingsInfo;
					if (Integer.valueOf(m_strChannelType) == 160) {
						this.playVideo16(settingsInfo16, imageMsg);
						break;
					} else if (Integer.valueOf(m_strChannelType) == 92) {
						playVideo9(settingsInfo16, imageMsg);
					} else if (Integer.valueOf(m_strChannelType) == 44) {
						playVideo4(settingsInfo16,	imageMsg);
					}
					break;
				case 17:
					settingsInfo17 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo17,
								imageMsg);
						break;
					case 45:
						playVideo4(settingsInfo17,
								imageMsg);
						break;
					case 92:
						playVideo9(settingsInfo17,
								imageMsg);
						break;
					}
					break;
				case 18:
					settingsInfo18 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo18,
								imageMsg);
						break;
					case 45:
						playVideo4(settingsInfo18,
								imageMsg);
						break;
					case 92:
						playVideo9(settingsInfo18,
								imageMsg);
						break;
					}
					break;
				case 19:
					settingsInfo19 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo19,
								imageMsg);
						break;
					case 45:
						playVideo4(settingsInfo19,
								imageMsg);
						break;
					case 93:
						playVideo9(settingsInfo19,
								imageMsg);
						break;
					}
					break;
				case 20:
					settingsInfo20 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo20,
								imageMsg);
						break;
					case 45:
						playVideo4(settingsInfo20,
								imageMsg);
						break;
					case 93:
						playVideo9(settingsInfo20,
								imageMsg);
						break;
					}
					break;
				case 21:
					settingsInfo21 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo21,
								imageMsg);
						break;
					case 46:
						playVideo4(settingsInfo21,
								imageMsg);
						break;
					case 93:
						playVideo9(settingsInfo21,
								imageMsg);
						break;
					}
					break;
				case 22:
					settingsInfo22 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo22,
								imageMsg);
						break;
					case 46:
						playVideo4(settingsInfo22,
								imageMsg);
						break;
					case 93:
						playVideo9(settingsInfo22,
								imageMsg);
						break;
					}
					break;
				case 23:
					settingsInfo23 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo23,
								imageMsg);
						break;
					case 46:
						playVideo4(settingsInfo23,
								imageMsg);
						break;
					case 93:
						playVideo9(settingsInfo23,
								imageMsg);
						break;
					}
					break;
				case 24:
					settingsInfo24 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo24,
								imageMsg);
						break;
					case 46:
						playVideo4(settingsInfo24,
								imageMsg);
						break;
					case 93:
						playVideo9(settingsInfo24,
								imageMsg);
						break;
					}
					break;
				case 25:
					settingsInfo25 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo25,
								imageMsg);
						break;
					case 47:
						playVideo4(settingsInfo25,
								imageMsg);
						break;
					case 93:
						playVideo9(settingsInfo25,
								imageMsg);
						break;
					}
					break;
				case 26:
					settingsInfo26 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo26,
								imageMsg);
						break;
					case 47:
						playVideo4(settingsInfo26,
								imageMsg);
						break;
					case 93:
						playVideo9(settingsInfo26,
								imageMsg);
						break;
					}
					break;
				case 27:
					settingsInfo27 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo27,
								imageMsg);
						break;
					case 47:
						playVideo4(settingsInfo27,
								imageMsg);
						break;
					case 93:
						playVideo9(settingsInfo27,	imageMsg);
						break;
					}
					break;
				case 28:
					settingsInfo28 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(	settingsInfo28, imageMsg);
						break;
					 case 47:
					 	playVideo4(settingsInfo28, imageMsg);
					 	break;
					 case 94:
					 	playVideo9(settingsInfo28,  imageMsg);
					 	break;
					 }
					break;
				 case 29:
					 settingsInfo29 = settingsInfo;
					 switch (Integer.valueOf(m_strChannelType)) {
					 case 160:
						 this.playVideo16(settingsInfo29, imageMsg);
						 break;
					case 48:
						playVideo4(settingsInfo29,  imageMsg);
						break;
					case 94:
						playVideo9(settingsInfo29,  imageMsg);
						break;
					}
					break;
				case 30:
					settingsInfo30 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo30, imageMsg);
						break;
					case 48:
						playVideo4(settingsInfo30, imageMsg);
						break;
					case 94:
						playVideo9(settingsInfo30, imageMsg);
						break;
					}
					break;
				case 31:
					settingsInfo31 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo31,
								imageMsg);
						break;
					case 48:
						playVideo4(settingsInfo31,
								imageMsg);
						break;
					case 94:
						playVideo9(settingsInfo31,
								imageMsg);
						break;
					}
					break;
				case 32:
					settingsInfo32 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo32,
								imageMsg);
						break;
					case 48:
						playVideo4(settingsInfo32,
								imageMsg);
						break;
					case 94:
						playVideo9(settingsInfo32,
								imageMsg);
						break;
					}
					break;
				case 33:
					settingsInfo33 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo33,
								imageMsg);
						break;
					case 49:
						playVideo4(settingsInfo33,
								imageMsg);
						break;
					case 94:
						playVideo9(settingsInfo33,
								imageMsg);
						break;
					}
					break;
				case 34:
					settingsInfo34 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo34,
								imageMsg);
						break;
					case 49:
						playVideo4(settingsInfo34,
								imageMsg);
						break;
					case 94:
						playVideo9(settingsInfo34,
								imageMsg);
						break;
					}
					break;
				case 35:
					settingsInfo35 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo35,
								imageMsg);
						break;
					case 49:
						playVideo4(settingsInfo35,
								imageMsg);
						break;
					case 94:
						playVideo9(settingsInfo35,
								imageMsg);
						break;
					}
					break;
				case 36:
					settingsInfo36 = settingsInfo;
					switch (Integer.valueOf(m_strChannelType)) {
					case 160:
						this.playVideo16(settingsInfo36,
								imageMsg);
						break;
					case 49:
						playVideo4(settingsInfo36,
								imageMsg);
						break;
					case 94:
						playVideo9(settingsInfo36,
								imageMsg);
						break;
					}
					break;
				}
			}

			} else {
				// Views are cleared only on resume. Otherwise an empty slot keeps whatever it last
				// showed.
				if (isResumeShowBtn) {
					Log.i("clearView", "clearView(" + j + ")");
					clearView(j);
				}
				// Types below 41 match no play case above. For those, every empty slot clears the
				// host text, closes the settings button, exits PTZ and drops the spinner
				// selection, so this runs once per empty slot in the range.
				if (Integer.valueOf(m_strChannelType) < 41) {

					textViewHost.setText("");
					closeSettingBtn();

					exitPTZ();
					settingsInfoSpinner = null;

				}
			}
		}

	}
	private GetVideoThread m_GetGPSThread;
	private GetVideoThread currVideoThread = null;

	private Timer m_GetGPSTimer;
	private Timer mGetGPSReconnectTimer;
	private TimerTask mGetGPSReconnectTask;

	/**
	 * Clears the bitmap of the view that showed oldImageViewIdx under the current layout. Each
	 * view must already hold a BitmapDrawable, since the cast is made without a check.
	 */
	private void clearView(int oldImageViewIdx) {
		// m_strChannelType must be numeric. Modes 1, 2 and any unlisted mode always clear
		// imageView1, and mode 160 clears nothing.
		int uiMode = Integer.valueOf(m_strChannelType);
		switch (uiMode) {
		case 1:
			if (((BitmapDrawable) imageView1.getDrawable())
					.getBitmap() != null) {
				imageView1.setImageBitmap(null);
			}
			break;
		case 2:
			if (((BitmapDrawable) imageView1.getDrawable())
					.getBitmap() != null) {
				imageView1.setImageBitmap(null);
			}
			break;
		case 99:
		case 92:
		case 93:
		case 94:
			// nine-view layouts: the index wraps every nine views
			switch (oldImageViewIdx) {
			case 1:
			case 10:
			case 19:
			case 28:
				if (((BitmapDrawable) imageView1.getDrawable())
						.getBitmap() != null) {
					imageView1.setImageBitmap(null);
				}
				break;
			case 2:
			case 11:
			case 20:
			case 29:
				if (((BitmapDrawable) imageView2.getDrawable())
						.getBitmap() != null) {
					imageView2.setImageBitmap(null);
				}
				break;
			case 3:
			case 12:
			case 21:
			case 30:
				if (((BitmapDrawable) imageView3.getDrawable())
						.getBitmap() != null) {
					imageView3.setImageBitmap(null);
				}
				break;
			case 4:
			case 13:
			case 22:
			case 31:
				if (((BitmapDrawable) imageView5.getDrawable())
						.getBitmap() != null) {
					imageView5.setImageBitmap(null);
				}
				break;
			case 5:
			case 14:
			case 23:
			case 32:
				if (((BitmapDrawable) imageView6.getDrawable())
						.getBitmap() != null) {
					imageView6.setImageBitmap(null);
				}
				break;
			case 6:
			case 15:
			case 24:
			case 33:
				if (((BitmapDrawable) imageView7.getDrawable())
						.getBitmap() != null) {
					imageView7.setImageBitmap(null);
				}
				break;
			case 7:
			case 16:
			case 25:
			case 34:
				if (((BitmapDrawable) imageView9.getDrawable())
						.getBitmap() != null) {
					imageView9.setImageBitmap(null);
				}
				break;
			case 8:
			case 17:
			case 26:
			case 35:
				if (((BitmapDrawable) imageView10.getDrawable())
						.getBitmap() != null) {
					imageView10.setImageBitmap(null);
				}
				break;
			case 9:
			case 18:
			case 27:
			case 36:
				if (((BitmapDrawable) imageView11.getDrawable())
						.getBitmap() != null) {
					imageView11.setImageBitmap(null);
				}
				break;
			}
			break;
		case 160:
			break;
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
			// four-view layouts: the index wraps every four views
			switch (oldImageViewIdx) {
			case 1:
			case 5:
			case 9:
			case 13:
			case 17:
			case 21:
			case 25:
			case 29:
			case 33:
				if (((BitmapDrawable) imageView1.getDrawable())
						.getBitmap() != null) {
					imageView1.setImageBitmap(null);
				}
				break;
			case 2:
			case 6:
			case 10:
			case 14:
			case 18:
			case 22:
			case 26:
			case 30:
			case 34:
				if (((BitmapDrawable) imageView2.getDrawable())
						.getBitmap() != null) {
					imageView2.setImageBitmap(null);
				}
				break;
			case 3:
			case 7:
			case 11:
			case 15:
			case 19:
			case 23:
			case 27:
			case 31:
			case 35:
				if (((BitmapDrawable) imageView5.getDrawable())
						.getBitmap() != null) {
					imageView5.setImageBitmap(null);
					Log.i("clearView", "setImageBitmap(null)   "+oldImageViewIdx);
				}
				break;
			case 4:
			case 8:
			case 12:
			case 16:
			case 20:
			case 24:
			case 28:
			case 32:
			case 36:
				if (((BitmapDrawable) imageView6.getDrawable())
						.getBitmap() != null) {
					imageView6.setImageBitmap(null);
				}
				break;
			}
			break;

		default:
			if (((BitmapDrawable) imageView1.getDrawable())
					.getBitmap() != null) {
				imageView1.setImageBitmap(null);
			}
			break;
		}
	}

	void playVideoSpinner(SettingsInfo _settingsInfoSpinner,int currImageViewIdx) {
		try {
			settingsInfoSpinner = new SettingsInfo();
			// Name, IP and port may be empty only when an NVR UID is selected with a value other
			// than "1".
			if ((_settingsInfoSpinner.getNVRUIDSelect() == null && (_settingsInfoSpinner
					.getName().length() == 0
					|| _settingsInfoSpinner.getIP().length() == 0 || _settingsInfoSpinner
					.getPort().length() == 0))
					|| (_settingsInfoSpinner.getNVRUIDSelect() != null
							&& _settingsInfoSpinner.getNVRUIDSelect()
									.equals("1") && (_settingsInfoSpinner
							.getName().length() == 0
							|| _settingsInfoSpinner.getIP().length() == 0 || _settingsInfoSpinner
							.getPort().length() == 0))) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.warning_device_info_not_complete), 0)
						.show();
			} else if(m_videoThread1 == null && m_videoTimer1 == null && Integer.valueOf(_settingsInfoSpinner.getShowChannel()) >= 0){
			settingsInfoSpinner = _settingsInfoSpinner;
			switch (Integer.valueOf(_settingsInfoSpinner.getType())) {
			default:
				m_videoThread1 = new GetVideoThread(this, currImageViewIdx,
						Integer.valueOf(_settingsInfoSpinner.getShowChannel()), _settingsInfoSpinner, surfaceHighlightHandler,
						Integer.valueOf(m_strChannelType));
				break;
			case 7:
			case 2:
			case 11:
				m_videoThread1 = new GetVideoThread(this, currImageViewIdx,
						Integer.valueOf(_settingsInfoSpinner.getShowChannel()), _settingsInfoSpinner, _settingsInfoSpinner.getVehicleID(), surfaceHighlightHandler);
				break;
			case 8:
				m_videoThread1 = new GetVideoThread(this, currImageViewIdx,
						Integer.valueOf(_settingsInfoSpinner.getShowChannel()), _settingsInfoSpinner, 8);
				break;
			}

			m_videoTimer1 = new Timer("VideoTimer1");
			Log.i("m_videoTimer1", "啟動");
			if (Integer.valueOf(_settingsInfoSpinner.getType()) == 8) {
				// Type 8 runs with no delay, repeating every 100 ms. Every other type runs once
				// after 100 ms.
				m_videoTimer1.schedule(m_videoThread1, 0, 100);
			} else
				m_videoTimer1.schedule(m_videoThread1, 100);
			if (!iReconnectForThread) {
				getStatusText(currImageViewIdx).setText(
						getResources().getString(R.string.Status_creat_connection));
			}
			currVideoThread = m_videoThread1;
			} else
				settingsInfoSpinner =null;

			// One-shot reconnect 60 s after the first start. It is armed even when the input was
			// rejected, and only while no timer exists yet.
			if (mAutoReconnectTimer == null) {
				mAutoReconnectTask = new TimerTask() {
					public void run() {
						// The reconnect touches views, so it runs on the UI thread. The flag
						// brackets reconnect(false), so the streams it restarts leave their status
						// text unchanged.
						runOnUiThread(new Runnable() {
							public void run() {
								iReconnectForThread = true;
								reconnect(false);
								iReconnectForThread = false;
							}
						});
					}
				};
				mAutoReconnectTimer = new Timer("AutoReconnectTimer");
				mAutoReconnectTimer.schedule(mAutoReconnectTask, 60000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	boolean isShowVideoView1 = true;
	boolean isShowVideoView2 = true;
	boolean isShowVideoView5 = true;
	boolean isShowVideoView6 = true;

	void playGetGPS(SettingsInfo _settingsInfoGPS,int currImageViewIdx) {
		settingsInfoGPS = _settingsInfoGPS;

		saveSetData.getFile(currImageViewIdx);
		// Stored values for this view override channel, vehicle and device. The caller's object is
		// changed, because settingsInfoGPS refers to it.
		if(saveSetData.getFileName()){
			settingsInfoGPS.setShowChannel(String.valueOf(saveSetData.getShowChannel()));
			settingsInfoGPS.setVehicleID(saveSetData.getVehicle());
			settingsInfoGPS.setDeviceID(saveSetData.getDevice());
		}

		try {
		 // Unlike the video paths, name, IP and port are always required here.
		 if ((settingsInfoGPS.getName().length() == 0
					|| settingsInfoGPS.getIP().length() == 0 || settingsInfoGPS
					.getPort().length() == 0)) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.warning_device_info_not_complete), 0)
						.show();
			} else if (m_GetGPSThread == null && m_GetGPSTimer == null
					&& Integer.valueOf(settingsInfoGPS.getShowChannel()) >= 0) {
					m_GetGPSThread = new GetVideoThread(this, currImageViewIdx,
							Integer.valueOf(settingsInfoGPS.getShowChannel()),
							settingsInfoGPS, true);

				m_GetGPSTimer = new Timer("GetGPSTimer");
				// The GPS task runs once after 100 ms.
				m_GetGPSTimer.schedule(m_GetGPSThread, 100);
			}

			// Polls GPS after 1 s, then every 3.5 s, and only while the GPS thread and timer both
			// exist. Vehicle and device IDs are read on each tick, so replacing settingsInfoGPS
			// changes what is polled.
			if (mGetGPSReconnectTimer == null) {
				mGetGPSReconnectTask = new TimerTask() {
					public void run() {
						if(m_GetGPSThread != null && m_GetGPSTimer != null){
						getGPSArray(m_GetGPSThread, settingsInfoGPS.getVehicleID(), settingsInfoGPS.getDeviceID());
						}
					}
				};
				mGetGPSReconnectTimer = new Timer("GetGPSReconnectTimer");
				mGetGPSReconnectTimer.schedule(mGetGPSReconnectTask,
						1000, 3500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	void playVideo4(SettingsInfo _settingsInfo, int _currImageViewIdx) {
		Log.i("TAG", "currImageViewIdx:" + currImageViewIdx
				+ ",_currImageViewIdx:" + _currImageViewIdx);
		try {
				if ((_settingsInfo.getNVRUIDSelect() == null && (_settingsInfo
						.getName().length() == 0
						|| _settingsInfo.getIP().length() == 0 || _settingsInfo
						.getPort().length() == 0))
						|| (_settingsInfo.getNVRUIDSelect() != null
								&& _settingsInfo.getNVRUIDSelect().equals("1") && (_settingsInfo
								.getName().length() == 0
								|| _settingsInfo.getIP().length() == 0 || _settingsInfo
								.getPort().length() == 0))) {
					Toast.makeText(this,
							getResources().getString(R.string.warning_device_info_not_complete),
							0).show();
				} else
			switch (_currImageViewIdx) {
			case 1:
			case 5:
			case 9:
			case 13:
			case 17:
			case 21:
			case 25:
			case 29:
			case 33:
				// isShowVideoView1 blocks starting stream 1 even when the stream is free; the
				// other three flags do the same for their streams.
				if(isShowVideoView1){
				if(m_videoThread1 == null && m_videoTimer1 == null && Integer.valueOf(_settingsInfo.getShowChannel()) >= 0){
				switch (Integer.valueOf(_settingsInfo.getType())) {
				default:
					m_videoThread1 = new GetVideoThread(this, 1,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, surfaceHighlightHandler,
							_currImageViewIdx);
					break;
				case 2:
				case 7:
				case 11:
					m_videoThread1 = new GetVideoThread(this, 1,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, _settingsInfo.getVehicleID(), surfaceHighlightHandler);
					break;
				case 8:
					m_videoThread1 = new GetVideoThread(this, 1,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, 8);
					break;
				}

				m_videoTimer1 = new Timer("VideoTimer1");
				if (Integer.valueOf(_settingsInfo.getType()) == 8) {
					m_videoTimer1.schedule(m_videoThread1, 0, 100);
				} else
					m_videoTimer1.schedule(m_videoThread1, 100);
				// During an auto-reconnect the status text is left unchanged.
				if (!iReconnectForThread) {
					getStatusText(1).setText(
							getResources().getString(R.string.Status_creat_connection));
				}
				// Compares the static index with the view number (1, 2, 5, 6), not the slot, so
				// indices 3 and 4 never select a current thread.
				if (currImageViewIdx == 1)
					currVideoThread = m_videoThread1;
				}
				}
				break;
			case 2:
			case 6:
			case 10:
			case 14:
			case 18:
			case 22:
			case 26:
			case 30:
			case 34:
				if(isShowVideoView2){
					if(m_videoThread2 == null && m_videoTimer2 == null && Integer.valueOf(_settingsInfo.getShowChannel()) >= 0){
				switch (Integer.valueOf(_settingsInfo.getType())) {
				default:
					m_videoThread2 = new GetVideoThread(this, 2,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, surfaceHighlightHandler,
							_currImageViewIdx);
					break;
				case 2:
				case 7:
				case 11:
					m_videoThread2 = new GetVideoThread(this, 2,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, _settingsInfo.getVehicleID(), surfaceHighlightHandler);
					break;
				case 8:
					m_videoThread2 = new GetVideoThread(this, 2,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, 8);
				}

				m_videoTimer2 = new Timer("VideoTimer2");
				if (Integer.valueOf(_settingsInfo.getType()) == 8) {
					m_videoTimer2.schedule(m_videoThread2, 0, 100);
				} else
					m_videoTimer2.schedule(m_videoThread2, 100);
				if (!iReconnectForThread) {
					getStatusText(2).setText(
							getResources().getString(R.string.Status_creat_connection));
				}
				if (currImageViewIdx == 2)
					currVideoThread = m_videoThread2;
					}
				}
				break;
			case 3:
			case 7:
			case 11:
			case 15:
			case 19:
			case 23:
			case 27:
			case 31:
			case 35:
				if(isShowVideoView5){
				if(m_videoThread5 == null && m_videoTimer5 == null &&  Integer.valueOf(_settingsInfo.getShowChannel()) >= 0){
				switch (Integer.valueOf(_settingsInfo.getType())) {
				default:
					m_videoThread5 = new GetVideoThread(this, 5,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, surfaceHighlightHandler,
							_currImageViewIdx);
					break;
				case 2:
				case 7:
				case 11:
					m_videoThread5 = new GetVideoThread(this, 5,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, _settingsInfo.getVehicleID(), surfaceHighlightHandler);
					break;
				case 8:
					m_videoThread5 = new GetVideoThread(this, 5,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, 8);
					break;
				}
				m_videoTimer5 = new Timer("m_videoTimer5");
				if (Integer.valueOf(_settingsInfo.getType()) == 8) {
					m_videoTimer5.schedule(m_videoThread5, 0, 100);
				} else
					m_videoTimer5.schedule(m_videoThread5, 100);
				if (!iReconnectForThread) {
					getStatusText(5).setText(
							getResources().getString(R.string.Status_creat_connection));
				}
				if (currImageViewIdx == 5)
					currVideoThread = m_videoThread5;
				}
				}
				break;
			case 4:
			case 8:
			case 12:
			case 16:
			case 20:
			case 24:
			case 28:
			case 32:
			case 36:
				if(isShowVideoView6){
				if(m_videoThread6 == null && m_videoTimer6 == null &&  Integer.valueOf(_settingsInfo.getShowChannel()) >= 0){
				switch (Integer.valueOf(_settingsInfo.getType())) {
				default:
					m_videoThread6 = new GetVideoThread(this, 6,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, surfaceHighlightHandler,
							_currImageViewIdx);
					break;
				case 2:
				case 7:
				case 11:
					m_videoThread6 = new GetVideoThread(this, 6,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, _settingsInfo.getVehicleID(), surfaceHighlightHandler);
					break;
				case 8:
					m_videoThread6 = new GetVideoThread(this, 6,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, 8);
					break;
				}

				m_videoTimer6 = new Timer("m_videoTimer6");
				if (Integer.valueOf(_settingsInfo.getType()) == 8) {
					m_videoTimer6.schedule(m_videoThread6, 0, 100);
				} else
					m_videoTimer6.schedule(m_videoThread6, 100);
				if (!iReconnectForThread) {
					getStatusText(6).setText(
							getResources().getString(R.string.Status_creat_connection));
				}
				if (currImageViewIdx == 6)
					currVideoThread = m_videoThread6;
				}
				}
				break;
			}

			if (mAutoReconnectTimer == null) {
				mAutoReconnectTask = new TimerTask() {
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								iReconnectForThread = true;
								reconnect(false);
								iReconnectForThread = false;
							}
						});
					}
				};
				mAutoReconnectTimer = new Timer("AutoReconnectTimer");
				mAutoReconnectTimer.schedule(mAutoReconnectTask, 60000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Spinner spinnerChannel;
    ImageButton tbRec;
    TextView tvRec1,tvRec2,tvRec3,tvRec4,tvRec5,tvRec6,tvRec7,tvRec8,tvRec9,tvRec10,tvRec11,tvRec12,tvRec13,
            tvRec14,tvRec15,tvRec16;
	/**
	 * This flag is read on the UI thread when a posted frame runs, so clearing it also drops
	 * frames already queued.
	 */
	boolean isSetBitmap = true;


	/**
	 * These fields are static, so the selection is shared by every instance of this screen. The
	 * index starts at 1 to match the 1-based slot numbering.
	 */
	static ImageView currImageView;
    int reSingleViewID = 0;
    private GetVideoThread m_videoThread4 ;
    private GetVideoThread m_videoThread8 ;
    private GetVideoThread m_videoThread12 ;
    private GetVideoThread m_videoThread13 ;
    private GetVideoThread m_videoThread14 ;
    private GetVideoThread m_videoThread15 ;
    private GetVideoThread m_videoThread16 ;
    private TextView currRecTextView = null;
    /**
     * This holds the time of the last tap on the focused single view, which the next tap is
     * compared against.
     */
    long pressedImageViewTime;

    /**
     * Frames are posted here because an ImageView may only be changed on the UI thread.
     */
    class BitmapDisplayer implements Runnable
    {
        Bitmap bitmap;
        ImageView imageView;
        public BitmapDisplayer(Bitmap b,ImageView i){bitmap=b ;imageView = i;}
        public void run()
        {
            // isSetBitmap is checked again at run time, not only when posting.
            if(bitmap!=null&&imageView!=null&&isSetBitmap){
                try {
                    imageView.setImageBitmap(bitmap);
                    // This drops the runnable's reference to the frame once it has been shown.
                    bitmap = null;
                }catch (Exception ex){
                    ex.printStackTrace();
                    // After a failed set, a collection is requested before the next frame arrives.
                    System.gc();
                }
            }
        }}
    /**
     * This moves the selection to slot currImageViewIdx, which must be 1..16. Any other value
     * leaves the curr* fields on the previous slot. Recording stops first, so a recording cannot
     * carry on while the selection moves to another tile.
     */
    void setCurrImageView(int currImageViewIdx){

        stopRecord();
        if(tbRec != null) {
            tbRec.setSelected(false);
        }
        // 重設動態ID
        Util.clear_p2pDynamic_UID();

        imageView1.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
        imageView2.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
        imageView3.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
        imageView4.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
        imageView5.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
        imageView6.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
        imageView7.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
        imageView8.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
        imageView9.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
        imageView10.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
        imageView11.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
        imageView12.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
        imageView13.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
        imageView14.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
        imageView15.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));
        imageView16.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background));

        Log.i("TAG", "setCurrImageView:" + currImageViewIdx);

        // Focus is cleared on every thread before the new slot's thread gets it at the end, so at
        // most one thread holds focus.
        if(m_videoThread1 != null){
            m_videoThread1.setIsFocusView(false);
        }
        if(m_videoThread2 != null){
            m_videoThread2.setIsFocusView(false);
        }
        if(m_videoThread3 != null){
            m_videoThread3.setIsFocusView(false);
        }
        if(m_videoThread4 != null){
            m_videoThread4.setIsFocusView(false);
        }
        if(m_videoThread5 != null){
            m_videoThread5.setIsFocusView(false);
        }
        if(m_videoThread6 != null){
            m_videoThread6.setIsFocusView(false);
        }
        if(m_videoThread7 != null){
            m_videoThread7.setIsFocusView(false);
        }
        if(m_videoThread8 != null){
            m_videoThread8.setIsFocusView(false);
        }
        if(m_videoThread9 != null){
            m_videoThread9.setIsFocusView(false);
        }
        if(m_videoThread10 != null){
            m_videoThread10.setIsFocusView(false);
        }
        if(m_videoThread11 != null){
            m_videoThread11.setIsFocusView(false);
        }
        if(m_videoThread12 != null){
            m_videoThread12.setIsFocusView(false);
        }
        if(m_videoThread13 != null){
            m_videoThread13.setIsFocusView(false);
        }
        if(m_videoThread14 != null){
            m_videoThread14.setIsFocusView(false);
        }
        if(m_videoThread15 != null){
            m_videoThread15.setIsFocusView(false);
        }
        if(m_videoThread16 != null){
            m_videoThread16.setIsFocusView(false);
        }

        switch(currImageViewIdx){
            case 1:
                currImageView = imageView1;
                currmSurfaceView = mSurfaceView1;
                currVideoThread = m_videoThread1;
                currRecTextView = tvRec1;
                break;
            case 2:
                currImageView = imageView2;
                currmSurfaceView = mSurfaceView2;
                currVideoThread = m_videoThread2;
                currRecTextView = tvRec2;
                break;
            case 3:
                currImageView = imageView3;
                currmSurfaceView = mSurfaceView3;
                currVideoThread = m_videoThread3;
                currRecTextView = tvRec3;
                break;
            case 4:
                currImageView = imageView4;
                currmSurfaceView = mSurfaceView4;
                currVideoThread = m_videoThread4;
                currRecTextView = tvRec4;
                break;
            case 5:
                currImageView = imageView5;
                currmSurfaceView = mSurfaceView5;
                currVideoThread = m_videoThread5;
                currRecTextView = tvRec5;
                break;
            case 6:
                currImageView = imageView6;
                currmSurfaceView = mSurfaceView6;
                currVideoThread = m_videoThread6;
                currRecTextView = tvRec6;
                break;
            case 7:
                currImageView = imageView7;
                currmSurfaceView = mSurfaceView7;
                currVideoThread = m_videoThread7;
                currRecTextView = tvRec7;
                break;
            case 8:
                currImageView = imageView8;
                currmSurfaceView = mSurfaceView8;
                currVideoThread = m_videoThread8;
                currRecTextView = tvRec8;
                break;
            case 9:
                currImageView = imageView9;
                currmSurfaceView = mSurfaceView9;
                currVideoThread = m_videoThread9;
                currRecTextView = tvRec9;
                break;
            case 10:
                currImageView = imageView10;
                currmSurfaceView = mSurfaceView10;
                currVideoThread = m_videoThread10;
                currRecTextView = tvRec10;
                break;
            case 11:
                currImageView = imageView11;
                currmSurfaceView = mSurfaceView11;
                currVideoThread = m_videoThread11;
                currRecTextView = tvRec11;
                break;
            case 12:
                currImageView = imageView12;
                currmSurfaceView = mSurfaceView12;
                currVideoThread = m_videoThread12;
                currRecTextView = tvRec12;
                break;
            case 13:
                currImageView = imageView13;
                currmSurfaceView = mSurfaceView13;
                currVideoThread = m_videoThread13;
                currRecTextView = tvRec13;
                break;
            case 14:
                currImageView = imageView14;
                currmSurfaceView = mSurfaceView14;
                currVideoThread = m_videoThread14;
                currRecTextView = tvRec14;
                break;
            case 15:
                currImageView = imageView15;
                currmSurfaceView = mSurfaceView15;
                currVideoThread = m_videoThread15;
                currRecTextView = tvRec15;
                break;
            case 16:
                currImageView = imageView16;
                currmSurfaceView = mSurfaceView16;
                currVideoThread = m_videoThread16;
                currRecTextView = tvRec16;
                break;
        }

        // Below 41 the play and channel buttons follow m_videoThread1, whichever tile was tapped.
        if(Integer.valueOf(m_strChannelType) < 41) {
            currVideoThread = m_videoThread1;
            if (m_videoThread1 != null) {
                buttonplaystop.setSelected(true);
                buttonchangchannel.setSelected(true);
            } else {
                buttonplaystop.setSelected(false);
                buttonchangchannel.setSelected(false);
            }
        }
        else {
            if (currVideoThread != null) {
                buttonplaystop.setSelected(true);
                //用来判定是否有video channel
                buttonchangchannel.setSelected(true);
            } else {
                buttonplaystop.setSelected(false);
                buttonchangchannel.setSelected(false);
            }
        }

        if(currVideoThread!=null && currVideoThread.isSingleHighResolution()) {
            currmSurfaceView.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight_surface_black));

            // a double tap within 500 ms leaves the single view
            currmSurfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long date = System.currentTimeMillis();

                    // A tap leaves the single view only in types below 41. The time is stored on
                    // every tap, so a third quick tap counts as another double tap. Taps at 1000
                    // and 1400 ms exit; taps at 1000 and 1600 ms do not.
                    if(pressedImageViewTime >= date - 500 && Integer.valueOf(m_strChannelType) < 41)
                        imageOutSingle();

                    pressedImageViewTime = date;
                }
            });
        }


        currImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.imageview_background_highlight));
        VacronViewerLive.currImageViewIdx = currImageViewIdx;
        reSingleViewID = currImageViewIdx;
        showChBtn(currImageViewIdx);

        // With no thread on the slot, audio is stopped. Otherwise only the new slot's thread is
        // marked as focused.
        if(currVideoThread == null)
        {
            stopAudio();
        }
        else
        {
            currVideoThread.setIsFocusView(true);
        }

    }

    /**
     * These callbacks are empty. Each call adds one more callback to the current surface's holder.
     */
    public void setSurfaceViewCallBack() {

        currmSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int
                    height) {
            }

        });


    }
		
	
	
	/**
	 * This steps the channel type one position back and moves the spinner to match. Playback is
	 * stopped before m_strChannelType changes.
	 */
	public void slideToRight() {
		stopVideo(true);
		setAllPlay();
        int spinnerIndex = 0;

        reSingleViewID = 0;
        int channelType = Integer.valueOf(m_strChannelType);
        switch (channelType) {
			// Type 1 wraps to 36 at position 35, and reSingleViewID stays 0 on this wrap.
			case 1:
				m_strChannelType = String.valueOf(36);
				spinnerIndex = 35;
				break;
			// These types cycle 99 → 94 → 93 → 92 → 99. Spinner positions 0..3 stand for 99, 92,
			// 93, 94.
			case 99:
				m_strChannelType = String.valueOf(94);
				spinnerIndex = 3;
				break;
			case 93:
				m_strChannelType = String.valueOf(92);
				spinnerIndex = 1;
				break;
			case 94:
				m_strChannelType = String.valueOf(93);
				spinnerIndex = 2;
				break;
			case 92:
				m_strChannelType = String.valueOf(99);
				spinnerIndex = 0;
				break;
			// For types 41..49 the spinner position is the type minus 41, and 41 wraps to 49.
			case 49:
				m_strChannelType = String.valueOf(48);
				spinnerIndex = 7;
				break;
			case 48:
				m_strChannelType = String.valueOf(47);
				spinnerIndex = 6;
				break;
			case 47:
				m_strChannelType = String.valueOf(46);
				spinnerIndex = 5;
				break;
			case 46:
				m_strChannelType = String.valueOf(45);
				spinnerIndex = 4;
				break;
			case 45:
				m_strChannelType = String.valueOf(44);
				spinnerIndex = 3;
				break;
            case 44:
                m_strChannelType = String.valueOf(43);
                spinnerIndex = 2;
                break;
			case 43:
				m_strChannelType = String.valueOf(42);
				spinnerIndex = 1;
				break;
			case 42:
				m_strChannelType = String.valueOf(41);
				spinnerIndex = 0;
				break;
			case 41:
				m_strChannelType = String.valueOf(49);
				spinnerIndex = 8;
				break;
			default:
                // Covers types 2..36, since 1 is handled above. Type c becomes c - 1 at spinner
                // position c - 2, so the position is always the new type minus 1. For example, 5
                // becomes 4 at position 3. reSingleViewID takes that position. A type not listed
                // in this switch leaves m_strChannelType unchanged and selects position 0.
                if (channelType >= 1 && channelType <= 36) {
                    m_strChannelType = String.valueOf(channelType - 1);
                    spinnerIndex = channelType - 2;
                    reSingleViewID = spinnerIndex;
                }
				break;
		}
		Log.i("向右滑動", "resetChannels");
		spinnerChannel.setSelection(spinnerIndex, true);

	}
	
	/**
	 * This mirrors slideToRight and steps forward through the same cycles.
	 */
	public void slideToLeft() {
		stopVideo(true);
		setAllPlay();
        int spinnerIndex = 0;

         reSingleViewID = 0;
        int channelType = Integer.valueOf(m_strChannelType);
		switch (channelType) {
			// Type 36 wraps to 1, and reSingleViewID stays 0 on this wrap.
			case 36:
				m_strChannelType = String.valueOf(1);
				spinnerIndex = 0;
				break;
			case 99:
				m_strChannelType = String.valueOf(92);
				spinnerIndex = 1;
				break;
			case 92:
				m_strChannelType = String.valueOf(93);
				spinnerIndex = 2;
				break;
			case 93:
				m_strChannelType = String.valueOf(94);
				spinnerIndex = 3;
				break;
			case 94:
				m_strChannelType = String.valueOf(99);
				spinnerIndex = 0;
				break;
			case 48:
				m_strChannelType = String.valueOf(49);
				spinnerIndex = 8;
                break;
            case 47:
                m_strChannelType = String.valueOf(48);
                spinnerIndex = 7;
                break;
			case 46:
				m_strChannelType = String.valueOf(47);
				spinnerIndex = 6;
                break;
            case 45:
                m_strChannelType = String.valueOf(46);
                spinnerIndex = 5;
                break;
			case 44:
				m_strChannelType = String.valueOf(45);
				spinnerIndex = 4;
                break;
            case 43:
                m_strChannelType = String.valueOf(44);
                spinnerIndex = 3;
                break;
            case 42:
                m_strChannelType = String.valueOf(43);
                spinnerIndex = 2;
                break;
			case 41:
				m_strChannelType = String.valueOf(42);
				spinnerIndex = 1;
                break;
			case 49:
				m_strChannelType = String.valueOf(41);
				spinnerIndex = 0;
				break;
			default:
                // Covers types 1..35, since 36 is handled above. Type c becomes c + 1 at spinner
                // position c, so the position is again the new type minus 1. For example, 5
                // becomes 6 at position 5.
                if(channelType >= 1 && channelType <= 36){
                    m_strChannelType = String.valueOf(channelType + 1);
                    reSingleViewID = channelType;
					spinnerIndex = channelType;
				}

				break;
		}
		Log.i("向左滑動", "resetChannels");
		spinnerChannel.setSelection(spinnerIndex, true);

	}	
	
	
	// 手動調整控制面板
	void setControlMode(int mod) {
		// Only 1 shows the PTZ panel; every other value shows the playback controls.
		if (mod == CONTROL_MODE_PTZ) {
			layoutPlayControl.setVisibility(View.INVISIBLE);
			layoutPTZControl.setVisibility(View.VISIBLE);
		} else {
			layoutPlayControl.setVisibility(View.VISIBLE);
			layoutPTZControl.setVisibility(View.INVISIBLE);

		}
	}

    /**
     * This returns null for an index outside 1..16.
     */
    public ImageView getCurrImageView(int currImageViewIdx)
    {
        ImageView iv=null;
        switch(currImageViewIdx){
            case 1:
                iv = imageView1;
                break;
            case 2:
                iv = imageView2;
                break;
            case 3:
                iv = imageView3;
                break;
            case 4:
                iv = imageView4;
                break;
            case 5:
                iv = imageView5;
                break;
            case 6:
                iv = imageView6;
                break;
            case 7:
                iv = imageView7;
                break;
            case 8:
                iv = imageView8;
                break;
            case 9:
                iv = imageView9;
                break;
            case 10:
                iv = imageView10;
                break;
            case 11:
                iv = imageView11;
                break;
            case 12:
                iv = imageView12;
                break;
            case 13:
                iv = imageView13;
                break;
            case 14:
                iv = imageView14;
                break;
            case 15:
                iv = imageView15;
                break;
            case 16:
                iv = imageView16;
                break;
        }
        return iv;
    }
    /**
     * Calls from several video threads are serialized on the activity lock. The other overload
     * does not take this lock.
     */
    public synchronized void refreshImage (final int currImageViewIdx,final  Bitmap bitmap,ImageView iv_Bitmap,Bitmap bitmapTwo) {
        if(isSetBitmap){
            runOnUiThread(new BitmapDisplayer(bitmap, iv_Bitmap));
        }
        try {
            // Only frames from the selected tile are recorded, checked against the static index at
            // the moment of the call.
            if (currVideoThread!=null&&currVideoThread.isRecording()&&currImageViewIdx==VacronViewerLive.currImageViewIdx) {
                Frame i = new AndroidFrameConverter().convert(bitmap);
                currVideoThread.getRecorder().record(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The tile lookup runs on the UI thread. An index outside 1..16 draws nothing, but can still
     * be compared for recording.
     */
    public void refreshImage(final int index, final Bitmap bitmap) {
		runOnUiThread(new Runnable() {
			ImageView imageView ;
			public void run(){
				switch(index){
					case 1:
						imageView = imageView1;
						break;
					case 2:
						imageView = imageView2;
						break;
					case 3:
						imageView = imageView3;
						break;
					case 4:
						imageView = imageView4;
						break;
					case 5:
						imageView = imageView5;
						break;
					case 6:
						imageView = imageView6;
						break;
					case 7:
						imageView = imageView7;
						break;
					case 8:
						imageView = imageView8;
						break;
					case 9:
						imageView = imageView9;
						break;
					case 10:
						imageView = imageView10;
						break;
					case 11:
						imageView = imageView11;
						break;
					case 12:
						imageView = imageView12;
						break;
					case 13:
						imageView = imageView13;
						break;
					case 14:
						imageView = imageView14;
						break;
					case 15:
						imageView = imageView15;
						break;
					case 16:
						imageView = imageView16;
						break;
				}
				// isSetBitmap is read when the runnable runs, not when it is posted.
				if(imageView!=null&&isSetBitmap){
					imageView.setImageBitmap(bitmap);
				}
			}
		});
		try{
			// This is the same filter: only the selected tile's frames reach the recorder.
			if(currVideoThread!=null&&currVideoThread.isRecording()&&index==currImageViewIdx){
				Frame i = new AndroidFrameConverter().convert(bitmap);
				currVideoThread.getRecorder().record(i);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Static, so it is shared by every instance and outlives a recreated activity. It is cleared
	 * only after a placement in onResume completes without an exception.
	 */
	static boolean bLongClick = false;
	
	boolean isOnCreate = false;
	boolean isResumeShowBtn = false;
	boolean isLandscapeMode;
	private boolean isPort;
	Handler alarmTipHandler;


	@Override
	public void onResume()
	{

		// This is true only while this method runs, and it is reset at the end.
		isResumeShowBtn = true;
		super.onResume();
		Log.i("TAG", "onResume");
    	// These resets come before the delayed task is posted below.
    	Util.initTUTK_Run_Channel();
 		Util.clearALL_alTUTK_Connect_Data();
 		Util.bLiveIsRunningForTUTK=true;
 		Util.clear_p2pDynamic_UID();

		// The task is queued to run after 50 ms rather than being run here.
		alarmTipHandler.postDelayed(showNextAlarmTip, 50);
		stopGetGPS();
		
		// finish() does not return, so the rest of onResume still runs after the new activity is
		// started.
		if(isLandscapeMode && isPort)
		{
			Intent i = new Intent();

			i.setClass(this, VacronViewerActivity.class);

			startActivity(i);
			finish();
		}
		
		if (bLongClick)
		{
			showVideoView(currImageViewIdx);
			// A fresh SettingsInfo is created each time. The user channel and the device name come
			// from static getters, and the name comes from this instance.
			settingsInfo = new SettingsInfo();
			try
			{
				String str = SettingsInfo.getUserChannel();
				if (str != null)
				{
					m_strChannelType = str;
				}
				
				str = SettingsInfo.getCurrDeviceName();
				if (str != null)
				{
					m_strName = str;
				}
				
				str = settingsInfo.getName();
				// When the name is null, setNameMsg is not called, so saveSetData keeps whatever
				// name it already holds.
				if (str != null)
				{
					saveSetData.setNameMsg(str);
				}
				
				// ch selects the mapping below. 99 and 92–94 map into blocks of nine views, and
				// 41–49 map into blocks of four. 160 is handled on its own. Any other value is
				// used directly as a view number.
				int ch = Integer.valueOf(m_strChannelType);
				// -1 places all of the device's channels starting at the mapped view, and -2 lays
				// the whole device out from view 1. Any other value places a single channel.
				switch (Integer.valueOf(settingsInfo.getShowChannel()))
				{
					default:
						// Single channel: pick the one view that matches the current layout
						int idx = 0;
						if (ch == 99)
						{
							// This collapses the 1–3/5–7/9–11 grid positions into 1–9. Example:
							// position 10 gives 8.
							if (currImageViewIdx == 5 || currImageViewIdx == 6 || currImageViewIdx == 7)
							{
								idx = currImageViewIdx - 1;
							}
							else if (currImageViewIdx == 9 || currImageViewIdx == 10|| currImageViewIdx == 11)
							{
								idx = currImageViewIdx - 2;
							}
							else
							{
								idx = currImageViewIdx;
							}
						}
						else if (ch == 160)
						{
							idx = currImageViewIdx;
						}
						else if (ch == 41)
						{
							// This maps 1, 2, 5 and 6 to 1–4. Example: position 6 gives 4.
							if (currImageViewIdx == 5 || currImageViewIdx == 6)
							{
								idx = currImageViewIdx - 2;
							}
							else
							{
								idx = currImageViewIdx;
							}
						}
						else if (ch == 42)
						{
							// Block 42 covers views 5–8, 43 covers 9–12, and so on, up to 49 at
							// 33–36. Example: ch 44 with position 5 gives 15. Any other position
							// leaves idx at 0.
							if (currImageViewIdx == 5 || currImageViewIdx == 6)
							{
								idx = currImageViewIdx + 2;
							}
							else if (currImageViewIdx == 1 || currImageViewIdx == 2)
							{
								idx = currImageViewIdx + 4;
							}
						}
						else if (ch == 43)
						{
							if (currImageViewIdx == 5 || currImageViewIdx == 6)
							{
								idx = currImageViewIdx + 6;
							}
							else if (currImageViewIdx == 1 || currImageViewIdx == 2)
							{
								idx = currImageViewIdx + 8;
							}
						}
						else if (ch == 44)
						{
							if (currImageViewIdx == 5 || currImageViewIdx == 6)
							{
								idx = currImageViewIdx + 10;
							}
							else if (currImageViewIdx == 1 || currImageViewIdx == 2)
							{
								idx = currImageViewIdx + 12;
							}
						}
						else if (ch == 45)
						{
							if (currImageViewIdx == 5 || currImageViewIdx == 6)
							{
								idx = currImageViewIdx + 14;
							}
							else if (currImageViewIdx == 1 || currImageViewIdx == 2)
							{
								idx = currImageViewIdx + 16;
							}
						}
						else if (ch == 46)
						{
							if (currImageViewIdx == 5 || currImageViewIdx == 6)
							{
								idx = currImageViewIdx + 18;
							}
							else if (currImageViewIdx == 1 || currImageViewIdx == 2)
							{
								idx = currImageViewIdx + 20;
							}
						}
						else if (ch == 47)
						{
							if (currImageViewIdx == 5 || currImageViewIdx == 6)
							{
								idx = currImageViewIdx + 22;
							}
							else if (currImageViewIdx == 1 || currImageViewIdx == 2)
							{
								idx = currImageViewIdx + 24;
							}
						}
						else if (ch == 48)
						{
							if (currImageViewIdx == 5 || currImageViewIdx == 6)
							{
								idx = currImageViewIdx + 26;
							}
							else if (currImageViewIdx == 1 || currImageViewIdx == 2)
							{
								idx = currImageViewIdx + 28;
							}
						}
						else if (ch == 49)
						{
							if (currImageViewIdx == 5 || currImageViewIdx == 6)
							{
								idx = currImageViewIdx + 30;
							}
							else if (currImageViewIdx == 1 || currImageViewIdx == 2)
							{
								idx = currImageViewIdx + 32;
							}
						}
						else if (ch == 92)
						{
							// Block 92 covers views 10–18, 93 covers 19–27 and 94 covers 28–36.
							// Example: ch 93 with position 9 gives 25. Any other position leaves
							// idx at 0.
							if (currImageViewIdx == 1 || currImageViewIdx == 2 || currImageViewIdx == 3)
							{
								idx = currImageViewIdx + 9;
							}
							else if (currImageViewIdx == 5 || currImageViewIdx == 6|| currImageViewIdx == 7)
							{
								idx = currImageViewIdx + 8;
							}
							else if (currImageViewIdx == 9 || currImageViewIdx == 10|| currImageViewIdx == 11)
							{
								idx = currImageViewIdx + 7;
							}
						}
						else if (ch == 93)
						{
							if (currImageViewIdx == 1 || currImageViewIdx == 2 || currImageViewIdx == 3)
							{
								idx = currImageViewIdx + 18;
							}
							else if (currImageViewIdx == 5 || currImageViewIdx == 6|| currImageViewIdx == 7)
							{
								idx = currImageViewIdx + 17;
							}
							else if (currImageViewIdx == 9 || currImageViewIdx == 10|| currImageViewIdx == 11)
							{
								idx = currImageViewIdx + 16;
							}
						}
						else if (ch == 94)
						{
							if (currImageViewIdx == 1 || currImageViewIdx == 2 || currImageViewIdx == 3)
							{
								idx = currImageViewIdx + 27;
							}
							else if (currImageViewIdx == 5 || currImageViewIdx == 6|| currImageViewIdx == 7)
							{
								idx = currImageViewIdx + 26;
							}
							else if (currImageViewIdx == 9 || currImageViewIdx == 10|| currImageViewIdx == 11)
							{
								idx = currImageViewIdx + 25;
							}
						}
						else
						{
							// Here ch is already a view number and is used unchanged.
							idx = ch;
						}
						
						// setImageMsg selects the view, and saveFile writes only after all the
						// setters below have run.
						saveSetData.setImageMsg(idx);
						reShow(idx, settingsInfo);
						
						// For type 11, the WinNVR channel and channel count are stored instead of
						// the plain show channel.
						if(Integer.valueOf(settingsInfo.getType())==11)
						{
							saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
							saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
							
						}
						else
						{
							saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannel()));
						}
						
						saveSetData.setVehicle(settingsInfo.getVehicleID());
						saveSetData.setDevice(settingsInfo.getDeviceID());
						saveSetData.saveFile();
						
						resetChannels(true);
						channelSpinner = false;
						break;
						
					case -1:
						// All channels of the device, starting at the view that matches the current layout
						int idx2 = 0;
						// 160 keeps the position as it is (its 16 views are numbered in order), as in
						// the single-channel branch; 99 maps its 3x3 positions.
						switch (ch)
						{
							case 99:
							case 160:
							{
								if (ch == 160)
								{
									idx2 = currImageViewIdx;
								}
								else if (currImageViewIdx == 5 || currImageViewIdx == 6 || currImageViewIdx == 7)
								{
									idx2 = currImageViewIdx - 1;
								}
								else if (currImageViewIdx == 9 || currImageViewIdx == 10|| currImageViewIdx == 11)
								{
									idx2 = currImageViewIdx - 2;
								}
								else
								{
									idx2 = currImageViewIdx;
								}
								
								// View idx2+j gets device channel j. Example: ch 42, position 6, 4
								// channels gives idx2 8, and views 8–11 get channels 0–3. A
								// channel count of 0 or less places nothing. The count string is
								// parsed again on every pass.
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									// Placement stops past view 36, so channels beyond it are not
									// placed.
									if (x > 36)
										break;
									
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 41:
							{
								if (currImageViewIdx == 5 || currImageViewIdx == 6)
								{
									idx2 = currImageViewIdx - 2;
								}
								else
								{
									idx2 = currImageViewIdx;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 42:
							{
								if (currImageViewIdx == 5 || currImageViewIdx == 6)
								{
									idx2 = currImageViewIdx + 2;
								}
								else if (currImageViewIdx == 1 || currImageViewIdx == 2)
								{
									idx2 = currImageViewIdx + 4;
								}
								else
								{
									// This leaves the switch without running the loop, so nothing
									// is placed. setAllPlay and resetChannels still run
									// afterwards.
									break;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 43:
							{
								if (currImageViewIdx == 5 || currImageViewIdx == 6)
								{
									idx2 = currImageViewIdx + 6;
								}
								else if (currImageViewIdx == 1 || currImageViewIdx == 2)
								{
									idx2 = currImageViewIdx + 8;
								}
								else
								{
									break;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 44:
							{
								// The debug logs are written only when the start comes from
								// position 1 or 2.
								boolean showLog = false;
								if (currImageViewIdx == 5 || currImageViewIdx == 6)
								{
									idx2 = currImageViewIdx + 10;
								}
								else if (currImageViewIdx == 1 || currImageViewIdx == 2)
								{
									idx2 = currImageViewIdx + 12;
									showLog = true;
								}
								else
								{
									break;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									if (showLog)
									{
										Log.i("視窗", x + "");
										Log.i("視窗", j + "");
									}
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 45:
							{
								boolean showLog = false;
								if (currImageViewIdx == 5 || currImageViewIdx == 6)
								{
									idx2 = currImageViewIdx + 14;
								}
								else if (currImageViewIdx == 1 || currImageViewIdx == 2)
								{
									idx2 = currImageViewIdx + 16;
									showLog = true;
								}
								else
								{
									break;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									if (showLog)
									{
										Log.i("視窗", x + "");
										Log.i("視窗", j + "");
									}
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 46:
							{
								boolean showLog = false;
								if (currImageViewIdx == 5 || currImageViewIdx == 6)
								{
									idx2 = currImageViewIdx + 18;
								}
								else if (currImageViewIdx == 1 || currImageViewIdx == 2)
								{
									idx2 = currImageViewIdx + 20;
									showLog = true;
								}
								else
								{
									break;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									if (showLog)
									{
										Log.i("視窗", x + "");
										Log.i("視窗", j + "");
									}
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 47:
							{
								boolean showLog = false;
								if (currImageViewIdx == 5 || currImageViewIdx == 6)
								{
									idx2 = currImageViewIdx + 22;
								}
								else if (currImageViewIdx == 1 || currImageViewIdx == 2)
								{
									idx2 = currImageViewIdx + 24;
									showLog = true;
								}
								else
								{
									break;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									if (showLog)
									{
										Log.i("視窗", x + "");
										Log.i("視窗", j + "");
									}
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 48:
							{
								boolean showLog = false;
								if (currImageViewIdx == 5 || currImageViewIdx == 6)
								{
									idx2 = currImageViewIdx + 26;
								}
								else if (currImageViewIdx == 1 || currImageViewIdx == 2)
								{
									idx2 = currImageViewIdx + 28;
									showLog = true;
								}
								else
								{
									break;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									if (showLog)
									{
										Log.i("視窗", x + "");
										Log.i("視窗", j + "");
									}
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 49:
							{
								boolean showLog = false;
								if (currImageViewIdx == 5 || currImageViewIdx == 6)
								{
									idx2 = currImageViewIdx + 30;
								}
								else if (currImageViewIdx == 1 || currImageViewIdx == 2)
								{
									idx2 = currImageViewIdx + 32;
									showLog = true;
								}
								else
								{
									break;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									if (showLog)
									{
										Log.i("視窗", x + "");
										Log.i("視窗", j + "");
									}
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 92:
							{
								if (currImageViewIdx == 1 || currImageViewIdx == 2 || currImageViewIdx == 3)
								{
									idx2 = currImageViewIdx + 9;
								}
								else if (currImageViewIdx == 5 || currImageViewIdx == 6|| currImageViewIdx == 7)
								{
									idx2 = currImageViewIdx + 8;
								}
								else if (currImageViewIdx == 9 || currImageViewIdx == 10|| currImageViewIdx == 11)
								{
									idx2 = currImageViewIdx + 7;
								}
								else
								{
									// Any position outside the nine mapped ones starts the
									// placement at view 0.
									idx2 = 0;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 93:
							{
								if (currImageViewIdx == 1 || currImageViewIdx == 2 || currImageViewIdx == 3)
								{
									idx2 = currImageViewIdx + 18;
								}
								else if (currImageViewIdx == 5 || currImageViewIdx == 6|| currImageViewIdx == 7)
								{
									idx2 = currImageViewIdx + 17;
								}
								else if (currImageViewIdx == 9 || currImageViewIdx == 10|| currImageViewIdx == 11)
								{
									idx2 = currImageViewIdx + 16;
								}
								else
								{
									idx2 = 0;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							case 94:
							{
								if (currImageViewIdx == 1 || currImageViewIdx == 2 || currImageViewIdx == 3)
								{
									idx2 = currImageViewIdx + 27;
								}
								else if (currImageViewIdx == 5 || currImageViewIdx == 6|| currImageViewIdx == 7)
								{
									idx2 = currImageViewIdx + 26;
								}
								else if (currImageViewIdx == 9 || currImageViewIdx == 10|| currImageViewIdx == 11)
								{
									idx2 = currImageViewIdx + 25;
								}
								else
								{
									idx2 = 0;
								}
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
							default:
							{
								idx2 = ch;
								
								for (int j = 0; j < Integer.valueOf(settingsInfo.getSelectChannel()); j++)
								{
									int x = idx2 + j;
									if (x > 36)
										break;
									
									saveSetData.setImageMsg(x);
									reShow(x, settingsInfo);
									
									saveSetData.setShowChannel(j);
									
									saveSetData.setVehicle(settingsInfo.getVehicleID());
									saveSetData.setDevice(settingsInfo.getDeviceID());
									saveSetData.saveFile();
								}
								break;
							}
						}
						
						setAllPlay();
						resetChannels(true);
						channelSpinner = false;
						break;
					
					case -2:
						// Layout number is one greater than the channel count
						int layoutNvr = Integer.valueOf(settingsInfo.getSelectChannel()) + 1;
						saveSetData.removeFile(layoutNvr);
						
						for (int i = 0; i < Integer.valueOf(settingsInfo.getSelectChannel()); i++)
						{
							// Saved entries and views are numbered from 1.
							saveSetData.setImageMsg(i+1);
							reShow(i+1, settingsInfo);
							
							// For type 11, every view stores the same WinNVR channel. Otherwise
							// view i+1 stores channel i.
							if(Integer.valueOf(settingsInfo.getType())==11)
							{
								saveSetData.setShowChannel(Integer.valueOf(settingsInfo.getShowChannelWinNVR()));
								saveSetData.setChCountWinNVR(Integer.valueOf(settingsInfo.getSelectDeviceChCountWinNVR()));
							}
							else
							{
								saveSetData.setShowChannel(i);
							}
						
							
							saveSetData.setVehicle(settingsInfo.getVehicleID());
							saveSetData.setDevice(settingsInfo.getDeviceID());
							saveSetData.saveFile();
						}

						setAllPlay();

						// After a full layout, the spinner and the current view are reset to match
						// ch. 99 and 92–94 go back to layout 99, and 41–49 go back to layout 41,
						// each starting at view 1. 160 is left unchanged. Any other value switches
						// to the single view and keeps the current position.
						if(ch == 99)
						{
							m_strChannelType = "99";
							initSpinnerSelection9();
							setCurrImageView(1);
						}
						else if (ch == 160)
						{
							// layout stays as it is
						}
						else if(ch >= 41 && ch <= 49)
						{
							m_strChannelType = "41";
							initSpinnerSelection4();
							setCurrImageView(1);
						}
						else if (ch == 92 || ch == 93 || ch == 94)
						{
							m_strChannelType = "99";
							initSpinnerSelection9();
							setCurrImageView(1);
						}
						else
						{
                        	m_strChannelType = "1";
							initSpinnerSelection1();
							setCurrImageView(currImageViewIdx);
						}
						
						// Unlike the other two branches, this one does not call resetChannels.
						channelSpinner = false;
						break;
				}
				
				// These lines are reached only when nothing above threw. After a failure
				// bLongClick stays true, so the next onResume tries the placement again.
				tbRec.setSelected(false);
				bLongClick = false;
			}
			catch (Exception e)
			{ 
				// This only reads the stack trace. Nothing is logged or rethrown.
				e.getStackTrace(); 
			}
		}
		else if (!isOnCreate)
		{
			Log.i("恢復", "resetChannels");
			tbRec.setSelected(false);
			resetChannels(true);
		}
		// Clearing this here means that only the first resume after it was set skips the plain
		// reset.
		isOnCreate = false;
		isResumeShowBtn = false;
	}

	private boolean isADCreated = false;
	
	boolean bGoToGPS = false;
	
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
	/**
	 * Matches the 36 settings slots.
	 */
	int m_channelAmt = 36;
	private TimerTask mShowRecTextTask ;
	private Timer mShowRecTextTimer ;

	

	@Override
	public void onPause() {
		// The pending callback is removed first so it cannot run after the live view is paused.
		alarmTipHandler.removeCallbacks(showNextAlarmTip);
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
	private int currStatus;
	
	private void updateCurrStatus(){
		// Any value of 3 or more wraps to 1, and the starting value 0 steps to 1.
		if(currStatus < 3){
			currStatus += 1;
		}else{
			currStatus = 1;
		}
	}
	
	@Override
	public void onStop() {
		
		  // bGoToGPS keeps GPS running across exactly one stop and is cleared so the next stop
		  // ends it.
		  if(!bGoToGPS)
		  {
			stopGetGPS();
		  }
		bGoToGPS = false;
		if(isADCreated)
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
				if (isADCreated) {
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
				if (isADCreated) {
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
				if (isADCreated) {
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
				if (isADCreated) {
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
		// Only a single-screen layout (currColumnCount 1) with the main stream set to "Y" and
		// one of the types 3, 4, 5, 9, 10, 11, 13 or 14 skips reconnecting. A non-numeric type
		// makes Integer.valueOf throw NumberFormatException.
		if(settingsInfo!=null && settingsInfo.getType()!=null && (
				Integer.valueOf(settingsInfo.getType())==4 || Integer.valueOf(settingsInfo.getType())==10
				|| Integer.valueOf(settingsInfo.getType())==13 || Integer.valueOf(settingsInfo.getType())==9
				|| Integer.valueOf(settingsInfo.getType())==3 || Integer.valueOf(settingsInfo.getType())==5
				|| Integer.valueOf(settingsInfo.getType())==14 || Integer.valueOf(settingsInfo.getType())==11)
				&& settingsInfo.getMainStream()!=null 
				&& settingsInfo.getMainStream().equalsIgnoreCase("Y")
				&& currColumnCount == 1){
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

    private Timer mPtzTimer;
    private TimerTask mPtzTask;
    /**
     * gotoPTZ swaps one of these lists into mAdapterPtzGoto by device type: mPtzGotoNVRList for
     * type 4, mPtzGotoIPCAMList for type 3 and mPtzGotoList for any other type.
     */
    private final List<String> mPtzGotoList;
    private final List<String> mPtzGotoNVRList;
    private final List<String> mPtzGotoIPCAMList;

    int PTZChannel;
    String PTZIP, PTZPort, PTZAccount, PTZPassword;
    /**
     * PTZDeviceType stays 0 until a target loads. currPtzPoint and currPtzSpeed are passed
     * unchanged to every command built here, and the speed starts at 5.
     */
    int PTZDeviceType = 0, currPtzPoint = 0, currPtzSpeed = 5;
    String DeviceID_win = "";
    TextView tvIris = null, tvFocus = null;
    ZoomControls zcIris, zcFocus;
    boolean isAutoPanOpened = false;
    ToggleButton tbPtzAutoPan;


    /**
     * Resolves which settings slot the tile numbered device (1-based, from currImageViewIdx) uses
     * under the code in m_strChannelType. For codes 41 to 49, devices 1, 2, 5 and 6 take slots
     * 4*(code-41)+1 to +4. For example, code 43 with device 5 gives 4*2+3, which is
     * settingsInfo11. For codes 92 to 94, devices 1, 2, 3, 5, 6, 7, 9, 10 and 11 take slots
     * 9*(code-91)+1 to +9. For example, code 93 with device 6 gives 9*2+5, which is
     * settingsInfo23.
     */
    private void setPTZSettingsInfo(int device) {
        // No target until a slot loads one: with type 0 the PTZ controls send nothing.
        PTZDeviceType = 0;
        // Integer.valueOf throws NumberFormatException when m_strChannelType is null or not a
        // decimal integer. The string is parsed again at every switch, not once.
        if (Integer.valueOf(m_strChannelType) >= 41) {
            // A device and code pair with no case, or a null slot, sets nothing, so PTZDeviceType
            // stays 0.
            switch (device) {
                case 1:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 41:
                            if (settingsInfo1 != null) {
                                setPTZData(settingsInfo1, 1);
                            }
                            break;
                        case 42:
                            if (settingsInfo5 != null) {
                                setPTZData(settingsInfo5, 5);
                            }
                            break;
                        case 43:
                            if (settingsInfo9 != null) {
                                setPTZData(settingsInfo9, 9);
                            }
                            break;
                        case 44:
                            if (settingsInfo13 != null) {
                                setPTZData(settingsInfo13, 13);
                            }
                            break;
                        case 45:
                            if (settingsInfo17 != null) {
                                setPTZData(settingsInfo17, 17);
                            }
                            break;
                        case 46:
                            if (settingsInfo21 != null) {
                                setPTZData(settingsInfo21, 21);
                            }
                            break;
                        case 47:
                            if (settingsInfo25 != null) {
                                setPTZData(settingsInfo25, 25);
                            }
                            break;
                        case 48:
                            if (settingsInfo29 != null) {
                                setPTZData(settingsInfo29, 29);
                            }
                            break;
                        case 49:
                            if (settingsInfo33 != null) {
                                setPTZData(settingsInfo33, 33);
                            }
                            break;
                        case 92:
                            if (settingsInfo10 != null) {
                                setPTZData(settingsInfo10, 10);
                            }
                            break;
                        case 93:
                            if (settingsInfo19 != null) {
                                setPTZData(settingsInfo19, 19);
                            }
                            break;
                        case 94:
                            if (settingsInfo28 != null) {
                                setPTZData(settingsInfo28, 28);
                            }
                            break;
                        // Code 99 uses the same nine devices as codes 92 to 94 but on slots 1 to 9
                        // directly. Code 160 maps device n to slot n for devices 1 to 16.
                        case 99:
                        case 160:
                            if (settingsInfo1 != null) {
                                setPTZData(settingsInfo1, 1);
                            }
                            break;
                    }
                    break;
                case 2:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 41:
                            if (settingsInfo2 != null) {
                                setPTZData(settingsInfo2, 2);
                            }
                            break;
                        case 42:
                            if (settingsInfo6 != null) {
                                setPTZData(settingsInfo6, 6);
                            }
                            break;
                        case 43:
                            if (settingsInfo10 != null) {
                                setPTZData(settingsInfo10, 10);
                            }
                            break;
                        case 44:
                            if (settingsInfo14 != null) {
                                setPTZData(settingsInfo14, 14);
                            }
                            break;
                        case 45:
                            if (settingsInfo18 != null) {
                                setPTZData(settingsInfo18, 18);
                            }
                            break;
                        case 46:
                            if (settingsInfo22 != null) {
                                setPTZData(settingsInfo22, 22);
                            }
                            break;
                        case 47:
                            if (settingsInfo26 != null) {
                                setPTZData(settingsInfo26, 26);
                            }
                            break;
                        case 48:
                            if (settingsInfo30 != null) {
                                setPTZData(settingsInfo30, 30);
                            }
                            break;
                        case 49:
                            if (settingsInfo34 != null) {
                                setPTZData(settingsInfo34, 34);
                            }
                            break;
                        case 92:
                            if (settingsInfo11 != null) {
                                setPTZData(settingsInfo11, 11);
                            }
                            break;
                        case 93:
                            if (settingsInfo20 != null) {
                                setPTZData(settingsInfo20, 20);
                            }
                            break;
                        case 94:
                            if (settingsInfo29 != null) {
                                setPTZData(settingsInfo29, 29);
                            }
                            break;
                        case 99:
                        case 160:
                            if (settingsInfo2 != null) {
                                setPTZData(settingsInfo2, 2);
                            }
                            break;
                    }
                    break;
                case 3:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 92:
                            if (settingsInfo12 != null) {
                                setPTZData(settingsInfo12, 12);
                            }
                            break;
                        case 93:
                            if (settingsInfo21 != null) {
                                setPTZData(settingsInfo21, 21);
                            }
                            break;
                        case 94:
                            if (settingsInfo30 != null) {
                                setPTZData(settingsInfo30, 30);
                            }
                            break;
                        case 99:
                        case 160:
                            if (settingsInfo3 != null) {
                                setPTZData(settingsInfo3, 3);
                            }
                            break;
                    }
                    break;
                case 4:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 160:
                        case 4:
                            if (settingsInfo4 != null) {
                                setPTZData(settingsInfo4, 4);
                            }
                            break;
                    }
                    break;
                case 5:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 41:
                            if (settingsInfo3 != null) {
                                setPTZData(settingsInfo3, 3);
                            }
                            break;
                        case 42:
                            if (settingsInfo7 != null) {
                                setPTZData(settingsInfo7, 7);
                            }
                            break;
                        case 43:
                            if (settingsInfo11 != null) {
                                setPTZData(settingsInfo11, 11);
                            }
                            break;
                        case 44:
                            if (settingsInfo15 != null) {
                                setPTZData(settingsInfo15, 15);
                            }
                            break;
                        case 45:
                            if (settingsInfo19 != null) {
                                setPTZData(settingsInfo19, 19);
                            }
                            break;
                        case 46:
                            if (settingsInfo23 != null) {
                                setPTZData(settingsInfo23, 23);
                            }
                            break;
                        case 47:
                            if (settingsInfo27 != null) {
                                setPTZData(settingsInfo27, 27);
                            }
                            break;
                        case 48:
                            if (settingsInfo31 != null) {
                                setPTZData(settingsInfo31, 31);
                            }
                            break;
                        case 49:
                            if (settingsInfo35 != null) {
                                setPTZData(settingsInfo35, 35);
                            }
                            break;
                        case 92:
                            if (settingsInfo13 != null) {
                                setPTZData(settingsInfo13, 13);
                            }
                            break;
                        case 93:
                            if (settingsInfo22 != null) {
                                setPTZData(settingsInfo22, 22);
                            }
                            break;
                        case 94:
                            if (settingsInfo31 != null) {
                                setPTZData(settingsInfo31, 31);
                            }
                            break;
                        // From device 5 on, codes 99 and 160 differ. Code 99 skips devices 4 and
                        // 8, so device 5 reads slot 4 under code 99 but slot 5 under code 160.
                        case 99:
                            if (settingsInfo4 != null) {
                                setPTZData(settingsInfo4, 4);
                            }
                            break;
                        case 160:
                            if (settingsInfo5 != null) {
                                setPTZData(settingsInfo5, 5);
                            }
                            break;
                    }
                    break;
                case 6:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 41:
                            if (settingsInfo4 != null) {
                                setPTZData(settingsInfo4, 4);
                            }
                            break;
                        case 42:
                            if (settingsInfo8 != null) {
                                setPTZData(settingsInfo8, 8);
                            }
                            break;
                        case 43:
                            if (settingsInfo12 != null) {
                                setPTZData(settingsInfo12, 12);
                            }
                            break;
                        case 44:
                            if (settingsInfo16 != null) {
                                setPTZData(settingsInfo16, 16);
                            }
                            break;
                        case 45:
                            if (settingsInfo20 != null) {
                                setPTZData(settingsInfo20, 20);
                            }
                            break;
                        case 46:
                            if (settingsInfo24 != null) {
                                setPTZData(settingsInfo24, 24);
                            }
                            break;
                        case 47:
                            if (settingsInfo28 != null) {
                                setPTZData(settingsInfo28, 28);
                            }
                            break;
                        case 48:
                            if (settingsInfo32 != null) {
                                setPTZData(settingsInfo32, 32);
                            }
                            break;
                        case 49:
                            if (settingsInfo36 != null) {
                                setPTZData(settingsInfo36, 36);
                            }
                            break;
                        case 92:
                            if (settingsInfo14 != null) {
                                setPTZData(settingsInfo14, 14);
                            }
                            break;
                        case 93:
                            if (settingsInfo23 != null) {
                                setPTZData(settingsInfo23, 23);
                            }
                            break;
                        case 94:
                            if (settingsInfo32 != null) {
                                setPTZData(settingsInfo32, 32);
                            }
                            break;
                        case 99:
                            if (settingsInfo5 != null) {
                                setPTZData(settingsInfo5, 5);
                            }
                            break;
                        case 160:
                            if (settingsInfo6 != null) {
                                setPTZData(settingsInfo6, 6);
                            }
                            break;
                    }
                    break;
                case 7:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 7:
                        case 160:
                            if (settingsInfo7 != null) {
                                setPTZData(settingsInfo7, 7);
                            }
                            break;
                        case 99:
                            if (settingsInfo6 != null) {
                                setPTZData(settingsInfo6, 6);
                            }
                            break;
                        case 92:
                            if (settingsInfo15 != null) {
                                setPTZData(settingsInfo15, 15);
                            }
                            break;
                        case 93:
                            if (settingsInfo24 != null) {
                                setPTZData(settingsInfo24, 24);
                            }
                            break;
                        case 94:
                            if (settingsInfo33 != null) {
                                setPTZData(settingsInfo33, 33);
                            }
                            break;
                    }
                    break;
                case 8:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 160:
                        case 8:
                            if (settingsInfo8 != null) {
                                setPTZData(settingsInfo8, 8);
                            }
                            break;
                    }
                    break;
                case 9:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 9:
                        case 160:
                            if (settingsInfo9 != null) {
                                setPTZData(settingsInfo9, 9);
                            }
                            break;
                        case 99:
                            if (settingsInfo7 != null) {
                                setPTZData(settingsInfo7, 7);
                            }
                            break;
                        case 92:
                            if (settingsInfo16 != null) {
                                setPTZData(settingsInfo16, 16);
                            }
                            break;
                        case 93:
                            if (settingsInfo25 != null) {
                                setPTZData(settingsInfo25, 25);
                            }
                            break;
                        case 94:
                            if (settingsInfo34 != null) {
                                setPTZData(settingsInfo34, 34);
                            }
                            break;
                    }
                    break;
                case 10:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 10:
                        case 160:
                            if (settingsInfo10 != null) {
                                setPTZData(settingsInfo10, 10);
                            }
                            break;
                        case 99:
                            if (settingsInfo8 != null) {
                                setPTZData(settingsInfo8, 8);
                            }
                            break;
                        case 92:
                            if (settingsInfo17 != null) {
                                setPTZData(settingsInfo17, 17);
                            }
                            break;
                        case 93:
                            if (settingsInfo26 != null) {
                                setPTZData(settingsInfo26, 26);
                            }
                            break;
                        case 94:
                            if (settingsInfo35 != null) {
                                setPTZData(settingsInfo35, 35);
                            }
                            break;
                    }
                    break;
                case 11:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 11:
                        case 160:
                            if (settingsInfo11 != null) {
                                setPTZData(settingsInfo11, 11);
                            }
                            break;
                        case 99:
                            if (settingsInfo9 != null) {
                                setPTZData(settingsInfo9, 9);
                            }
                            break;
                        case 92:
                            if (settingsInfo18 != null) {
                                setPTZData(settingsInfo18, 18);
                            }
                            break;
                        case 93:
                            if (settingsInfo27 != null) {
                                setPTZData(settingsInfo27, 27);
                            }
                            break;
                        case 94:
                            if (settingsInfo36 != null) {
                                setPTZData(settingsInfo36, 36);
                            }
                            break;
                    }
                    break;
                case 12:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 160:
                        case 12:
                            showChannelBtn(12);
                            if (settingsInfo12 != null) {
                                setPTZData(settingsInfo12, 12);
                            }
                            break;
                    }
                    break;
                case 13:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 13:
                        case 160:
                            if (settingsInfo13 != null) {
                                setPTZData(settingsInfo13, 13);
                            }
                            break;
                    }
                    break;
                case 14:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 14:
                        case 160:
                            if (settingsInfo14 != null) {
                                setPTZData(settingsInfo14, 14);
                            }
                            break;
                    }
                    break;
                case 15:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 15:
                        case 160:
                            if (settingsInfo15 != null) {
                                setPTZData(settingsInfo15, 15);
                            }
                            break;
                    }
                    break;
                case 16:
                    switch (Integer.valueOf(m_strChannelType)) {
                        case 16:
                        case 160:
                            if (settingsInfo16 != null) {
                                setPTZData(settingsInfo16, 16);
                            }
                            break;
                    }
                    break;
            }
        } else {
            // Codes below 41, including negative ones, ignore the tile and always use the single
            // settingsInfo. The code itself is passed as the channel index, so "7" leads to
            // saveSetData.getFile(7).
            if (settingsInfo != null) {
                setPTZData(settingsInfo, Integer.valueOf(m_strChannelType));
            }
        }
    }

    /**
     * Copies the connection fields of one slot into the PTZ fields. If getType() is not numeric,
     * Integer.valueOf throws after DeviceID_win, PTZAccount and PTZPassword have already been
     * replaced, while the type, IP and port keep their old values.
     */
    void setPTZData(SettingsInfo settingsInfo, int channelIndex) {
        DeviceID_win = settingsInfo.getVehicleID();
        PTZAccount = settingsInfo.getUserAccount();
        PTZPassword = settingsInfo.getUserPassword();
        PTZDeviceType = Integer.valueOf(settingsInfo.getType());
        PTZIP = settingsInfo.getIP();
        PTZPort = settingsInfo.getPort();
        saveSetData.getFile(channelIndex);
        // PTZChannel changes only when getFileName() returns true after getFile(channelIndex).
        // Otherwise the previous channel stays and is paired with the new IP and port.
        if (saveSetData.getFileName()) {
            PTZChannel = saveSetData.getShowChannel();
        }
    }

    void gotoPTZ() {
        // The visibility and adapter choices below read PTZDeviceType, so they must come after
        // setPTZSettingsInfo has loaded the target for the current tile.
        setControlMode(CONTROL_MODE_PTZ);
        // currImageViewIdx is static, so the selected tile is shared by every instance of this
        // activity and survives its recreation.
        setPTZSettingsInfo(currImageViewIdx);
        // The toggle and the flag are reset together, so the first ptzAutoPan after entering PTZ
        // always sends command 15.
        tbPtzAutoPan.setChecked(false);
        isAutoPanOpened = false;
        if (PTZDeviceType == 4) {
            // NVR
            tbPtzAutoPan.setVisibility(View.GONE);
            zcFocus.setVisibility(View.GONE);
            zcIris.setVisibility(View.GONE);
            tvIris.setVisibility(View.GONE);
            tvFocus.setVisibility(View.GONE);
            // Only this type uses INVISIBLE rather than GONE, which keeps the space of the top bar
            // in the layout while it is hidden.
            layoutPTZControlTop.setVisibility(View.INVISIBLE);
            updateAdapter(mAdapterPtzGoto, mPtzGotoNVRList);
        } else if (PTZDeviceType == 3) {
            // IPCAM
            tbPtzAutoPan.setVisibility(View.VISIBLE);
            zcFocus.setVisibility(View.VISIBLE);
            zcIris.setVisibility(View.VISIBLE);
            tvIris.setVisibility(View.VISIBLE);
            tvFocus.setVisibility(View.VISIBLE);
            layoutPTZControlTop.setVisibility(View.GONE);
            updateAdapter(mAdapterPtzGoto, mPtzGotoIPCAMList);
        } else {
            // Every type other than 3 or 4 lands here. That includes 0, the value before any
            // successful load, so an unresolved target still shows the full control set and the
            // default list.
            tbPtzAutoPan.setVisibility(View.VISIBLE);
            zcFocus.setVisibility(View.VISIBLE);
            zcIris.setVisibility(View.VISIBLE);
            tvIris.setVisibility(View.VISIBLE);
            tvFocus.setVisibility(View.VISIBLE);
            layoutPTZControlTop.setVisibility(View.GONE);
            updateAdapter(mAdapterPtzGoto, mPtzGotoList);
        }
    }

    /**
     * Only the control mode is reset. The PTZ fields and isAutoPanOpened keep their last values
     * until gotoPTZ loads the target again.
     */
    void exitPTZ() {
        setControlMode(CONTROL_MODE_PLAY);
    }

    void ptzUp() {
        //PTZ Up
        mPtzTask = new PTZControlThread(this, PTZChannel, PTZCONTROL_UP, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0L);

        //PTZ stop
        mPtzTask = new PTZControlThread(this, PTZChannel, PTZCONTROL_STOP, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 200L);
    }

    void ptzDown() {
        //PTZ Down
        mPtzTask = new PTZControlThread(this, PTZChannel, PTZCONTROL_DOWN, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0L);

        //PTZ stop
        mPtzTask = new PTZControlThread(this, PTZChannel, PTZCONTROL_STOP, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 200L);
    }

    void ptzLeft() {
        //PTZ Left
        mPtzTask = new PTZControlThread(this, PTZChannel, PTZCONTROL_LEFT, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0L);

        //PTZ stop
        mPtzTask = new PTZControlThread(this, PTZChannel, PTZCONTROL_STOP, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 200L);
    }

    void ptzRight() {
        //PTZ Right
        mPtzTask = new PTZControlThread(this, PTZChannel, PTZCONTROL_RIGHT, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0L);

        //PTZ stop
        mPtzTask = new PTZControlThread(this, PTZChannel, PTZCONTROL_STOP, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 200L);
    }

    /**
     * Sends 16 when isAutoPanOpened is true and 15 otherwise. This method never changes the flag,
     * so whatever toggles tbPtzAutoPan must update the flag too, or the same code is sent again.
     * Unlike the direction pulses, no command 11 follows.
     */
    void ptzAutoPan() {
        //PTZ AutoPan
        if (isAutoPanOpened) {
            mPtzTask = new PTZControlThread(this, PTZChannel, PTZACTION_CRUISE_STOP, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        } else {
            mPtzTask = new PTZControlThread(this, PTZChannel, PTZACTION_CRUISE_START, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        }
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0L);
    }
    int currPtzSpeed_DX = 5;
    int currPtzMultiple_DX = 1;
    int currPtzPreset_DX = 0;
    int currPtzTour_DX = 0;


    /**
     * Recalls preset currPtzPoint with command 17 at speed currPtzSpeed; unlike zoom, focus and
     * iris, no follow-up command is scheduled.
     */
    void ptzGoto() {
        mPtzTask = new PTZControlThread(this, PTZChannel, PTZACTION_GOTO_PRESET, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);
    }

    /**
     * Sends zoom command 7 or 8 at once, then command 11 on a second new timer. Both tasks run
     * even though the fields end up holding only the second one.
     */
    void ptzZoom(boolean bZoomIn) {
        if (bZoomIn) {
            mPtzTask = new PTZControlThread(this, PTZChannel, PTZCONTROL_ZOOM_IN, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        } else {
            mPtzTask = new PTZControlThread(this, PTZChannel, PTZCONTROL_ZOOM_OUT, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        }
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);

        // follow-up command sent 200 ms later
        mPtzTask = new PTZControlThread(this, PTZChannel, PTZCONTROL_STOP, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 200);
    }

    /**
     * Same two-step pattern as ptzZoom, with focus commands 9 and 10 followed by command 11
     * scheduled 200 ms later.
     */
    void ptzFocus(boolean bNear) {
        if (bNear) {
            mPtzTask = new PTZControlThread(this, PTZChannel, PTZCONTROL_FOCUS_NEAR, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        } else {
            mPtzTask = new PTZControlThread(this, PTZChannel, PTZCONTROL_FOCUS_FAR, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        }
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);

        mPtzTask = new PTZControlThread(this, PTZChannel, PTZCONTROL_STOP, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 200);
    }

    /**
     * Same two-step pattern, with iris commands 5 and 6 followed by command 11.
     */
    void ptzIris(boolean bOpen) {
        if (bOpen) {
            mPtzTask = new PTZControlThread(this, PTZChannel, PTZCONTROL_IRIS_OPEN, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        } else {
            mPtzTask = new PTZControlThread(this, PTZChannel, PTZCONTROL_IRIS_CLOSE, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        }
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);

        mPtzTask = new PTZControlThread(this, PTZChannel, PTZCONTROL_STOP, currPtzPoint, currPtzSpeed, PTZIP, PTZPort);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 200);
    }

    /**
     * DX calls pass the command as a name string. Direction, zoom, focus and iris pass true, while
     * preset and tour commands pass false.
     */
    void ptzGotoForDX() {
        mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "GotoPreset", false,
                currPtzPreset_DX, currPtzSpeed_DX, currPtzTour_DX);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);
    }

    void ptzUpForDX() {
        mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "DirectionUp", true,
                currPtzPreset_DX, currPtzSpeed_DX, currPtzTour_DX);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);
    }

    void ptzDownForDX() {
        mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "DirectionDown", true,
                currPtzPreset_DX, currPtzSpeed_DX, currPtzTour_DX);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);
    }

    void ptzLeftForDX() {
        mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "DirectionLeft", true,
                currPtzPreset_DX, currPtzSpeed_DX, currPtzTour_DX);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);
    }

    void ptzRightForDX() {
        mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "DirectionRight", true,
                currPtzPreset_DX, currPtzSpeed_DX, currPtzTour_DX);
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);
    }

    /**
     * Zoom passes currPtzMultiple_DX in the slot where direction moves pass currPtzSpeed_DX.
     */
    void ptzZoomForDX(boolean bZoomIn) {
        if (bZoomIn) {
            mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "ZoomTile", true,
                    currPtzPreset_DX, currPtzMultiple_DX, currPtzTour_DX);
        } else {
            mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "ZoomWide", true,
                    currPtzPreset_DX, currPtzMultiple_DX, currPtzTour_DX);
        }
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);
    }

    /**
     * Focus always sends 0L in that slot, whatever the current speed or multiple.
     */
    void ptzFocusForDX(boolean bNear) {
        if (bNear) {
            mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "FocusNear", true,
                    currPtzPreset_DX, 0L, currPtzTour_DX);
            mPtzTimer = new Timer("PtzTimer");
            mPtzTimer.schedule(mPtzTask, 0);
        } else {
            mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "FocusFar", true,
                    currPtzPreset_DX, 0L, currPtzTour_DX);
            mPtzTimer = new Timer("PtzTimer");
            mPtzTimer.schedule(mPtzTask, 0);

        }
    }

    /**
     * Iris, like zoom, sends currPtzMultiple_DX rather than the speed.
     */
    void ptzIrisForDX(boolean bOpen) {
        if (bOpen) {
            mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "IRISLarge", true,
                    currPtzPreset_DX, currPtzMultiple_DX, currPtzTour_DX);
        } else {
            mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "IRISSmall", true,
                    currPtzPreset_DX, currPtzMultiple_DX, currPtzTour_DX);
        }
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);
    }

    /**
     * The tour number sent is one above currPtzTour_DX, so the default 0 sends tour 1. This method
     * only reads isAutoPanOpened and never changes it, so the next call repeats the same command
     * unless the flag is updated elsewhere.
     */
    void ptzAutoPanForDX() {
        if (isAutoPanOpened) {
            mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "StopTour", false,
                    currPtzPreset_DX, currPtzSpeed_DX, currPtzTour_DX + 1);
        } else {
            mPtzTask = new PTZControlThreadForDX(this, PTZIP, PTZPort, PTZAccount, PTZPassword, PTZChannel, "StartTour", false,
                    currPtzPreset_DX, currPtzSpeed_DX, currPtzTour_DX + 1);
        }
        mPtzTimer = new Timer("PtzTimer");
        mPtzTimer.schedule(mPtzTask, 0);
    }

    /**
     * Each NVR command starts a new thread at once, with no timer and no follow-up command. The
     * last argument is 0 except for preset recall.
     */
    private void ptzZoomInForNVR() {  //放大   zoom +
        new PTZControlThreadForNVR(this, PTZChannel, 8, PTZIP, PTZPort, 0).start();
    }

    private void ptzZoomOutForNVR() {
        new PTZControlThreadForNVR(this, PTZChannel, 7, PTZIP, PTZPort, 0).start();
    }

    private void ptzIRISOpenForNVR() {
        new PTZControlThreadForNVR(this, PTZChannel, NVR_PTZCONTROL_IRIS_OPEN, PTZIP, PTZPort, 0).start();
    }

    private void ptzIRISCloseForNVR() {
        new PTZControlThreadForNVR(this, PTZChannel, NVR_PTZCONTROL_IRIS_CLOSE, PTZIP, PTZPort, 0).start();
    }


    private void ptzFocusFarForNVR() {
        new PTZControlThreadForNVR(this, PTZChannel, NVR_PTZCONTROL_FOCUS_FAR, PTZIP, PTZPort, 0).start();
    }

    private void ptzFocusNearForNVR() { //近  focus +
        new PTZControlThreadForNVR(this, PTZChannel, NVR_PTZCONTROL_FOCUS_NEAR, PTZIP, PTZPort, 0).start();
    }


    private void ptzUpForNVR() {
        new PTZControlThreadForNVR(this, PTZChannel, NVR_PTZCONTROL_UP, PTZIP, PTZPort, 0).start();
    }

    private void ptzDownForNVR() {
        new PTZControlThreadForNVR(this, PTZChannel, NVR_PTZCONTROL_DOWN, PTZIP, PTZPort, 0).start();
    }

    private void ptzLeftForNVR() {
        new PTZControlThreadForNVR(this, PTZChannel, NVR_PTZCONTROL_LEFT, PTZIP, PTZPort, 0).start();
    }

    private void ptzRightForNVR() {
        new PTZControlThreadForNVR(this, PTZChannel, NVR_PTZCONTROL_RIGHT, PTZIP, PTZPort, 0).start();
    }

    private void ptzLeftUpForNVR() { //左上
        new PTZControlThreadForNVR(this, PTZChannel, NVR_PTZCONTROL_LEFT_UP, PTZIP, PTZPort, 0).start();
    }

    private void ptzLeftDownForNVR() {  //左下
        new PTZControlThreadForNVR(this, PTZChannel, NVR_PTZCONTROL_LEFT_DOWN, PTZIP, PTZPort, 0).start();
    }

    private void ptzRightUpForNVR() {  //右上
        new PTZControlThreadForNVR(this, PTZChannel, NVR_PTZCONTROL_RIGHT_UP, PTZIP, PTZPort, 0).start();
    }

    private void ptzRightDownForNVR() {  //右下
        new PTZControlThreadForNVR(this, PTZChannel, NVR_PTZCONTROL_RIGHT_DOWN, PTZIP, PTZPort, 0).start();
    }



    /**
     * nPoint goes in the slot that the other NVR commands fill with 0.
     */
    public void ptzLocateToPresetForNVR(int nPoint) {
        new PTZControlThreadForNVR(this, PTZChannel, NVR_PTZCONTROL_LOCATE_PRESET, PTZIP, PTZPort, nPoint).start();
    }


    /**
     * IPCAM commands carry no channel and pass -1 where preset recall passes the point number.
     */
    private void ptzZoomInForIPCAM() {  //放大   zoom +
        new PTZControlThreadForIPCAM(this, 8, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzZoomOutForIPCAM() {
        new PTZControlThreadForIPCAM(this, 7, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzIRISOpenForIPCAM() {
        new PTZControlThreadForIPCAM(this, NVR_PTZCONTROL_IRIS_OPEN, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzIRISCloseForIPCAM() {
        new PTZControlThreadForIPCAM(this, NVR_PTZCONTROL_IRIS_CLOSE, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }


    private void ptzFocusFarForIPCAM() {
        new PTZControlThreadForIPCAM(this, NVR_PTZCONTROL_FOCUS_FAR, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzFocusNearForIPCAM() { //近  focus +
        new PTZControlThreadForIPCAM(this, NVR_PTZCONTROL_FOCUS_NEAR, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }


    /**
     * Winnvr commands also pass DeviceID_win, which stays empty unless it is set elsewhere.
     */
    private void ptzUpForwinnvr(){
        new PTZControlThreadForWINNVR(this , PTZChannel , NVR_PTZCONTROL_UP, PTZIP , PTZPort ,-1 , PTZAccount , PTZPassword , DeviceID_win).start();
    }
    private void ptzDownForwinnvr(){
        new PTZControlThreadForWINNVR(this , PTZChannel , NVR_PTZCONTROL_DOWN, PTZIP , PTZPort ,-1 , PTZAccount , PTZPassword , DeviceID_win).start();
    }
    private void ptzLeftForwinnvr(){
        new PTZControlThreadForWINNVR(this , PTZChannel , NVR_PTZCONTROL_LEFT, PTZIP , PTZPort ,-1 , PTZAccount , PTZPassword , DeviceID_win).start();
    }
    private void ptzRightForwinnvr(){
        new PTZControlThreadForWINNVR(this , PTZChannel , NVR_PTZCONTROL_RIGHT, PTZIP , PTZPort ,-1 , PTZAccount , PTZPassword , DeviceID_win).start();
    }

    private void ptzZoomInForwinnvr(){
        new PTZControlThreadForWINNVR(this , PTZChannel , 8, PTZIP , PTZPort ,-1 , PTZAccount , PTZPassword , DeviceID_win).start();
    }

    private void ptzZoomOutForwinnvr(){
        new PTZControlThreadForWINNVR(this , PTZChannel , 7, PTZIP , PTZPort ,-1 , PTZAccount , PTZPassword , DeviceID_win).start();
    }

    private void ptzIRISOpenForwinnvr(){
        new PTZControlThreadForWINNVR(this , PTZChannel , NVR_PTZCONTROL_IRIS_OPEN, PTZIP , PTZPort ,-1 , PTZAccount , PTZPassword , DeviceID_win).start();
    }

    private void ptzIRISCloseForwinnvr(){
        new PTZControlThreadForWINNVR(this , PTZChannel , NVR_PTZCONTROL_IRIS_CLOSE, PTZIP , PTZPort ,-1 , PTZAccount , PTZPassword , DeviceID_win).start();
    }

    /**
     * Only this winnvr command catches exceptions from creating or starting the thread. A failure
     * is logged and otherwise ignored, so the caller gets no signal.
     */
    private void ptzFocusFarForwinnvr(){
        try {
            new PTZControlThreadForWINNVR(this, PTZChannel, NVR_PTZCONTROL_FOCUS_FAR, PTZIP, PTZPort, -1, PTZAccount, PTZPassword, DeviceID_win).start();
        }catch (Exception e){
            Log.d("TAG" , "ptzFocusFarForwinnvr err");
        }
    }
    private void ptzFocusNearForwinnvr(){
        new PTZControlThreadForWINNVR(this , PTZChannel , NVR_PTZCONTROL_FOCUS_NEAR, PTZIP , PTZPort ,-1 , PTZAccount , PTZPassword , DeviceID_win).start();
    }


    public void ptzLocateToPresetForwinnvr(int nPoint){
        new PTZControlThreadForWINNVR(this, PTZChannel, NVR_PTZCONTROL_LOCATE_PRESET, PTZIP, PTZPort,nPoint, PTZAccount, PTZPassword, DeviceID_win).start();
    }


    /**
     * When auto pan is open, command 0 is sent with point -1; otherwise command 17 is sent with
     * point 70. The flag is read here but not changed.
     */
    public void ptzAutoPanForwinnvr() {
        if(isAutoPanOpened)
            new PTZControlThreadForWINNVR(this , PTZChannel , NVR_PTZCONTROL_STOP, PTZIP , PTZPort ,-1 , PTZAccount , PTZPassword , DeviceID_win).start();
        else
            new PTZControlThreadForWINNVR(this , PTZChannel , NVR_PTZCONTROL_LOCATE_PRESET, PTZIP , PTZPort ,70 , PTZAccount , PTZPassword , DeviceID_win).start();

    }



    private void ptzUpForIPCAM() {
        new PTZControlThreadForIPCAM(this, NVR_PTZCONTROL_UP, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzDownForIPCAM() {
        new PTZControlThreadForIPCAM(this, NVR_PTZCONTROL_DOWN, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzLeftForIPCAM() {
        new PTZControlThreadForIPCAM(this, NVR_PTZCONTROL_LEFT, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzRightForIPCAM() {
        new PTZControlThreadForIPCAM(this, NVR_PTZCONTROL_RIGHT, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzLeftUpForIPCAM() { //左上
        new PTZControlThreadForIPCAM(this, NVR_PTZCONTROL_LEFT_UP, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzLeftDownForIPCAM() {  //左下
        new PTZControlThreadForIPCAM(this, NVR_PTZCONTROL_LEFT_DOWN, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzRightUpForIPCAM() {  //右上
        new PTZControlThreadForIPCAM(this, NVR_PTZCONTROL_RIGHT_UP, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }

    private void ptzRightDownForIPCAM() {  //右下
        new PTZControlThreadForIPCAM(this, NVR_PTZCONTROL_RIGHT_DOWN, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
    }


    public void ptzLocateToPresetForIPCAM(int nPoint) {
        new PTZControlThreadForIPCAM(this, NVR_PTZCONTROL_LOCATE_PRESET, PTZIP, PTZPort, nPoint, PTZAccount, PTZPassword).start();
    }

    /**
     * Same choice as ptzAutoPanForwinnvr, without a channel or device ID.
     */
    public void ptzAutoPanForIPCAM() {
        if (isAutoPanOpened)
            new PTZControlThreadForIPCAM(this, NVR_PTZCONTROL_STOP, PTZIP, PTZPort, -1, PTZAccount, PTZPassword).start();
        else
            new PTZControlThreadForIPCAM(this, NVR_PTZCONTROL_LOCATE_PRESET, PTZIP, PTZPort, 70, PTZAccount, PTZPassword).start();
    }



    /**
     * Picks the live-view layout. Channel types "99" and "92" to "94" give 3x3, "41" to "49" give
     * 2x2, and anything else gives 1x1.
     */
    void resetWH() {
        if (m_strChannelType.equals("99") || m_strChannelType.equals("92") || m_strChannelType.equals("93") || m_strChannelType.equals("94")) {
            resetLiveViewLayout_3x3();
        } else if (m_strChannelType.equals("41") || m_strChannelType.equals("42") || m_strChannelType.equals("43") ||
                m_strChannelType.equals("44") || m_strChannelType.equals("45") || m_strChannelType.equals("46") ||
                m_strChannelType.equals("47") || m_strChannelType.equals("48") || m_strChannelType.equals("49")) {
            resetLiveViewLayout_2x2();
        } else if (settingsInfo != null && settingsInfo.getType() != null) {
            // Integer.valueOf throws NumberFormatException when the type is not a decimal integer,
            // so a non-numeric type stops this method. Only types 2, 3, 4, 5, 9, 10, 11, 13 and 14
            // can open the main stream.
            if (Integer.valueOf(settingsInfo.getType()) == 4 || Integer.valueOf(settingsInfo.getType()) == 10 || Integer.valueOf(settingsInfo.getType()) == 13 || Integer.valueOf(settingsInfo.getType()) == 9
                    || Integer.valueOf(settingsInfo.getType()) == 3 || Integer.valueOf(settingsInfo.getType()) == 5 || Integer.valueOf(settingsInfo.getType()) == 11
                    || Integer.valueOf(settingsInfo.getType()) == 14 || Integer.valueOf(settingsInfo.getType()) == 2) {
                // A MainStream value of "Y" in either case selects the main stream; null or any
                // other value gives false.
                if (settingsInfo.getMainStream() != null && settingsInfo.getMainStream().equalsIgnoreCase("Y")) {
                    resetLiveViewLayout_1x1(true);
                } else {
                    resetLiveViewLayout_1x1(false);
                }
            } else {
                resetLiveViewLayout_1x1(false);
            }
        } else {
            resetLiveViewLayout_1x1(false);
        }
    }
	private TextView textStatus1_1, textStatus2_1, textStatus3_1,
			textStatus4_1, textStatus5_1, textStatus6_1, textStatus7_1,
			textStatus8_1, textStatus9_1, textStatus10_1, textStatus11_1,
			textStatus12_1, textStatus13_1, textStatus14_1, textStatus15_1,
			textStatus16_1, textStatus1_2, textStatus2_2, textStatus3_2,
			textStatus4_2, textStatus5_2, textStatus6_2, textStatus7_2,
			textStatus8_2, textStatus9_2, textStatus10_2, textStatus11_2,
			textStatus12_2, textStatus13_2, textStatus14_2, textStatus15_2,
			textStatus16_2;
	boolean isSetImageDrawableBlackicon = false;
	int mChOfView7, mChOfView8, mChOfView9, mChOfView10, mChOfView11, mChOfView12, mChOfView13, mChOfView14, mChOfView15, mChOfView16;
	/**
	 * Stops video, clears every slot, then maps the channels of the current page onto slots and
	 * sizes the grid. The 3x3 and 2x2 pages use slots 1, 2, 3, 5, 6, 7, 9, 10, 11 and 1, 2, 5, 6,
	 * so each row starts at a multiple of four.
	 */
	void resetChannels(boolean isRestart) {
			this.isSetImageDrawableBlackicon = isRestart;
			this.stopVideo(isRestart);
			Log.i("resetChannels()", "重置");
			Log.i("resetChannels()", "停止");
			// Cleared first so that slots the chosen layout does not fill stay at -1.
			mChOfView1 = -1;
			mChOfView2 = -1;
			mChOfView3 = -1;
			mChOfView4 = -1;
			mChOfView5 = -1;
			mChOfView6 = -1;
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
			if (this.m_strChannelType.equals("160")) {
				this.mChOfView1 = 0;
				this.mChOfView2 = 1;
				this.mChOfView3 = 2;
				this.mChOfView4 = 3;
				this.mChOfView5 = 4;
				this.mChOfView6 = 5;
				this.mChOfView7 = 6;
				this.mChOfView8 = 7;
				this.mChOfView9 = 8;
				this.mChOfView10 = 9;
				this.mChOfView11 = 10;
				this.mChOfView12 = 11;
				this.mChOfView13 = 12;
				this.mChOfView14 = 13;
				this.mChOfView15 = 14;		
				this.mChOfView16 = 15;
				// Here initShowView runs before the layout reset, while the 3x3 and 2x2 branches
				// reset the layout first. The layout change is posted with runOnUiThread, so it
				// runs at once only when called on the UI thread.
				initShowView(1, 16);
				resetLiveViewLayout_4x4();
			} else if (this.m_strChannelType.equals("99")) {
				resetLiveViewLayout_3x3();
				this.mChOfView1 = 0;
				this.mChOfView2 = 1;
				this.mChOfView3 = 2;
				this.mChOfView5 = 3;
				this.mChOfView6 = 4;
				this.mChOfView7 = 5;
				this.mChOfView9 = 6;
				this.mChOfView10 = 7;
				this.mChOfView11 = 8;
				initShowView(1, 9);
			} else if (this.m_strChannelType.equals("92")) {
				resetLiveViewLayout_3x3();
				// Page 2 of 3x3 holds channels 9 to 17, while initShowView takes them 1-based as
				// 10 to 18. Each further page adds 9, and each 2x2 page adds 4.
				this.mChOfView1 = 9;
				this.mChOfView2 = 10;
				this.mChOfView3 = 11;
				this.mChOfView5 = 12;
				this.mChOfView6 = 13;
				this.mChOfView7 = 14;
				this.mChOfView9 = 15;
				this.mChOfView10 = 16;
				this.mChOfView11 = 17;
				initShowView(10, 18);
			} else if (this.m_strChannelType.equals("93")) {
				resetLiveViewLayout_3x3();
				this.mChOfView1 = 18;
				this.mChOfView2 = 19;
				this.mChOfView3 = 20;
				this.mChOfView5 = 21;
				this.mChOfView6 = 22;
				this.mChOfView7 = 23;
				this.mChOfView9 = 24;
				this.mChOfView10 = 25;
				this.mChOfView11 = 26;
				initShowView(19, 27);
			} else if (this.m_strChannelType.equals("94")) {
				resetLiveViewLayout_3x3();
				this.mChOfView1 = 27;
				this.mChOfView2 = 28;
				this.mChOfView3 = 29;
				this.mChOfView5 = 30;
				this.mChOfView6 = 31;
				this.mChOfView7 = 32;
				this.mChOfView9 = 33;
				this.mChOfView10 = 34;
				this.mChOfView11 = 35;
				initShowView(28, 36);
			} else if (this.m_strChannelType.equals("41")) {
				resetLiveViewLayout_2x2();
				this.mChOfView1 = 0;
				this.mChOfView2 = 1;
				this.mChOfView5 = 2;
				this.mChOfView6 = 3;
				initShowView(1, 4);
			} else if (this.m_strChannelType.equals("42")) {
				resetLiveViewLayout_2x2();
				this.mChOfView1 = 4;
				this.mChOfView2 = 5;
				this.mChOfView5 = 6;
				this.mChOfView6 = 7;
				initShowView(5, 8);
			} else if (this.m_strChannelType.equals("43")) {
				resetLiveViewLayout_2x2();
				this.mChOfView1 = 8;
				this.mChOfView2 = 9;
				this.mChOfView5 = 10;
				this.mChOfView6 = 11;
				initShowView(9, 12);
			} else if (this.m_strChannelType.equals("44")) {
				resetLiveViewLayout_2x2();
				this.mChOfView1 = 12;
				this.mChOfView2 = 13;
				this.mChOfView5 = 14;
				this.mChOfView6 = 15;
				initShowView(13, 16);
			} else if (this.m_strChannelType.equals("45")) {
				resetLiveViewLayout_2x2();
				this.mChOfView1 = 16;
				this.mChOfView2 = 17;
				this.mChOfView5 = 18;
				this.mChOfView6 = 19;
				initShowView(17, 20);
			} else if (this.m_strChannelType.equals("46")) {
				resetLiveViewLayout_2x2();
				this.mChOfView1 = 20;
				this.mChOfView2 = 21;
				this.mChOfView5 = 22;
				this.mChOfView6 = 23;
				initShowView(21, 24);
			} else if (this.m_strChannelType.equals("47")) {
				resetLiveViewLayout_2x2();
				this.mChOfView1 = 24;
				this.mChOfView2 = 25;
				this.mChOfView5 = 26;
				this.mChOfView6 = 27;
				initShowView(25, 28);
			} else if (this.m_strChannelType.equals("48")) {
				resetLiveViewLayout_2x2();
				this.mChOfView1 = 28;
				this.mChOfView2 = 29;
				this.mChOfView5 = 30;
				this.mChOfView6 = 31;
				initShowView(29, 32);
			} else if (this.m_strChannelType.equals("49")) {
				resetLiveViewLayout_2x2();
				this.mChOfView1 = 32;
				this.mChOfView2 = 33;
				this.mChOfView5 = 34;
				this.mChOfView6 = 35;
				initShowView(33, 36);
			} else {
				// The channel type is 1-based and mChOfView1 is 0-based, so "5" puts channel 4 in
				// slot 1. A value that is not a number throws NumberFormatException.
				this.mChOfView1 = Integer.valueOf(this.m_strChannelType) - 1;
				// The 1x1 layout gets true only when the device type is one of the listed numbers
				// and getMainStream() is "Y", ignoring case. A type string that is not a number
				// throws NumberFormatException.
				if (settingsInfo != null && settingsInfo.getType() != null
						&& (
								Integer.valueOf(settingsInfo.getType()) == 4 ||
								Integer.valueOf(settingsInfo.getType()) == 10 ||
                                Integer.valueOf(settingsInfo.getType()) == 13 ||
                                Integer.valueOf(settingsInfo.getType()) == 9 ||
                                Integer.valueOf(settingsInfo.getType()) == 3 ||
                                Integer.valueOf(settingsInfo.getType()) == 5||
                                Integer.valueOf(settingsInfo.getType()) == 11||
                                Integer.valueOf(settingsInfo.getType()) == 14||
                                Integer.valueOf(settingsInfo.getType()) == 2) &&
                                settingsInfo.getMainStream()!=null &&
                                settingsInfo.getMainStream().equalsIgnoreCase("Y")
						){
					resetLiveViewLayout_1x1(true);
				}else{
					resetLiveViewLayout_1x1(false);
				}
				// channelSpinner is true only while initShowView runs for the single channel, and
				// is cleared right after.
				channelSpinner = true;
				initShowView(
						Integer.valueOf(this.m_strChannelType),
						Integer.valueOf(this.m_strChannelType));
				channelSpinner = false;
			}
			// The selected slot is only re-applied on restart or when isResumeShowBtn is set.
			if (isRestart || isResumeShowBtn)
				setCurrImageView(currImageViewIdx);
	}

	void resetLiveViewLayout_4x4() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				buttonSnapshot.setVisibility(View.VISIBLE);
				currColumnCount = 4;
				// Each cell is a quarter of the display width, using integer division, for example
				// 1080 / 4 = 270. The height is derived from that width.
				int imageViewWidth = getWidth(display) / 4;
				int imageViewHeight = getHeight(imageViewWidth);
				// The 2x2 and 3x3 grids hide some cells and size their scroll views: all 16 show
				// again, their scroll views at this size.
				View[] cells = { layoutImageView1, layoutImageView2, layoutImageView3, layoutImageView4,
						layoutImageView5, layoutImageView6, layoutImageView7, layoutImageView8, layoutImageView9,
						layoutImageView10, layoutImageView11, layoutImageView12, layoutImageView13, layoutImageView14,
						layoutImageView15, layoutImageView16 };
				View[] scrolls = { scrollView1, scrollView2, scrollView3, scrollView4, scrollView5, scrollView6,
						scrollView7, scrollView8, scrollView9, scrollView10, scrollView11, scrollView12, scrollView13,
						scrollView14, scrollView15, scrollView16 };
				for (int i = 0; i < cells.length; i++) {
					cells[i].setVisibility(View.VISIBLE);
					scrolls[i].getLayoutParams().width = imageViewWidth;
					scrolls[i].getLayoutParams().height = imageViewHeight;
				}
				// Changing LayoutParams fields in place does not trigger a relayout, so the rows
				// call requestLayout further down.
				imageView1.getLayoutParams().width = imageViewWidth;
				imageView1.getLayoutParams().height = imageViewHeight;
				imageView2.getLayoutParams().width = imageViewWidth;
				imageView2.getLayoutParams().height = imageViewHeight;
				imageView3.getLayoutParams().width = imageViewWidth;
				imageView3.getLayoutParams().height = imageViewHeight;
				imageView4.getLayoutParams().width = imageViewWidth;
				imageView4.getLayoutParams().height = imageViewHeight;
				imageView5.getLayoutParams().width = imageViewWidth;
				imageView5.getLayoutParams().height = imageViewHeight;
				imageView6.getLayoutParams().width = imageViewWidth;
				imageView6.getLayoutParams().height = imageViewHeight;
				imageView7.getLayoutParams().width = imageViewWidth;
				imageView7.getLayoutParams().height = imageViewHeight;
				imageView8.getLayoutParams().width = imageViewWidth;
				imageView8.getLayoutParams().height = imageViewHeight;
				imageView9.getLayoutParams().width = imageViewWidth;
				imageView9.getLayoutParams().height = imageViewHeight;
				imageView10.getLayoutParams().width = imageViewWidth;
				imageView10.getLayoutParams().height = imageViewHeight;
				imageView11.getLayoutParams().width = imageViewWidth;
				imageView11.getLayoutParams().height = imageViewHeight;
				imageView12.getLayoutParams().width = imageViewWidth;
				imageView12.getLayoutParams().height = imageViewHeight;
				imageView13.getLayoutParams().width = imageViewWidth;
				imageView13.getLayoutParams().height = imageViewHeight;
				imageView14.getLayoutParams().width = imageViewWidth;
				imageView14.getLayoutParams().height = imageViewHeight;
				imageView15.getLayoutParams().width = imageViewWidth;
				imageView15.getLayoutParams().height = imageViewHeight;
				imageView16.getLayoutParams().width = imageViewWidth;
				imageView16.getLayoutParams().height = imageViewHeight;
				// The 4x4 grid shows only the image views, so every surface view and recording
				// label is hidden.
				mSurfaceView1.setVisibility(View.GONE);
				mSurfaceView2.setVisibility(View.GONE);
				mSurfaceView3.setVisibility(View.GONE);
				mSurfaceView4.setVisibility(View.GONE);
				mSurfaceView5.setVisibility(View.GONE);
				mSurfaceView6.setVisibility(View.GONE);
				mSurfaceView7.setVisibility(View.GONE);
				mSurfaceView8.setVisibility(View.GONE);
				mSurfaceView9.setVisibility(View.GONE);
				mSurfaceView10.setVisibility(View.GONE);
				mSurfaceView11.setVisibility(View.GONE);
				mSurfaceView12.setVisibility(View.GONE);
				mSurfaceView13.setVisibility(View.GONE);
				mSurfaceView14.setVisibility(View.GONE);
				mSurfaceView15.setVisibility(View.GONE);
				mSurfaceView16.setVisibility(View.GONE);
				tvRec1.setTextSize((float) 10);
				tvRec2.setTextSize((float) 10);
				tvRec3.setTextSize((float) 10);
				tvRec4.setTextSize((float) 10);
				tvRec5.setTextSize((float) 10);
				tvRec6.setTextSize((float) 10);
				tvRec7.setTextSize((float) 10);
				tvRec8.setTextSize((float) 10);
				tvRec9.setTextSize((float) 10);
				tvRec10.setTextSize((float) 10);
				tvRec11.setTextSize((float) 10);
				tvRec12.setTextSize((float) 10);
				tvRec13.setTextSize((float) 10);
				tvRec14.setTextSize((float) 10);
				tvRec15.setTextSize((float) 10);
				tvRec16.setTextSize((float) 10);
				tvRec1.setVisibility(View.GONE);
				tvRec2.setVisibility(View.GONE);
				tvRec3.setVisibility(View.GONE);
				tvRec4.setVisibility(View.GONE);
				tvRec5.setVisibility(View.GONE);
				tvRec6.setVisibility(View.GONE);
				tvRec7.setVisibility(View.GONE);
				tvRec8.setVisibility(View.GONE);
				tvRec9.setVisibility(View.GONE);
				tvRec10.setVisibility(View.GONE);
				tvRec11.setVisibility(View.GONE);
				tvRec12.setVisibility(View.GONE);
				tvRec13.setVisibility(View.GONE);
				tvRec14.setVisibility(View.GONE);
				tvRec15.setVisibility(View.GONE);
				tvRec16.setVisibility(View.GONE);
				layoutRowViews1.requestLayout();
				layoutRowViews1.invalidate();
				layoutRowViews2.requestLayout();
				layoutRowViews2.invalidate();
				layoutRowViews3.requestLayout();
				layoutRowViews3.invalidate();
				layoutRowViews4.requestLayout();
				layoutRowViews4.invalidate();
				layoutRowViews1.setVisibility(View.VISIBLE);
				layoutRowViews2.setVisibility(View.VISIBLE);
				layoutRowViews3.setVisibility(View.VISIBLE);
				layoutRowViews4.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Takes a 1-based slot number and returns its second status label. Any value outside 1 to 16
	 * returns null.
	 */
	public TextView getStatusText(int ch) {
		TextView tvStatus = null;
		switch (ch) {
		case 1:
			tvStatus = textStatus1_2;
			break;
		case 2:
			tvStatus = textStatus2_2;
			break;
		case 3:
			tvStatus = textStatus3_2;
			break;
		case 4:
			tvStatus = textStatus4_2;
			break;
		case 5:
			tvStatus = textStatus5_2;
			break;
		case 6:
			tvStatus = textStatus6_2;
			break;
		case 7:
			tvStatus = textStatus7_2;
			break;
		case 8:
			tvStatus = textStatus8_2;
			break;
		case 9:
			tvStatus = textStatus9_2;
			break;
		case 10:
			tvStatus = textStatus10_2;
			break;
		case 11:
			tvStatus = textStatus11_2;
			break;
		case 12:
			tvStatus = textStatus12_2;
			break;
		case 13:
			tvStatus = textStatus13_2;
			break;
		case 14:
			tvStatus = textStatus14_2;
			break;
		case 15:
			tvStatus = textStatus15_2;
			break;
		case 16:
			tvStatus = textStatus16_2;
			break;
		}
		return tvStatus;
	}

	/**
	 * Parses the same string that selects the layout, so "99" returns 99. A value that is not a
	 * number throws NumberFormatException.
	 */
	public int getChannelType() {
		return Integer.valueOf(m_strChannelType);
	}

	/**
	 * Applies to the second status label of all 16 slots. The plain setTextSize(float) overload
	 * takes the size in sp.
	 */
	void setStatusFontSize(int statusFontSize) {
		textStatus1_2.setTextSize((float) statusFontSize);
		textStatus2_2.setTextSize((float) statusFontSize);
		textStatus3_2.setTextSize((float) statusFontSize);
		textStatus4_2.setTextSize((float) statusFontSize);
		textStatus5_2.setTextSize((float) statusFontSize);
		textStatus6_2.setTextSize((float) statusFontSize);
		textStatus7_2.setTextSize((float) statusFontSize);
		textStatus8_2.setTextSize((float) statusFontSize);
		textStatus9_2.setTextSize((float) statusFontSize);
		textStatus10_2.setTextSize((float) statusFontSize);
		textStatus11_2.setTextSize((float) statusFontSize);
		textStatus12_2.setTextSize((float) statusFontSize);
		textStatus13_2.setTextSize((float) statusFontSize);
		textStatus14_2.setTextSize((float) statusFontSize);
		textStatus15_2.setTextSize((float) statusFontSize);
		textStatus16_2.setTextSize((float) statusFontSize);
	}

	/**
	 * Sets the text size of the first status label of every slot, not a view height. The value is
	 * in sp, the same as setStatusFontSize.
	 */
	void setStatusHight(int statusHight) {
		textStatus1_1.setTextSize((float) statusHight);
		textStatus2_1.setTextSize((float) statusHight);
		textStatus3_1.setTextSize((float) statusHight);
		textStatus4_1.setTextSize((float) statusHight);
		textStatus5_1.setTextSize((float) statusHight);
		textStatus6_1.setTextSize((float) statusHight);
		textStatus7_1.setTextSize((float) statusHight);
		textStatus8_1.setTextSize((float) statusHight);
		textStatus9_1.setTextSize((float) statusHight);
		textStatus10_1.setTextSize((float) statusHight);
		textStatus11_1.setTextSize((float) statusHight);
		textStatus12_1.setTextSize((float) statusHight);
		textStatus13_1.setTextSize((float) statusHight);
		textStatus14_1.setTextSize((float) statusHight);
		textStatus15_1.setTextSize((float) statusHight);
		textStatus16_1.setTextSize((float) statusHight);

	}

	/**
	 * Hides the status bar of slots 4, 8, 12 and 16, which is the fourth column that 3x3 pages
	 * leave empty.
	 */
	void resetStatusLayout_3x3() {
		setStatusHight(25);
		setStatusFontSize(10);
		relativeLayoutStatus1.setVisibility(View.VISIBLE);
		relativeLayoutStatus2.setVisibility(View.VISIBLE);
		relativeLayoutStatus3.setVisibility(View.VISIBLE);
		relativeLayoutStatus4.setVisibility(View.GONE);
		relativeLayoutStatus5.setVisibility(View.VISIBLE);
		relativeLayoutStatus6.setVisibility(View.VISIBLE);
		relativeLayoutStatus7.setVisibility(View.VISIBLE);
		relativeLayoutStatus8.setVisibility(View.GONE);
		relativeLayoutStatus9.setVisibility(View.VISIBLE);
		relativeLayoutStatus10.setVisibility(View.VISIBLE);
		relativeLayoutStatus11.setVisibility(View.VISIBLE);
		relativeLayoutStatus12.setVisibility(View.GONE);
		relativeLayoutStatus13.setVisibility(View.VISIBLE);
		relativeLayoutStatus14.setVisibility(View.VISIBLE);
		relativeLayoutStatus15.setVisibility(View.VISIBLE);
		relativeLayoutStatus16.setVisibility(View.GONE);
	}
	android.widget.ScrollView scrollView2;
	android.widget.ScrollView scrollView3;
	android.widget.ScrollView scrollView4;
	android.widget.ScrollView scrollView5;
	android.widget.ScrollView scrollView6;
	android.widget.ScrollView scrollView7;
	android.widget.ScrollView scrollView8;
	android.widget.ScrollView scrollView9;
	android.widget.ScrollView scrollView14;
	android.widget.ScrollView scrollView15;
	android.widget.ScrollView scrollView16;

	int viewLayoutHeight = 0;
	int viewLayoutWidth = 0;

	/**
	 * The 2x2 grid uses cells 1, 2, 5 and 6, which is the top-left corner of the 4x4 grid. Only
	 * their status bars stay visible, at height 50 and font size 18.
	 */
	void resetStatusLayout_2x2() {

		setStatusHight(50);
		setStatusFontSize(18);

		relativeLayoutStatus1.setVisibility(View.VISIBLE);
		relativeLayoutStatus2.setVisibility(View.VISIBLE);
		relativeLayoutStatus3.setVisibility(View.GONE);
		relativeLayoutStatus4.setVisibility(View.GONE);
		relativeLayoutStatus5.setVisibility(View.VISIBLE);
		relativeLayoutStatus6.setVisibility(View.VISIBLE);
		relativeLayoutStatus7.setVisibility(View.GONE);
		relativeLayoutStatus8.setVisibility(View.GONE);
		relativeLayoutStatus9.setVisibility(View.GONE);
		relativeLayoutStatus10.setVisibility(View.GONE);
		relativeLayoutStatus11.setVisibility(View.GONE);
		relativeLayoutStatus12.setVisibility(View.GONE);
		relativeLayoutStatus13.setVisibility(View.GONE);
		relativeLayoutStatus14.setVisibility(View.GONE);
		relativeLayoutStatus15.setVisibility(View.GONE);
		relativeLayoutStatus16.setVisibility(View.GONE);
	}

	// Hides every status bar except the one of the given channel (1..16).
	public void resetStatusLayout_1x1(int channel) {
		// A single channel gets a taller bar and a larger font than the 2x2 grid (100 and 25
		// against 50 and 18).
		setStatusHight(100);
		setStatusFontSize(25);

		// Every bar is hidden first, so the switch below only has to show one.
		relativeLayoutStatus1.setVisibility(View.GONE);
		relativeLayoutStatus2.setVisibility(View.GONE);
		relativeLayoutStatus3.setVisibility(View.GONE);
		relativeLayoutStatus4.setVisibility(View.GONE);
		relativeLayoutStatus5.setVisibility(View.GONE);
		relativeLayoutStatus6.setVisibility(View.GONE);
		relativeLayoutStatus7.setVisibility(View.GONE);
		relativeLayoutStatus8.setVisibility(View.GONE);
		relativeLayoutStatus9.setVisibility(View.GONE);
		relativeLayoutStatus10.setVisibility(View.GONE);
		relativeLayoutStatus11.setVisibility(View.GONE);
		relativeLayoutStatus12.setVisibility(View.GONE);
		relativeLayoutStatus13.setVisibility(View.GONE);
		relativeLayoutStatus14.setVisibility(View.GONE);
		relativeLayoutStatus15.setVisibility(View.GONE);
		relativeLayoutStatus16.setVisibility(View.GONE);

		// An id outside 1..16 matches no case, which leaves every status bar hidden.
		switch (channel) {
		case 1:
			relativeLayoutStatus1.setVisibility(View.VISIBLE);
			break;
		case 2:
			relativeLayoutStatus2.setVisibility(View.VISIBLE);
			break;
		case 3:
			relativeLayoutStatus3.setVisibility(View.VISIBLE);
			break;
		case 4:
			relativeLayoutStatus4.setVisibility(View.VISIBLE);
			break;
		case 5:
			relativeLayoutStatus5.setVisibility(View.VISIBLE);
			break;
		case 6:
			relativeLayoutStatus6.setVisibility(View.VISIBLE);
			break;
		case 7:
			relativeLayoutStatus7.setVisibility(View.VISIBLE);
			break;
		case 8:
			relativeLayoutStatus8.setVisibility(View.VISIBLE);
			break;
		case 9:
			relativeLayoutStatus9.setVisibility(View.VISIBLE);
			break;
		case 10:
			relativeLayoutStatus10.setVisibility(View.VISIBLE);
			break;
		case 11:
			relativeLayoutStatus11.setVisibility(View.VISIBLE);
			break;
		case 12:
			relativeLayoutStatus12.setVisibility(View.VISIBLE);
			break;
		case 13:
			relativeLayoutStatus13.setVisibility(View.VISIBLE);
			break;
		case 14:
			relativeLayoutStatus14.setVisibility(View.VISIBLE);
			break;
		case 15:
			relativeLayoutStatus15.setVisibility(View.VISIBLE);
			break;
		case 16:
			relativeLayoutStatus16.setVisibility(View.VISIBLE);
			break;
		}
	}

	// Shows a 3x3 grid using cells 1-3, 5-7 and 9-11 of the 4x4 layout.
	void resetLiveViewLayout_3x3() {
		// All view changes are posted to the UI thread, so this method may be called from any
		// thread. The layout happens later, not before this call returns.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				buttonSnapshot.setVisibility(View.VISIBLE);
				// Records that three cells per row are now shown.
				currColumnCount = 3;
				// Integer division drops the remainder. A 1080 px wide display gives 360 px cells,
				// while 1000 px gives 333 px cells and leaves 1 px unused.
				int cellViewLayoutWidth = getWidth(display) / 3;
				int cellViewLayoutHeight = getHeight(cellViewLayoutWidth);
				// These fields keep the last applied cell size for later use, and stay 0 until a
				// grid layout has run.
				viewLayoutHeight = cellViewLayoutHeight;
				viewLayoutWidth = cellViewLayoutWidth;
				layoutImageView1.setVisibility(View.VISIBLE);
				layoutImageView2.setVisibility(View.VISIBLE);
				layoutImageView3.setVisibility(View.VISIBLE);
				// Column 4 (cells 4, 8, 12) and row 4 (cells 13 to 16) are dropped to leave a 3x3
				// grid.
				layoutImageView4.setVisibility(View.GONE);
				layoutImageView5.setVisibility(View.VISIBLE);
				layoutImageView6.setVisibility(View.VISIBLE);
				layoutImageView7.setVisibility(View.VISIBLE);
				layoutImageView8.setVisibility(View.GONE);
				layoutImageView9.setVisibility(View.VISIBLE);
				layoutImageView10.setVisibility(View.VISIBLE);
				layoutImageView11.setVisibility(View.VISIBLE);
				layoutImageView12.setVisibility(View.GONE);
				layoutImageView13.setVisibility(View.GONE);
				layoutImageView14.setVisibility(View.GONE);
				layoutImageView15.setVisibility(View.GONE);
				layoutImageView16.setVisibility(View.GONE);

				imageView1.getLayoutParams().width = cellViewLayoutWidth;
				imageView1.getLayoutParams().height = cellViewLayoutHeight;
				imageView2.getLayoutParams().width = cellViewLayoutWidth;
				imageView2.getLayoutParams().height = cellViewLayoutHeight;
				imageView3.getLayoutParams().width = cellViewLayoutWidth;
				imageView3.getLayoutParams().height = cellViewLayoutHeight;
				// Hidden cells are shrunk to zero as well as set to GONE, so the next layout that
				// shows them must set their size again.
				imageView4.getLayoutParams().width = 0;
				imageView4.getLayoutParams().height = 0;
				imageView5.getLayoutParams().width = cellViewLayoutWidth;
				imageView5.getLayoutParams().height = cellViewLayoutHeight;
				imageView6.getLayoutParams().width = cellViewLayoutWidth;
				imageView6.getLayoutParams().height = cellViewLayoutHeight;
				imageView7.getLayoutParams().width = cellViewLayoutWidth;
				imageView7.getLayoutParams().height = cellViewLayoutHeight;
				imageView8.getLayoutParams().width = 0;
				imageView8.getLayoutParams().height = 0;
				imageView9.getLayoutParams().width = cellViewLayoutWidth;
				imageView9.getLayoutParams().height = cellViewLayoutHeight;
				imageView10.getLayoutParams().width = cellViewLayoutWidth;
				imageView10.getLayoutParams().height = cellViewLayoutHeight;
				imageView11.getLayoutParams().width = cellViewLayoutWidth;
				imageView11.getLayoutParams().height = cellViewLayoutHeight;
				imageView12.getLayoutParams().width = 0;
				imageView12.getLayoutParams().height = 0;
				imageView13.getLayoutParams().width = 0;
				imageView13.getLayoutParams().height = 0;
				imageView14.getLayoutParams().width = 0;
				imageView14.getLayoutParams().height = 0;
				imageView15.getLayoutParams().width = 0;
				imageView15.getLayoutParams().height = 0;
				imageView16.getLayoutParams().width = 0;
				imageView16.getLayoutParams().height = 0;

				scrollView1.getLayoutParams().width = cellViewLayoutWidth;
				scrollView1.getLayoutParams().height = cellViewLayoutHeight;
				scrollView2.getLayoutParams().width = cellViewLayoutWidth;
				scrollView2.getLayoutParams().height = cellViewLayoutHeight;
				scrollView3.getLayoutParams().width = cellViewLayoutWidth;
				scrollView3.getLayoutParams().height = cellViewLayoutHeight;
				scrollView4.getLayoutParams().width = 0;
				scrollView4.getLayoutParams().height = 0;
				scrollView5.getLayoutParams().width = cellViewLayoutWidth;
				scrollView5.getLayoutParams().height = cellViewLayoutHeight;
				scrollView6.getLayoutParams().width = cellViewLayoutWidth;
				scrollView6.getLayoutParams().height = cellViewLayoutHeight;
				scrollView7.getLayoutParams().width = cellViewLayoutWidth;
				scrollView7.getLayoutParams().height = cellViewLayoutHeight;
				scrollView8.getLayoutParams().width = 0;
				scrollView8.getLayoutParams().height = 0;
				scrollView9.getLayoutParams().width = cellViewLayoutWidth;
				scrollView9.getLayoutParams().height = cellViewLayoutHeight;
				scrollView10.getLayoutParams().width = cellViewLayoutWidth;
				scrollView10.getLayoutParams().height = cellViewLayoutHeight;
				scrollView11.getLayoutParams().width = cellViewLayoutWidth;
				scrollView11.getLayoutParams().height = cellViewLayoutHeight;
				scrollView12.getLayoutParams().width = 0;
				scrollView12.getLayoutParams().height = 0;
				scrollView13.getLayoutParams().width = 0;
				scrollView13.getLayoutParams().height = 0;
				scrollView14.getLayoutParams().width = 0;
				scrollView14.getLayoutParams().height = 0;
				scrollView15.getLayoutParams().width = 0;
				scrollView15.getLayoutParams().height = 0;
				scrollView16.getLayoutParams().width = 0;
				scrollView16.getLayoutParams().height = 0;

				// Only the nine cells kept in this grid get the placeholder; hidden cells keep
				// whatever image they had.
				if (isSetImageDrawableBlackicon) {
					imageView1.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));
					imageView2.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));
					imageView3.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));
					imageView5.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));
					imageView6.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));
					imageView7.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));
					imageView9.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));
					imageView10.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));
					imageView11.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));
				}
				// The flag is cleared whether or not it was set, so the black placeholder is
				// applied at most once per request.
				isSetImageDrawableBlackicon = false;

				// No surface view stays visible in this mode, only the image views of the kept
				// cells.
				mSurfaceView1.setVisibility(View.GONE);
				mSurfaceView2.setVisibility(View.GONE);
				mSurfaceView3.setVisibility(View.GONE);
				mSurfaceView4.setVisibility(View.GONE);
				mSurfaceView5.setVisibility(View.GONE);
				mSurfaceView6.setVisibility(View.GONE);
				mSurfaceView7.setVisibility(View.GONE);
				mSurfaceView8.setVisibility(View.GONE);
				mSurfaceView9.setVisibility(View.GONE);
				mSurfaceView10.setVisibility(View.GONE);
				mSurfaceView11.setVisibility(View.GONE);
				mSurfaceView12.setVisibility(View.GONE);
				mSurfaceView13.setVisibility(View.GONE);
				mSurfaceView14.setVisibility(View.GONE);
				mSurfaceView15.setVisibility(View.GONE);
				mSurfaceView16.setVisibility(View.GONE);

				// Sizes are set before every label is hidden below, so they only matter once other
				// code shows a label again. The 0.01 size goes to the cells outside the 3x3 grid.
				tvRec1.setTextSize(10);
				tvRec2.setTextSize(10);
				tvRec3.setTextSize(10);
				tvRec4.setTextSize(0.01f);
				tvRec5.setTextSize(10);
				tvRec6.setTextSize(10);
				tvRec7.setTextSize(10);
				tvRec8.setTextSize(0.01f);
				tvRec9.setTextSize(10);
				tvRec10.setTextSize(10.01f);
				tvRec11.setTextSize(10.01f);
				tvRec12.setTextSize(0.01f);
				tvRec13.setTextSize(0.01f);
				tvRec14.setTextSize(0.01f);
				tvRec15.setTextSize(0.01f);
				tvRec16.setTextSize(0.01f);

				tvRec1.setVisibility(View.GONE);
				tvRec2.setVisibility(View.GONE);
				tvRec3.setVisibility(View.GONE);
				tvRec4.setVisibility(View.GONE);
				tvRec5.setVisibility(View.GONE);
				tvRec6.setVisibility(View.GONE);
				tvRec7.setVisibility(View.GONE);
				tvRec8.setVisibility(View.GONE);
				tvRec9.setVisibility(View.GONE);
				tvRec10.setVisibility(View.GONE);
				tvRec11.setVisibility(View.GONE);
				tvRec12.setVisibility(View.GONE);
				tvRec13.setVisibility(View.GONE);
				tvRec14.setVisibility(View.GONE);
				tvRec15.setVisibility(View.GONE);
				tvRec16.setVisibility(View.GONE);

				// Writing into getLayoutParams() does not trigger a new layout pass, so each row
				// that stays on screen needs requestLayout(); row 4 is hidden, so it is left
				// alone.
				layoutRowViews1.requestLayout();
				layoutRowViews1.invalidate();
				layoutRowViews2.requestLayout();
				layoutRowViews2.invalidate();
				layoutRowViews3.requestLayout();
				layoutRowViews3.invalidate();
				layoutRowViews1.setVisibility(View.VISIBLE);
				layoutRowViews2.setVisibility(View.VISIBLE);
				layoutRowViews3.setVisibility(View.VISIBLE);
				// Row 4 holds only cells 13 to 16, none of which belong to the 3x3 grid.
				layoutRowViews4.setVisibility(View.GONE);

				// Status bars are updated last, after the cells and rows have been set for the 3x3
				// grid.
				resetStatusLayout_3x3();
			}
		});
	}

	/**
	 * Adjust the layout to 2x2 screen
	 */
	void resetLiveViewLayout_2x2() {
		// View and LayoutParams changes must run on the UI thread, so callers on any thread are
		// safe. The size fields below update only when the runnable runs, not when this method
		// returns.
		this.runOnUiThread(new Runnable() {
			public void run() {

				buttonSnapshot.setVisibility(View.VISIBLE);

				currColumnCount = 2;

				// Each tile gets an equal share of the display width. For example, a 1080 px wide
				// display gives 540 px tiles. The height is derived from that width.
				int width = getWidth(display) / currColumnCount;
				int height = getHeight(width);
				viewLayoutHeight = height;
				viewLayoutWidth = width;

				/********** 2x2 control - layouts >> visible or gone >> views 2x2 *******/
				layoutImageView1.setVisibility(View.VISIBLE);
				// The 2x2 grid uses tiles 1 and 2 of row 1 and tiles 5 and 6 of row 2. Rows 3 and
				// 4 are hidden entirely below.
				layoutImageView2.setVisibility(View.VISIBLE);
				layoutImageView3.setVisibility(View.GONE);
				layoutImageView4.setVisibility(View.GONE);

				layoutImageView5.setVisibility(View.VISIBLE);
				layoutImageView6.setVisibility(View.VISIBLE);
				layoutImageView7.setVisibility(View.GONE);
				layoutImageView8.setVisibility(View.GONE);

				layoutImageView9.setVisibility(View.GONE);
				layoutImageView10.setVisibility(View.GONE);
				layoutImageView11.setVisibility(View.GONE);
				layoutImageView12.setVisibility(View.GONE);

				layoutImageView13.setVisibility(View.GONE);
				layoutImageView14.setVisibility(View.GONE);
				layoutImageView15.setVisibility(View.GONE);
				layoutImageView16.setVisibility(View.GONE);

				imageView1.getLayoutParams().width = width;
				imageView1.getLayoutParams().height = height;
				imageView2.getLayoutParams().width = width;
				imageView2.getLayoutParams().height = height;
				// Hidden tiles are also sized 0x0, so they reserve no space in their row.
				imageView3.getLayoutParams().width = 0;
				imageView3.getLayoutParams().height = 0;
				imageView4.getLayoutParams().width = 0;
				imageView4.getLayoutParams().height = 0;

				imageView5.getLayoutParams().width = width;
				imageView5.getLayoutParams().height = height;
				imageView6.getLayoutParams().width = width;
				imageView6.getLayoutParams().height = height;
				imageView7.getLayoutParams().width = 0;
				imageView7.getLayoutParams().height = 0;
				imageView8.getLayoutParams().width = 0;
				imageView8.getLayoutParams().height = 0;

				imageView9.getLayoutParams().width = 0;
				imageView9.getLayoutParams().height = 0;
				imageView10.getLayoutParams().width = 0;
				imageView10.getLayoutParams().height = 0;
				imageView11.getLayoutParams().width = 0;
				imageView11.getLayoutParams().height = 0;
				imageView12.getLayoutParams().width = 0;
				imageView12.getLayoutParams().height = 0;

				imageView13.getLayoutParams().width = 0;
				imageView13.getLayoutParams().height = 0;
				imageView14.getLayoutParams().width = 0;
				imageView14.getLayoutParams().height = 0;
				imageView15.getLayoutParams().width = 0;
				imageView15.getLayoutParams().height = 0;
				imageView16.getLayoutParams().width = 0;
				imageView16.getLayoutParams().height = 0;

				scrollView1.getLayoutParams().width = width;
				scrollView1.getLayoutParams().height = height;
				scrollView2.getLayoutParams().width = width;
				scrollView2.getLayoutParams().height = height;
				scrollView3.getLayoutParams().width = 0;
				scrollView3.getLayoutParams().height = 0;
				scrollView4.getLayoutParams().width = 0;
				scrollView4.getLayoutParams().height = 0;

				scrollView5.getLayoutParams().width = width;
				scrollView5.getLayoutParams().height = height;
				scrollView6.getLayoutParams().width = width;
				scrollView6.getLayoutParams().height = height;
				scrollView7.getLayoutParams().width = 0;
				scrollView7.getLayoutParams().height = 0;
				scrollView8.getLayoutParams().width = 0;
				scrollView8.getLayoutParams().height = 0;

				scrollView9.getLayoutParams().width = 0;
				scrollView9.getLayoutParams().height = 0;
				scrollView10.getLayoutParams().width = 0;
				scrollView10.getLayoutParams().height = 0;
				scrollView11.getLayoutParams().width = 0;
				scrollView11.getLayoutParams().height = 0;
				scrollView12.getLayoutParams().width = 0;
				scrollView12.getLayoutParams().height = 0;

				scrollView13.getLayoutParams().width = 0;
				scrollView13.getLayoutParams().height = 0;
				scrollView14.getLayoutParams().width = 0;
				scrollView14.getLayoutParams().height = 0;
				scrollView15.getLayoutParams().width = 0;
				scrollView15.getLayoutParams().height = 0;
				scrollView16.getLayoutParams().width = 0;
				scrollView16.getLayoutParams().height = 0;

				// The black placeholder is applied only to the four visible tiles. Clearing the
				// flag afterwards means it is applied once per request.
				if (isSetImageDrawableBlackicon) {
					Log.i("resetLiveViewLayout_2x2",
							"isSetImageDrawableBlackicon = true");
					imageView1.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
					imageView2.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
					imageView5.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));
					imageView6.setImageDrawable(getResources().getDrawable(
							R.drawable.blackicon));

				}
				isSetImageDrawableBlackicon = false;

				// This layout hides every surface view, including those of the four visible tiles.
				mSurfaceView1.setVisibility(View.GONE);
				mSurfaceView2.setVisibility(View.GONE);
				mSurfaceView3.setVisibility(View.GONE);
				mSurfaceView4.setVisibility(View.GONE);
				mSurfaceView5.setVisibility(View.GONE);
				mSurfaceView6.setVisibility(View.GONE);
				mSurfaceView7.setVisibility(View.GONE);
				mSurfaceView8.setVisibility(View.GONE);
				mSurfaceView9.setVisibility(View.GONE);
				mSurfaceView10.setVisibility(View.GONE);
				mSurfaceView11.setVisibility(View.GONE);
				mSurfaceView12.setVisibility(View.GONE);
				mSurfaceView13.setVisibility(View.GONE);
				mSurfaceView14.setVisibility(View.GONE);
				mSurfaceView15.setVisibility(View.GONE);
				mSurfaceView16.setVisibility(View.GONE);

				/********** define text size size 0.01/14 **************/
				tvRec1.setTextSize(14);
				tvRec2.setTextSize(14);
				// Tiles outside the grid get a near-zero text size, and visible tiles get 14.
				tvRec3.setTextSize((float) 0.01);
				tvRec4.setTextSize((float) 0.01);
				tvRec5.setTextSize(14);
				tvRec6.setTextSize(14);
				tvRec7.setTextSize((float) 0.01);
				tvRec8.setTextSize((float) 0.01);
				tvRec9.setTextSize((float) 0.01);
				tvRec10.setTextSize((float) 0.01);
				tvRec11.setTextSize((float) 0.01);
				tvRec12.setTextSize((float) 0.01);
				tvRec13.setTextSize((float) 0.01);
				tvRec14.setTextSize((float) 0.01);
				tvRec15.setTextSize((float) 0.01);
				tvRec16.setTextSize((float) 0.01);

				/********** defined status visible and gone **************/
				tvRec1.setVisibility(View.GONE);
				tvRec2.setVisibility(View.GONE);
				tvRec3.setVisibility(View.GONE);
				tvRec4.setVisibility(View.GONE);
				tvRec5.setVisibility(View.GONE);
				tvRec6.setVisibility(View.GONE);
				tvRec7.setVisibility(View.GONE);
				tvRec8.setVisibility(View.GONE);

				tvRec9.setVisibility(View.GONE);
				tvRec10.setVisibility(View.GONE);
				tvRec11.setVisibility(View.GONE);
				tvRec12.setVisibility(View.GONE);
				tvRec13.setVisibility(View.GONE);
				tvRec14.setVisibility(View.GONE);
				tvRec15.setVisibility(View.GONE);
				tvRec16.setVisibility(View.GONE);
				// Writing LayoutParams fields directly does not trigger a layout pass, so each row
				// must request one before the new sizes take effect.
				layoutRowViews1.requestLayout();
				layoutRowViews1.invalidate();
				layoutRowViews2.requestLayout();
				layoutRowViews2.invalidate();
				layoutRowViews3.requestLayout();
				layoutRowViews3.invalidate();
				layoutRowViews4.requestLayout();
				layoutRowViews4.invalidate();
				layoutRowViews1.setVisibility(View.VISIBLE);
				layoutRowViews2.setVisibility(View.VISIBLE);
				layoutRowViews3.setVisibility(View.GONE);
				layoutRowViews4.setVisibility(View.GONE);

				// This runs last in the same UI-thread runnable, after all the sizes and
				// visibilities above are in place.
				resetStatusLayout_2x2();
			}
		});
	}

	/**
	 * Tile height from the last layout reset, or 0 before any reset has run.
	 */
	public int getViewLayoutHeight() {
		return viewLayoutHeight;
	}

	public int getViewLayoutWidth() {
		return viewLayoutWidth;
	}

	/**
	 * Throws NumberFormatException if m_strChannelType is not an integer string; with the initial
	 * value it returns 99.
	 */
	public int getiChannelType() {
		return Integer.valueOf(m_strChannelType);
	}


	
	/**
	 * Enlarges the slot chosen by currImageViewIdx to a single view. The argument is stored in the
	 * field before the runnable is posted, and the runnable reads the field when it runs, so a
	 * later call made before then decides the mode.
	 */
	void resetLiveViewLayout_1x1(boolean isDVR_NVR_Device) {
		// The field is written here on the caller's thread, but it is read inside the runnable as
		// VacronViewerLive.this.isDVR_NVR_Device.
		this.isDVR_NVR_Device = isDVR_NVR_Device;
		
		Runnable runnable = new Runnable() {

			public void run() {
				// 1 marks the one-view layout. It is set before any other step in the runnable.
				currColumnCount = 1;
				
				
				// Runs before the chosen slot is sized and shown, so the settings below are
				// applied after it.
				resetLiveViewLayout();		
				
				// The height is always derived from the width through getHeight, so both sizes
				// change together when mScreenWidth changes.
				int w = mScreenWidth;
				int h = getHeight(w);

				// Records the size even when currImageViewIdx matches no slot and nothing is
				// resized.
				viewLayoutHeight = h;
				viewLayoutWidth = w;
								
				//if the task be decoded to hardware_decoder, set view-layout's size to surfaceview's
				if(HWDecoder && VacronViewerLive.this.isDVR_NVR_Device) {
					
					//set buttonSnapshot status: gone
					buttonSnapshot.setVisibility(View.GONE);
					
					// SurfaceView mode. The cases differ only in slot number and in which row is
					// shown. Slots 1-4 use row 1, 5-8 row 2, 9-12 row 3 and 13-16 row 4.
					switch (currImageViewIdx) {
					
					case 1:
						//for SurfaceView stream
						mSurfaceView1.setVisibility(View.VISIBLE);
						// The existing LayoutParams object is changed in place rather than
						// replaced.
						mSurfaceView1.getLayoutParams().width = w;
						mSurfaceView1.getLayoutParams().height = h;
						//for the picture background
						imageView1.getLayoutParams().width = 0;
						imageView1.getLayoutParams().height= 0;
						// The ScrollView gets the same w x h as the SurfaceView, so the slot
						// matches the stream size.
						scrollView1.getLayoutParams().width = w;
						scrollView1.getLayoutParams().height = h;
						// setTextSize(float) uses scaled pixels. Every slot uses 18 in this
						// layout, in both modes.
						tvRec1.setTextSize(18);
						// The slot and its row are both made visible. Without the row, the slot
						// would stay hidden inside a row that is not shown.
						layoutImageView1.setVisibility(View.VISIBLE);
						layoutRowViews1.setVisibility(View.VISIBLE);
						
						break;
						
					case 2:
						//for SurfaceView stream
						mSurfaceView2.setVisibility(View.VISIBLE);
						mSurfaceView2.getLayoutParams().width = w;
						mSurfaceView2.getLayoutParams().height = h;
						//for the picture background
						imageView2.getLayoutParams().width = 0;
						imageView2.getLayoutParams().height= 0;
						scrollView2.getLayoutParams().width = w;
						scrollView2.getLayoutParams().height = h;
						tvRec2.setTextSize(18);
						layoutImageView2.setVisibility(View.VISIBLE);
						layoutRowViews1.setVisibility(View.VISIBLE);
						
						break;
						
					case 3:
						//for SurfaceView stream
						mSurfaceView3.setVisibility(View.VISIBLE);
						mSurfaceView3.getLayoutParams().width = w;
						mSurfaceView3.getLayoutParams().height = h;
						//for the picture background
						imageView3.getLayoutParams().width = 0;
						imageView3.getLayoutParams().height= 0;
						scrollView3.getLayoutParams().width = w;
						scrollView3.getLayoutParams().height = h;
						tvRec3.setTextSize(18);
						layoutImageView3.setVisibility(View.VISIBLE);
						layoutRowViews1.setVisibility(View.VISIBLE);
						
						break;
						
					case 4:
						//for SurfaceView stream
						mSurfaceView4.setVisibility(View.VISIBLE);
						mSurfaceView4.getLayoutParams().width = w;
						mSurfaceView4.getLayoutParams().height = h;
						//for the picture background
						imageView4.getLayoutParams().width = 0;
						imageView4.getLayoutParams().height= 0;
						scrollView4.getLayoutParams().width = w;
						scrollView4.getLayoutParams().height = h;
						tvRec4.setTextSize(18);
						layoutImageView4.setVisibility(View.VISIBLE);
						layoutRowViews1.setVisibility(View.VISIBLE);
						
						break;
						
					case 5:
						//for SurfaceView stream
						mSurfaceView5.setVisibility(View.VISIBLE);
						mSurfaceView5.getLayoutParams().width = w;
						mSurfaceView5.getLayoutParams().height = h;
						//for the picture background
						imageView5.getLayoutParams().width = 0;
						imageView5.getLayoutParams().height= 0;
						scrollView5.getLayoutParams().width = w;
						scrollView5.getLayoutParams().height = h;
						tvRec5.setTextSize(18);
						layoutImageView5.setVisibility(View.VISIBLE);
						layoutRowViews2.setVisibility(View.VISIBLE);
						
						break;
						
					case 6:
						//for SurfaceView stream
						mSurfaceView6.setVisibility(View.VISIBLE);
						mSurfaceView6.getLayoutParams().width = w;
						mSurfaceView6.getLayoutParams().height = h;
						//for the picture background
						imageView6.getLayoutParams().width = 0;
						imageView6.getLayoutParams().height= 0;
						scrollView6.getLayoutParams().width = w;
						scrollView6.getLayoutParams().height = h;
						tvRec6.setTextSize(18);
						layoutImageView6.setVisibility(View.VISIBLE);
						layoutRowViews2.setVisibility(View.VISIBLE);
						
						break;
						
					case 7:
						//for SurfaceView stream
						mSurfaceView7.setVisibility(View.VISIBLE);
						mSurfaceView7.getLayoutParams().width = w;
						mSurfaceView7.getLayoutParams().height = h;
						//for the picture background
						imageView7.getLayoutParams().width = 0;
						imageView7.getLayoutParams().height= 0;
						scrollView7.getLayoutParams().width = w;
						scrollView7.getLayoutParams().height = h;
						tvRec7.setTextSize(18);
						layoutImageView7.setVisibility(View.VISIBLE);
						layoutRowViews2.setVisibility(View.VISIBLE);
						
						break;
						
					case 8:
						//for SurfaceView stream
						mSurfaceView8.setVisibility(View.VISIBLE);
						mSurfaceView8.getLayoutParams().width = w;
						mSurfaceView8.getLayoutParams().height = h;
						//for the picture background
						imageView8.getLayoutParams().width = 0;
						imageView8.getLayoutParams().height= 0;
						scrollView8.getLayoutParams().width = w;
						scrollView8.getLayoutParams().height = h;
						tvRec8.setTextSize(18);
						layoutImageView8.setVisibility(View.VISIBLE);
						layoutRowViews2.setVisibility(View.VISIBLE);
						
						break;
						
					case 9:
						//for SurfaceView stream
						mSurfaceView9.setVisibility(View.VISIBLE);
						mSurfaceView9.getLayoutParams().width = w;
						mSurfaceView9.getLayoutParams().height = h;
						//for the picture background
						imageView9.getLayoutParams().width = 0;
						imageView9.getLayoutParams().height= 0;
						scrollView9.getLayoutParams().width = w;
						scrollView9.getLayoutParams().height = h;
						tvRec9.setTextSize(18);
						layoutImageView9.setVisibility(View.VISIBLE);
						layoutRowViews3.setVisibility(View.VISIBLE);
						
						break;
						
					case 10:
						//for SurfaceView stream
						mSurfaceView10.setVisibility(View.VISIBLE);
						mSurfaceView10.getLayoutParams().width = w;
						mSurfaceView10.getLayoutParams().height = h;
						//for the picture background
						imageView10.getLayoutParams().width = 0;
						imageView10.getLayoutParams().height= 0;
						scrollView10.getLayoutParams().width = w;
						scrollView10.getLayoutParams().height = h;
						tvRec10.setTextSize(18);
						layoutImageView10.setVisibility(View.VISIBLE);
						layoutRowViews3.setVisibility(View.VISIBLE);
						
						break;
						
					case 11:
						//for SurfaceView stream
						mSurfaceView11.setVisibility(View.VISIBLE);
						mSurfaceView11.getLayoutParams().width = w;
						mSurfaceView11.getLayoutParams().height = h;
						//for the picture background
						imageView11.getLayoutParams().width = 0;
						imageView11.getLayoutParams().height= 0;
						scrollView11.getLayoutParams().width = w;
						scrollView11.getLayoutParams().height = h;
						tvRec11.setTextSize(18);
						layoutImageView11.setVisibility(View.VISIBLE);
						layoutRowViews3.setVisibility(View.VISIBLE);
						
						break;
						
					case 12:
						//for SurfaceView stream
						mSurfaceView12.setVisibility(View.VISIBLE);
						mSurfaceView12.getLayoutParams().width = w;
						mSurfaceView12.getLayoutParams().height = h;
						//for the picture background
						imageView12.getLayoutParams().width = 0;
						imageView12.getLayoutParams().height= 0;
						scrollView12.getLayoutParams().width = w;
						scrollView12.getLayoutParams().height = h;
						tvRec12.setTextSize(18);
						layoutImageView12.setVisibility(View.VISIBLE);
						layoutRowViews3.setVisibility(View.VISIBLE);
						
						break;
						
					case 13:
						//for SurfaceView stream
						mSurfaceView13.setVisibility(View.VISIBLE);
						mSurfaceView13.getLayoutParams().width = w;
						mSurfaceView13.getLayoutParams().height = h;
						//for the picture background
						imageView13.getLayoutParams().width = 0;
						imageView13.getLayoutParams().height= 0;
						scrollView13.getLayoutParams().width = w;
						scrollView13.getLayoutParams().height = h;
						tvRec13.setTextSize(18);
						layoutImageView13.setVisibility(View.VISIBLE);
						layoutRowViews4.setVisibility(View.VISIBLE);
						
						break;
						
					case 14:
						//for SurfaceView stream
						mSurfaceView14.setVisibility(View.VISIBLE);
						mSurfaceView14.getLayoutParams().width = w;
						mSurfaceView14.getLayoutParams().height = h;
						//for the picture background
						imageView14.getLayoutParams().width = 0;
						imageView14.getLayoutParams().height= 0;
						scrollView14.getLayoutParams().width = w;
						scrollView14.getLayoutParams().height = h;
						tvRec14.setTextSize(18);
						layoutImageView14.setVisibility(View.VISIBLE);
						layoutRowViews4.setVisibility(View.VISIBLE);
						
						break;
						
					case 15:
						//for SurfaceView stream
						mSurfaceView15.setVisibility(View.VISIBLE);
						mSurfaceView15.getLayoutParams().width = w;
						mSurfaceView15.getLayoutParams().height = h;
						//for the picture background
						imageView15.getLayoutParams().width = 0;
						imageView15.getLayoutParams().height= 0;
						scrollView15.getLayoutParams().width = w;
						scrollView15.getLayoutParams().height = h;
						tvRec15.setTextSize(18);
						layoutImageView15.setVisibility(View.VISIBLE);
						layoutRowViews4.setVisibility(View.VISIBLE);
						
						break;
						
					case 16:
						//for SurfaceView stream
						mSurfaceView16.setVisibility(View.VISIBLE);
						mSurfaceView16.getLayoutParams().width = w;
						mSurfaceView16.getLayoutParams().height = h;
						//for the picture background
						imageView16.getLayoutParams().width = 0;
						imageView16.getLayoutParams().height= 0;
						scrollView16.getLayoutParams().width = w;
						scrollView16.getLayoutParams().height = h;
						tvRec16.setTextSize(18);
						layoutImageView16.setVisibility(View.VISIBLE);
						layoutRowViews4.setVisibility(View.VISIBLE);
						
						break;
						
					// An out-of-range index sizes nothing. The snapshot button change and the
					// status reset still run.
					default:
						break;
					}
				} else { //ipc_device or dvr_nvr_device(imageView mode)
					
					//set buttonSnapshot status: visible
					buttonSnapshot.setVisibility(View.VISIBLE);
					
					// ImageView mode, used for IPC devices or when hardware decoding is off. This
					// is the same slot-to-row mapping as above, but the SurfaceView is GONE and
					// the ImageView takes w x h.
					switch (currImageViewIdx) {
					
					case 1:
						//for SurfaceView stream
						mSurfaceView1.setVisibility(View.GONE);
						//for the picture background
						imageView1.getLayoutParams().width = w;
						imageView1.getLayoutParams().height = h;
						// In slots 1 and 2 the text size is set before the ScrollView is sized,
						// unlike the other slots. Both are still applied before the layout is
						// requested.
						tvRec1.setTextSize(18);
						scrollView1.getLayoutParams().width = w;
						scrollView1.getLayoutParams().height = h;
						layoutImageView1.setVisibility(View.VISIBLE);
						layoutRowViews1.setVisibility(View.VISIBLE);
						
						break;
						
					case 2:
						//for SurfaceView stream
						mSurfaceView2.setVisibility(View.GONE);
						//for the picture background
						imageView2.getLayoutParams().width = w;
						imageView2.getLayoutParams().height = h;
						tvRec2.setTextSize(18);
						scrollView2.getLayoutParams().width = w;
						scrollView2.getLayoutParams().height = h;
						layoutImageView2.setVisibility(View.VISIBLE);
						layoutRowViews1.setVisibility(View.VISIBLE);
						
						break;
						
					case 3:
						//for SurfaceView stream
						mSurfaceView3.setVisibility(View.GONE);
						//for the picture background
						imageView3.getLayoutParams().width = w;
						imageView3.getLayoutParams().height = h;
						scrollView3.getLayoutParams().width = w;
						scrollView3.getLayoutParams().height = h;
						tvRec3.setTextSize(18);
						layoutImageView3.setVisibility(View.VISIBLE);
						layoutRowViews1.setVisibility(View.VISIBLE);
						
						break;
						
					case 4:
						//for SurfaceView stream
						mSurfaceView4.setVisibility(View.GONE);
						//for the picture background
						imageView4.getLayoutParams().width = w;
						imageView4.getLayoutParams().height = h;
						scrollView4.getLayoutParams().width = w;
						scrollView4.getLayoutParams().height = h;
						tvRec4.setTextSize(18);
						layoutImageView4.setVisibility(View.VISIBLE);
						layoutRowViews1.setVisibility(View.VISIBLE);
						
						break;
						
					case 5:
						//for SurfaceView stream
						mSurfaceView5.setVisibility(View.GONE);
						//for the picture background
						imageView5.getLayoutParams().width = w;
						imageView5.getLayoutParams().height = h;
						scrollView5.getLayoutParams().width = w;
						scrollView5.getLayoutParams().height = h;
						tvRec5.setTextSize(18);
						layoutImageView5.setVisibility(View.VISIBLE);
						layoutRowViews2.setVisibility(View.VISIBLE);
						
						break;
						
					case 6:
						//for SurfaceView stream
						mSurfaceView6.setVisibility(View.GONE);
						//for the picture background
						imageView6.getLayoutParams().width = w;
						imageView6.getLayoutParams().height = h;
						scrollView6.getLayoutParams().width = w;
						scrollView6.getLayoutParams().height = h;
						tvRec6.setTextSize(18);
						layoutImageView6.setVisibility(View.VISIBLE);
						layoutRowViews2.setVisibility(View.VISIBLE);
						
						break;
						
					case 7:
						//for SurfaceView stream
						mSurfaceView7.setVisibility(View.GONE);
						//for the picture background
						imageView7.getLayoutParams().width = w;
						imageView7.getLayoutParams().height = h;
						scrollView7.getLayoutParams().width = w;
						scrollView7.getLayoutParams().height = h;
						tvRec7.setTextSize(18);
						layoutImageView7.setVisibility(View.VISIBLE);
						layoutRowViews2.setVisibility(View.VISIBLE);
						
						break;
						
					case 8:
						//for SurfaceView stream
						mSurfaceView8.setVisibility(View.GONE);
						//for the picture background
						imageView8.getLayoutParams().width = w;
						imageView8.getLayoutParams().height = h;
						scrollView8.getLayoutParams().width = w;
						scrollView8.getLayoutParams().height = h;
						tvRec8.setTextSize(18);
						layoutImageView8.setVisibility(View.VISIBLE);
						layoutRowViews2.setVisibility(View.VISIBLE);
						
						break;
						
					case 9:
						//for SurfaceView stream
						mSurfaceView9.setVisibility(View.GONE);
						//for the picture background
						imageView9.getLayoutParams().width = w;
						imageView9.getLayoutParams().height = h;
						scrollView9.getLayoutParams().width = w;
						scrollView9.getLayoutParams().height = h;
						tvRec9.setTextSize(18);
						layoutImageView9.setVisibility(View.VISIBLE);
						layoutRowViews3.setVisibility(View.VISIBLE);
						
						break;
						
					case 10:
						//for SurfaceView stream
						mSurfaceView10.setVisibility(View.GONE);
						//for the picture background
						imageView10.getLayoutParams().width = w;
						imageView10.getLayoutParams().height = h;
						scrollView10.getLayoutParams().width = w;
						scrollView10.getLayoutParams().height = h;
						tvRec10.setTextSize(18);
						layoutImageView10.setVisibility(View.VISIBLE);
						layoutRowViews3.setVisibility(View.VISIBLE);
						
						break;
						
					case 11:
						//for SurfaceView stream
						mSurfaceView11.setVisibility(View.GONE);
						//for the picture background
						imageView11.getLayoutParams().width = w;
						imageView11.getLayoutParams().height = h;
						scrollView11.getLayoutParams().width = w;
						scrollView11.getLayoutParams().height = h;
						tvRec11.setTextSize(18);
						layoutImageView11.setVisibility(View.VISIBLE);
						layoutRowViews3.setVisibility(View.VISIBLE);
						
						break;
						
					case 12:
						//for SurfaceView stream
						mSurfaceView12.setVisibility(View.GONE);
						//for the picture background
						imageView12.getLayoutParams().width = w;
						imageView12.getLayoutParams().height = h;
						scrollView12.getLayoutParams().width = w;
						scrollView12.getLayoutParams().height = h;
						tvRec12.setTextSize(18);
						layoutImageView12.setVisibility(View.VISIBLE);
						layoutRowViews3.setVisibility(View.VISIBLE);
						
						break;
						
					case 13:
						//for SurfaceView stream
						mSurfaceView13.setVisibility(View.GONE);
						//for the picture background
						imageView13.getLayoutParams().width = w;
						imageView13.getLayoutParams().height = h;
						scrollView13.getLayoutParams().width = w;
						scrollView13.getLayoutParams().height = h;
						tvRec13.setTextSize(18);
						layoutImageView13.setVisibility(View.VISIBLE);
						layoutRowViews4.setVisibility(View.VISIBLE);
						
						break;
						
					case 14:
						//for SurfaceView stream
						mSurfaceView14.setVisibility(View.GONE);
						//for the picture background
						imageView14.getLayoutParams().width = w;
						imageView14.getLayoutParams().height = h;
						scrollView14.getLayoutParams().width = w;
						scrollView14.getLayoutParams().height = h;
						tvRec14.setTextSize(18);
						layoutImageView14.setVisibility(View.VISIBLE);
						layoutRowViews4.setVisibility(View.VISIBLE);
						
						break;
						
					case 15:
						//for SurfaceView stream
						mSurfaceView15.setVisibility(View.GONE);
						//for the picture background
						imageView15.getLayoutParams().width = w;
						imageView15.getLayoutParams().height = h;
						scrollView15.getLayoutParams().width = w;
						scrollView15.getLayoutParams().height = h;
						tvRec15.setTextSize(18);
						layoutImageView15.setVisibility(View.VISIBLE);
						layoutRowViews4.setVisibility(View.VISIBLE);
						
						break;
						
					case 16:
						//for SurfaceView stream
						mSurfaceView16.setVisibility(View.GONE);
						//for the picture background
						imageView16.getLayoutParams().width = w;
						imageView16.getLayoutParams().height = h;
						scrollView16.getLayoutParams().width = w;
						scrollView16.getLayoutParams().height = h;
						tvRec16.setTextSize(18);
						layoutImageView16.setVisibility(View.VISIBLE);
						layoutRowViews4.setVisibility(View.VISIBLE);
						
						break;
						
					default:
						break;
					}

					// Changing LayoutParams fields in place does not by itself start a new measure
					// pass. All four rows are relaid out and redrawn so the new sizes take effect,
					// whichever row holds the slot.
					layoutRowViews1.requestLayout();
					layoutRowViews1.invalidate();
					layoutRowViews2.requestLayout();
					layoutRowViews2.invalidate();
					layoutRowViews3.requestLayout();
					layoutRowViews3.invalidate();
					layoutRowViews4.requestLayout();
					layoutRowViews4.invalidate();
				}
				
				//reset status layout
				resetStatusLayout_1x1(currImageViewIdx);		
			}

		};

		// View changes must happen on the UI thread. runOnUiThread runs the block at once if
		// already on that thread, and otherwise posts it, so the method may return before the
		// layout changes.
		runOnUiThread(runnable);
	}
	
	// Hides the live grid and collapses the size of its views.
	void resetLiveViewLayout(){
		
		// This method only hides and shrinks the views. Showing a tile again means setting its
		// visibility and sizes anew.
		layoutImageView1.setVisibility(View.GONE);
		layoutImageView2.setVisibility(View.GONE);
		layoutImageView3.setVisibility(View.GONE);
		layoutImageView4.setVisibility(View.GONE);
		layoutImageView5.setVisibility(View.GONE);
		layoutImageView6.setVisibility(View.GONE);
		layoutImageView7.setVisibility(View.GONE);
		layoutImageView8.setVisibility(View.GONE);
		
		layoutImageView9.setVisibility(View.GONE);	
		layoutImageView10.setVisibility(View.GONE);
		layoutImageView11.setVisibility(View.GONE);
		layoutImageView12.setVisibility(View.GONE);
		layoutImageView13.setVisibility(View.GONE);
		layoutImageView14.setVisibility(View.GONE);
		layoutImageView15.setVisibility(View.GONE);
		layoutImageView16.setVisibility(View.GONE);
		
		
		
		
		
		
		// The layout params object is changed in place rather than set again. The zero sizes apply
		// at the next layout pass, which the GONE calls above request only when they change
		// visibility. A view with no layout params would throw here.
		scrollView1.getLayoutParams().width = 0;
		scrollView1.getLayoutParams().height= 0;
		
		scrollView2.getLayoutParams().width = 0;
		scrollView2.getLayoutParams().height= 0;		
		
		scrollView3.getLayoutParams().width = 0;
		scrollView3.getLayoutParams().height= 0;	
		
		scrollView4.getLayoutParams().width = 0;
		scrollView4.getLayoutParams().height= 0;	
		
		scrollView5.getLayoutParams().width = 0;
		scrollView5.getLayoutParams().height= 0;	
		
		scrollView6.getLayoutParams().width = 0;
		scrollView6.getLayoutParams().height= 0;	
		
		scrollView7.getLayoutParams().width = 0;
		scrollView7.getLayoutParams().height= 0;	
		
		scrollView8.getLayoutParams().width = 0;
		scrollView8.getLayoutParams().height= 0;		
		
		scrollView9.getLayoutParams().width = 0;
		scrollView9.getLayoutParams().height= 0;		
		
		scrollView10.getLayoutParams().width = 0;
		scrollView10.getLayoutParams().height= 0;	
		
		scrollView11.getLayoutParams().width = 0;
		scrollView11.getLayoutParams().height= 0;	
		
		scrollView12.getLayoutParams().width = 0;
		scrollView12.getLayoutParams().height= 0;	
		
		scrollView13.getLayoutParams().width = 0;
		scrollView13.getLayoutParams().height= 0;	
		
		scrollView14.getLayoutParams().width = 0;
		scrollView14.getLayoutParams().height= 0;	
		
		scrollView15.getLayoutParams().width = 0;
		scrollView15.getLayoutParams().height= 0;	
		
		scrollView16.getLayoutParams().width = 0;
		scrollView16.getLayoutParams().height= 0;	
		
		
		
		
		imageView1.getLayoutParams().width = 0;
		imageView1.getLayoutParams().height= 0;
		
		imageView2.getLayoutParams().width = 0;
		imageView2.getLayoutParams().height= 0;		
		
		imageView3.getLayoutParams().width = 0;
		imageView3.getLayoutParams().height= 0;	
		
		imageView4.getLayoutParams().width = 0;
		imageView4.getLayoutParams().height= 0;	
		
		imageView5.getLayoutParams().width = 0;
		imageView5.getLayoutParams().height= 0;	
		
		imageView6.getLayoutParams().width = 0;
		imageView6.getLayoutParams().height= 0;	
		
		imageView7.getLayoutParams().width = 0;
		imageView7.getLayoutParams().height= 0;	
		
		imageView8.getLayoutParams().width = 0;
		imageView8.getLayoutParams().height= 0;		
		
		imageView9.getLayoutParams().width = 0;
		imageView9.getLayoutParams().height= 0;		
		
		imageView10.getLayoutParams().width = 0;
		imageView10.getLayoutParams().height= 0;	
		
		imageView11.getLayoutParams().width = 0;
		imageView11.getLayoutParams().height= 0;	
		
		imageView12.getLayoutParams().width = 0;
		imageView12.getLayoutParams().height= 0;	
		
		imageView13.getLayoutParams().width = 0;
		imageView13.getLayoutParams().height= 0;	
		
		imageView14.getLayoutParams().width = 0;
		imageView14.getLayoutParams().height= 0;	
		
		imageView15.getLayoutParams().width = 0;
		imageView15.getLayoutParams().height= 0;	
		
		imageView16.getLayoutParams().width = 0;
		imageView16.getLayoutParams().height= 0;	
		
		
		
		
		// The one-argument setTextSize takes scaled pixels, so each label becomes 0.01 sp. That is
		// effectively invisible while the size stays nonzero.
		tvRec1.setTextSize((float)0.01);
		tvRec2.setTextSize((float)0.01);
		tvRec3.setTextSize((float)0.01);
		tvRec4.setTextSize((float)0.01);
		tvRec5.setTextSize((float)0.01);
		tvRec6.setTextSize((float)0.01);
		tvRec7.setTextSize((float)0.01);
		tvRec8.setTextSize((float)0.01);
		tvRec9.setTextSize((float)0.01);
		tvRec10.setTextSize((float)0.01);
		tvRec11.setTextSize((float)0.01);
		tvRec12.setTextSize((float)0.01);
		tvRec13.setTextSize((float)0.01);
		tvRec14.setTextSize((float)0.01);
		tvRec15.setTextSize((float)0.01);
		tvRec16.setTextSize((float)0.01);
		
		
		
		
		
		
		// The four row layouts are hidden last. Using a different number of rows or tiles means
		// extending every block in this method to match.
		layoutRowViews1.setVisibility(View.GONE);
		layoutRowViews2.setVisibility(View.GONE);
		layoutRowViews3.setVisibility(View.GONE);
		layoutRowViews4.setVisibility(View.GONE);	
		
		
	}
	boolean isShowVideoView3 = true;
	boolean isShowVideoView7 = true;
	boolean isShowVideoView9 = true;
	boolean isShowVideoView10 = true;
	boolean isShowVideoView11 = true;
	
	/**
	 * Non-null means the slot has a task. Together with the matching timer below, this blocks a
	 * second start of the same slot.
	 */
	private GetVideoThread m_videoThread1 = null;
	private GetVideoThread m_videoThread2 = null;
	private GetVideoThread m_videoThread3 = null;
	private GetVideoThread m_videoThread5 = null;
	private GetVideoThread m_videoThread6 = null;
	private GetVideoThread m_videoThread7 = null;
	private GetVideoThread m_videoThread9 = null;
	private GetVideoThread m_videoThread10 = null;
	private GetVideoThread m_videoThread11 = null;
	/**
	 * Each java.util.Timer runs its own background thread, so every active slot adds one thread.
	 */
	private Timer m_videoTimer1 = null;
	private Timer m_videoTimer2 = null;
	private Timer m_videoTimer3 = null;
	private Timer m_videoTimer5 = null;
	private Timer m_videoTimer6 = null;
	private Timer m_videoTimer7 = null;
	private Timer m_videoTimer9 = null;
	private Timer m_videoTimer10 = null;
	private Timer m_videoTimer11 = null;

	/**
	 * True only while the auto-reconnect task is running. During that time, restarting a slot
	 * keeps its current status text instead of showing the "creating connection" message.
	 */
	boolean	iReconnectForThread = false;

	/**
	 * The task and timer are created together and only when the timer is still null, so at most
	 * one pending auto-reconnect is scheduled from here.
	 */
	private TimerTask mAutoReconnectTask = null;
	private Timer mAutoReconnectTimer = null;
	
	/*
	 * Starts the video thread and its timer for the view slot picked by the index, then
	 * schedules a one-shot auto-reconnect after one minute if none is pending yet.
	 */
	void playVideo9(SettingsInfo _info, int _currImageViewIdx) {
		Log.i("TAG", "currImageViewIdx:" + VacronViewerLive.currImageViewIdx + ",_currImageViewIdx:"
				+ _currImageViewIdx);
		
		// Any exception thrown inside the try is printed and swallowed. For example, a non-numeric
		// channel or type makes Integer.valueOf throw, so the slot stays idle and the
		// auto-reconnect below is not scheduled on that call.
		try {
			// Name, IP and port must all be non-empty when the NVR UID selection is null or equals
			// "1". For any other non-null selection these fields are not checked.
			if ((_info.getNVRUIDSelect() == null && (_info.getName().length() == 0 || _info.getIP().length() == 0 || _info.getPort().length() == 0))
					|| (_info.getNVRUIDSelect() != null && _info.getNVRUIDSelect().equals("1") && (_info.getName().length() == 0 || _info.getIP().length() == 0 || _info.getPort().length() == 0))) {

				// Incomplete device info only shows a toast. No slot starts and no auto-reconnect
				// is scheduled.
				Toast.makeText(this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
			} else {
				// In the type-1 and default constructors, the last argument follows the index
				// group, not the slot. Indexes 1, 19 and 28 pass 1, but index 10 passes 10 for the
				// same slot. Index 4 passes 4 while its slot is 5.
				switch (_currImageViewIdx) {
				case 1:
				case 19:
				case 28:
					// A slot starts only when it is shown, has neither a task nor a timer, and the
					// channel parses to zero or more. A call for a busy slot, or with a negative
					// channel, does nothing.
					if (isShowVideoView1 && m_videoThread1 == null && m_videoTimer1 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						// The type picks the constructor. Types 7, 2 and 11 pass the vehicle ID
						// and the handler. Type 8 passes no handler and 8 as the last argument.
						// Type 1 and every other value use the handler-plus-index form.
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 1);
							break;
						case 8:
							m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), surfaceHighlightHandler);
							break;
						default:
							m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 1);
							break;
						}

						// Each start gets a fresh task and a fresh Timer. A TimerTask that has
						// already been scheduled cannot be scheduled again.
						m_videoTimer1 = new Timer("VideoTimer1");
						// Type 8 runs repeatedly: first at 0 ms, then every 100 ms until
						// cancelled. All other types run once, after 100 ms.
						if (Integer.valueOf(_info.getType()) == 8) {
							m_videoTimer1.schedule(m_videoThread1, 0, 100);
						} else {
							m_videoTimer1.schedule(m_videoThread1, 100);
						}

						// Outside an auto-reconnect this shows the "creating connection" status.
						// Inside one, the flag keeps the text the slot already had.
						if (!iReconnectForThread) {
							getStatusText(1).setText(getResources().getString(R.string.Status_creat_connection));
						}

						// The comparison uses the slot number, so a request for index 19 or 28
						// still sets currVideoThread when currImageViewIdx is 1.
						if (VacronViewerLive.currImageViewIdx == 1) {
							currVideoThread = m_videoThread1;
						}
					}
					break;
				case 2:
				case 20:
				case 29:
					if (isShowVideoView2 && m_videoThread2 == null && m_videoTimer2 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 2);
							break;
						case 8:
							m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), surfaceHighlightHandler);
							break;
						default:
							m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 2);
							break;
						}

						m_videoTimer2 = new Timer("VideoTimer2");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer2.schedule(m_videoThread2, 0, 100);
						else
							m_videoTimer2.schedule(m_videoThread2, 100);

						if (!iReconnectForThread)
							getStatusText(2).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 2)
							currVideoThread = m_videoThread2;
					}
					break;
				case 3:
				case 21:
				case 30:
					if (isShowVideoView3 && m_videoThread3 == null && m_videoTimer3 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 3);
							break;
						case 8:
							m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), surfaceHighlightHandler);
							break;
						default:
							m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 3);
							break;
						}

						m_videoTimer3 = new Timer("m_videoTimer3");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer3.schedule(m_videoThread3, 0, 100);
						else
							m_videoTimer3.schedule(m_videoThread3, 100);

						if (!iReconnectForThread)
							getStatusText(3).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 3)
							currVideoThread = m_videoThread3;
					}
					break;
				case 4:
				case 22:
				case 31:
					// This group sits in slot 5 and writes status text 5. It does not use slot 4.
					if (isShowVideoView5 && m_videoThread5 == null && m_videoTimer5 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 4);
							break;
						case 8:
							m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), surfaceHighlightHandler);
							break;
						default:
							m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 4);
							break;
						}

						m_videoTimer5 = new Timer("m_videoTimer5");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer5.schedule(m_videoThread5, 0, 100);
						else
							m_videoTimer5.schedule(m_videoThread5, 100);

						if (!iReconnectForThread)
							getStatusText(5).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 5)
							currVideoThread = m_videoThread5;
					}
					break;
				case 5:
				case 23:
				case 32:
					if (isShowVideoView6 && m_videoThread6 == null && m_videoTimer6 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 5);
							break;
						case 8:
							m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), surfaceHighlightHandler);
							break;
						default:
							m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 5);
							break;
						}

						m_videoTimer6 = new Timer("m_videoTimer6");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer6.schedule(m_videoThread6, 0, 100);
						else
							m_videoTimer6.schedule(m_videoThread6, 100);

						if (!iReconnectForThread)
							getStatusText(6).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 6)
							currVideoThread = m_videoThread6;
					}
					break;
				case 6:
				case 24:
				case 33:
					if (isShowVideoView7 && m_videoThread7 == null && m_videoTimer7 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 6);
							break;
						case 8:
							m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), surfaceHighlightHandler);
							break;
						default:
							m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 6);
							break;
						}

						m_videoTimer7 = new Timer("m_videoTimer7");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer7.schedule(m_videoThread7, 0, 100);
						else
							m_videoTimer7.schedule(m_videoThread7, 100);

						if (!iReconnectForThread)
							getStatusText(7).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 7)
							currVideoThread = m_videoThread7;
					}
					break;
				case 7:
				case 25:
				case 34:
					if (isShowVideoView9 && m_videoThread9 == null && m_videoTimer9 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 7);
							break;
						case 8:
							m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), surfaceHighlightHandler);
							break;
						default:
							m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 7);
							break;
						}

						m_videoTimer9 = new Timer("m_videoTimer9");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer9.schedule(m_videoThread9, 0, 100);
						else
							m_videoTimer9.schedule(m_videoThread9, 100);

						if (!iReconnectForThread)
							getStatusText(9).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 9)
							currVideoThread = m_videoThread9;
					}
					break;
				// Index 17 joins this group, so slot 10 is reached from 8, 17, 26 and 35.
				case 8:
				case 35:
				case 26:
				case 17:
					if (isShowVideoView10 && m_videoThread10 == null && m_videoTimer10 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread10 = new GetVideoThread(VacronViewerLive.this, 10, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 8);
							break;
						case 8:
							m_videoThread10 = new GetVideoThread(VacronViewerLive.this, 10, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread10 = new GetVideoThread(VacronViewerLive.this, 10, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), surfaceHighlightHandler);
							break;
						default:
							m_videoThread10 = new GetVideoThread(VacronViewerLive.this, 10, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 8);
							break;
						}

						m_videoTimer10 = new Timer("m_videoTimer10");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer10.schedule(m_videoThread10, 0, 100);
						else
							m_videoTimer10.schedule(m_videoThread10, 100);

						if (!iReconnectForThread)
							getStatusText(10).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 10)
							currVideoThread = m_videoThread10;
					}
					break;
				// Index 18 joins this group, so slot 11 is reached from 9, 18, 27 and 36.
				case 9:
				case 36:
				case 27:
				case 18:
					if (isShowVideoView11 && m_videoThread11 == null && m_videoTimer11 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread11 = new GetVideoThread(VacronViewerLive.this, 11, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 9);
							break;
						case 8:
							m_videoThread11 = new GetVideoThread(VacronViewerLive.this, 11, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread11 = new GetVideoThread(VacronViewerLive.this, 11, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), surfaceHighlightHandler);
							break;
						default:
							m_videoThread11 = new GetVideoThread(VacronViewerLive.this, 11, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 9);
							break;
						}

						m_videoTimer11 = new Timer("m_videoTimer11");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer11.schedule(m_videoThread11, 0, 100);
						else
							m_videoTimer11.schedule(m_videoThread11, 100);

						if (!iReconnectForThread)
							getStatusText(11).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 11)
							currVideoThread = m_videoThread11;
					}
					break;
				// Same start sequence as the group for indexes 1, 19 and 28, differing only in the
				// last constructor argument.
				case 10:
					if (isShowVideoView1 && m_videoThread1 == null && m_videoTimer1 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 10);
							break;
						case 8:
							m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), surfaceHighlightHandler);
							break;
						default:
							m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 10);
							break;
						}

						m_videoTimer1 = new Timer("m_videoTimer1");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer1.schedule(m_videoThread1, 0, 100);
						else
							m_videoTimer1.schedule(m_videoThread1, 100);

						if (!iReconnectForThread) {
							getStatusText(1).setText(getResources().getString(R.string.Status_creat_connection));
						}

						if (VacronViewerLive.currImageViewIdx == 1) {
							currVideoThread = m_videoThread1;
						}
					}
					break;
				case 11:
					if (isShowVideoView2 && m_videoThread2 == null && m_videoTimer2 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 11);
							break;
						case 8:
							m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), surfaceHighlightHandler);
							break;
						default:
							m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 11);
							break;
						}

						m_videoTimer2 = new Timer("m_videoTimer2");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer2.schedule(m_videoThread2, 0, 100);
						else
							m_videoTimer2.schedule(m_videoThread2, 100);

						if (!iReconnectForThread)
							getStatusText(2).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 2)
							currVideoThread = m_videoThread2;
					}
					break;
				case 12:
					if (isShowVideoView3 && m_videoThread3 == null && m_videoTimer3 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 12);
							break;
						case 8:
							m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), surfaceHighlightHandler);
							break;
						default:
							m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 12);
							break;
						}

						m_videoTimer3 = new Timer("m_videoTimer3");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer3.schedule(m_videoThread3, 0, 100);
						else
							m_videoTimer3.schedule(m_videoThread3, 100);

						if (!iReconnectForThread)
							getStatusText(3).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 3)
							currVideoThread = m_videoThread3;
					}
					break;
				case 13:
					if (isShowVideoView5 && m_videoThread5 == null && m_videoTimer5 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 13);
							break;
						case 8:
							m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), surfaceHighlightHandler);
							break;
						default:
							m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 13);
							break;
						}

						m_videoTimer5 = new Timer("m_videoTimer5");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer5.schedule(m_videoThread5, 0, 100);
						else
							m_videoTimer5.schedule(m_videoThread5, 100);

						if (!iReconnectForThread)
							getStatusText(5).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 5)
							currVideoThread = m_videoThread5;
					}
					break;
				case 14:
					if (isShowVideoView6 && m_videoThread6 == null && m_videoTimer6 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 14);
							break;
						case 8:
							m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), surfaceHighlightHandler);
							break;
						default:
							m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 14);
							break;
						}

						m_videoTimer6 = new Timer("m_videoTimer6");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer6.schedule(m_videoThread6, 0, 100);
						else
							m_videoTimer6.schedule(m_videoThread6, 100);

						if (!iReconnectForThread)
							getStatusText(6).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 6)
							currVideoThread = m_videoThread6;
					}
					break;
				case 15:
					if (isShowVideoView7 && m_videoThread7 == null && m_videoTimer7 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						// This repeats the guard above, so the outcome matches the other groups.
						if (m_videoThread7 == null && m_videoTimer7 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
							switch (Integer.valueOf(_info.getType())) {
							case 1:
								m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 15);
								break;
							case 8:
								m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(_info.getShowChannel()), _info, 8);
								break;
							case 7:
							case 2:
							case 11:
								m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), surfaceHighlightHandler);
								break;
							default:
								m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 15);
								break;
							}

							m_videoTimer7 = new Timer("m_videoTimer7");
							if (Integer.valueOf(_info.getType()) == 8)
								m_videoTimer7.schedule(m_videoThread7, 0, 100);
							else
								m_videoTimer7.schedule(m_videoThread7, 100);

							if (!iReconnectForThread)
								getStatusText(7).setText(getResources().getString(R.string.Status_creat_connection));

							if (VacronViewerLive.currImageViewIdx == 7)
								currVideoThread = m_videoThread7;
						}

					}
					break;
				case 16:
					if (isShowVideoView9 && m_videoThread9 == null && m_videoTimer9 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						if (m_videoThread9 == null && m_videoTimer9 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
							switch (Integer.valueOf(_info.getType())) {
							case 1:
								m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 16);
								break;
							case 8:
								m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(_info.getShowChannel()), _info, 8);
								break;
							case 7:
							case 2:
							case 11:
								m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), surfaceHighlightHandler);
								break;
							default:
								m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(_info.getShowChannel()), _info, surfaceHighlightHandler, 16);
								break;
							}

							m_videoTimer9 = new Timer("m_videoTimer9");
							if (Integer.valueOf(_info.getType()) == 8)
								m_videoTimer9.schedule(m_videoThread9, 0, 100);
							else
								m_videoTimer9.schedule(m_videoThread9, 100);

							if (!iReconnectForThread)
								getStatusText(9).setText(getResources().getString(R.string.Status_creat_connection));

							if (VacronViewerLive.currImageViewIdx == 9)
								currVideoThread = m_videoThread9;
						}

					}
					break;
				}

				// The reconnect is one-shot. It fires 60,000 ms (1000 * 60) after the first call
				// that gets this far. Later calls skip this block while mAutoReconnectTimer is
				// non-null.
				if (mAutoReconnectTimer == null) {
					mAutoReconnectTask = new TimerTask() {

						@Override
						public void run() {
							// The timer's thread hands the reconnect to the UI thread. The flag
							// stays true only for the length of reconnect(false), so status text
							// written by starts in that window is left unchanged.
							runOnUiThread(new Runnable() {
								public void run() {
									iReconnectForThread = true;

									reconnect(false);

									/* 重製Flag */
									iReconnectForThread = false;
								}
							});
						}
					};

					mAutoReconnectTimer = new Timer("AutoReconnectTimer");
					mAutoReconnectTimer.schedule(mAutoReconnectTask, 1000 * 60);
				}
			}
		} catch (Exception e) {
			// Failures are only printed. The caller gets no signal, and slots that had already
			// started stay running.
			e.printStackTrace();
		}
	}
	boolean isShowVideoView4 = true;
	boolean isShowVideoView8 = true;
	boolean isShowVideoView12 = true;
	boolean isShowVideoView13 = true;
	boolean isShowVideoView14 = true;
	boolean isShowVideoView15 = true;
	boolean isShowVideoView16 = true;
	private Timer m_videoTimer4;
	private Timer m_videoTimer8;
	private Timer m_videoTimer12;
	private Timer m_videoTimer13;
	private Timer m_videoTimer14;
	private Timer m_videoTimer15;
	private Timer m_videoTimer16;

	void playVideo16(SettingsInfo device, int channelSelect){

		try{
			// Name, IP and port are required only when the NVR UID selection is null or "1"; any
			// other selection skips this check. On failure nothing is scheduled, and the
			// auto-reconnect timer below is not armed either.
			if((device.getNVRUIDSelect() == null && (device.getName().length() == 0 || device.getIP().length() == 0 || device.getPort().length() == 0))
					|| (device.getNVRUIDSelect() != null && device.getNVRUIDSelect().equals("1") && (device.getName().length() == 0 || device.getIP().length() == 0 || device.getPort().length() == 0))){
				Toast.makeText(this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
				return;
			}

			// A channelSelect outside 1 to 16 starts nothing, but the auto-reconnect timer below
			// is still armed.
			switch(channelSelect)
			{
				case 1:
					// A slot starts only if it is shown and has neither a task nor a timer yet, so
					// repeated calls never start a second stream for the same slot. A negative
					// show channel skips the slot. A non-numeric show channel or type throws
					// NumberFormatException, which is caught below.
					if(isShowVideoView1 && m_videoThread1 == null && m_videoTimer1 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						// Types 2, 7 and 11 use the constructor that takes the vehicle ID. All
						// other types use the one that ends with the slot number.
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11){
							m_videoThread1 = new GetVideoThread(this, 1, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), surfaceHighlightHandler);
						}
						else
							m_videoThread1 = new GetVideoThread(this, 1, Integer.valueOf(device.getShowChannel()), device,surfaceHighlightHandler, 1);

						// Each slot gets its own named Timer, and its task runs once after 100 ms.
						// A TimerTask cannot be scheduled twice, so the task and timer fields must
						// both be cleared before this slot can be started again.
						m_videoTimer1 = new Timer("videoTimer1");
						m_videoTimer1.schedule(m_videoThread1, 100);
					}
					break;
				case 2:
					if(isShowVideoView2 && m_videoThread2 == null && m_videoTimer2 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2|| Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread2 = new GetVideoThread(this, 2, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), surfaceHighlightHandler);
						else
							m_videoThread2 = new GetVideoThread(this, 2, Integer.valueOf(device.getShowChannel()), device,surfaceHighlightHandler, 2);

						m_videoTimer2 = new Timer("videoTimer2");
						m_videoTimer2.schedule(m_videoThread2, 100);
					}
					break;
				case 3:
					if(isShowVideoView3 && m_videoThread3 == null && m_videoTimer3 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread3 = new GetVideoThread(this, 3, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), surfaceHighlightHandler);
						else
							m_videoThread3 = new GetVideoThread(this, 3, Integer.valueOf(device.getShowChannel()), device,surfaceHighlightHandler, 3);

						m_videoTimer3 = new Timer("videoTimer3");
						m_videoTimer3.schedule(m_videoThread3, 100);
					}
					break;
				case 4:
					if(isShowVideoView4 && m_videoThread4 == null && m_videoTimer4 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread4 = new GetVideoThread(this, 4, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), surfaceHighlightHandler);
						else
							m_videoThread4 = new GetVideoThread(this, 4, Integer.valueOf(device.getShowChannel()), device,surfaceHighlightHandler, 4);

						m_videoTimer4 = new Timer("videoTimer4");
						m_videoTimer4.schedule(m_videoThread4, 100);
					}
					break;
				case 5:
					if(isShowVideoView5 && m_videoThread5 == null && m_videoTimer5 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread5 = new GetVideoThread(this, 5, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), surfaceHighlightHandler);
						else
							m_videoThread5 = new GetVideoThread(this, 5, Integer.valueOf(device.getShowChannel()), device,surfaceHighlightHandler, 5);

						m_videoTimer5 = new Timer("videoTimer5");
						m_videoTimer5.schedule(m_videoThread5, 100);
					}
					break;
				case 6:
					if(isShowVideoView6 && m_videoThread6 == null && m_videoTimer6 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread6 = new GetVideoThread(this, 6, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), surfaceHighlightHandler);
						else
							m_videoThread6 = new GetVideoThread(this, 6, Integer.valueOf(device.getShowChannel()), device,surfaceHighlightHandler, 6);

						m_videoTimer6 = new Timer("videoTimer6");
						m_videoTimer6.schedule(m_videoThread6, 100);
					}
					break;
				case 7:
					if(isShowVideoView7 && m_videoThread7 == null && m_videoTimer7 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread7 = new GetVideoThread(this, 7, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), surfaceHighlightHandler);
						else
							m_videoThread7 = new GetVideoThread(this, 7, Integer.valueOf(device.getShowChannel()), device,surfaceHighlightHandler, 7);

						m_videoTimer7 = new Timer("videoTimer7");
						m_videoTimer7.schedule(m_videoThread7, 100);
					}
					break;
				case 8:
					if(isShowVideoView8 && m_videoThread8 == null && m_videoTimer8 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread8 = new GetVideoThread(this, 8, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), surfaceHighlightHandler);
						else
							m_videoThread8 = new GetVideoThread(this, 8, Integer.valueOf(device.getShowChannel()), device,surfaceHighlightHandler, 8);

						m_videoTimer8 = new Timer("videoTimer8");
						m_videoTimer8.schedule(m_videoThread8, 100);
					}
					break;
				case 9:
					if(isShowVideoView9 && m_videoThread9 == null && m_videoTimer9 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread9 = new GetVideoThread(this, 9, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), surfaceHighlightHandler);
						else
							m_videoThread9 = new GetVideoThread(this, 9, Integer.valueOf(device.getShowChannel()), device,surfaceHighlightHandler, 9);

						m_videoTimer9 = new Timer("videoTimer9");
						m_videoTimer9.schedule(m_videoThread9, 100);
					}
					break;
				case 10:
					if(isShowVideoView10 && m_videoThread10 == null && m_videoTimer10 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread10 = new GetVideoThread(this, 10, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), surfaceHighlightHandler);
						else
							m_videoThread10 = new GetVideoThread(this, 10, Integer.valueOf(device.getShowChannel()), device,surfaceHighlightHandler, 10);

						m_videoTimer10 = new Timer("videoTimer10");
						m_videoTimer10.schedule(m_videoThread10, 100);
					}
					break;
				case 11:
					if(isShowVideoView11 && m_videoThread11 == null && m_videoTimer11 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread11 = new GetVideoThread(this, 11, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), surfaceHighlightHandler);
						else
							m_videoThread11 = new GetVideoThread(this, 11, Integer.valueOf(device.getShowChannel()), device,surfaceHighlightHandler, 11);

						m_videoTimer11 = new Timer("videoTimer11");
						m_videoTimer11.schedule(m_videoThread11, 100);
					}
					break;
				case 12:
					if(isShowVideoView12 && m_videoThread12 == null && m_videoTimer12 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread12 = new GetVideoThread(this, 12, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), surfaceHighlightHandler);
						else
							m_videoThread12 = new GetVideoThread(this, 12, Integer.valueOf(device.getShowChannel()), device,surfaceHighlightHandler, 12);

						m_videoTimer12 = new Timer("videoTimer12");
						m_videoTimer12.schedule(m_videoThread12, 100);
					}
					break;
				case 13:
					if(isShowVideoView13 && m_videoThread13 == null && m_videoTimer13 == null  && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread13 = new GetVideoThread(this, 13, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), surfaceHighlightHandler);
						else
							m_videoThread13 = new GetVideoThread(this, 13, Integer.valueOf(device.getShowChannel()), device,surfaceHighlightHandler, 13);

						m_videoTimer13 = new Timer("videoTimer13");
						m_videoTimer13.schedule(m_videoThread13, 100);
					}
					break;
				case 14:
					if(isShowVideoView14 && m_videoThread14 == null && m_videoTimer14 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread14 = new GetVideoThread(this, 14, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), surfaceHighlightHandler);
						else
							m_videoThread14 = new GetVideoThread(this, 14, Integer.valueOf(device.getShowChannel()), device,surfaceHighlightHandler, 14);

						m_videoTimer14 = new Timer("videoTimer14");
						m_videoTimer14.schedule(m_videoThread14, 100);
					}
					break;
				case 15:
					if(isShowVideoView15 && m_videoThread15 == null && m_videoTimer15 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread15 = new GetVideoThread(this, 15, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), surfaceHighlightHandler);
						else
							m_videoThread15 = new GetVideoThread(this, 15, Integer.valueOf(device.getShowChannel()), device,surfaceHighlightHandler, 15);

						m_videoTimer15 = new Timer("videoTimer15");
						m_videoTimer15.schedule(m_videoThread15, 100);
					}
					break;
				case 16:
					if(isShowVideoView16 && m_videoThread16 == null && m_videoTimer16 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread16 = new GetVideoThread(this, 16, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), surfaceHighlightHandler);
						else
							m_videoThread16 = new GetVideoThread(this, 16, Integer.valueOf(device.getShowChannel()), device,surfaceHighlightHandler, 16);

						m_videoTimer16 = new Timer("videoTimer16");
						m_videoTimer16.schedule(m_videoThread16, 100);
					}
					break;
			}

			// The auto-reconnect timer is created only once while the field is non-null. It fires
			// a single time after 60000 ms (60 s) and does not repeat, so later calls here do not
			// re-arm it until something clears the field.
			if(mAutoReconnectTimer == null){
				mAutoReconnectTask = new TimerTask(){
					public void run(){
						// The timer's thread hands the reconnect to the UI thread. The flag is
						// true only for the duration of the reconnect call, so code reached from
						// reconnect can tell a timer-driven reconnect from a user-driven one.
						runOnUiThread(new Runnable() {
							public void run() {
								iReconnectForThread = true;	//true: For thread
								VacronViewerLive.this.reconnect(false);
								iReconnectForThread = false;
							}
						});
					}
				};
				mAutoReconnectTimer = new Timer("AutoReconnectTimer");
				mAutoReconnectTimer.schedule(mAutoReconnectTask, 60000);
			}
		}catch (Exception e)
		{
			// Any failure, including a bad number format, is only logged. Slots already started
			// earlier stay running.
			e.printStackTrace();
		}
	}

	/**
	 * This method stops getting GPS information procedure.
	 * <p>1. clear mGetGPSReconnectTask task timer<p>
	 * <p>2. clear m_GetGPSThread task timer<p>
	 * <p>3. clear m_GetGPSTimer task timer</p>
	 */
	void stopGetGPS() {
		//1. clear mGetGPSReconnectTask task timer
		if (mGetGPSReconnectTask != null) {
			// The reconnect task is cancelled first so it cannot restart GPS while the steps below
			// tear it down.
			mGetGPSReconnectTask.cancel();
			mGetGPSReconnectTask = null;
		}
		if (mGetGPSReconnectTimer != null) {
			mGetGPSReconnectTimer.cancel();
			mGetGPSReconnectTimer = null;
		}
		//2. clear m_GetGPSThread task timer
		if (m_GetGPSThread != null) {
			// The running flag is cleared before cancel, and the 50 ms sleep gives the task's loop
			// time to see it. The sleep blocks the calling thread.
			m_GetGPSThread.SetRunning(false);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// If the sleep is interrupted, the interrupt is only logged, and the teardown
				// still continues.
				e.printStackTrace();
			}
			m_GetGPSThread.cancel();
			// Clearing the fields lets a later start create a fresh task and timer, since a
			// cancelled TimerTask or Timer cannot be reused.
			m_GetGPSThread = null;
		}
		//3. clear m_GetGPSTimer task timer
		if (m_GetGPSTimer != null) {
			// The timer is cancelled after its task, and this discards any tasks still queued on
			// it.
			m_GetGPSTimer.cancel();
			m_GetGPSTimer = null;
		}
	}

	/**
	 * This method shows 16 channel views.
	 */
	void setAllPlay(){
		// Only the show flags and the button state are reset here. No stream is started;
		// playVideo16 must still be called for each slot.
		isShowVideoView1 = true;
		isShowVideoView2 = true;
		isShowVideoView3 = true;
		isShowVideoView4 = true;
		isShowVideoView5 = true;
		isShowVideoView6 = true;
		isShowVideoView7 = true;
		isShowVideoView8 = true;
		isShowVideoView9 = true;
		isShowVideoView10 = true;
		isShowVideoView11 = true;
		isShowVideoView12 = true;
		isShowVideoView13 = true;
		isShowVideoView14 = true;
		isShowVideoView15 = true;
		isShowVideoView16 = true;
		// buttonReconnect must already be set, or this throws NullPointerException. The button is
		// deselected when playing.
		buttonReconnect.setSelected(false);
	}
	/** Makes the video views stopped. */
	void setAllStop(){
		// With these flags false, playVideo16 refuses to start any slot. Threads and timers
		// already running are not cancelled here.
		isShowVideoView1 = false;
		isShowVideoView2 = false;
		isShowVideoView3 = false;
		isShowVideoView4 = false;
		isShowVideoView5 = false;
		isShowVideoView6 = false;
		isShowVideoView7 = false;
		isShowVideoView8 = false;
		isShowVideoView9 = false;
		isShowVideoView10 = false;
		isShowVideoView11 = false;
		isShowVideoView12 = false;
		isShowVideoView13 = false;
		isShowVideoView14 = false;
		isShowVideoView15 = false;
		isShowVideoView16 = false;
		// The button is selected when stopped, the opposite of setAllPlay.
		buttonReconnect.setSelected(true);
	}
	
	
	/**
	 * Turns a tapped view index into a channel number for the current layout type, then starts
	 * that view or resets all channels.
	 */
	void playSingleVideo(int currIndex)
	{
		int channel = 0;
		
		this.bIsClickPlayBtn=true;
		// The channel type must hold an integer string, because Integer.valueOf throws
		// NumberFormatException otherwise. The default is "99".
		int vtype = Integer.valueOf(this.m_strChannelType);
		
		// Map the tapped view index to a channel number for the current layout type
		switch(vtype)
		{
		// Grid index to channel for type 99: index 1-3 gives channels 1-3, 5-7 gives 4-6 and 9-11
		// gives 7-9. For example, index 6 gives channel 5 and index 10 gives channel 8. Indices 4
		// and 8 pass through unchanged.
		case 99 :
		{
			if (currIndex == 5 || currIndex == 6 || currIndex == 7)
			{
				channel = currIndex - 1;
			}
			else if (currIndex == 9 || currIndex == 10 || currIndex == 11)
			{
				channel = currIndex - 2;
			}
			else
			{
				channel = currIndex;
			}
		}
		break;
		case 92 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 9;
				break;
			// Index 5-7 gives channels 13-15 and index 9-11 gives 16-18. For example, index 9
			// gives 9 + 7 = 16.
			case 5:
				channel = currIndex + 8;
				break;
			case 2:
				channel = currIndex + 9;
				break;
			case 9:
				channel = currIndex + 7;
				break;
			case 6:
				channel = currIndex + 8;
				break;
			case 10:
				channel = currIndex + 7;
				break;
			case 3:
				channel = currIndex + 9;
				break;
			case 7:
				channel = currIndex + 8;
				break;
			case 11:
				channel = currIndex + 7;
				break;
			default:
				channel = 0;
				break;
			}
		}
		break;
		// Type 93 maps onto channels 19-27: index 1-3 gives 19-21, 5-7 gives 22-24 and 9-11 gives
		// 25-27. For example, index 10 gives 10 + 16 = 26. Any other index gives channel 0.
		case 93 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 18;
				break;
			case 5:
				channel = currIndex + 17;
				break;
			case 2:
				channel = currIndex + 18;
				break;
			case 9:
				channel = currIndex + 16;
				break;
			case 6:
				channel = currIndex + 17;
				break;
			case 10:
				channel = currIndex + 16;
				break;
			case 3:
				channel = currIndex + 18;
				break;
			case 7:
				channel = currIndex + 17;
				break;
			case 11:
				channel = currIndex + 16;
				break;
			default:
				channel = 0;
				break;
			}
		}
		break;
		// Type 94 follows the pattern of 93, shifted by 9: index 1 gives 28 and index 11 gives 36.
		// Any other index gives channel 0.
		case 94 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 27;
				break;
			case 5:
				channel = currIndex + 26;
				break;
			case 2:
				channel = currIndex + 27;
				break;
			case 9:
				channel = currIndex + 25;
				break;
			case 6:
				channel = currIndex + 26;
				break;
			case 10:
				channel = currIndex + 25;
				break;
			case 3:
				channel = currIndex + 27;
				break;
			case 7:
				channel = currIndex + 26;
				break;
			case 11:
				channel = currIndex + 25;
				break;
			default:
				channel = 0;
				break;
			}	
		}
		break;
		// Type 41 maps index 1-2 to channels 1-2 and index 5-6 to channels 3-4. For example, index
		// 6 gives channel 4. Every other index is kept as is.
		case 41 :
		{
			if (currIndex == 5 || currIndex == 6) 
			{
				channel = currIndex - 2;
			}
			else
			{
				channel = currIndex;
			}
		}
		break;
		// Types 42-49 each map onto a block of four channels, starting 4 channels higher per type.
		// Index 1-2 gives the first two channels of the block and index 5-6 the last two. For
		// example, type 42 gives 5, 6, 7, 8 and type 49 gives 33-36. Any other index gives channel
		// 0.
		case 42 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 4;
				break;
			case 2:
				channel = currIndex + 4;
				break;
			case 5:
				channel = currIndex + 2;
				break;
			case 6:
				channel = currIndex + 2;
				break;
			default:
				channel = 0;
				break;
			}
		}
		break;
		case 43 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 8;
				break;
			case 2:
				channel = currIndex + 8;
				break;
			case 5:
				channel = currIndex + 6;
				break;
			case 6:
				channel = currIndex + 6;
				break;
			default:
				channel = 0;
				break;
			}
		}
		break;
		case 44 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 12;
				break;
			case 2:
				channel = currIndex + 12;
				break;
			case 5:
				channel = currIndex + 10;
				break;
			case 6:
				channel = currIndex + 10;
				break;
			default:
				channel = 0;
				break;
			}
		}
		break;
		case 45 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 16;
				break;
			case 2:
				channel = currIndex + 16;
				break;
			case 5:
				channel = currIndex + 14;
				break;
			case 6:
				channel = currIndex + 14;
				break;
			default:
				channel = 0;
				break;
			}
		}
		break;
		case 46 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 20;
				break;
			case 2:
				channel = currIndex + 20;
				break;
			case 5:
				channel = currIndex + 18;
				break;
			case 6:
				channel = currIndex + 18;
				break;
			default:
				channel = 0;
				break;
			}
		}
		break;
		case 47 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 24;
				break;
			case 2:
				channel = currIndex + 24;
				break;
			case 5:
				channel = currIndex + 22;
				break;
			case 6:
				channel = currIndex + 22;
				break;
			default:
				channel = 0;
				break;
			}
		}
		break;
		case 48 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 28;
				break;
			case 2:
				channel = currIndex + 28;
				break;
			case 5:
				channel = currIndex + 26;
				break;
			case 6:
				channel = currIndex + 26;
				break;
			default:
				channel = 0;
				break;
			}
		}
		break;
		case 49 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 32;
				break;
			case 2:
				channel = currIndex + 32;
				break;
			case 5:
				channel = currIndex + 30;
				break;
			case 6:
				channel = currIndex + 30;
				break;
			default:
				channel = 0;
				break;
			}
		}
		break;
		default :
			channel = currIndex;
			break;
		}
		
		// Every type from 41 up, including 92-99, opens only the mapped channel. Below 41 the
		// mapped channel is not used here: all video is stopped and the channels are reset.
		if (vtype >= 41)
		{
			showVideoView(currIndex);
			this.buttonplaystop.setSelected(true);
			this.buttonchangchannel.setSelected(true);
			
			initShowView(channel, channel);
		}
		else
		{
			this.buttonplaystop.setSelected(true);
			this.buttonchangchannel.setSelected(true);
			stopVideo(true);
			resetChannels(true);
		}
	}
	
	/**
	 * Only marks the slot as shown. An index outside 1-16 changes nothing. It still parses the
	 * channel type, so a non-numeric type throws here too.
	 */
	void showVideoView(int currIndex)
	{
		int vtype = Integer.valueOf(this.m_strChannelType);
		
		switch (currIndex)
		{
		case 1:
			this.isShowVideoView1 = true;
			break;
		case 2:
			this.isShowVideoView2 = true;
			break;
		case 3:
			this.isShowVideoView3 = true;
			break;
		case 4:
			this.isShowVideoView4 = true;
			break;
		case 5:
			this.isShowVideoView5 = true;
			break;
		case 6:
			this.isShowVideoView6 = true;
			break;
		case 7:
			this.isShowVideoView7 = true;
			break;
		case 8:
			this.isShowVideoView8 = true;
			break;
		case 9:
			this.isShowVideoView9 = true;
			break;
		case 10:
			this.isShowVideoView10 = true;
			break;
		case 11:
			this.isShowVideoView11 = true;
			break;
		case 12:
			this.isShowVideoView12 = true;
			break;
		case 13:
			this.isShowVideoView13 = true;
			break;
		case 14:
			this.isShowVideoView14 = true;
			break;
		case 15:
			this.isShowVideoView15 = true;
			break;
		case 16:
			this.isShowVideoView16 = true;
			break;				
		}
	}
	
	/**
	 * The 500 ms wait runs on a background thread so the caller is not blocked. The view change
	 * must then happen on the UI thread, hence runOnUiThread. If the sleep is interrupted, the
	 * icon and text are left unchanged.
	 */
	private void setBlackIcon(final ImageView imageView, final TextView statusTextView) {
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(500);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							statusTextView.setText("");
							imageView.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Stops one slot for types from 41 up and everything for lower types. Audio is always stopped
	 * first, whichever slot is given.
	 */
	void stopSingleVideo(int currIndex) {
		stopAudio();

		if (Integer.valueOf(this.m_strChannelType) >= 41) {
			switch (currIndex) {
			case 1:
				// The show flag is cleared before teardown starts, and the thread and timer are
				// nulled after it. A second stop on the same slot therefore skips straight to the
				// black icon.
				this.isShowVideoView1 = false;
				if (this.m_videoThread1 != null) {
					this.m_videoThread1.SetRunning(false);

					try {
						// This pause blocks the calling thread for 50 ms per stopped slot. It sits
						// between clearing the running flag and cancel().
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread1.cancel();
					this.m_videoThread1 = null;
				}
				// Timer.cancel discards the tasks still scheduled on it, but a task already
				// running is allowed to finish.
				if (this.m_videoTimer1 != null) {
					this.m_videoTimer1.cancel();
					this.m_videoTimer1 = null;
				}
				setBlackIcon(this.imageView1, this.textStatus1_2);
				break;
			case 2:
				this.isShowVideoView2 = false;
				if (this.m_videoThread2 != null) {
					this.m_videoThread2.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread2.cancel();
					this.m_videoThread2 = null;
				}
				if (this.m_videoTimer2 != null) {
					this.m_videoTimer2.cancel();
					this.m_videoTimer2 = null;
				}
				setBlackIcon(this.imageView2, this.textStatus2_2);
				break;
			case 3:
				this.isShowVideoView3 = false;
				if (this.m_videoThread3 != null) {
					this.m_videoThread3.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread3.cancel();
					this.m_videoThread3 = null;
				}
				if (this.m_videoTimer3 != null) {
					this.m_videoTimer3.cancel();
					this.m_videoTimer3 = null;
				}
				setBlackIcon(this.imageView3, this.textStatus3_2);
				break;
			case 4:
				this.isShowVideoView4 = false;
				if (this.m_videoThread4 != null) {
					this.m_videoThread4.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread4.cancel();
					this.m_videoThread4 = null;
				}
				if (this.m_videoTimer4 != null) {
					this.m_videoTimer4.cancel();
					this.m_videoTimer4 = null;
				}
				setBlackIcon(this.imageView4, this.textStatus4_2);
				break;
			case 5:
				this.isShowVideoView5 = false;
				if (this.m_videoThread5 != null) {
					this.m_videoThread5.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread5.cancel();
					this.m_videoThread5 = null;
				}
				if (this.m_videoTimer5 != null) {
					this.m_videoTimer5.cancel();
					this.m_videoTimer5 = null;
				}
				setBlackIcon(this.imageView5, this.textStatus5_2);
				break;
			case 6:
				this.isShowVideoView6 = false;
				if (this.m_videoThread6 != null) {
					this.m_videoThread6.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread6.cancel();
					this.m_videoThread6 = null;
				}
				if (this.m_videoTimer6 != null) {
					this.m_videoTimer6.cancel();
					this.m_videoTimer6 = null;
				}
				setBlackIcon(this.imageView6, this.textStatus6_2);
				break;
			case 7:
				this.isShowVideoView7 = false;
				if (this.m_videoThread7 != null) {
					this.m_videoThread7.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread7.cancel();
					this.m_videoThread7 = null;
				}
				if (this.m_videoTimer7 != null) {
					this.m_videoTimer7.cancel();
					this.m_videoTimer7 = null;
				}
				setBlackIcon(this.imageView7, this.textStatus7_2);
				break;
			case 8:
				this.isShowVideoView8 = false;
				if (this.m_videoThread8 != null) {
					this.m_videoThread8.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread8.cancel();
					this.m_videoThread8 = null;
				}
				if (this.m_videoTimer8 != null) {
					this.m_videoTimer8.cancel();
					this.m_videoTimer8 = null;
				}
				setBlackIcon(this.imageView8, this.textStatus8_2);
				break;
			case 9:
				this.isShowVideoView9 = false;
				if (this.m_videoThread9 != null) {
					this.m_videoThread9.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread9.cancel();
					this.m_videoThread9 = null;
				}
				if (this.m_videoTimer9 != null) {
					this.m_videoTimer9.cancel();
					this.m_videoTimer9 = null;
				}
				setBlackIcon(this.imageView9, this.textStatus9_2);
				break;
			case 10:
				this.isShowVideoView10 = false;
				if (this.m_videoThread10 != null) {
					this.m_videoThread10.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread10.cancel();
					this.m_videoThread10 = null;
				}
				if (this.m_videoTimer10 != null) {
					this.m_videoTimer10.cancel();
					this.m_videoTimer10 = null;
				}

				setBlackIcon(this.imageView10, this.textStatus10_2);
				break;
			case 11:
				this.isShowVideoView11 = false;
				if (this.m_videoThread11 != null) {
					this.m_videoThread11.SetRunning(false);
					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread11.cancel();
					this.m_videoThread11 = null;
				}
				if (this.m_videoTimer11 != null) {
					this.m_videoTimer11.cancel();
					this.m_videoTimer11 = null;
				}
				setBlackIcon(this.imageView11, this.textStatus11_2);
				break;
			case 12:
				this.isShowVideoView12 = false;
				if (this.m_videoThread12 != null) {
					this.m_videoThread12.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread12.cancel();
					this.m_videoThread12 = null;
				}
				if (this.m_videoTimer12 != null) {
					this.m_videoTimer12.cancel();
					this.m_videoTimer12 = null;
				}
				setBlackIcon(this.imageView12, this.textStatus12_2);
				break;
			case 13:
				this.isShowVideoView13 = false;
				if (this.m_videoThread13 != null) {
					this.m_videoThread13.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread13.cancel();
					this.m_videoThread13 = null;
				}
				if (this.m_videoTimer13 != null) {
					this.m_videoTimer13.cancel();
					this.m_videoTimer13 = null;
				}
				setBlackIcon(this.imageView13, this.textStatus13_2);
				break;
			case 14:
				this.isShowVideoView14 = false;
				if (this.m_videoThread14 != null) {
					this.m_videoThread14.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread14.cancel();
					this.m_videoThread14 = null;
				}
				if (this.m_videoTimer14 != null) {
					this.m_videoTimer14.cancel();
					this.m_videoTimer14 = null;
				}
				setBlackIcon(this.imageView14, this.textStatus14_2);
				break;
			case 15:
				this.isShowVideoView15 = false;
				if (this.m_videoThread15 != null) {
					this.m_videoThread15.SetRunning(false);
					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread15.cancel();
					this.m_videoThread15 = null;
				}
				if (this.m_videoTimer15 != null) {
					this.m_videoTimer15.cancel();
					this.m_videoTimer15 = null;
				}
				setBlackIcon(this.imageView15, this.textStatus15_2);
				break;
			case 16:
				this.isShowVideoView16 = false;
				if (this.m_videoThread16 != null) {
					this.m_videoThread16.SetRunning(false);
					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread16.cancel();
					this.m_videoThread16 = null;
				}
				if (this.m_videoTimer16 != null) {
					this.m_videoTimer16.cancel();
					this.m_videoTimer16 = null;
				}
				setBlackIcon(this.imageView16, this.textStatus16_2);
				break;
			}
		}
		else
		{
			stopVideo(true);
		}
		
		// The buttons are deselected even when the index matched no slot.
		this.buttonplaystop.setSelected(false);
		this.buttonchangchannel.setSelected(false);
	}
	
	/**
	 * The 50 ms pause happens only when a task exists. The task is cancelled before its timer.
	 * Both are nulled, so repeat calls do nothing.
	 */
	void stopPTZ() {
		if (mPtzTask != null) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mPtzTask.cancel();
			mPtzTask = null;
		}

		if (mPtzTimer != null) {
			mPtzTimer.cancel();
			mPtzTimer = null;
		}
	}
	
	/**
	 * The stream's stopAudio() is called before its running flag is cleared, and cancel() follows
	 * after a 50 ms pause. With nothing playing, only the timer check runs.
	 */
	void stopAudio()
	{
		if (this.currAudioThread != null)
		{
			this.currAudioThread.stopAudio();

			this.currAudioThread.SetRunning(false);

			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			this.currAudioThread.cancel();
			this.currAudioThread = null;
		}

		if (mAudioTimer != null) {
			mAudioTimer.cancel();
			mAudioTimer = null;
		}
	}

    private final List<String> mChannelList;

    /**
     * Stops live video. With clear true, every window's thread is stopped and all windows are
     * blanked. With clear false, only threads whose isP2PConnect() returns false are stopped, so
     * P2P-connected windows keep running. Either way recording stops and auto-reconnect is
     * cancelled. The caller is blocked for 200 ms plus 50 ms per stopped thread: all 16 stopped
     * gives 16 * 50 + 200 = 1000 ms. Any exception inside the outer try is only logged, so a
     * failure part-way leaves the later windows as they were.
     */
    public void stopVideo(boolean clear)// clear:flag to clear the image
                                        // background.true:clear, false not
                                        // clear;
    {
        if (clear == true)
        {
            // Status labels 1 to 16 inclusive match the 16 numbered window fields.
            for (int i = 1; i <= 16; i++)
            {
                getStatusText(i).setText("");
            }
            Log.i("clear", "clear image !");
            isSetBitmap = false;

            // Runs on its own thread so stopVideo does not wait the 1000 ms. Both the normal and
            // the interrupted paths restore isSetBitmap to true.
            new Thread()
            {
                public void run()
                {
                    try
                    {
                        sleep(1000);
                        isSetBitmap = true;
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                        isSetBitmap = true;
                    }

                }
            }.start();
        }
        try
        {
            // Posted to the UI thread, so the button change may happen after the steps below have
            // run. tbRec can be null when no record button has been assigned.
            runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    if (tbRec != null)
                    {
                        tbRec.setSelected(false);
                    }
                }

            });

            // Recording stops even when clear is false and some P2P windows keep streaming.
            stopRecord();// stop record no matter what.

            // Nulled after cancel because a cancelled java.util.Timer cannot schedule tasks again.
            // A new timer is needed to reconnect.
            if (mAutoReconnectTimer != null)
            {
                mAutoReconnectTimer.cancel();
                mAutoReconnectTimer = null;
            }

            // This condition comes down to clear || !isP2PConnect(). SetRunning(false) comes
            // first, and the thread gets 50 ms before cancel() is called. The field is then
            // nulled, and the timer check below depends on that. Windows 2 to 16 repeat the same
            // block.
            if (m_videoThread1 != null && ((clear) ||
                    ((clear == false) && (m_videoThread1.isP2PConnect() == false))))
            {
                m_videoThread1.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread1.cancel();
                m_videoThread1 = null;
            }

            // The timer is cancelled only when its thread was stopped and nulled just above. A
            // window whose P2P thread is kept also keeps its timer.
            if (m_videoTimer1 != null)
                if (m_videoThread1 == null)
                {
                    m_videoTimer1.cancel();
                    m_videoTimer1 = null;
                }

            if (m_videoThread2 != null && ((clear) ||
                    ((clear == false) && (m_videoThread2.isP2PConnect() == false))))
            {
                m_videoThread2.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread2.cancel();
                m_videoThread2 = null;
            }

            if (m_videoTimer2 != null)
                if (m_videoThread2 == null)
                {
                    m_videoTimer2.cancel();
                    m_videoTimer2 = null;
                }

            if (m_videoThread3 != null && ((clear) ||
                    ((clear == false) && (m_videoThread3.isP2PConnect() == false))))
            {
                m_videoThread3.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread3.cancel();
                m_videoThread3 = null;
            }

            if (m_videoTimer3 != null)
                if (m_videoThread3 == null)
                {
                    m_videoTimer3.cancel();
                    m_videoTimer3 = null;
                }
            if (m_videoThread4 != null && ((clear) ||
                    ((clear == false) && (m_videoThread4.isP2PConnect() == false))))
            {
                m_videoThread4.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread4.cancel();
                m_videoThread4 = null;
            }

            if (m_videoTimer4 != null)
                if (m_videoThread4 == null)
                {
                    m_videoTimer4.cancel();
                    m_videoTimer4 = null;
                }
            if (m_videoThread5 != null && ((clear) ||
                    ((clear == false) && (m_videoThread5.isP2PConnect() == false))))
            {
                m_videoThread5.SetRunning(false);
                try
                {
                    Thread.sleep(50);

                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread5.cancel();
                m_videoThread5 = null;
            }

            if (m_videoTimer5 != null)
                if (m_videoThread5 == null)
                {
                    m_videoTimer5.cancel();
                    m_videoTimer5 = null;
                }
            if (m_videoThread6 != null && ((clear) ||
                    ((clear == false) && (m_videoThread6.isP2PConnect() == false))))
            {
                m_videoThread6.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread6.cancel();
                m_videoThread6 = null;
            }

            if (m_videoTimer6 != null)
                if (m_videoThread6 == null)
                {
                    m_videoTimer6.cancel();
                    m_videoTimer6 = null;
                }

            if (m_videoThread7 != null && ((clear) ||
                    ((clear == false) && (m_videoThread7.isP2PConnect() == false))))
            {
                m_videoThread7.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread7.cancel();
                m_videoThread7 = null;
            }

            if (m_videoTimer7 != null)
                if (m_videoThread7 == null)
                {
                    m_videoTimer7.cancel();
                    m_videoTimer7 = null;
                }
            if (m_videoThread8 != null && ((clear) ||
                    ((clear == false) && (m_videoThread8.isP2PConnect() == false))))
            {
                m_videoThread8.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread8.cancel();
                m_videoThread8 = null;
            }

            if (m_videoTimer8 != null)
                if (m_videoThread8 == null)
                {
                    m_videoTimer8.cancel();
                    m_videoTimer8 = null;
                }
            if (m_videoThread9 != null && ((clear) ||
                    ((clear == false) && (m_videoThread9.isP2PConnect() == false))))
            {
                m_videoThread9.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread9.cancel();
                m_videoThread9 = null;
            }

            if (m_videoTimer9 != null)
                if (m_videoThread9 == null)
                {
                    m_videoTimer9.cancel();
                    m_videoTimer9 = null;
                }

            // The reconnect task is cancelled whatever clear is. Together with cancelling
            // mAutoReconnectTimer above, no reconnect is left scheduled. Its place between windows
            // 9 and 10 does not change which windows are stopped.
            if (mAutoReconnectTask != null)
            {
                mAutoReconnectTask.cancel();
                mAutoReconnectTask = null;
            }

            if (m_videoThread10 != null && ((clear) ||
                    ((clear == false) && (m_videoThread10.isP2PConnect() == false))))
            {
                m_videoThread10.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread10.cancel();
                m_videoThread10 = null;
            }

            if (m_videoTimer10 != null)
                if (m_videoThread10 == null)
                {
                    m_videoTimer10.cancel();
                    m_videoTimer10 = null;
                }

            if (m_videoThread11 != null && ((clear) ||
                    ((clear == false) && (m_videoThread11.isP2PConnect() == false))))
            {
                m_videoThread11.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread11.cancel();
                m_videoThread11 = null;
            }

            if (m_videoTimer11 != null)
                if (m_videoThread11 == null)
                {
                    m_videoTimer11.cancel();
                    m_videoTimer11 = null;
                }
            if (m_videoThread12 != null && ((clear) ||
                    ((clear == false) && (m_videoThread12.isP2PConnect() == false))))
            {
                m_videoThread12.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread12.cancel();
                m_videoThread12 = null;
            }

            if (m_videoTimer12 != null)
                if (m_videoThread12 == null)
                {
                    m_videoTimer12.cancel();
                    m_videoTimer12 = null;
                }

            if (m_videoThread13 != null && ((clear) ||
                    ((clear == false) && (m_videoThread13.isP2PConnect() == false))))
            {
                m_videoThread13.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread13.cancel();
                m_videoThread13 = null;
            }

            if (m_videoTimer13 != null)
                if (m_videoThread13 == null)
                {
                    m_videoTimer13.cancel();
                    m_videoTimer13 = null;
                }

            if (m_videoThread14 != null && ((clear) ||
                    ((clear == false) && (m_videoThread14.isP2PConnect() == false))))
            {
                m_videoThread14.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread14.cancel();
                m_videoThread14 = null;
            }

            if (m_videoTimer14 != null)
                if (m_videoThread14 == null)
                {
                    m_videoTimer14.cancel();
                    m_videoTimer14 = null;
                }

            if (m_videoThread15 != null && ((clear) ||
                    ((clear == false) && (m_videoThread15.isP2PConnect() == false))))
            {
                m_videoThread15.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread15.cancel();
                m_videoThread15 = null;
            }

            if (m_videoTimer15 != null)
                if (m_videoThread15 == null)
                {
                    m_videoTimer15.cancel();
                    m_videoTimer15 = null;
                }

            if (m_videoThread16 != null && ((clear) ||
                    ((clear == false) && (m_videoThread16.isP2PConnect() == false))))
            {
                m_videoThread16.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread16.cancel();
                m_videoThread16 = null;
            }

            if (m_videoTimer16 != null)
                if (m_videoThread16 == null)
                {
                    m_videoTimer16.cancel();
                    m_videoTimer16 = null;
                }

            if (clear == true)
            {
                imageView1.setImageBitmap(null);
                imageView2.setImageBitmap(null);
                imageView3.setImageBitmap(null);
                imageView4.setImageBitmap(null);
                imageView5.setImageBitmap(null);
                imageView6.setImageBitmap(null);
                imageView7.setImageBitmap(null);
                imageView8.setImageBitmap(null);
                imageView9.setImageBitmap(null);
                imageView10.setImageBitmap(null);
                imageView11.setImageBitmap(null);
                imageView12.setImageBitmap(null);
                imageView13.setImageBitmap(null);
                imageView14.setImageBitmap(null);
                imageView15.setImageBitmap(null);
                imageView16.setImageBitmap(null);
                // Surfaces get the black background only when HWDecoder is set. Without it, only
                // the ImageViews are cleared.
                if (HWDecoder)
                {
                    mSurfaceView1.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView2.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView3.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView4.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView5.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView6.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView7.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView8.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView9.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView10.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView11.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView12.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView13.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView14.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView15.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView16.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                }
            }

            // The final 200 ms pause runs for both values of clear. An interrupt is printed and
            // otherwise ignored, so the method still returns normally.
            try
            {
                Thread.sleep(200);
            }
            catch (InterruptedException e1)
            {
                e1.printStackTrace();
            }
        }
        catch (Exception e)
        {
            Log.i("stopVideo", "重新連線錯誤" + e.getMessage());
        }

    }

    /**
     * Blocks the calling thread for 10000 ms before clearing all 16 image views. If the sleep is
     * interrupted, no view is cleared.
     */
    void clearImageBitmap()
    {
        try
        {
            Thread.sleep(10000);
            imageView1.setImageBitmap(null);
            imageView2.setImageBitmap(null);
            imageView3.setImageBitmap(null);
            imageView4.setImageBitmap(null);
            imageView5.setImageBitmap(null);
            imageView6.setImageBitmap(null);
            imageView7.setImageBitmap(null);
            imageView8.setImageBitmap(null);
            imageView9.setImageBitmap(null);
            imageView10.setImageBitmap(null);
            imageView11.setImageBitmap(null);
            imageView12.setImageBitmap(null);
            imageView13.setImageBitmap(null);
            imageView14.setImageBitmap(null);
            imageView15.setImageBitmap(null);
            imageView16.setImageBitmap(null);

        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * One page holds windows 01 to 16, so position 0 is always selected whatever m_strChannelType
     * holds.
     */
    void initSpinnerSelection16()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // When m_channelAmt is zero or negative, the list, adapter and selection are left
                // unchanged.
                if (m_channelAmt > 0)
                {
                    mChannelList.clear();
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 01 ~ 16");
                    // The adapter is refreshed before setSelection so that the chosen position
                    // exists in the list the spinner shows.
                    updateAdapter(mAdapterChannel, mChannelList);
                    // The parsed value is not used, but this call still throws on a non-numeric
                    // m_strChannelType.
                    Integer.valueOf(m_strChannelType);

                    Log.i("按下16btn", "resetChannels");
                    if (spinnerChannel.getSelectedItemPosition() == 0)
                        resetChannels(true);

                    spinnerChannel.setSelection(0, true);
                }
            }
        });
    }

    /**
     * Four pages of 9 windows cover 36 channels. Code 99 maps to position 0, 92 to 1, 93 to 2 and
     * 94 to 3. Any other code leaves offset 0. For example, "93" selects position 2, " 19 ~ 27".
     */
    void initSpinnerSelection9()
    {
        runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                if (m_channelAmt > 0)
                {
                    mChannelList.clear();
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 01 ~ 09");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 10 ~ 18");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 19 ~ 27");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 28 ~ 36");
                    updateAdapter(mAdapterChannel, mChannelList);
                    int offset = 0;
                    int base = Integer.valueOf(m_strChannelType);

                    switch (base)
                    {
                        case 99:
                            offset = 0;
                            break;
                        case 92:
                            offset = 1;
                            break;
                        case 93:
                            offset = 2;
                            break;
                        case 94:
                            offset = 3;
                            break;
                    }

                    Log.i("按下9btn", "resetChannels");
                    // Setting a Spinner to the position it already holds reports no new selection.
                    // In that case resetChannels(true) is called here directly. Otherwise only
                    // setSelection runs.
                    if (spinnerChannel.getSelectedItemPosition() == offset)
                        resetChannels(true);

                    spinnerChannel.setSelection(offset, true);
                }
            }
        });
    }

    /**
     * Nine pages of 4 windows cover 36 channels. Codes 41 to 49 map to positions 0 to 8. For
     * example, "45" selects position 4, " 17 ~ 20". Any other code leaves offset 0.
     */
    void initSpinnerSelection4()
    {
        runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                if (m_channelAmt > 0)
                {
                    mChannelList.clear();
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 01 ~ 04");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 05 ~ 08");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 09 ~ 12");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 13 ~ 16");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 17 ~ 20");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 21 ~ 24");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 25 ~ 28");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 29 ~ 32");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 33 ~ 36");
                    updateAdapter(mAdapterChannel, mChannelList);
                    int offset = 0;
                    int base = Integer.valueOf(m_strChannelType);

                    switch (base)
                    {
                        case 41:
                            offset = 0;
                            break;
                        case 42:
                            offset = 1;
                            break;
                        case 43:
                            offset = 2;
                            break;
                        case 44:
                            offset = 3;
                            break;
                        case 45:
                            offset = 4;
                            break;
                        case 46:
                            offset = 5;
                            break;
                        case 47:
                            offset = 6;
                            break;
                        case 48:
                            offset = 7;
                            break;
                        case 49:
                            offset = 8;
                            break;
                    }

                    Log.i("按下4btn", "resetChannels");
                    if (spinnerChannel.getSelectedItemPosition() == offset)
                        resetChannels(true);

                    spinnerChannel.setSelection(offset, true);
                }
            }
        });
    }

    /**
     * This is initialised from m_strChannelType, so it must stay declared after that field. Java
     * runs field initialisers in textual order, which makes the start value 99.
     */
    int prevMultiChannelType = Integer.valueOf(m_strChannelType);

    /**
     * Rebuilds the channel spinner and selects the entry for the current type. Outside creation,
     * the type is read as a button position in the layout held in prevMultiChannelType, and the
     * selection moves to the camera that button showed there. All work is posted to the UI thread
     * because it touches views.
     */
    void initSpinnerSelection1() {
        runOnUiThread(new Runnable() {
            public void run() {
                // When there are no channels, nothing is rebuilt and the spinner selection is left
                // as it is.
                if(m_channelAmt > 0) {
                    // The list is rebuilt from scratch with one entry per channel, numbered from
                    // 1. The adapter is refreshed before any selection is made, so the target
                    // position exists.
                    mChannelList.clear();
                    for(Integer i = 1; i <= m_channelAmt; i++) {
                        mChannelList.add(getResources().getString(R.string.window) + " " + i.toString());
                    }
                    updateAdapter(mAdapterChannel, mChannelList);

                    int setsel = 0;
                    // m_strChannelType must hold a decimal integer. Otherwise Integer.valueOf
                    // throws NumberFormatException, and here that happens on the UI thread.
                    int afterConvertType = Integer.valueOf(m_strChannelType);

                    // Types outside 1 to 36 select the first entry before any shift is applied.
                    if (afterConvertType >= 1 && afterConvertType <= 36)
                        setsel = afterConvertType - 1;

                    // The shift is skipped while isOnCreate is true, so on creation the entry is
                    // just the type minus one. Button values not listed in a case, and previous
                    // layouts with no case, also keep that plain index.
                    if(!isOnCreate) {
                        // Shift the selection according to the previous multi-channel layout
                        switch (prevMultiChannelType) {
                            // Layout 41 shows cameras 1 to 4, so buttons 1 and 2 keep their index.
                            // Buttons 5 and 6 step back by 2: button 5 gives 4 - 2 = 2, the third
                            // entry.
                            case 41:
                                if (afterConvertType == 5 || afterConvertType == 6)
                                    setsel -= 2;
                                break;
                            // Layout 42 shows cameras 5 to 8 on buttons 1, 2, 5 and 6. Button 1
                            // gives 0 + 4 = 4, the fifth entry, and button 5 gives 4 + 2 = 6, the
                            // seventh entry. Each step from 42 up to 49 adds 4 to both offsets.
                            case 42:
                                if (afterConvertType == 5 || afterConvertType == 6) {
                                    setsel += 2;
                                } else if (afterConvertType == 1 || afterConvertType == 2)
                                    setsel += 4;
                                break;
                            case 43:
                                if (afterConvertType == 5 || afterConvertType == 6) {
                                    setsel += 6;
                                } else if (afterConvertType == 1 || afterConvertType == 2)
                                    setsel += 8;
                                break;
                            case 44:
                                if (afterConvertType == 5 || afterConvertType == 6) {
                                    setsel += 10;
                                } else if (afterConvertType == 1 || afterConvertType == 2)
                                    setsel += 12;
                                break;
                            case 45:
                                if (afterConvertType == 5 || afterConvertType == 6) {
                                    setsel += 14;
                                } else if (afterConvertType == 1 || afterConvertType == 2)
                                    setsel += 16;
                                break;
                            case 46:
                                if (afterConvertType == 5 || afterConvertType == 6) {
                                    setsel += 18;
                                } else if (afterConvertType == 1 || afterConvertType == 2)
                                    setsel += 20;
                                break;
                            case 47:
                                if (afterConvertType == 5 || afterConvertType == 6) {
                                    setsel += 22;
                                } else if (afterConvertType == 1 || afterConvertType == 2)
                                    setsel += 24;
                                break;
                            case 48:
                                if (afterConvertType == 5 || afterConvertType == 6) {
                                    setsel += 26;
                                } else if (afterConvertType == 1 || afterConvertType == 2)
                                    setsel += 28;
                                break;
                            case 49:
                                if (afterConvertType == 5 || afterConvertType == 6) {
                                    setsel += 30;
                                } else if (afterConvertType == 1 || afterConvertType == 2)
                                    setsel += 32;
                                break;
                            // Nine-camera layouts place their cameras on buttons 1 to 3, 5 to 7
                            // and 9 to 11, so each row of buttons needs its own offset. Layout 92
                            // shows cameras 10 to 18: button 1 gives 0 + 9 = 9 (tenth entry),
                            // button 5 gives 4 + 8 = 12 (thirteenth entry) and button 9 gives 8 +
                            // 7 = 15 (sixteenth entry). Layouts 93 and 94 add 9 and 18 more.
                            case 92:
                                if (afterConvertType == 1 || afterConvertType == 2 || afterConvertType == 3) {
                                    setsel += 9;
                                } else if (afterConvertType == 5 || afterConvertType == 6 || afterConvertType == 7) {
                                    setsel += 8;
                                } else if (afterConvertType == 9 || afterConvertType == 10 || afterConvertType == 11) {
                                    setsel += 7;
                                }
                                break;
                            case 93:
                                if (afterConvertType == 1 || afterConvertType == 2 || afterConvertType == 3) {
                                    setsel += 18;
                                } else if (afterConvertType == 5 || afterConvertType == 6 || afterConvertType == 7) {
                                    setsel += 17;
                                } else if (afterConvertType == 9 || afterConvertType == 10 || afterConvertType == 11) {
                                    setsel += 16;
                                }
                                break;
                            case 94:
                                if (afterConvertType == 1 || afterConvertType == 2 || afterConvertType == 3) {
                                    setsel += 27;
                                } else if (afterConvertType == 5 || afterConvertType == 6 || afterConvertType == 7) {
                                    setsel += 26;
                                } else if (afterConvertType == 9 || afterConvertType == 10 || afterConvertType == 11) {
                                    setsel += 25;
                                }
                                break;
                            // Layout 99 is the nine-camera page for cameras 1 to 9. Button 5 gives
                            // 4 - 1 = 3 (fourth entry) and button 9 gives 8 - 2 = 6 (seventh
                            // entry).
                            case 99:
                                if (afterConvertType == 5 || afterConvertType == 6 || afterConvertType == 7) {
                                    setsel--;
                                } else if (afterConvertType == 9 || afterConvertType == 10 || afterConvertType == 11) {
                                    setsel -= 2;
                                }
                                break;
                        }
                    }


                    Log.i("按下1btn 或 初始下拉選單" , "resetChannels");
                    // Setting a spinner to the position it already holds does not count as a
                    // change, so when setsel is already selected resetChannels(true) is called
                    // here directly.
                    if (spinnerChannel.getSelectedItemPosition() == setsel) {
                        resetChannels(true);
                    }
                    // The true argument asks the spinner to animate to the new position.
                    spinnerChannel.setSelection(setsel, true);
                }
            }
        });
    }
    // Plays GPS for the camera shown behind the given channel button in the current layout
    private void playGPS(int channel){

            // Codes from 41 upward are multi-camera layouts, mapped from button to camera below.
            // Lower codes play the single camera in settingsInfoGPS. Every call is skipped when
            // that camera's settings are null.
            if(Integer.valueOf(m_strChannelType) >= 41) {
                switch (channel) {
                    // In layouts 41 to 49 the cameras sit on buttons 1, 2, 5 and 6, and layout 41
                    // + k shows cameras 4k + 1 to 4k + 4; for example, 44 gives 13, 14, 15 and 16.
                    // Layouts 99, 92, 93 and 94 use buttons 1 to 3, 5 to 7 and 9 to 11 for cameras
                    // 1 to 9, 10 to 18, 19 to 27 and 28 to 36. Layout 160 maps button n to camera
                    // n.
                    case 1:
                        switch (Integer.valueOf(m_strChannelType)) {
                            case 41:
                            case 99:
                            case 160:
                                if (settingsInfo1 != null)
                                    playGetGPS(settingsInfo1, 1);
                                break;

                            case 44:
                                if (settingsInfo13 != null)
                                    playGetGPS(settingsInfo13, 13);
                                break;

                            case 45:
                                if (settingsInfo17 != null)
                                    playGetGPS(settingsInfo17, 17);
                                break;

                            case 46:
                                if (settingsInfo21 != null)
                                    playGetGPS(settingsInfo21, 21);
                                break;

                            case 47:
                                if (settingsInfo25 != null)
                                    playGetGPS(settingsInfo25, 25);
                                break;

                            case 48:
                                if (settingsInfo29 != null)
                                    playGetGPS(settingsInfo29, 29);
                                break;

                            case 49:
                                if (settingsInfo33 != null)
                                    playGetGPS(settingsInfo33, 33);
                                break;
                            case 42:
                                if (settingsInfo5 != null)
                                    playGetGPS(settingsInfo5, 5);
                                break;

                            case 43:
                                if (settingsInfo9 != null)
                                    playGetGPS(settingsInfo9, 9);
                                break;
                            case 92:
                                if (settingsInfo10 != null)
                                    playGetGPS(settingsInfo10, 10);
                                break;
                            case 93:
                                if (settingsInfo19 != null)
                                    playGetGPS(settingsInfo19, 19);
                                break;
                            case 94:
                                if (settingsInfo28 != null)
                                    playGetGPS(settingsInfo28, 28);
                                break;
                        }

                        break;
                    case 2:
                        switch (Integer.valueOf(m_strChannelType)) {
                            case 41:
                            case 99:
                            case 160:
                                if (settingsInfo2 != null)
                                    playGetGPS(settingsInfo2, 2);
                                break;

                            case 44:
                                if (settingsInfo14 != null)
                                    playGetGPS(settingsInfo14, 14);
                                break;

                            case 45:
                                if (settingsInfo18 != null)
                                    playGetGPS(settingsInfo18, 18);
                                break;

                            case 46:
                                if (settingsInfo22 != null)
                                    playGetGPS(settingsInfo22, 22);
                                break;

                            case 47:
                                if (settingsInfo26 != null)
                                    playGetGPS(settingsInfo26, 26);
                                break;

                            case 48:
                                if (settingsInfo30 != null)
                                    playGetGPS(settingsInfo30, 30);
                                break;

                            case 49:
                                if (settingsInfo34 != null)
                                    playGetGPS(settingsInfo34, 34);
                                break;
                            case 42:
                                if (settingsInfo6 != null)
                                    playGetGPS(settingsInfo6, 6);
                                break;

                            case 43:
                                if (settingsInfo10 != null)
                                    playGetGPS(settingsInfo10, 10);
                                break;
                            case 92:
                                if (settingsInfo11 != null)
                                    playGetGPS(settingsInfo11, 11);
                                break;
                            case 93:
                                if (settingsInfo20 != null)
                                    playGetGPS(settingsInfo20, 20);
                                break;
                            case 94:
                                if (settingsInfo29 != null)
                                    playGetGPS(settingsInfo29, 29);
                                break;
                        }
                        break;
                    // Button 3 is mapped only for the nine-camera layouts and layout 160. The
                    // four-camera layouts have no case here and play nothing.
                    case 3:
                        switch (Integer.valueOf(m_strChannelType)) {
                            case 99:
                            case 160:
                                if (settingsInfo3 != null)
                                    playGetGPS(settingsInfo3, 3);
                                break;

                            case 92:
                                if (settingsInfo12 != null)
                                    playGetGPS(settingsInfo12, 12);
                                break;
                            case 93:
                                if (settingsInfo21 != null)
                                    playGetGPS(settingsInfo21, 21);
                                break;
                            case 94:
                                if (settingsInfo30 != null)
                                    playGetGPS(settingsInfo30, 30);
                                break;
                        }
                        break;
                    case 4:
                        if ((Integer.valueOf(m_strChannelType) == 160) || (Integer.valueOf(m_strChannelType) == 4)) {
                            if (settingsInfo4 != null)
                                playGetGPS(settingsInfo4, 4);
                        }
                        break;
                    // Button 5 starts the second row. The nine-camera layouts map it to their
                    // fourth camera (4, 13, 22 or 31), and the four-camera layouts map it to their
                    // third.
                    case 5:
                        switch (Integer.valueOf(m_strChannelType)) {
                            case 99:
                                if (settingsInfo4 != null)
                                    playGetGPS(settingsInfo4, 4);
                                break;
                            case 160:
                                if (settingsInfo5 != null)
                                    playGetGPS(settingsInfo5, 5);
                                break;

                            case 44:
                                if (settingsInfo15 != null)
                                    playGetGPS(settingsInfo15, 15);
                                break;

                            case 45:
                                if (settingsInfo19 != null)
                                    playGetGPS(settingsInfo19, 19);
                                break;

                            case 46:
                                if (settingsInfo23 != null)
                                    playGetGPS(settingsInfo23, 23);
                                break;

                            case 47:
                                if (settingsInfo27 != null)
                                    playGetGPS(settingsInfo27, 27);
                                break;

                            case 48:
                                if (settingsInfo31 != null)
                                    playGetGPS(settingsInfo31, 31);
                                break;

                            case 49:
                                if (settingsInfo35 != null)
                                    playGetGPS(settingsInfo35, 35);
                                break;
                            case 42:
                                if (settingsInfo7 != null)
                                    playGetGPS(settingsInfo7, 7);
                                break;

                            case 43:
                                if (settingsInfo11 != null)
                                    playGetGPS(settingsInfo11, 11);
                                break;
                            case 41:
                                if (settingsInfo3 != null)
                                    playGetGPS(settingsInfo3, 3);
                                break;

                            case 92:
                                if (settingsInfo13 != null)
                                    playGetGPS(settingsInfo13, 13);
                                break;
                            case 93:
                                if (settingsInfo22 != null)
                                    playGetGPS(settingsInfo22, 22);
                                break;
                            case 94:
                                if (settingsInfo31 != null)
                                    playGetGPS(settingsInfo31, 31);
                                break;
                        }
                        break;
                    case 6:
                        switch (Integer.valueOf(m_strChannelType)) {
                            case 99:
                                if (settingsInfo5 != null)
                                    playGetGPS(settingsInfo5, 5);
                                break;
                            case 160:
                                if (settingsInfo6 != null)
                                    playGetGPS(settingsInfo6, 6);
                                break;

                            case 44:
                                if (settingsInfo16 != null)
                                    playGetGPS(settingsInfo16, 16);
                                break;

                            case 45:
                                if (settingsInfo20 != null)
                                    playGetGPS(settingsInfo20, 20);
                                break;

                            case 46:
                                if (settingsInfo24 != null)
                                    playGetGPS(settingsInfo24, 24);
                                break;

                            case 47:
                                if (settingsInfo28 != null)
                                    playGetGPS(settingsInfo28, 28);
                                break;

                            case 48:
                                if (settingsInfo32 != null)
                                    playGetGPS(settingsInfo32, 32);
                                break;

                            case 49:
                                if (settingsInfo36 != null)
                                    playGetGPS(settingsInfo36, 36);
                                break;
                            case 42:
                                if (settingsInfo8 != null)
                                    playGetGPS(settingsInfo8, 8);
                                break;

                            case 43:
                                if (settingsInfo12 != null)
                                    playGetGPS(settingsInfo12, 12);
                                break;
                            case 41:
                                if (settingsInfo4 != null)
                                    playGetGPS(settingsInfo4, 4);
                                break;

                            case 92:
                                if (settingsInfo14 != null)
                                    playGetGPS(settingsInfo14, 14);
                                break;
                            case 93:
                                if (settingsInfo23 != null)
                                    playGetGPS(settingsInfo23, 23);
                                break;
                            case 94:
                                if (settingsInfo32 != null)
                                    playGetGPS(settingsInfo32, 32);
                                break;
                        }
                        break;
                    case 7:
                        // For buttons 7 and 9 to 11, layouts 92 to 94 add 8, 17 and 26 to button
                        // 7, and 7, 16 and 25 to buttons 9 to 11. Layout 99 subtracts 1 from
                        // button 7 and 2 from the others; for example, button 10 plays camera 8.
                        // Layout 160 uses the button number itself.
                        int channelType = Integer.valueOf(m_strChannelType);
                        if ((channelType == 7) || (channelType == 160)) {
                            if (settingsInfo7 != null)
                                playGetGPS(settingsInfo7, 7);
                        } else if (channelType == 99) {
                            if (settingsInfo6 != null)
                                playGetGPS(settingsInfo6, 6);
                        } else {
                            switch (channelType) {
                                case 92:
                                    if (settingsInfo15 != null)
                                        playGetGPS(settingsInfo15, 15);
                                    break;
                                case 93:
                                    if (settingsInfo24 != null)
                                        playGetGPS(settingsInfo24, 24);
                                    break;
                                case 94:
                                    if (settingsInfo33 != null)
                                        playGetGPS(settingsInfo33, 33);
                                    break;
                            }
                        }
                        break;
                    case 8:
                        if ((Integer.valueOf(m_strChannelType) == 160) || (Integer.valueOf(m_strChannelType) == 8)) {
                            if (settingsInfo8 != null)
                                playGetGPS(settingsInfo8, 8);
                        }
                        break;
                    case 9:
                        channelType = Integer.valueOf(m_strChannelType);
                        if ((channelType == 9) || (channelType == 160)) {
                            if (settingsInfo9 != null)
                                playGetGPS(settingsInfo9, 9);
                        } else if (channelType == 99) {
                            if (settingsInfo7 != null)
                                playGetGPS(settingsInfo7, 7);
                        } else {
                            switch (channelType) {
                                case 92:
                                    if (settingsInfo16 != null)
                                        playGetGPS(settingsInfo16, 16);
                                    break;
                                case 93:
                                    if (settingsInfo25 != null)
                                        playGetGPS(settingsInfo25, 25);
                                    break;
                                case 94:
                                    if (settingsInfo34 != null)
                                        playGetGPS(settingsInfo34, 34);
                                    break;
                            }
                        }
                        break;
                    case 10:
                        channelType = Integer.valueOf(m_strChannelType);
                        if ((channelType == 10) || (channelType == 160)) {
                            if (settingsInfo10 != null)
                                playGetGPS(settingsInfo10, 10);
                        } else if (channelType == 99) {
                            if (settingsInfo8 != null)
                                playGetGPS(settingsInfo8, 8);
                        } else {
                            switch (channelType) {
                                case 92:
                                    if (settingsInfo17 != null)
                                        playGetGPS(settingsInfo17, 17);
                                    break;
                                case 93:
                                    if (settingsInfo26 != null)
                                        playGetGPS(settingsInfo26, 26);
                                    break;
                                case 94:
                                    if (settingsInfo35 != null)
                                        playGetGPS(settingsInfo35, 35);
                                    break;
                            }
                        }
                        break;
                    case 11:
                        channelType = Integer.valueOf(m_strChannelType);
                        if ((channelType == 11) || (channelType == 160)) {
                            if (settingsInfo11 != null)
                                playGetGPS(settingsInfo11, 11);
                        } else if (channelType == 99) {
                            if (settingsInfo9 != null)
                                playGetGPS(settingsInfo9, 9);
                        } else {
                            switch (channelType) {
                                case 92:
                                    if (settingsInfo18 != null)
                                        playGetGPS(settingsInfo18, 18);
                                    break;
                                case 93:
                                    if (settingsInfo27 != null)
                                        playGetGPS(settingsInfo27, 27);
                                    break;
                                case 94:
                                    if (settingsInfo36 != null)
                                        playGetGPS(settingsInfo36, 36);
                                    break;
                            }
                        }
                        break;
                    case 12:
                        if ((Integer.valueOf(m_strChannelType) == 160) || (Integer.valueOf(m_strChannelType) == 12)) {
                            if (settingsInfo12 != null)
                                playGetGPS(settingsInfo12, 12);
                        }
                        break;
                    case 13:
                        if ((Integer.valueOf(m_strChannelType) == 160) || (Integer.valueOf(m_strChannelType) == 13)) {
                            if (settingsInfo13 != null)
                                playGetGPS(settingsInfo13, 13);
                        }
                        break;
                    case 14:
                        if ((Integer.valueOf(m_strChannelType) == 160) || (Integer.valueOf(m_strChannelType) == 14)) {
                            if (settingsInfo14 != null)
                                playGetGPS(settingsInfo14, 14);
                        }
                        break;
                    case 15:
                        if ((Integer.valueOf(m_strChannelType) == 160) || (Integer.valueOf(m_strChannelType) == 15)) {
                            if (settingsInfo15 != null)
                                playGetGPS(settingsInfo15, 15);
                        }
                        break;
                    case 16:
                        if ((Integer.valueOf(m_strChannelType) == 160) || (Integer.valueOf(m_strChannelType) == 16)) {
                            if (settingsInfo16 != null)
                                playGetGPS(settingsInfo16, 16);
                        }
                        break;
                }
        }else {
            // The layout code itself is passed as the channel number, so code 7 plays
            // settingsInfoGPS as channel 7.
            if (settingsInfoGPS != null)
                playGetGPS(settingsInfoGPS, Integer.valueOf(m_strChannelType));
        }
    }

	/**
	 * Shared by every caller: getGPSArray fills and returns this same array, and getGPSXY hands it
	 * out too. Slots are [0] and [1] from the map entry, [2] the passed text, [3] the map entry's
	 * third field, and [4] the "1"/"0" flag.
	 */
	static String[] XYGPSPosition = { "0000.0000", "0000.0000", "", "000.0", "0" };
	// 取得螢幕寬度
	private int getWidth(Display display) {
		// The Display argument is not used. The width always comes from the default display.
		return ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}
	int mScreenHeight;
	public int getScreenWidth(){
		return mScreenWidth;
	}
	public int getScreenHeight(){
		return mScreenHeight;
	}

	String isVehicleGPS = "0";
	public boolean isSetBitmap() {
		return isSetBitmap;
	}


	// 依目前畫面分割類型重設下拉選單選取項目
	private void reSetSelectInitSpinnerChannel() {
		// A null or empty type is reset to "99" before parsing, so Integer.valueOf does not fail
		// on it.
		if (m_strChannelType == null || m_strChannelType.equals("")) {
			m_strChannelType = "99";
		}
		int channelType = Integer.valueOf(m_strChannelType);
		switch (channelType) {
		case 99:
		case 92:
		case 93:
		case 94:
			initSpinnerSelection9();
			break;
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
			initSpinnerSelection4();
			break;
		// Type 160 leaves the current selection untouched.
		case 160:
			break;
		default:
			initSpinnerSelection1();
			break;
		}
	}


	// 依設備通道數目重設相關資料
	void initSpinnerChannelSelection16() {
		// The list, adapter and spinner are changed on the UI thread, so this method may be called
		// from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With no channels the list and selection are left as they were.
				if (m_channelAmt > 0) {
					mChannelList.clear();
					mChannelList.add(getResources().getString(R.string.window) + " " + "01" + " ~ " + "16");
					mChannelList.add(getResources().getString(R.string.window) + " " + "01" + " ~ " + "09");
					mChannelList.add(getResources().getString(R.string.window) + " " + "10" + " ~ " + "16");
					mChannelList.add(getResources().getString(R.string.window) + " " + "01" + " ~ " + "04");
					mChannelList.add(getResources().getString(R.string.window) + " " + "05" + " ~ " + "08");
					mChannelList.add(getResources().getString(R.string.window) + " " + "09" + " ~ " + "12");
					mChannelList.add(getResources().getString(R.string.window) + " " + "13" + " ~ " + "16");
					// Seven group entries come first, so the single window for channel n sits at
					// index n + 6. For example, channel 3 is at index 9. Channels 17 to 36 get
					// entries, but the switch below never selects them.
					for (Integer i = 1; i <= m_channelAmt; i++) {
						mChannelList.add(getResources().getString(R.string.window) + " " + i.toString());
					}

					updateAdapter(mAdapterChannel, mChannelList);

					int tmp = 0;
					// Unlike reSetSelectInitSpinnerChannel, there is no fallback for a null or
					// empty type here. A non-numeric value throws NumberFormatException.
					int channelType = Integer.valueOf(m_strChannelType);
					// Positions follow the list order above: 160 selects 0, 99 and 91 select 1, 92
					// selects 2, and 41 to 44 select 3 to 6. Types 93, 94 and 45 to 49 fall to the
					// default and end at 0.
					switch (channelType) {
					case 99:
						tmp = 1;
						break;
					case 41:
						tmp = 3;
						break;
					case 42:
						tmp = 4;
						break;
					case 43:
						tmp = 5;
						break;
					case 44:
						tmp = 6;
						break;
					case 92:
						tmp = 2;
						break;
					case 91:
						tmp = 1;
						break;
					case 160:
						tmp = 0;
						break;
					default: {
						if (channelType >= 1 && channelType <= 16)
							tmp = channelType + 6;
					}
					break;
					}
					Log.i("初始化下拉選單16", "resetChannels");
					spinnerChannel.setSelection(tmp, true);

				}
			}
		});

	}


	// 建立預置點選單項目
		void initSpinnerPtzGotoSelection() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

						// These lists are appended to, never cleared, so each call adds another
						// set of entries. Only mPtzGotoList is bound to an adapter here. The NVR
						// list gets 10 entries and the IPCAM list gets 16.
						for (Integer i = 1; i <= 16; i++) {
							mPtzGotoList.add(getResources().getString(R.string.ptz_goto) + i.toString());
						}

						updateAdapter(mAdapterPtzGoto, mPtzGotoList);



						for (Integer i = 1; i <= 10; i++) {
							mPtzGotoNVRList.add(getResources().getString(R.string.ptz_goto) + i.toString());
						}
						for (Integer i = 1; i <= 16; i++) {
							mPtzGotoIPCAMList.add(getResources().getString(R.string.ptz_goto) + i.toString());
						}

				}
			});

		}


	private int getHeight(int w) {
		int height;
		if(isPort){
			// Keeps the 352:288 aspect. For example, w = 704 gives 704 * 288 / 352 = 576.
			height = w * 288/352;
		}else{
			// 依畫面分割類型決定高度
			int channelType = Integer.valueOf(m_strChannelType);

			// In landscape the width is ignored. Types using initSpinnerSelection9 get a third of
			// the display height, 41 to 49 get a half, 160 gets a quarter, and any other type gets
			// the full height.
			switch (channelType) {
			case 99:
			case 92:
			case 93:
			case 94:
				height = display.getHeight()/3;
				break;
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
				height = display.getHeight()/2;
				break;

			case 160:
				height = display.getHeight()/4;
				break;
			default:
				height = display.getHeight();
				break;
			}

		}
		return height;
	}

	
	private void imageIntoSingle() {
		setAllPlay();
		// The current type must be saved before it is overwritten with the view index, or
		// imageOutSingle cannot return to the earlier layout. If the type is already a single
		// view, that number is saved, and leaving falls back to "99".
		prevMultiChannelType = Integer.valueOf(m_strChannelType);
		m_strChannelType = String.valueOf(currImageViewIdx);
		// 跳至單一畫面
		initSpinnerSelection1();
		Log.i("跳到單一畫面", "resetChannels");
		channelSpinner = false;
	}


	private void imageOutSingle() {
		setAllPlay();
		switch (prevMultiChannelType) {
		case 99:
			m_strChannelType = "99";
			initSpinnerSelection9();
			channelSpinner = false;
			break;
		case 92:
			m_strChannelType = "92";
			initSpinnerSelection9();
			channelSpinner = false;
			break;
		case 93:
			m_strChannelType = "93";
			initSpinnerSelection9();
			channelSpinner = false;
			break;
		case 94:
			m_strChannelType = "94";
			initSpinnerSelection9();
			channelSpinner = false;
			break;
		case 41:
			m_strChannelType = "41";
			initSpinnerSelection4();
			channelSpinner = false;
			break;
		case 42:
			m_strChannelType = "42";
			initSpinnerSelection4();
			channelSpinner = false;
			break;
		case 43:
			m_strChannelType = "43";
			initSpinnerSelection4();
			channelSpinner = false;
			break;
		case 44:
			m_strChannelType = "44";
			initSpinnerSelection4();
			channelSpinner = false;
			break;
		case 45:
			m_strChannelType = "45";
			initSpinnerSelection4();
			channelSpinner = false;
			break;
		case 46:
			m_strChannelType = "46";
			initSpinnerSelection4();
			channelSpinner = false;
			break;
		case 47:
			m_strChannelType = "47";
			initSpinnerSelection4();
			channelSpinner = false;
			break;
		case 48:
			m_strChannelType = "48";
			initSpinnerSelection4();
			channelSpinner = false;
			break;
		case 49:
			m_strChannelType = "49";
			initSpinnerSelection4();
			channelSpinner = false;
			break;
		// Any saved type not listed, including 160 and single-view numbers, returns to layout
		// "99".
		default:
			m_strChannelType = "99";
			initSpinnerSelection9();
			channelSpinner = false;
		}
	}
	
	
	
	
	public String[] getGPSArray(GetVideoThread thread, String key, String gpsText) {
		if (thread.getGpsMap().get(key) != null) {
			// "1" marks that the map holds a position for this key, and "0" marks that the
			// defaults were used.
			isVehicleGPS = "1";
			XYGPSPosition[0] = ((String[]) thread.getGpsMap().get(key))[0];
			XYGPSPosition[1] = ((String[]) thread.getGpsMap().get(key))[1];
			XYGPSPosition[2] = gpsText;
			// An empty third field leaves slot 3 unchanged, so it can keep the value from an
			// earlier key rather than "000.0".
			if (!((String[]) thread.getGpsMap().get(key))[2].equals("")) {
				XYGPSPosition[3] = ((String[]) thread.getGpsMap().get(key))[2];
			}
			XYGPSPosition[4] = isVehicleGPS;
		} else {
			isVehicleGPS = "0";
			XYGPSPosition[0] = "0000.0000";
			XYGPSPosition[1] = "0000.0000";
			XYGPSPosition[2] = "";
			XYGPSPosition[3] = "000.0";
			XYGPSPosition[4] = isVehicleGPS;
		}
		return XYGPSPosition;
	}

	public static String[] getGPSXY() {
		return XYGPSPosition;
	}
	
	
	// 依按鈕或序號切換至回放畫面
		private void playBackSet(int idx) {
			switch (idx) {
			case 1:
			case R.id.playbackBtn1:{
				int channelType = Integer.valueOf(m_strChannelType);
				switch (channelType) {
				case 42:
					initShowView(5, 5);
					showPlayBackVideo(settingsInfo5);
					break;
				case 43:
					initShowView(9, 9);
					showPlayBackVideo(settingsInfo9);
					break;
				case 44:
					initShowView(13, 13);
					showPlayBackVideo(settingsInfo13);
					break;
				case 92:
					initShowView(10, 10);
					showPlayBackVideo(settingsInfo10);
					break;
				default:
					initShowView(1, 1);
					showPlayBackVideo(settingsInfo1);
					break;
				}
				break;
			}
			case 2:
			case R.id.playbackBtn2: {
				int channelType = Integer.valueOf(m_strChannelType);
				switch (channelType) {
				case 42:
					initShowView(6, 6);
					showPlayBackVideo(settingsInfo6);
					break;
				case 43:
					initShowView(10, 10);
					showPlayBackVideo(settingsInfo10);
					break;
				case 44:
					initShowView(14, 14);
					showPlayBackVideo(settingsInfo14);
					break;
				case 92:
					initShowView(11, 11);
					showPlayBackVideo(settingsInfo11);
					break;
				default:
					initShowView(2, 2);
					showPlayBackVideo(settingsInfo2);
					break;
				}
				break;
			}
			case 3:
			case R.id.playbackBtn3: {
				int channelType = Integer.valueOf(m_strChannelType);
				switch (channelType) {
				case 92:
					initShowView(12, 12);
					showPlayBackVideo(settingsInfo12);
					break;
				case 99:
				case 160:
				case 3:
					initShowView(3, 3);
					showPlayBackVideo(settingsInfo3);
					break;
				default:
					break;
				}
				break;
			}
			case 4:
			case R.id.playbackBtn4: {
				initShowView(4, 4);
				showPlayBackVideo(settingsInfo4);
				break;
			}
			case 5:
			case R.id.playbackBtn5: {
				int channelType = Integer.valueOf(m_strChannelType);
				switch (channelType) {
				case 92:
					initShowView(13, 13);
					showPlayBackVideo(settingsInfo13);
					break;
				case 41:
					initShowView(3, 3);
					showPlayBackVideo(settingsInfo3);
					break;
				case 99:
					initShowView(4, 4);
					showPlayBackVideo(settingsInfo4);
					break;
				case 42:
					initShowView(7, 7);
					showPlayBackVideo(settingsInfo7);
					break;
				case 43:
					initShowView(11, 11);
					showPlayBackVideo(settingsInfo11);
					break;
				case 44:
					initShowView(15, 15);
					showPlayBackVideo(settingsInfo15);
					break;
				default:
					initShowView(5, 5);
					showPlayBackVideo(settingsInfo5);
					break;
				}
				break;
			}
			case 6:
			case R.id.playbackBtn6: {
				int channelType = Integer.valueOf(m_strChannelType);
				switch (channelType) {
				case 92:
					initShowView(14, 14);
					showPlayBackVideo(settingsInfo14);
					break;
				case 41:
					initShowView(4, 4);
					showPlayBackVideo(settingsInfo4);
					break;
				case 42:
					initShowView(8, 8);
					showPlayBackVideo(settingsInfo8);
					break;
				case 43:
					initShowView(12, 12);
					showPlayBackVideo(settingsInfo12);
					break;
				case 44:
					initShowView(16, 16);
					showPlayBackVideo(settingsInfo16);
					break;
				case 99:
					initShowView(5, 5);
					showPlayBackVideo(settingsInfo5);
					break;
				default:
					initShowView(6, 6);
					showPlayBackVideo(settingsInfo6);
					break;
				}
				break;
			}
			case 7:

			case R.id.playbackBtn7: {
				int channelType = Integer.valueOf(m_strChannelType);
				switch (channelType) {
				case 92:
					initShowView(15, 15);
					showPlayBackVideo(settingsInfo15);
					break;
				case 99:
					initShowView(6, 6);
					showPlayBackVideo(settingsInfo6);
					break;
				case 160:

				case 7: {
					initShowView(7, 7);
					showPlayBackVideo(settingsInfo7);
					break;
				}

				default:
					break;
				}
				break;
			}
			case 8: {
				initShowView(8, 8);
				showPlayBackVideo(settingsInfo8);
				break;
			}
			case R.id.playbackBtn8: {
				initShowView(8, 8);
				showPlayBackVideo(settingsInfo8);
				break;
			}
			case 9:
			case R.id.playbackBtn9: {
				int channelType = Integer.valueOf(m_strChannelType);
				switch (channelType) {
				case 92:
					initShowView(16, 16);
					showPlayBackVideo(settingsInfo16);
					break;

				case 99:
					initShowView(7, 7);
					showPlayBackVideo(settingsInfo7);
					break;
				case 160:
				case 9: {
					initShowView(9, 9);
					showPlayBackVideo(settingsInfo9);
					break;
				}

				default:
					break;
				}
				break;
			}
			case 10:

			case R.id.playbackBtn10: {
				int channelType = Integer.valueOf(m_strChannelType);
				switch (channelType) {

				case 99:
					initShowView(8, 8);
					showPlayBackVideo(settingsInfo8);
					break;

				case 160:
				case 10: {
					initShowView(10, 10);
					showPlayBackVideo(settingsInfo10);
					break;
				}

				default:
					break;
				}
				break;
			}
			case 11: {
				int channelType = Integer.valueOf(m_strChannelType);
				switch (channelType) {

				case 99:
					initShowView(9, 9);
					showPlayBackVideo(settingsInfo9);
					break;

				case 160:
				case 11: {
					initShowView(11, 11);
					showPlayBackVideo(settingsInfo11);
					break;
				}

				default:
					break;
				}
				break;
			}
			case R.id.playbackBtn11: {
				int channelType = Integer.valueOf(m_strChannelType);
				switch (channelType) {

				case 99:
					initShowView(9, 9);
					showPlayBackVideo(settingsInfo9);
					break;

				case 160:
				case 11: {
					initShowView(11, 11);
					showPlayBackVideo(settingsInfo11);
					break;
				}

				default:
					break;
				}
				break;
			}
			case 12: {
				initShowView(12, 12);
				showPlayBackVideo(settingsInfo12);
				break;
			}
			case R.id.playbackBtn12: {
				initShowView(12, 12);
				showPlayBackVideo(settingsInfo12);
				break;
			}
			case 13: {
				initShowView(13, 13);
				showPlayBackVideo(settingsInfo13);
				break;
			}
			case R.id.playbackBtn13: {
				initShowView(13, 13);
				showPlayBackVideo(settingsInfo13);
				break;
			}
			case 14: {
				initShowView(14, 14);
				showPlayBackVideo(settingsInfo14);
				break;
			}
			case R.id.playbackBtn14: {
				initShowView(14, 14);
				showPlayBackVideo(settingsInfo14);
				break;
			}
			case 15: {
				initShowView(15, 15);
				showPlayBackVideo(settingsInfo15);
				break;
			}
			case R.id.playbackBtn15: {
				initShowView(15, 15);
				showPlayBackVideo(settingsInfo15);
				break;
			}
			case 16: 
			case R.id.playbackBtn16: {
				initShowView(16, 16);
				showPlayBackVideo(settingsInfo16);
				break;
			}

			}
		}

		private void initDvrToDXDvrDeviceData() {
			final String TitleStr = "Dev_";
			final String IpStr = "_IP";
			
			for (File f : getApplicationContext().getFilesDir().listFiles()) {
				if (f.isFile()) {
					String filename = f.getName();
					// The device key is the text between "Dev_" and "_IP". For example,
					// "Dev_home_IP" gives "home". The cut starts at index 4, so the name is
					// expected to begin with "Dev_".
					if (filename.contains(TitleStr) && filename.contains(IpStr)) {
						// This field is reassigned for each matching file, so after the loop it
						// holds only the last match.
						settingsInfo = new SettingsInfo(filename.substring(TitleStr.length(), filename.indexOf(IpStr)));

						// A missing type is treated as 5. Type 1 on port 34567 is switched to type
						// 5. A non-numeric port throws NumberFormatException.
						int deviceType = 5;
						if (settingsInfo.getType() != null) {
							deviceType = Integer.valueOf(settingsInfo.getType());
						}
						if (deviceType == 1 && settingsInfo.getPort() != null) {
							if (Integer.parseInt(settingsInfo.getPort()) == 34567) {
								settingsInfo.setType(String.valueOf(5));
								if (settingsInfo.getType() != null) {
									deviceType = Integer.valueOf(settingsInfo.getType());
								}
							}
						}

					}
				}
			}
		}
    
    // 當前是否全螢幕
    boolean isFullScreen;
    
    private ViewPager viewPager;
    
    // 设置ViewPager切换速度
    private void setViewPagerFixedDuration(ViewPager viewPager, int duration) {
        try {
            AccelerateInterpolator mScrollerInterpolator = new AccelerateInterpolator();
            // Replaces ViewPager's private scroller by reflection; if the field is missing or
            // inaccessible, the exception is swallowed and the default scroll speed remains.
            Field field = ViewPager.class.getDeclaredField("mScroller");//利用反射替换滚动器
            field.setAccessible(true);
            FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller( viewPager.getContext(), mScrollerInterpolator);
            fixedSpeedScroller.setFixedDuration(duration);//实现设置一个固定的滑屏速度
            field.set(viewPager, fixedSpeedScroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }
    
    public boolean creatAD(ArrayList<String[]> arrAD, boolean isNeedDown, int iNewVersion)
	{
    	handler = new ImageHandler(new WeakReference<VacronViewerLive>(this));
		Log.i("creatAD", "creatAD~~~~~~~~");
		
		LayoutInflater inflater = LayoutInflater.from(this);
		ArrayList<ImageView> arrIV = new ArrayList<ImageView>();
		final String languages = Util.getLanguages();
		
		try
		{
			final int AD_ImageCount = arrAD.size();
			int view_Count = 0;
			// Row layout is [0] file path, [1] link, [2] display time in seconds, [3] play count;
			// the first row's count governs the whole rotation. An empty list or non-numeric field
			// lands in the catch and returns false.
			final int iADLength = Integer.valueOf(arrAD.get(0)[3]);	// 图片播放次数
			final int[] iPlayTime = new int[AD_ImageCount];
			int[] iPlayCount = new int[AD_ImageCount];
			boolean isFirst = true;
			
			// With only two images the list is built twice (four views), so the pages around the
			// current one never need the same ImageView at once.
			if (AD_ImageCount == 2)	// 圖片數等於2時 暫定
			{
				view_Count = 2;
			}
			else
			{
				view_Count = 1;
			}
			
			int recycleCount = 0;	// 輪播次數
			for (int j = 0; j < view_Count; j++)
			{
				if(j >= 1)
					isFirst = false;
				
				for (int i = 0; i < AD_ImageCount; i++)
				{
					//获取每张图片的播放时长
					iPlayTime[i] = Integer.valueOf(arrAD.get(i)[2]);
					iPlayCount[i] = Integer.valueOf(arrAD.get(i)[3]);
					
					ImageView view = new ImageView(this);
					if(isNeedDown){
						// When downloading, the thread fills the view later; the view is added now
						// with no bitmap.
						AdvertisingThread adThread = new AdvertisingThread(arrAD.get(i), (ImageView)view, mHandler, i, languages, isFirst);
						adThread.start();
					}else{
						Bitmap bitmap = BitmapFactory.decodeFile(arrAD.get(i)[0]);
						// An image that cannot be decoded gets no page and no click listener.
						if (bitmap != null)	// 如果bitmap==null，有可能被回收了
							view.setImageBitmap(bitmap);
						else
							continue;
					}
					
					//获取广告超链接
					final String sPage_Link = arrAD.get(i)[1];
					view.setTag(i);
					view.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							try
							{
								//跳转到指定页面，并显示页面广告信息
								if (sPage_Link != "" && (!sPage_Link.equals("")))
								{
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sPage_Link));
									startActivity(intent);
								}
							}
							catch (ActivityNotFoundException e)
							{
								e.printStackTrace();
							}
						}
                    });
					arrIV.add(view);
				}
			}
			
			viewPager.setAdapter(new ImageAdapter(arrIV));
			final int startIndex = iADLength * recycleCount;
			// Rotation stops after each image has been shown iADLength times: 3 images with a
			// count of 2 give 6.
			handler.setMaxCurrentItem(startIndex + iADLength * AD_ImageCount);
			handler.setMsg_Delay(iPlayTime[recycleCount * AD_ImageCount] * 1000);
			handler.setMsgDelayArray(iPlayTime);
			
			if(arrAD.size() > 1){
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			    {
			    	boolean isStopAD = false;
					@Override
					public void onPageSelected(int position) 
					{
						handler.sendMessage(Message.obtain(handler,ImageHandler.MSG_PAGE_CHANGED,position,0));//通知handler当前的页面
						
						// Maps the endless page number back to an image index for its own display
						// time, e.g. 3 images and page 7 use iPlayTime[1].
						position = position % iPlayTime.length;
						if(position < 0)
							position += iPlayTime.length;
						handler.setMsg_Delay(iPlayTime[position] * 1000);
			        }
				
					@Override
					public void onPageScrollStateChanged(int status) 
					{
						switch (status) 
						{
							// 0 is the idle state: the next automatic step is queued, or rotation
							// stops once the item count reaches the limit.
							case 0:
								// A play count of 99 or more means endless rotation, never stopped
								// by the limit or by dragging.
								if(iADLength >= 99)	// 重0开始的无线播放
								{
									handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);//开始轮播
									break;
								}
								
								if(!isStopAD)
								{
									int curItem = handler.getCurrentItem();
									
									if (curItem < iADLength * AD_ImageCount + startIndex)
										handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);//开始轮播
									else
									{
										handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
										isStopAD = true;
										handler.setKeepSilent(isStopAD);
										Log.i("AD", " KeepSilent ");
									}
								}
								
								break;
							// 1 is the dragging state: a user drag cancels the pending step and,
							// for a finite count, ends rotation for good.
							case 1:
								handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
								if(iADLength < 99)
								{
									isStopAD = true;
									handler.setKeepSilent(isStopAD);
								}
								break;
			            }
			        }
			        
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {}
			    });
			}

			viewPager.setCurrentItem(startIndex);
			// A single image or a zero count never starts rotation.
			if(AD_ImageCount > 1 && iADLength > 0)
				handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);//开始轮播
			else
				handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
			
			layoutADRow.setVisibility(View.VISIBLE);
			
			// The version is stored only after downloaded ads were built.
			if(isNeedDown)
				Util.WriteStringToFile("Advertising_Version", String.valueOf(iNewVersion));					// 暂存广告新版本
			
			isADCreated = true;
			
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
    
	@Override  
	public void setRequestedOrientation() {
	}

    /**
     * Generic-cast trick that lets any Throwable, checked or not, be thrown without a throws
     * clause; the returned RuntimeException type only lets callers write "throw rethrow$(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
	
    private class ImageAdapter extends PagerAdapter
	{
		private ArrayList<ImageView> viewlist;
		
		public ImageAdapter(ArrayList<ImageView> list)
		{
			super();
			viewlist = list;
		}

		@Override
		public int getCount() {
			if(viewlist.size() <= 1)
				return viewlist.size();
			// With two or more views the pager reports an effectively endless page count so it can
			// keep scrolling forward; instantiateItem maps every position back onto the list.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) 
		{
			try
			{
				// Java's % can be negative, hence the correction; for example 5 views and position
				// 12 give view 2.
				position = position % viewlist.size();  
				if (position<0)
					position = position + viewlist.size(); 
                ImageView view = viewlist.get(position);
                // The same ImageView serves many positions, so it must leave its old parent before
                // being added, or addView throws.
                ViewParent vp = view.getParent();
                if (vp!=null){
                   ViewGroup parent = (ViewGroup)vp;
                   parent.removeView(view);
                }
                container.addView(view);
                return view;
			}
			catch (Exception e) {
				Log.i("AD_Err_ImageAdapter", e.getMessage());
			}
			
			return null;
		}
		
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) 
		{
		}
	}
	
    public class FixedSpeedScroller extends Scroller {
        private int mDuration = 1000;//滑屏时长，可通过setFixedDuration修改
     
        public FixedSpeedScroller(Context context) {
            super(context);
        }
     
        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }
     
        @SuppressLint("NewApi")
		public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }
     
		@Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration passed in is ignored so every page change takes mDuration milliseconds.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
     
        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
     
        public void setFixedDuration(int duration) {
            mDuration = duration;
        }
    }
    
    private static class ImageHandler extends Handler
	{
		/**
		 * 请求更新显示的View。
		 */
		protected static final int MSG_UPDATE_IMAGE  = 1;
		/**
		 * 请求暂停轮播。
		 */
		protected static final int MSG_KEEP_SILENT   = 2;
		/**
		 * 请求恢复轮播。
		 */
		protected static final int MSG_BREAK_SILENT  = 3;
		/**
		 * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播的页面出错。
		 * 例如当前如果在第一页，本来准备播放的是第二页，而这时候用户滑动到了末页，
		 * 则应该播放的是第一页，如果继续按照原来的第二页播放，则逻辑上有问题。
		 */
		protected static final int MSG_PAGE_CHANGED  = 4;
 
		//轮播间隔时间  
		protected static long MSG_DELAY = 10000L;
 
        //每条消息的播放时长
        private int[] iDelayTimeArray;
		//使用弱引用避免Handler泄露
		private WeakReference<VacronViewerLive> weakReference;
		private int currentItem = 0;
		int maxcurrentItem = 0;
		boolean isKeepSilent = false;
		
		protected ImageHandler(WeakReference<VacronViewerLive> wk)
		{
			weakReference = wk;
		}
		
        public void setMsg_Delay(int msgDelay)
        {
            MSG_DELAY = msgDelay;
        }
        
        public void setMsgDelayArray(int[] arr)
        {
        	iDelayTimeArray = arr;
        }
		
		public int getCurrentItem() 
		{
			return currentItem;
		}

		public void setCurrentItem(int currentItem) 
		{
			this.currentItem = currentItem;
		}
		
		public void setMaxCurrentItem(int max) 
		{
			maxcurrentItem = max;
		}
		
		public void setKeepSilent(boolean isKeep) 
		{
			isKeepSilent = isKeep;
		}

		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			VacronViewerLive vvl = weakReference.get();
			if (vvl == null)
			{
				//Activity已经回收，无需再处理UI了
				return ;
			}
			
			//检查消息队列并移除未发的消息，这主要是避免在复杂环境下消息出现重复等问题。
			if (vvl.handler.hasMessages(ImageHandler.MSG_UPDATE_IMAGE))
			{
				vvl.handler.removeMessages(ImageHandler.MSG_UPDATE_IMAGE);
			}
			
			switch (msg.what) 
			{
				case MSG_UPDATE_IMAGE:
					currentItem++;
					vvl.viewPager.setCurrentItem(currentItem);
					vvl.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);//准备下次播放
					break;
				case MSG_KEEP_SILENT:
					//只要不发送消息就暂停了
					break;
				case MSG_BREAK_SILENT:
					vvl.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);//恢复轮播
					break;
				case MSG_PAGE_CHANGED:
					//记录当前的页号，避免播放的时候顺序出错。
					currentItem = msg.arg1;
					break;
			}	// end switch
		}	// end handleMessage
	}

	class PlayStopOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Selected state means the channel is playing, so a click stops it.
			if (v.isSelected()) {
				try
				{
					stopSingleVideo(currImageViewIdx);
				}
				catch (Exception e) {
					e.getMessage();
					Log.i("Error", "單視窗停止錯誤");
				}
			}
			else {
				try
				{
					playSingleVideo(currImageViewIdx);
				}
				catch (Exception e) {
					e.getMessage();
					Log.i("Error", "單視窗播放錯誤");
				}
			}
		}
	}

	// 切換到頻道選擇頁，並記錄當前圖片
	class ChangChannelBtnOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			((VacronViewerActivity) VacronViewerActivity.mainActivity)
					.switchTab(1);
			currImageView = (ImageView) v;
		}
	}

	class FullScreenOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// 設置全螢幕模式
			VacronViewerActivity.mTabHost.getTabWidget().setVisibility(
					View.GONE);

			textViewHost.setVisibility(View.GONE);

			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();

			isFullScreen = true;

			// A non-numeric channel type throws NumberFormatException here.
			int iChangType = Integer.valueOf(m_strChannelType);
			switch (iChangType) {
                // Types 160 and 41 to 44 always use the first restore button; other types pick a
                // button by channel index in groups of four, and an index outside 1 to 16 shows
                // none.
                case 160:
                    restoreScreenBtn1.setVisibility(View.VISIBLE);
                    break;
			case 41:
			case 42:
			case 43:
			case 44:
				restoreScreenBtn1.setVisibility(View.VISIBLE);
				break;
			default:
				switch (currImageViewIdx) {
				case 1:
				case 2:
				case 3:
				case 4:
					restoreScreenBtn1.setVisibility(View.VISIBLE);
					break;
				case 5:
				case 6:
				case 7:
				case 8:
					restoreScreenBtn2.setVisibility(View.VISIBLE);
					break;
				case 9:
				case 10:
				case 11:
				case 12:
					restoreScreenBtn3.setVisibility(View.VISIBLE);
					break;
				case 13:
				case 14:
				case 15:
				case 16:
					restoreScreenBtn4.setVisibility(View.VISIBLE);
					break;
				}
				break;
		}
		Log.i("全熒幕", "resetChannels");
		resetChannels(true);
	}
}

	class RestoreScreenOnClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// 設置非全螢幕模式
			restoreScreenBtn1.setVisibility(View.GONE);
			restoreScreenBtn2.setVisibility(View.GONE);
			restoreScreenBtn3.setVisibility(View.GONE);
			restoreScreenBtn4.setVisibility(View.GONE);
			
			VacronViewerActivity.mTabHost.getTabWidget().setVisibility(View.VISIBLE);

			textViewHost.setVisibility(View.VISIBLE);

			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			
			isFullScreen = false;
			
			Log.i("取消全熒幕", "resetChannels");
			resetChannels(true);
		}
}
	
	class GetGPSPosOnClick implements android.view.View.OnClickListener {
		
		@Override
		public void onClick(View arg0) {
			// Resets the position to the same defaults as the initial array before playGPS runs.
			isVehicleGPS = "0";
			XYGPSPosition[0] = "0000.0000";
			XYGPSPosition[1] = "0000.0000";
			XYGPSPosition[2] = "";
			XYGPSPosition[3] = "000.0";
			XYGPSPosition[4] = isVehicleGPS;
			
			bGoToGPS = true;
			playGPS(currImageViewIdx);
			
			Intent it = new Intent();
			String useBaiduMap = (settingsInfoGPS == null) ? null : settingsInfoGPS.getUseBaiduMap();
			// Only "Y", in any case, selects the Baidu map; null or any other value falls back to
			// MapRoute.
			if(useBaiduMap != null && useBaiduMap.equalsIgnoreCase("Y"))
				it.setClass(VacronViewerLive.this, baiduMapRoute.class);
			else
				it.setClass(VacronViewerLive.this, MapRoute.class);
			
			startActivity(it);
		}
	}
}
