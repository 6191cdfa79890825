package com.jalviria.vacronviewer;

import android.app.Activity;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brucelo543.dtcviewer.R;

/**
 * Covers the deprecated Resources.getDrawable(int) calls used for the placeholder image.
 */
@SuppressWarnings("deprecation")
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {

	/**
	 * Per-channel views are numbered 1..16 in row order, so cell n sits in row (n - 1) / 4 + 1.
	 * For example, cell 6 is in row 2, column 2.
	 */
	TextView tvRec1;
	TextView tvRec2;
	TextView tvRec3;
	TextView tvRec4;
	TextView tvRec5;
	TextView tvRec6;
	TextView tvRec7;
	TextView tvRec8;
	TextView tvRec9;
	TextView tvRec10;
	TextView tvRec11;
	TextView tvRec12;
	TextView tvRec13;
	TextView tvRec14;
	TextView tvRec15;
	TextView tvRec16;

	ImageView imageView1;
	ImageView imageView2;
	ImageView imageView3;
	ImageView imageView4;
	ImageView imageView5;
	ImageView imageView6;
	ImageView imageView7;
	ImageView imageView8;
	ImageView imageView9;
	ImageView imageView10;
	ImageView imageView11;
	ImageView imageView12;
	ImageView imageView13;
	ImageView imageView14;
	ImageView imageView15;
	ImageView imageView16;

	RelativeLayout layoutImageView1;
	RelativeLayout layoutImageView2;
	RelativeLayout layoutImageView3;
	RelativeLayout layoutImageView4;
	RelativeLayout layoutImageView5;
	RelativeLayout layoutImageView6;
	RelativeLayout layoutImageView7;
	RelativeLayout layoutImageView8;
	RelativeLayout layoutImageView9;
	RelativeLayout layoutImageView10;
	RelativeLayout layoutImageView11;
	RelativeLayout layoutImageView12;
	RelativeLayout layoutImageView13;
	RelativeLayout layoutImageView14;
	RelativeLayout layoutImageView15;
	RelativeLayout layoutImageView16;

	ImageButton buttonSnapshot;

	Display display;

	RelativeLayout layoutRowViews1;
	RelativeLayout layoutRowViews2;
	RelativeLayout layoutRowViews3;
	RelativeLayout layoutRowViews4;

	private int currFilpScreenNum;

	android.widget.ScrollView scrollView1;
	android.widget.ScrollView scrollView2;
	android.widget.ScrollView scrollView3;
	android.widget.ScrollView scrollView4;
	android.widget.ScrollView scrollView5;
	android.widget.ScrollView scrollView6;
	android.widget.ScrollView scrollView7;
	android.widget.ScrollView scrollView8;
	android.widget.ScrollView scrollView9;
	android.widget.ScrollView scrollView10;
	android.widget.ScrollView scrollView11;
	android.widget.ScrollView scrollView12;
	android.widget.ScrollView scrollView13;
	android.widget.ScrollView scrollView14;
	android.widget.ScrollView scrollView15;
	android.widget.ScrollView scrollView16;

	private RelativeLayout relativeLayoutStatus1;
	private RelativeLayout relativeLayoutStatus2;
	private RelativeLayout relativeLayoutStatus3;
	private RelativeLayout relativeLayoutStatus4;
	private RelativeLayout relativeLayoutStatus5;
	private RelativeLayout relativeLayoutStatus6;
	private RelativeLayout relativeLayoutStatus7;
	private RelativeLayout relativeLayoutStatus8;
	private RelativeLayout relativeLayoutStatus9;
	private RelativeLayout relativeLayoutStatus10;
	private RelativeLayout relativeLayoutStatus11;
	private RelativeLayout relativeLayoutStatus12;
	private RelativeLayout relativeLayoutStatus13;
	private RelativeLayout relativeLayoutStatus14;
	private RelativeLayout relativeLayoutStatus15;
	private RelativeLayout relativeLayoutStatus16;

	/**
	 * When true, the next grid reset fills the visible cells with the black placeholder, and the
	 * reset then clears this flag.
	 */
	boolean isSetImageDrawableBlackicon = false;

	int viewLayoutHeight = 0;
	int viewLayoutWidth = 0;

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

	/**
	 * The 2x2 grid uses cells 1, 2, 5 and 6, which is the top-left corner of the 4x4 grid. Only
	 * their status bars stay visible, at height 50 and font size 18.
	 */
	void restStatusLayout_2x2() {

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
	public void restStatusLayout_1x1(int channl_id) {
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
		switch (channl_id) {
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
				currFilpScreenNum = 3;
				// Integer division drops the remainder. A 1080 px wide display gives 360 px cells,
				// while 1000 px gives 333 px cells and leaves 1 px unused.
				int cellViewLayoutWidth = getWidth(display) / 3;
				int cellViewLayoutHeight = getHeigth(cellViewLayoutWidth);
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
				restStatusLayout_3x3();
			}
		});
	}

}
