package com.jalviria.vacronviewer;
import android.app.Activity;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brucelo543.dtcviewer.R;

/**
 * Live view screen holding a 4x4 grid of tiles. Row n holds layoutImageView 4n-3 to 4n, and each
 * tile has its own image view, scroll view, surface view and record label.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {
	int viewLayoutHeight = 0;
	int viewLayoutWidth = 0;

	Display display;

	/**
	 * Parsed by getiChannelType(), so it must stay a decimal integer string.
	 */
	String m_strChannelType = "99";
	ImageButton buttonSnapshot;

	/**
	 * Number of tiles per row and column in the current layout; the 2x2 layout sets it to 2.
	 */
	private int currFilpScreenNum;

	/*
	 * surfaceView
	 */
	private SurfaceView mSurfaceView1, mSurfaceView2, mSurfaceView3,
			mSurfaceView4, mSurfaceView5, mSurfaceView6, mSurfaceView7,
			mSurfaceView8, mSurfaceView9, mSurfaceView10, mSurfaceView11,
			mSurfaceView12, mSurfaceView13, mSurfaceView14, mSurfaceView15,
			mSurfaceView16;


	// Layout and View object
	RelativeLayout layoutImageView1, layoutImageView2, layoutImageView3,
			layoutImageView4,

			layoutImageView5, layoutImageView6, layoutImageView7,
			layoutImageView8,

			layoutImageView9, layoutImageView10, layoutImageView11,
			layoutImageView12,

			layoutImageView13, layoutImageView14, layoutImageView15,
			layoutImageView16,

			layoutRowViews1, layoutRowViews2, layoutRowViews3, layoutRowViews4;

	ImageView imageView1, imageView2, imageView3, imageView4, imageView5,
			imageView6, imageView7, imageView8, imageView9, imageView10,
			imageView11, imageView12, imageView13, imageView14, imageView15,
			imageView16;

	ScrollView scrollView1, scrollView2, scrollView3, scrollView4, scrollView5,
			scrollView6, scrollView7, scrollView8, scrollView9, scrollView10,
			scrollView11, scrollView12, scrollView13, scrollView14,
			scrollView15, scrollView16;

	TextView tvRec1, tvRec2, tvRec3, tvRec4, tvRec5, tvRec6, tvRec7, tvRec8,
			tvRec9, tvRec10, tvRec11, tvRec12, tvRec13, tvRec14, tvRec15,
			tvRec16;

	boolean isSetImageDrawableBlackicon = false;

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

				currFilpScreenNum = 2;

				// Each tile gets an equal share of the display width. For example, a 1080 px wide
				// display gives 540 px tiles. The height is derived from that width.
				int width = getWidth(display) / currFilpScreenNum;
				int height = getHeigth(width);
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
				restStatusLayout_2x2();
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

}
