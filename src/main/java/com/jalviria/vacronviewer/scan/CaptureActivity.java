/*
 * The camera opens only once the preview surface exists. onResume opens it at once when the
 * surface is still alive, or otherwise registers for the surface callbacks so that surfaceCreated
 * opens it. onPause releases the camera every time. Each preview frame is decoded in
 * onPreviewFrame, and the first success sets the result and finishes.
 */
package com.jalviria.vacronviewer.scan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Shows the camera preview and decodes each preview frame (NV21) for a QR code; the first code
 * found is returned with RESULT_OK in the extra "QRCODE". Back returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback
{
	SurfaceView surfaceView;
	Camera camera;
	/**
	 * Tracks whether the surface is alive across pause and resume, since the holder's callbacks
	 * don't fire again for a surface that already exists.
	 */
	boolean hasSurface = false;
	QRCodeReader reader = new QRCodeReader();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		surfaceView = new SurfaceView(this);
		setContentView(surfaceView);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (hasSurface)
			initCamera(surfaceView.getHolder());
		else
			surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void onPause()
	{
		if (camera != null)
		{
			// The callback is cleared before stop and release, so no frame arrives for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void initCamera(SurfaceHolder holder)
	{
		try
		{
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		}
		catch (Exception e)
		{
			// A failure is only logged, and the activity stays open without a result.
			Log.e("TAG", "CaptureActivity camera:" + e.getMessage());
		}
	}

	public void surfaceCreated(SurfaceHolder holder)
	{
		if (!hasSurface)
		{
			hasSurface = true;
			initCamera(holder);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		hasSurface = false;
	}

	public void onPreviewFrame(byte[] data, Camera cam)
	{
		Camera.Size size = cam.getParameters().getPreviewSize();
		try
		{
			// NV21 starts with its full-size Y plane, so the whole frame's luminance is read from
			// the start of data without mirroring.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			intent.putExtra("QRCODE", result.getText());
			setResult(RESULT_OK, intent);
			// Stops further frames, so frames that arrive before finish completes don't decode and
			// set the result again.
			cam.setPreviewCallback(null);
			finish();
		}
		catch (Exception e)
		{
			// no code in this frame: wait for the next one
		}
		finally
		{
			// Resets the reader after every attempt, whether it succeeded or not.
			reader.reset();
		}
	}
}
