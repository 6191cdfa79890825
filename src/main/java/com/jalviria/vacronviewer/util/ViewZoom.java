package com.jalviria.vacronviewer.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.jalviria.vacronviewer.VacronViewerLive;

/**
 * Pinch zoom and pan of a tile's view. Two fingers enlarge the view inside its scroll views (up to
 * 4x); one finger then pans it by scrolling them. Taps go on to the view's click listener; a swipe
 * on a view that is not zoomed goes to the activity's slide listener, which pages the channels.
 */
public class ViewZoom implements View.OnTouchListener {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final float MAX_SCALE = 4f;

	private VacronViewerLive mActivity;
	private View mView;
	private ScrollView mScrollView;
	private HorizontalScrollView mHScrollView;
	private int mTouchSlop;

	private int mMode = NONE;
	private float mScale = 1f;
	private float mStartScale = 1f;
	private float mStartDist = 0f;
	private float mDownX, mDownY, mLastX, mLastY;
	private int mBaseWidth, mBaseHeight;

	public ViewZoom(VacronViewerLive activity, View view, ScrollView scrollView, HorizontalScrollView hScrollView) {
		mActivity = activity;
		mView = view;
		mScrollView = scrollView;
		mHScrollView = hScrollView;
		mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// the layout was reset to the tile's size since the last zoom
			if (mView.getWidth() <= mScrollView.getWidth())
				mScale = 1f;
			// the scroll views and the pager must not take the gesture from us
			v.getParent().requestDisallowInterceptTouchEvent(true);
			mMode = NONE;
			mDownX = mLastX = event.getRawX();
			mDownY = mLastY = event.getRawY();
			if (mScale == 1f)
				mActivity.mSlideOnTouchListener.onTouch(v, event);
			return false;

		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				if (mScale == 1f) {
					mBaseWidth = mScrollView.getWidth();
					mBaseHeight = mScrollView.getHeight();
				}
				mStartDist = spacing(event);
				mStartScale = mScale;
				if (mMode == NONE)
					cancelTap(v, event);
				mMode = ZOOM;
			}
			return true;

		case MotionEvent.ACTION_MOVE:
			if (mMode == ZOOM) {
				if (event.getPointerCount() >= 2 && mStartDist > 0f)
					setScale(mStartScale * spacing(event) / mStartDist);
				return true;
			}
			if (mScale > 1f) {
				float dx = mLastX - event.getRawX();
				float dy = mLastY - event.getRawY();
				if (mMode == NONE && Math.abs(dx) + Math.abs(dy) > mTouchSlop) {
					mMode = DRAG;
					cancelTap(v, event);
				}
				if (mMode == DRAG) {
					mHScrollView.scrollBy((int) dx, 0);
					mScrollView.scrollBy(0, (int) dy);
					mLastX = event.getRawX();
					mLastY = event.getRawY();
				}
				return mMode == DRAG;
			}
			mActivity.mSlideOnTouchListener.onTouch(v, event);
			return false;

		case MotionEvent.ACTION_UP:
			if (mMode != NONE)
				return true;
			if (mScale == 1f) {
				mActivity.mSlideOnTouchListener.onTouch(v, event);
				// a swipe is not a tap
				if (Math.abs(event.getRawX() - mDownX) > mTouchSlop || Math.abs(event.getRawY() - mDownY) > mTouchSlop) {
					cancelTap(v, event);
					return true;
				}
			}
			return false;

		case MotionEvent.ACTION_CANCEL:
			return mMode != NONE;
		}
		return mMode != NONE;
	}

	private void setScale(float scale) {
		mScale = Math.max(1f, Math.min(MAX_SCALE, scale));
		ViewGroup.LayoutParams lp = mView.getLayoutParams();
		lp.width = (int) (mBaseWidth * mScale);
		lp.height = (int) (mBaseHeight * mScale);
		mView.setLayoutParams(lp);
	}

	// the view forgets the press, so lifting the fingers is no click
	private void cancelTap(View v, MotionEvent event) {
		MotionEvent cancel = MotionEvent.obtain(event);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		v.onTouchEvent(cancel);
		cancel.recycle();
	}

	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
