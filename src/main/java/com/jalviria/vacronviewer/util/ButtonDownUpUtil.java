package com.jalviria.vacronviewer.util;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * Pressed state of the image buttons: the button is shaded while a finger is on it.
 */
public class ButtonDownUpUtil {

	public static void setButtonStateChangeListener(final ImageButton button) {
		button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					button.setColorFilter(Color.argb(96, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					button.clearColorFilter();
					break;
				}
				// the click listener still gets the tap
				return false;
			}
		});
	}
}
