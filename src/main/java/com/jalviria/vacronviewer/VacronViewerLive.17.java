package com.jalviria.vacronviewer;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Activity for the live grid. Its views are held in fixed sets of sixteen numbered fields, plus
 * four row layouts.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {
	
	/**
	 * Every field in these sets must be assigned before resetLiveViewLayout runs, because it
	 * dereferences each one without a null check.
	 */
	TextView tvRec1, tvRec2, tvRec3, tvRec4, tvRec5, tvRec6, tvRec7, tvRec8;
	TextView tvRec9, tvRec10, tvRec11, tvRec12, tvRec13, tvRec14, tvRec15, tvRec16;
	
	RelativeLayout layoutImageView1, layoutImageView2, layoutImageView3, layoutImageView4, layoutImageView5, layoutImageView6, layoutImageView7, layoutImageView8, layoutImageView9, layoutImageView10, layoutImageView11, layoutImageView12, layoutImageView13, layoutImageView14, layoutImageView15, layoutImageView16; 
 

	ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8;
	ImageView imageView9, imageView10, imageView11, imageView12, imageView13, imageView14, imageView15, imageView16;

	android.widget.ScrollView scrollView1,scrollView2,scrollView3,scrollView4,scrollView5,scrollView6,scrollView7,scrollView8;
	android.widget.ScrollView scrollView9,scrollView10,scrollView11,scrollView12,scrollView13,scrollView14,scrollView15,scrollView16;


	RelativeLayout layoutRowViews1, layoutRowViews2, layoutRowViews3, layoutRowViews4;
	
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
	
}
