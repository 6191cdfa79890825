/*
 * Turns a horizontal swipe on a view into switching the live view. A drag of at least a quarter of
 * the screen width stops the video and slides right or left.
 */
package com.jalviria.vacronviewer;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

class MySlideOnTouchListener implements View.OnTouchListener {

	float downX = -1;
	float upX = -1;
	boolean move = false;
	
	Activity mActivity;
    public MySlideOnTouchListener(Activity activity){
    	mActivity = activity;
    }
    
    @Override
	public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()&MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        	downX = event.getRawX();
        	break;
        case MotionEvent.ACTION_UP:
        	upX = event.getRawX();
        	
        	// A move event must come between down and up. For example, on a 1080-pixel-wide screen
        	// the finger must end at least 270 pixels away from where it went down.
        	if (move == true && upX >= downX + ((VacronViewerLive)mActivity).mScreenWidth/4){
        		((VacronViewerLive)mActivity).stopVideo(true);
        		((VacronViewerLive)mActivity).slideToRight();
			}else if (move == true && upX <= downX - ((VacronViewerLive)mActivity).mScreenWidth/4){
        		((VacronViewerLive)mActivity).stopVideo(true);
        		((VacronViewerLive)mActivity).slideToLeft();
			}
        	
        	move = false;
        	
        	break;
        case MotionEvent.ACTION_MOVE:
        	move = true;
        	break;
        }

        // Returning false leaves the event to the view's other handlers.
        return false;
    }
}
