package com.jalviria.vacronviewer;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.util.SaveSetData;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live viewer for up to four streams. Each stream is a GetVideoThread task run by its own Timer,
 * and a non-null thread or timer marks that stream as busy.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {
	private Handler Msg01Handler;
	// Video thread variables for all four streams
	private GetVideoThread m_videoThread1, m_videoThread2, m_videoThread5,
			m_videoThread6;
	private GetVideoThread m_GetGPSThread;
	private GetVideoThread currVideoThread = null;
	// Video timer variables for all four streams
	private Timer m_videoTimer1, m_videoTimer2, m_videoTimer5, m_videoTimer6;
	SettingsInfo settingsInfoSpinner, settingsInfoGPS;

	private Timer m_GetGPSTimer;
	private Timer mAutoReconnectTimer, mGetGPSReconnectTimer;
	private TimerTask mAutoReconnectTask;
	private TimerTask mGetGPSReconnectTask;

	boolean iReconnectForThread;

	SaveSetData saveSetData;

	ImageView imageView1;
	ImageView imageView2;
	ImageView imageView3;
	ImageView imageView5;
	ImageView imageView6;
	ImageView imageView7;
	ImageView imageView9;
	ImageView imageView10;
	ImageView imageView11;

	/**
	 * "99" selects the nine-view layout until another mode is set.
	 */
	String m_strChannelType = "99";

	/**
	 * Clears the bitmap of the view that showed oldImageViewIdx under the current layout. Each
	 * view must already hold a BitmapDrawable, since the cast is made without a check.
	 */
	private void clearView(int oldImageViewIdx) {
		// m_strChannelType must be numeric. Modes 1, 2 and any unlisted mode always clear
		// imageView1, and mode 160 clears nothing.
		int uiMode = Integer.valueOf(m_strChannelType);
		switch (uiMode) {
		case 1:
			if (((BitmapDrawable) imageView1.getDrawable())
					.getBitmap() != null) {
				imageView1.setImageBitmap(null);
			}
			break;
		case 2:
			if (((BitmapDrawable) imageView1.getDrawable())
					.getBitmap() != null) {
				imageView1.setImageBitmap(null);
			}
			break;
		case 99:
		case 92:
		case 93:
		case 94:
			// nine-view layouts: the index wraps every nine views
			switch (oldImageViewIdx) {
			case 1:
			case 10:
			case 19:
			case 28:
				if (((BitmapDrawable) imageView1.getDrawable())
						.getBitmap() != null) {
					imageView1.setImageBitmap(null);
				}
				break;
			case 2:
			case 11:
			case 20:
			case 29:
				if (((BitmapDrawable) imageView2.getDrawable())
						.getBitmap() != null) {
					imageView2.setImageBitmap(null);
				}
				break;
			case 3:
			case 12:
			case 21:
			case 30:
				if (((BitmapDrawable) imageView3.getDrawable())
						.getBitmap() != null) {
					imageView3.setImageBitmap(null);
				}
				break;
			case 4:
			case 13:
			case 22:
			case 31:
				if (((BitmapDrawable) imageView5.getDrawable())
						.getBitmap() != null) {
					imageView5.setImageBitmap(null);
				}
				break;
			case 5:
			case 14:
			case 23:
			case 32:
				if (((BitmapDrawable) imageView6.getDrawable())
						.getBitmap() != null) {
					imageView6.setImageBitmap(null);
				}
				break;
			case 6:
			case 15:
			case 24:
			case 33:
				if (((BitmapDrawable) imageView7.getDrawable())
						.getBitmap() != null) {
					imageView7.setImageBitmap(null);
				}
				break;
			case 7:
			case 16:
			case 25:
			case 34:
				if (((BitmapDrawable) imageView9.getDrawable())
						.getBitmap() != null) {
					imageView9.setImageBitmap(null);
				}
				break;
			case 8:
			case 17:
			case 26:
			case 35:
				if (((BitmapDrawable) imageView10.getDrawable())
						.getBitmap() != null) {
					imageView10.setImageBitmap(null);
				}
				break;
			case 9:
			case 18:
			case 27:
			case 36:
				if (((BitmapDrawable) imageView11.getDrawable())
						.getBitmap() != null) {
					imageView11.setImageBitmap(null);
				}
				break;
			}
			break;
		case 160:
			break;
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
			// four-view layouts: the index wraps every four views
			switch (oldImageViewIdx) {
			case 1:
			case 5:
			case 9:
			case 13:
			case 17:
			case 21:
			case 25:
			case 29:
			case 33:
				if (((BitmapDrawable) imageView1.getDrawable())
						.getBitmap() != null) {
					imageView1.setImageBitmap(null);
				}
				break;
			case 2:
			case 6:
			case 10:
			case 14:
			case 18:
			case 22:
			case 26:
			case 30:
			case 34:
				if (((BitmapDrawable) imageView2.getDrawable())
						.getBitmap() != null) {
					imageView2.setImageBitmap(null);
				}
				break;
			case 3:
			case 7:
			case 11:
			case 15:
			case 19:
			case 23:
			case 27:
			case 31:
			case 35:
				if (((BitmapDrawable) imageView5.getDrawable())
						.getBitmap() != null) {
					imageView5.setImageBitmap(null);
					Log.i("clearView", "setImageBitmap(null)   "+oldImageViewIdx);
				}
				break;
			case 4:
			case 8:
			case 12:
			case 16:
			case 20:
			case 24:
			case 28:
			case 32:
			case 36:
				if (((BitmapDrawable) imageView6.getDrawable())
						.getBitmap() != null) {
					imageView6.setImageBitmap(null);
				}
				break;
			}
			break;

		default:
			if (((BitmapDrawable) imageView1.getDrawable())
					.getBitmap() != null) {
				imageView1.setImageBitmap(null);
			}
			break;
		}
	}

	void playVideoSpinner(SettingsInfo _settingsInfoSpinner,int currImageViewIdx) {
		try {
			settingsInfoSpinner = new SettingsInfo();
			// Name, IP and port may be empty only when an NVR UID is selected with a value other
			// than "1".
			if ((_settingsInfoSpinner.getNVRUIDSelect() == null && (_settingsInfoSpinner
					.getName().length() == 0
					|| _settingsInfoSpinner.getIP().length() == 0 || _settingsInfoSpinner
					.getPort().length() == 0))
					|| (_settingsInfoSpinner.getNVRUIDSelect() != null
							&& _settingsInfoSpinner.getNVRUIDSelect()
									.equals("1") && (_settingsInfoSpinner
							.getName().length() == 0
							|| _settingsInfoSpinner.getIP().length() == 0 || _settingsInfoSpinner
							.getPort().length() == 0))) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.warning_device_info_not_complete), 0)
						.show();
			} else if(m_videoThread1 == null && m_videoTimer1 == null && Integer.valueOf(_settingsInfoSpinner.getShowChannel()) >= 0){
			settingsInfoSpinner = _settingsInfoSpinner;
			switch (Integer.valueOf(_settingsInfoSpinner.getType())) {
			default:
				m_videoThread1 = new GetVideoThread(this, currImageViewIdx,
						Integer.valueOf(_settingsInfoSpinner.getShowChannel()), _settingsInfoSpinner, Msg01Handler,
						Integer.valueOf(m_strChannelType));
				break;
			case 7:
			case 2:
			case 11:
				m_videoThread1 = new GetVideoThread(this, currImageViewIdx,
						Integer.valueOf(_settingsInfoSpinner.getShowChannel()), _settingsInfoSpinner, _settingsInfoSpinner.getVehicleID(), Msg01Handler);
				break;
			case 8:
				m_videoThread1 = new GetVideoThread(this, currImageViewIdx,
						Integer.valueOf(_settingsInfoSpinner.getShowChannel()), _settingsInfoSpinner, 8);
				break;
			}

			m_videoTimer1 = new Timer("VideoTimer1");
			Log.i("m_videoTimer1", "啟動");
			if (Integer.valueOf(_settingsInfoSpinner.getType()) == 8) {
				// Type 8 runs with no delay, repeating every 100 ms. Every other type runs once
				// after 100 ms.
				m_videoTimer1.schedule(m_videoThread1, 0, 100);
			} else
				m_videoTimer1.schedule(m_videoThread1, 100);
			if (!iReconnectForThread) {
				getStatusText(currImageViewIdx).setText(
						getResources().getString(R.string.Status_creat_connection));
			}
			currVideoThread = m_videoThread1;
			} else
				settingsInfoSpinner =null;

			// One-shot reconnect 60 s after the first start. It is armed even when the input was
			// rejected, and only while no timer exists yet.
			if (mAutoReconnectTimer == null) {
				mAutoReconnectTask = new TimerTask() {
					public void run() {
						// The flag brackets reconnect(false), so the streams it restarts leave
						// their status text unchanged.
						iReconnectForThread = true;
						reconnect(false);
						iReconnectForThread = false;
					}
				};
				mAutoReconnectTimer = new Timer("AutoReconnectTimer");
				mAutoReconnectTimer.schedule(mAutoReconnectTask, 60000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	boolean isShowVideoView1 = true;
	boolean isShowVideoView2 = true;
	boolean isShowVideoView5 = true;
	boolean isShowVideoView6 = true;

	void playGetGPS(SettingsInfo _settingsInfoGPS,int currImageViewIdx) {
		settingsInfoGPS = _settingsInfoGPS;

		saveSetData.getFile(currImageViewIdx);
		// Stored values for this view override channel, vehicle and device. The caller's object is
		// changed, because settingsInfoGPS refers to it.
		if(saveSetData.getFileName()){
			settingsInfoGPS.setChannel(String.valueOf(saveSetData.getShowChannel()));
			settingsInfoGPS.setVehicleID(String.valueOf(saveSetData.getVehicle()));
			settingsInfoGPS.setDeviceID(String.valueOf(saveSetData.getDevice()));
		}

		try {
		 // Unlike the video paths, name, IP and port are always required here.
		 if ((settingsInfoGPS.getName().length() == 0
					|| settingsInfoGPS.getIP().length() == 0 || settingsInfoGPS
					.getPort().length() == 0)) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.warning_device_info_not_complete), 0)
						.show();
			} else if (m_GetGPSThread == null && m_GetGPSTimer == null
					&& Integer.valueOf(settingsInfoGPS.getShowChannel()) >= 0) {
					m_GetGPSThread = new GetVideoThread(this, currImageViewIdx,
							Integer.valueOf(settingsInfoGPS.getShowChannel()),
							settingsInfoGPS, true);

				m_GetGPSTimer = new Timer("GetGPSTimer");
				// The GPS task runs once after 100 ms.
				m_GetGPSTimer.schedule(m_GetGPSThread, 100);
			}

			// Polls GPS after 1 s, then every 3.5 s, and only while the GPS thread and timer both
			// exist. Vehicle and device IDs are read on each tick, so replacing settingsInfoGPS
			// changes what is polled.
			if (mGetGPSReconnectTimer == null) {
				mGetGPSReconnectTask = new TimerTask() {
					public void run() {
						if(m_GetGPSThread != null && m_GetGPSTimer != null){
						getGPSArray(m_GetGPSThread, settingsInfoGPS.getVehicleID(), settingsInfoGPS.getDeviceID());
						}
					}
				};
				mGetGPSReconnectTimer = new Timer("GetGPSReconnectTimer");
				mGetGPSReconnectTimer.schedule(mGetGPSReconnectTask,
						1000, 3500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static, so the selected index is shared by every instance and survives recreation of the
	 * activity.
	 */
	static int currImageViewIdx = 1;
	void playVideo4(SettingsInfo _settingsInfo, int _currImageViewIdx) {
		Log.i("TAG", "currImageViewIdx:" + currImageViewIdx
				+ ",_currImageViewIdx:" + _currImageViewIdx);
		try {
				if ((_settingsInfo.getNVRUIDSelect() == null && (_settingsInfo
						.getName().length() == 0
						|| _settingsInfo.getIP().length() == 0 || _settingsInfo
						.getPort().length() == 0))
						|| (_settingsInfo.getNVRUIDSelect() != null
								&& _settingsInfo.getNVRUIDSelect().equals("1") && (_settingsInfo
								.getName().length() == 0
								|| _settingsInfo.getIP().length() == 0 || _settingsInfo
								.getPort().length() == 0))) {
					Toast.makeText(this,
							getResources().getString(R.string.warning_device_info_not_complete),
							0).show();
				} else
			switch (_currImageViewIdx) {
			case 1:
			case 5:
			case 9:
			case 13:
			case 17:
			case 21:
			case 25:
			case 29:
			case 33:
				// isShowVideoView1 blocks starting stream 1 even when the stream is free; the
				// other three flags do the same for their streams.
				if(isShowVideoView1){
				if(m_videoThread1 == null && m_videoTimer1 == null && Integer.valueOf(_settingsInfo.getShowChannel()) >= 0){
				switch (Integer.valueOf(_settingsInfo.getType())) {
				default:
					m_videoThread1 = new GetVideoThread(this, 1,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, Msg01Handler,
							Integer.valueOf(1));
					break;
				case 2:
				case 7:
				case 11:
					m_videoThread1 = new GetVideoThread(this, 1,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
					break;
				case 8:
					m_videoThread1 = new GetVideoThread(this, 1,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, 8);
					break;
				}

				m_videoTimer1 = new Timer("VideoTimer1");
				if (Integer.valueOf(_settingsInfo.getType()) == 8) {
					m_videoTimer1.schedule(m_videoThread1, 0, 100);
				} else
					m_videoTimer1.schedule(m_videoThread1, 100);
				// During an auto-reconnect the status text is left unchanged.
				if (!iReconnectForThread) {
					getStatusText(1).setText(
							getResources().getString(R.string.Status_creat_connection));
				}
				// Compares the static index with the view number (1, 2, 5, 6), not the slot, so
				// indices 3 and 4 never select a current thread.
				if (currImageViewIdx == 1)
					currVideoThread = m_videoThread1;
				}
				}
				break;
			case 2:
			case 6:
			case 10:
			case 14:
			case 18:
			case 22:
			case 26:
			case 30:
			case 34:
				if(isShowVideoView2){
					if(m_videoThread2 == null && m_videoTimer2 == null && Integer.valueOf(_settingsInfo.getShowChannel()) >= 0){
				switch (Integer.valueOf(_settingsInfo.getType())) {
				default:
					m_videoThread2 = new GetVideoThread(this, 2,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, Msg01Handler,
							Integer.valueOf(2));
					break;
				case 2:
				case 7:
				case 11:
					m_videoThread2 = new GetVideoThread(this, 2,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
					break;
				case 8:
					m_videoThread2 = new GetVideoThread(this, 2,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, 8);
				}

				m_videoTimer2 = new Timer("VideoTimer2");
				if (Integer.valueOf(_settingsInfo.getType()) == 8) {
					m_videoTimer2.schedule(m_videoThread2, 0, 100);
				} else
					m_videoTimer2.schedule(m_videoThread2, 100);
				if (!iReconnectForThread) {
					getStatusText(2).setText(
							getResources().getString(R.string.Status_creat_connection));
				}
				if (currImageViewIdx == 2)
					currVideoThread = m_videoThread2;
					}
				}
				break;
			case 3:
			case 7:
			case 11:
			case 15:
			case 19:
			case 23:
			case 27:
			case 31:
			case 35:
				if(isShowVideoView5){
				if(m_videoThread5 == null && m_videoTimer5 == null &&  Integer.valueOf(_settingsInfo.getShowChannel()) >= 0){
				switch (Integer.valueOf(_settingsInfo.getType())) {
				default:
					m_videoThread5 = new GetVideoThread(this, 5,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, Msg01Handler,
							Integer.valueOf(3));
					break;
				case 2:
				case 7:
				case 11:
					m_videoThread5 = new GetVideoThread(this, 5,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
					break;
				case 8:
					m_videoThread5 = new GetVideoThread(this, 5,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, 8);
					break;
				}
				m_videoTimer5 = new Timer("m_videoTimer5");
				if (Integer.valueOf(_settingsInfo.getType()) == 8) {
					m_videoTimer5.schedule(m_videoThread5, 0, 100);
				} else
					m_videoTimer5.schedule(m_videoThread5, 100);
				if (!iReconnectForThread) {
					getStatusText(5).setText(
							getResources().getString(R.string.Status_creat_connection));
				}
				if (currImageViewIdx == 5)
					currVideoThread = m_videoThread5;
				}
				}
				break;
			case 4:
			case 8:
			case 12:
			case 16:
			case 20:
			case 24:
			case 28:
			case 32:
			case 36:
				if(isShowVideoView6){
				if(m_videoThread6 == null && m_videoTimer6 == null &&  Integer.valueOf(_settingsInfo.getShowChannel()) >= 0){
				switch (Integer.valueOf(_settingsInfo.getType())) {
				default:
					m_videoThread6 = new GetVideoThread(this, 6,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, Msg01Handler,
							Integer.valueOf(4));
					break;
				case 2:
				case 7:
				case 11:
					m_videoThread6 = new GetVideoThread(this, 6,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, _settingsInfo.getVehicleID(), Msg01Handler);
					break;
				case 8:
					m_videoThread6 = new GetVideoThread(this, 6,
							Integer.valueOf(_settingsInfo.getShowChannel()), _settingsInfo, 8);
					break;
				}

				m_videoTimer6 = new Timer("m_videoTimer6");
				if (Integer.valueOf(_settingsInfo.getType()) == 8) {
					m_videoTimer6.schedule(m_videoThread6, 0, 100);
				} else
					m_videoTimer6.schedule(m_videoThread6, 100);
				if (!iReconnectForThread) {
					getStatusText(6).setText(
							getResources().getString(R.string.Status_creat_connection));
				}
				if (currImageViewIdx == 6)
					currVideoThread = m_videoThread6;
				}
				}
				break;
			}

			if (mAutoReconnectTimer == null) {
				mAutoReconnectTask = new TimerTask() {
					public void run() {
						iReconnectForThread = true;
						reconnect(false);
						iReconnectForThread = false;
					}
				};
				mAutoReconnectTimer = new Timer("AutoReconnectTimer");
				mAutoReconnectTimer.schedule(mAutoReconnectTask, 60000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
