package com.jalviria.vacronviewer;
import android.app.Activity;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Live grid of up to 16 view slots, numbered 1 to 16 row by row in a 4-wide grid. Each mChOfViewN
 * holds the 0-based channel shown in slot N, or -1 when the slot is unused.
 */
public class VacronViewerLive extends Activity implements
		Orientation.IRequestedOrientation {
	SettingsInfo settingsInfo;
	/**
	 * Static, so the selected slot is shared by every instance and outlives this activity within
	 * the process.
	 */
	static int currImageViewIdx = 1;
	Display display;
	private RelativeLayout relativeLayoutStatus1, relativeLayoutStatus2,
			relativeLayoutStatus3, relativeLayoutStatus4,
			relativeLayoutStatus5, relativeLayoutStatus6,
			relativeLayoutStatus7, relativeLayoutStatus8,
			relativeLayoutStatus9, relativeLayoutStatus10,
			relativeLayoutStatus11, relativeLayoutStatus12,
			relativeLayoutStatus13, relativeLayoutStatus14,
			relativeLayoutStatus15, relativeLayoutStatus16;
	private TextView textStatus1_1, textStatus2_1, textStatus3_1,
			textStatus4_1, textStatus5_1, textStatus6_1, textStatus7_1,
			textStatus8_1, textStatus9_1, textStatus10_1, textStatus11_1,
			textStatus12_1, textStatus13_1, textStatus14_1, textStatus15_1,
			textStatus16_1, textStatus1_2, textStatus2_2, textStatus3_2,
			textStatus4_2, textStatus5_2, textStatus6_2, textStatus7_2,
			textStatus8_2, textStatus9_2, textStatus10_2, textStatus11_2,
			textStatus12_2, textStatus13_2, textStatus14_2, textStatus15_2,
			textStatus16_2;
	RelativeLayout layoutRowViews1, layoutRowViews2, layoutRowViews3,
			layoutRowViews4;
	ImageView imageView1, imageView2, imageView3, imageView4, imageView5,
			imageView6, imageView7, imageView8, imageView9, imageView10,
			imageView11, imageView12, imageView13, imageView14, imageView15,
			imageView16;
	private SurfaceView mSurfaceView1, mSurfaceView2, mSurfaceView3,
			mSurfaceView4, mSurfaceView5, mSurfaceView6, mSurfaceView7,
			mSurfaceView8, mSurfaceView9, mSurfaceView10, mSurfaceView11,
			mSurfaceView12, mSurfaceView13, mSurfaceView14, mSurfaceView15,
			mSurfaceView16;
	ImageButton buttonSnapshot;
	TextView tvRec1, tvRec2, tvRec3, tvRec4, tvRec5, tvRec6, tvRec7, tvRec8,
			tvRec9, tvRec10, tvRec11, tvRec12, tvRec13, tvRec14, tvRec15,
			tvRec16;
	private int currFilpScreenNum;
	boolean isReseumetShowBtn;
	boolean isSetImageDrawableBlackicon = false;
	boolean channelSpinner = false;
	/**
	 * Selects the grid: "160" is 4x4, "99" and "92" to "94" are 3x3 pages, "41" to "49" are 2x2
	 * pages, and any other value is a 1-based single channel number. The default "99" shows
	 * channels 0 to 8.
	 */
	String m_strChannelType = "99";
	int mChOfView1, mChOfView2, mChOfView3, mChOfView4, mChOfView5,
			mChOfView6, mChOfView7, mChOfView8, mChOfView9, mChOfView10,
			mChOfView11, mChOfView12, mChOfView13, mChOfView14, mChOfView15,
			mChOfView16;
	/**
	 * Stops video, clears every slot, then maps the channels of the current page onto slots and
	 * sizes the grid. The 3x3 and 2x2 pages use slots 1, 2, 3, 5, 6, 7, 9, 10, 11 and 1, 2, 5, 6,
	 * so each row starts at a multiple of four.
	 */
	void resetChannels(boolean IsRestartPlayHoffupdate) {
			this.isSetImageDrawableBlackicon = IsRestartPlayHoffupdate;
			this.stopVideo(IsRestartPlayHoffupdate);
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
			// The selected slot is only re-applied on restart or when isReseumetShowBtn is set.
			if (IsRestartPlayHoffupdate || isReseumetShowBtn)
				setCurrImageView(currImageViewIdx);
	}

	void resetLiveViewLayout_4x4() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				buttonSnapshot.setVisibility(View.VISIBLE);
				currFilpScreenNum = 4;
				// Each cell is a quarter of the display width, using integer division, for example
				// 1080 / 4 = 270. The height is derived from that width.
				int imageViewWidth = getWidth(display) / 4;
				int imageViewHeight = getHeigth(imageViewWidth);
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
	void setStatusFontSize(int stausFontSize) {
		textStatus1_2.setTextSize((float) stausFontSize);
		textStatus2_2.setTextSize((float) stausFontSize);
		textStatus3_2.setTextSize((float) stausFontSize);
		textStatus4_2.setTextSize((float) stausFontSize);
		textStatus5_2.setTextSize((float) stausFontSize);
		textStatus6_2.setTextSize((float) stausFontSize);
		textStatus7_2.setTextSize((float) stausFontSize);
		textStatus8_2.setTextSize((float) stausFontSize);
		textStatus9_2.setTextSize((float) stausFontSize);
		textStatus10_2.setTextSize((float) stausFontSize);
		textStatus11_2.setTextSize((float) stausFontSize);
		textStatus12_2.setTextSize((float) stausFontSize);
		textStatus13_2.setTextSize((float) stausFontSize);
		textStatus14_2.setTextSize((float) stausFontSize);
		textStatus15_2.setTextSize((float) stausFontSize);
		textStatus16_2.setTextSize((float) stausFontSize);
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
	void restStatusLayout_3x3() {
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

}
