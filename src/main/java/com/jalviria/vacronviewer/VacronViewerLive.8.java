package com.jalviria.vacronviewer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.util.Util;

import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.Frame;

/**
 * This is the live view screen with up to 16 tiles. Slot N pairs imageViewN, mSurfaceViewN,
 * m_videoThreadN and tvRecN, and the curr* fields point at the selected slot.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {

	Spinner spinnerChannel;
    ImageButton buttonplaystop,buttonchangchannel,tbRec;//播放/停止,頻道, 錄影

	LinearLayout layoutPlayControl; // xml 內多種播放控制方式
	RelativeLayout layoutPTZControl;

	ImageView imageView1,imageView2,imageView3,imageView4,imageView5,imageView6,imageView7,imageView8,imageView9,imageView10,imageView11,
			imageView12,imageView13,imageView14,imageView15,imageView16;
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
	static int currImageViewIdx = 1;
    int reSingleVireID = 0; // 防呆單頻

    /**
     * This is parsed with Integer.valueOf wherever it is read, so it must always hold decimal
     * digits. Values below 41 route the buttons and the focused thread through m_videoThread1. The
     * slide methods cycle within 1..36, within 41..49, and through 92, 93, 94 and 99.
     */
    String m_strChannelType = "99"; // 監視

    private GetVideoThread m_videoThread1 ;//執行緒，用來播放獲取的視頻
    private GetVideoThread m_videoThread2 ;
    private GetVideoThread m_videoThread3 ;
    private GetVideoThread m_videoThread4 ;
    private GetVideoThread m_videoThread5 ;
    private GetVideoThread m_videoThread6 ;
    private GetVideoThread m_videoThread7 ;
    private GetVideoThread m_videoThread8 ;
    private GetVideoThread m_videoThread9 ;
    private GetVideoThread m_videoThread10 ;
    private GetVideoThread m_videoThread11 ;
    private GetVideoThread m_videoThread12 ;
    private GetVideoThread m_videoThread13 ;
    private GetVideoThread m_videoThread14 ;
    private GetVideoThread m_videoThread15 ;
    private GetVideoThread m_videoThread16 ;

    private SurfaceView mSurfaceView1;
    private SurfaceView mSurfaceView2;
    private SurfaceView mSurfaceView3;
    private SurfaceView mSurfaceView4;
    private SurfaceView mSurfaceView5;
    private SurfaceView mSurfaceView6;
    private SurfaceView mSurfaceView7;
    private SurfaceView mSurfaceView8;
    private SurfaceView mSurfaceView9;
    private SurfaceView mSurfaceView10;
    private SurfaceView mSurfaceView11;
    private SurfaceView mSurfaceView12;
    private SurfaceView mSurfaceView13;
    private SurfaceView mSurfaceView14;
    private SurfaceView mSurfaceView15;
    private SurfaceView mSurfaceView16;

    private SurfaceView currmSurfaceView;
	private GetVideoThread currVideoThread = null;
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
        }
    }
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
        reSingleVireID = currImageViewIdx;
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

        reSingleVireID = 0;
        int channelType = Integer.valueOf(m_strChannelType);
        switch (channelType) {
			// Type 1 wraps to 36 at position 35, and reSingleVireID stays 0 on this wrap.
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
                // becomes 4 at position 3. reSingleVireID takes that position. A type not listed
                // in this switch leaves m_strChannelType unchanged and selects position 0.
                if (channelType >= 1 && channelType <= 36) {
                    m_strChannelType = String.valueOf(channelType - 1);
                    spinnerIndex = channelType - 2;
                    reSingleVireID = spinnerIndex;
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

         reSingleVireID = 0;
        int channelType = Integer.valueOf(m_strChannelType);
		switch (channelType) {
			// Type 36 wraps to 1, and reSingleVireID stays 0 on this wrap.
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
                    reSingleVireID = channelType;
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
		if (mod == 1) {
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
    public ImageView getCrrImageView(int currImageViewIdx)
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
                Frame i = new AndroidFrameConverter().convert((Bitmap) null);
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
	

}
