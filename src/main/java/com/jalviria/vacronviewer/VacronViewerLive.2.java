package com.jalviria.vacronviewer;
import android.app.Activity;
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
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ZoomControls;

import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.util.ButtonDownUpUtil;
import com.jalviria.vacronviewer.util.SaveSetData;
import com.jalviria.vacronviewer.util.Util;
import com.jalviria.vacronviewer.util.ViewZoom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Live view for up to 16 channels, arranged as 1, 4 or 9 tiles, with PTZ controls, recording,
 * snapshot and alarm tips. Slot n owns an image view, a surface view, a scroll pair, a status
 * layout and a record label, all numbered n.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {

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
    ImageButton channelBtn1,channelBtn2,channelBtn3,channelBtn4,channelBtn5,channelBtn6,
            channelBtn7,channelBtn8,channelBtn9,channelBtn10,channelBtn11,channelBtn12,
            channelBtn13,channelBtn14,channelBtn15,channelBtn16;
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
    /*@表示本地語系*/
    String language;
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
        setControlMode(0);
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
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==(ImageView)arg0)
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
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==(ImageView)arg0)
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
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==(ImageView)arg0)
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
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==(ImageView)arg0)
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
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==(ImageView)arg0)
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
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==(ImageView)arg0)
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
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==(ImageView)arg0)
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
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==(ImageView)arg0)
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
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==(ImageView)arg0)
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
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==(ImageView)arg0)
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
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==(ImageView)arg0)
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
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==(ImageView)arg0)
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
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==(ImageView)arg0)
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
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==(ImageView)arg0)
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
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==(ImageView)arg0)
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
                if(pressedImageViewTime>=(currTimeMillis-500)&&pressedImageView==(ImageView)arg0)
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
                        ptzDowForwinnvr();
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
    }

}
