package com.jalviria.vacronviewer;
import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Live-view screen with 16 view slots in four rows of four. Each slot N has its own
 * RelativeLayout, ImageView, ScrollView, tvRec TextView and SurfaceView, and every per-slot change
 * below must be made to the fields with that same N.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation{
	
	/**
	 * Row containers: row 1 holds slots 1-4, row 2 slots 5-8, row 3 slots 9-12, row 4 slots 13-16.
	 * Showing a slot also means showing its row.
	 */
	RelativeLayout layoutRowViews1;
	RelativeLayout layoutRowViews2;
	RelativeLayout layoutRowViews3;
	RelativeLayout layoutRowViews4;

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

	ScrollView scrollView1;
	ScrollView scrollView2;
	ScrollView scrollView3;
	ScrollView scrollView4;
	ScrollView scrollView5;
	ScrollView scrollView6;
	ScrollView scrollView7;
	ScrollView scrollView8;
	ScrollView scrollView9;
	ScrollView scrollView10;
	ScrollView scrollView11;
	ScrollView scrollView12;
	ScrollView scrollView13;
	ScrollView scrollView14;
	ScrollView scrollView15;
	ScrollView scrollView16;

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

	
	/**
	 * Hidden while the stream is drawn on a SurfaceView, and shown when the stream is drawn on an
	 * ImageView.
	 */
	ImageButton buttonSnapshot;


	/**
	 * Used as the full width of the single enlarged view. If it is still 0 when the layout runs,
	 * the chosen slot is given zero width.
	 */
	int mScreenWidth;
	/**
	 * Last size applied by the one-view layout. Both stay 0 until a layout has run.
	 */
	int viewLayoutHeight=0;
	int viewLayoutWidth=0;

	/**
	 * Only made visible when HWDecoder is set and the device is a DVR/NVR. In the other mode they
	 * are set to GONE.
	 */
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
	 * Static, so it is shared by all instances of this activity and outlives a single one. Values
	 * 1-16 pick a slot, and the row is (idx - 1) / 4 + 1. For example, idx 7 gives (6 / 4) + 1 =
	 * row 2. Any other value matches no case.
	 */
	static int currImageViewIdx = 1;
	
	//_flipper info
	private int currFilpScreenNum;
	
	//is decode task to hardware_decoder
	private boolean HWDecoder;
	
	/**
	 * Set by resetLiveViewLayout_1x1 and read later on the UI thread. Together with HWDecoder it
	 * chooses SurfaceView mode over ImageView mode.
	 */
	private boolean isDVR_NVR_Device;


	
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
				currFilpScreenNum = 1;
				
				
				// Runs before the chosen slot is sized and shown, so the settings below are
				// applied after it.
				resetLiveViewLayout();		
				
				// The height is always derived from the width through getHeigth, so both sizes
				// change together when mScreenWidth changes.
				int w = mScreenWidth;
				int h = getHeigth(w);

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
				restStatusLayout_1x1(currImageViewIdx);		
			}

		};

		// View changes must happen on the UI thread. runOnUiThread runs the block at once if
		// already on that thread, and otherwise posts it, so the method may return before the
		// layout changes.
		runOnUiThread(runnable);
	}
	
}
