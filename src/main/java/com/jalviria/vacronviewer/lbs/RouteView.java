package com.jalviria.vacronviewer.lbs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

/**
 * Stands in for the map SDKs' map view, which can't be had here: draws the route's points on a
 * blank area, scaled to fit with north up, joined in order, the last one in red.
 */
public class RouteView extends View {
	private ArrayList<double[]> mPoints = new ArrayList<double[]>();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RouteView(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
	}

	/** Adds the point (x, y) to the route unless the route already ends there. */
	public void addPoint(double x, double y) {
		if (!mPoints.isEmpty()) {
			double[] last = mPoints.get(mPoints.size() - 1);
			if (last[0] == x && last[1] == y)
				return;
		}
		mPoints.add(new double[] { x, y });
		invalidate();
	}

	public ArrayList<double[]> getPoints() {
		return mPoints;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPoints.isEmpty())
			return;
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (double[] p : mPoints) {
			minX = Math.min(minX, p[0]);
			maxX = Math.max(maxX, p[0]);
			minY = Math.min(minY, p[1]);
			maxY = Math.max(maxY, p[1]);
		}
		int margin = 40;
		double scale = Math.min((getWidth() - 2 * margin) / Math.max(maxX - minX, 1e-9),
				(getHeight() - 2 * margin) / Math.max(maxY - minY, 1e-9));
		float[] xs = new float[mPoints.size()];
		float[] ys = new float[mPoints.size()];
		for (int i = 0; i < mPoints.size(); i++) {
			xs[i] = (float) (getWidth() / 2 + (mPoints.get(i)[0] - (minX + maxX) / 2) * scale);
			ys[i] = (float) (getHeight() / 2 - (mPoints.get(i)[1] - (minY + maxY) / 2) * scale);
		}
		mPaint.setColor(Color.BLUE);
		mPaint.setStrokeWidth(6);
		for (int i = 1; i < xs.length; i++)
			canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], mPaint);
		for (int i = 0; i < xs.length; i++) {
			mPaint.setColor(i == xs.length - 1 ? Color.RED : Color.BLUE);
			canvas.drawCircle(xs[i], ys[i], i == xs.length - 1 ? 14 : 8, mPaint);
		}
	}
}
