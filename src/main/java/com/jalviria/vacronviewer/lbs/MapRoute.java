package com.jalviria.vacronviewer.lbs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalviria.vacronviewer.VacronViewerLive;

/**
 * The vehicle's route on a map. Stands in for the Google map SDK, which can't be had here: the map
 * is a RouteView that draws the route's points on a blank area. Every 3.5 s, as the live screen
 * polls the vehicle's position, the position in VacronViewerLive.getGPSXY() is added to the route.
 */
public class MapRoute extends Activity {
	RouteView mRouteView;
	TextView mTextView;
	Handler mHandler = new Handler();

	private Runnable mRefresh = new Runnable() {
		public void run() {
			refresh();
			mHandler.postDelayed(this, 3500);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mTextView = new TextView(this);
		mRouteView = new RouteView(this);
		layout.addView(mTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(mRouteView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHandler.post(mRefresh);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mRefresh);
	}

	// getGPSXY: [0] x (longitude), [1] y (latitude), [3] speed, [4] "1" when the live screen has
	// the vehicle's position
	private void refresh() {
		String[] xy = VacronViewerLive.getGPSXY();
		if ("1".equals(xy[4])) {
			mRouteView.addPoint(Double.parseDouble(xy[0]), Double.parseDouble(xy[1]));
			mTextView.setText(xy[0] + ", " + xy[1] + "   " + xy[3] + " km/h");
		}
	}
}
