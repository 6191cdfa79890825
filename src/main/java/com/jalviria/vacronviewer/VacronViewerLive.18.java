package com.jalviria.vacronviewer;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.brucelo543.dtcviewer.R;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that plays live video in up to nine slots numbered 1, 2, 3, 5, 6, 7, 9, 10 and 11;
 * numbers 4 and 8 are never used. Each slot owns one GetVideoThread and one Timer, both null while
 * the slot is idle.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation {

	/**
	 * Static, so every instance of this activity shares it. It holds a slot number, not a
	 * requested index, and starts at 1. A slot's task becomes currVideoThread only when this value
	 * equals that slot's number.
	 */
	static int currImageViewIdx = 1;

	/**
	 * Per-slot switch. While false, playVideo9 leaves that slot untouched even if it is idle.
	 */
	boolean isShowVideoView1 = true;
	boolean isShowVideoView2 = true;
	boolean isShowVideoView3 = true;
	boolean isShowVideoView5 = true;
	boolean isShowVideoView6 = true;
	boolean isShowVideoView7 = true;
	boolean isShowVideoView9 = true;
	boolean isShowVideoView10 = true;
	boolean isShowVideoView11 = true;

	/**
	 * Points at whichever slot task matches currImageViewIdx. It is assigned only when that slot
	 * starts, so it can stay null or keep an older task.
	 */
	private GetVideoThread currVideoThread = null;
	
	/**
	 * Non-null means the slot has a task. Together with the matching timer below, this blocks a
	 * second start of the same slot.
	 */
	private GetVideoThread m_videoThread1 = null;
	private GetVideoThread m_videoThread2 = null;
	private GetVideoThread m_videoThread3 = null;
	private GetVideoThread m_videoThread5 = null;
	private GetVideoThread m_videoThread6 = null;
	private GetVideoThread m_videoThread7 = null;
	private GetVideoThread m_videoThread9 = null;
	private GetVideoThread m_videoThread10 = null;
	private GetVideoThread m_videoThread11 = null;
	/**
	 * Each java.util.Timer runs its own background thread, so every active slot adds one thread.
	 */
	private Timer m_videoTimer1 = null;
	private Timer m_videoTimer2 = null;
	private Timer m_videoTimer3 = null;
	private Timer m_videoTimer5 = null;
	private Timer m_videoTimer6 = null;
	private Timer m_videoTimer7 = null;
	private Timer m_videoTimer9 = null;
	private Timer m_videoTimer10 = null;
	private Timer m_videoTimer11 = null;

	/**
	 * True only while the auto-reconnect task is running. During that time, restarting a slot
	 * keeps its current status text instead of showing the "creating connection" message.
	 */
	boolean	iReconnectForThread = false;

	/**
	 * The task and timer are created together and only when the timer is still null, so at most
	 * one pending auto-reconnect is scheduled from here.
	 */
	private TimerTask mAutoReconnectTask = null;
	private Timer mAutoReconnectTimer = null;

	private Handler Msg01Handler;
	
	/*
	 * Starts the video thread and its timer for the view slot picked by the index, then
	 * schedules a one-shot auto-reconnect after one minute if none is pending yet.
	 */
	void playVideo9(SettingsInfo _info, int _currImageViewIdx) {
		Log.i("TAG", "currImageViewIdx:" + VacronViewerLive.currImageViewIdx + ",_currImageViewIdx:"
				+ _currImageViewIdx);
		
		// Any exception thrown inside the try is printed and swallowed. For example, a non-numeric
		// channel or type makes Integer.valueOf throw, so the slot stays idle and the
		// auto-reconnect below is not scheduled on that call.
		try {
			// Name, IP and port must all be non-empty when the NVR UID selection is null or equals
			// "1". For any other non-null selection these fields are not checked.
			if ((_info.getNVRUIDSelect() == null && (_info.getName().length() == 0 || _info.getIP().length() == 0 || _info.getPort().length() == 0))
					|| (_info.getNVRUIDSelect() != null && _info.getNVRUIDSelect().equals("1") && (_info.getName().length() == 0 || _info.getIP().length() == 0 || _info.getPort().length() == 0))) {

				// Incomplete device info only shows a toast. No slot starts and no auto-reconnect
				// is scheduled.
				Toast.makeText(this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
			} else {
				// In the type-1 and default constructors, the last argument follows the index
				// group, not the slot. Indexes 1, 19 and 28 pass 1, but index 10 passes 10 for the
				// same slot. Index 4 passes 4 while its slot is 5.
				switch (_currImageViewIdx) {
				case 1:
				case 19:
				case 28:
					// A slot starts only when it is shown, has neither a task nor a timer, and the
					// channel parses to zero or more. A call for a busy slot, or with a negative
					// channel, does nothing.
					if (isShowVideoView1 && m_videoThread1 == null && m_videoTimer1 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						// The type picks the constructor. Types 7, 2 and 11 pass the vehicle ID
						// and the handler. Type 8 passes no handler and 8 as the last argument.
						// Type 1 and every other value use the handler-plus-index form.
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 1);
							break;
						case 8:
							m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), Msg01Handler);
							break;
						default:
							m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 1);
							break;
						}

						// Each start gets a fresh task and a fresh Timer. A TimerTask that has
						// already been scheduled cannot be scheduled again.
						m_videoTimer1 = new Timer("VideoTimer1");
						// Type 8 runs repeatedly: first at 0 ms, then every 100 ms until
						// cancelled. All other types run once, after 100 ms.
						if (Integer.valueOf(_info.getType()) == 8) {
							m_videoTimer1.schedule(m_videoThread1, 0, 100);
						} else {
							m_videoTimer1.schedule(m_videoThread1, 100);
						}

						// Outside an auto-reconnect this shows the "creating connection" status.
						// Inside one, the flag keeps the text the slot already had.
						if (!iReconnectForThread) {
							getStatusText(1).setText(getResources().getString(R.string.Status_creat_connection));
						}

						// The comparison uses the slot number, so a request for index 19 or 28
						// still sets currVideoThread when currImageViewIdx is 1.
						if (VacronViewerLive.currImageViewIdx == 1) {
							currVideoThread = m_videoThread1;
						}
					}
					break;
				case 2:
				case 20:
				case 29:
					if (isShowVideoView2 && m_videoThread2 == null && m_videoTimer2 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 2);
							break;
						case 8:
							m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), Msg01Handler);
							break;
						default:
							m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 2);
							break;
						}

						m_videoTimer2 = new Timer("VideoTimer2");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer2.schedule(m_videoThread2, 0, 100);
						else
							m_videoTimer2.schedule(m_videoThread2, 100);

						if (!iReconnectForThread)
							getStatusText(2).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 2)
							currVideoThread = m_videoThread2;
					}
					break;
				case 3:
				case 21:
				case 30:
					if (isShowVideoView3 && m_videoThread3 == null && m_videoTimer3 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 3);
							break;
						case 8:
							m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), Msg01Handler);
							break;
						default:
							m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 3);
							break;
						}

						m_videoTimer3 = new Timer("m_videoTimer3");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer3.schedule(m_videoThread3, 0, 100);
						else
							m_videoTimer3.schedule(m_videoThread3, 100);

						if (!iReconnectForThread)
							getStatusText(3).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 3)
							currVideoThread = m_videoThread3;
					}
					break;
				case 4:
				case 22:
				case 31:
					// This group sits in slot 5 and writes status text 5. It does not use slot 4.
					if (isShowVideoView5 && m_videoThread5 == null && m_videoTimer5 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 4);
							break;
						case 8:
							m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), Msg01Handler);
							break;
						default:
							m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 4);
							break;
						}

						m_videoTimer5 = new Timer("m_videoTimer5");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer5.schedule(m_videoThread5, 0, 100);
						else
							m_videoTimer5.schedule(m_videoThread5, 100);

						if (!iReconnectForThread)
							getStatusText(5).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 5)
							currVideoThread = m_videoThread5;
					}
					break;
				case 5:
				case 23:
				case 32:
					if (isShowVideoView6 && m_videoThread6 == null && m_videoTimer6 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 5);
							break;
						case 8:
							m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), Msg01Handler);
							break;
						default:
							m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 5);
							break;
						}

						m_videoTimer6 = new Timer("m_videoTimer6");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer6.schedule(m_videoThread6, 0, 100);
						else
							m_videoTimer6.schedule(m_videoThread6, 100);

						if (!iReconnectForThread)
							getStatusText(6).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 6)
							currVideoThread = m_videoThread6;
					}
					break;
				case 6:
				case 24:
				case 33:
					if (isShowVideoView7 && m_videoThread7 == null && m_videoTimer7 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 6);
							break;
						case 8:
							m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), Msg01Handler);
							break;
						default:
							m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 6);
							break;
						}

						m_videoTimer7 = new Timer("m_videoTimer7");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer7.schedule(m_videoThread7, 0, 100);
						else
							m_videoTimer7.schedule(m_videoThread7, 100);

						if (!iReconnectForThread)
							getStatusText(7).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 7)
							currVideoThread = m_videoThread7;
					}
					break;
				case 7:
				case 25:
				case 34:
					if (isShowVideoView9 && m_videoThread9 == null && m_videoTimer9 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 7);
							break;
						case 8:
							m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), Msg01Handler);
							break;
						default:
							m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 7);
							break;
						}

						m_videoTimer9 = new Timer("m_videoTimer9");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer9.schedule(m_videoThread9, 0, 100);
						else
							m_videoTimer9.schedule(m_videoThread9, 100);

						if (!iReconnectForThread)
							getStatusText(9).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 9)
							currVideoThread = m_videoThread9;
					}
					break;
				// Index 17 joins this group, so slot 10 is reached from 8, 17, 26 and 35.
				case 8:
				case 35:
				case 26:
				case 17:
					if (isShowVideoView10 && m_videoThread10 == null && m_videoTimer10 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread10 = new GetVideoThread(VacronViewerLive.this, 10, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 8);
							break;
						case 8:
							m_videoThread10 = new GetVideoThread(VacronViewerLive.this, 10, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread10 = new GetVideoThread(VacronViewerLive.this, 10, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), Msg01Handler);
							break;
						default:
							m_videoThread10 = new GetVideoThread(VacronViewerLive.this, 10, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 8);
							break;
						}

						m_videoTimer10 = new Timer("m_videoTimer10");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer10.schedule(m_videoThread10, 0, 100);
						else
							m_videoTimer10.schedule(m_videoThread10, 100);

						if (!iReconnectForThread)
							getStatusText(10).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 10)
							currVideoThread = m_videoThread10;
					}
					break;
				// Index 18 joins this group, so slot 11 is reached from 9, 18, 27 and 36.
				case 9:
				case 36:
				case 27:
				case 18:
					if (isShowVideoView11 && m_videoThread11 == null && m_videoTimer11 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread11 = new GetVideoThread(VacronViewerLive.this, 11, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 9);
							break;
						case 8:
							m_videoThread11 = new GetVideoThread(VacronViewerLive.this, 11, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread11 = new GetVideoThread(VacronViewerLive.this, 11, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), Msg01Handler);
							break;
						default:
							m_videoThread11 = new GetVideoThread(VacronViewerLive.this, 11, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 9);
							break;
						}

						m_videoTimer11 = new Timer("m_videoTimer11");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer11.schedule(m_videoThread11, 0, 100);
						else
							m_videoTimer11.schedule(m_videoThread11, 100);

						if (!iReconnectForThread)
							getStatusText(11).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 11)
							currVideoThread = m_videoThread11;
					}
					break;
				// Same start sequence as the group for indexes 1, 19 and 28, differing only in the
				// last constructor argument.
				case 10:
					if (isShowVideoView1 && m_videoThread1 == null && m_videoTimer1 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 10);
							break;
						case 8:
							m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), Msg01Handler);
							break;
						default:
							m_videoThread1 = new GetVideoThread(VacronViewerLive.this, 1, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 10);
							break;
						}

						m_videoTimer1 = new Timer("m_videoTimer1");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer1.schedule(m_videoThread1, 0, 100);
						else
							m_videoTimer1.schedule(m_videoThread1, 100);

						if (!iReconnectForThread) {
							getStatusText(1).setText(getResources().getString(R.string.Status_creat_connection));
						}

						if (VacronViewerLive.currImageViewIdx == 1) {
							currVideoThread = m_videoThread1;
						}
					}
					break;
				case 11:
					if (isShowVideoView2 && m_videoThread2 == null && m_videoTimer2 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 11);
							break;
						case 8:
							m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), Msg01Handler);
							break;
						default:
							m_videoThread2 = new GetVideoThread(VacronViewerLive.this, 2, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 11);
							break;
						}

						m_videoTimer2 = new Timer("m_videoTimer2");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer2.schedule(m_videoThread2, 0, 100);
						else
							m_videoTimer2.schedule(m_videoThread2, 100);

						if (!iReconnectForThread)
							getStatusText(2).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 2)
							currVideoThread = m_videoThread2;
					}
					break;
				case 12:
					if (isShowVideoView3 && m_videoThread3 == null && m_videoTimer3 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 12);
							break;
						case 8:
							m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), Msg01Handler);
							break;
						default:
							m_videoThread3 = new GetVideoThread(VacronViewerLive.this, 3, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 12);
							break;
						}

						m_videoTimer3 = new Timer("m_videoTimer3");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer3.schedule(m_videoThread3, 0, 100);
						else
							m_videoTimer3.schedule(m_videoThread3, 100);

						if (!iReconnectForThread)
							getStatusText(3).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 3)
							currVideoThread = m_videoThread3;
					}
					break;
				case 13:
					if (isShowVideoView5 && m_videoThread5 == null && m_videoTimer5 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 13);
							break;
						case 8:
							m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), Msg01Handler);
							break;
						default:
							m_videoThread5 = new GetVideoThread(VacronViewerLive.this, 5, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 13);
							break;
						}

						m_videoTimer5 = new Timer("m_videoTimer5");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer5.schedule(m_videoThread5, 0, 100);
						else
							m_videoTimer5.schedule(m_videoThread5, 100);

						if (!iReconnectForThread)
							getStatusText(5).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 5)
							currVideoThread = m_videoThread5;
					}
					break;
				case 14:
					if (isShowVideoView6 && m_videoThread6 == null && m_videoTimer6 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						switch (Integer.valueOf(_info.getType())) {
						case 1:
							m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 14);
							break;
						case 8:
							m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_info.getShowChannel()), _info, 8);
							break;
						case 7:
						case 2:
						case 11:
							m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), Msg01Handler);
							break;
						default:
							m_videoThread6 = new GetVideoThread(VacronViewerLive.this, 6, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 14);
							break;
						}

						m_videoTimer6 = new Timer("m_videoTimer6");
						if (Integer.valueOf(_info.getType()) == 8)
							m_videoTimer6.schedule(m_videoThread6, 0, 100);
						else
							m_videoTimer6.schedule(m_videoThread6, 100);

						if (!iReconnectForThread)
							getStatusText(6).setText(getResources().getString(R.string.Status_creat_connection));

						if (VacronViewerLive.currImageViewIdx == 6)
							currVideoThread = m_videoThread6;
					}
					break;
				case 15:
					if (isShowVideoView7 && m_videoThread7 == null && m_videoTimer7 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						// This repeats the guard above, so the outcome matches the other groups.
						if (m_videoThread7 == null && m_videoTimer7 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
							switch (Integer.valueOf(_info.getType())) {
							case 1:
								m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 15);
								break;
							case 8:
								m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(_info.getShowChannel()), _info, 8);
								break;
							case 7:
							case 2:
							case 11:
								m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), Msg01Handler);
								break;
							default:
								m_videoThread7 = new GetVideoThread(VacronViewerLive.this, 7, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 15);
								break;
							}

							m_videoTimer7 = new Timer("m_videoTimer7");
							if (Integer.valueOf(_info.getType()) == 8)
								m_videoTimer7.schedule(m_videoThread7, 0, 100);
							else
								m_videoTimer7.schedule(m_videoThread7, 100);

							if (!iReconnectForThread)
								getStatusText(7).setText(getResources().getString(R.string.Status_creat_connection));

							if (VacronViewerLive.currImageViewIdx == 7)
								currVideoThread = m_videoThread7;
						}

					}
					break;
				case 16:
					if (isShowVideoView9 && m_videoThread9 == null && m_videoTimer9 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
						if (m_videoThread9 == null && m_videoTimer9 == null && Integer.valueOf(_info.getShowChannel()) >= 0) {
							switch (Integer.valueOf(_info.getType())) {
							case 1:
								m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 16);
								break;
							case 8:
								m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(_info.getShowChannel()), _info, 8);
								break;
							case 7:
							case 2:
							case 11:
								m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(_info.getShowChannel()), _info, _info.getVehicleID(), Msg01Handler);
								break;
							default:
								m_videoThread9 = new GetVideoThread(VacronViewerLive.this, 9, Integer.valueOf(_info.getShowChannel()), _info, Msg01Handler, 16);
								break;
							}

							m_videoTimer9 = new Timer("m_videoTimer9");
							if (Integer.valueOf(_info.getType()) == 8)
								m_videoTimer9.schedule(m_videoThread9, 0, 100);
							else
								m_videoTimer9.schedule(m_videoThread9, 100);

							if (!iReconnectForThread)
								getStatusText(9).setText(getResources().getString(R.string.Status_creat_connection));

							if (VacronViewerLive.currImageViewIdx == 9)
								currVideoThread = m_videoThread9;
						}

					}
					break;
				}

				// The reconnect is one-shot. It fires 60,000 ms (1000 * 60) after the first call
				// that gets this far. Later calls skip this block while mAutoReconnectTimer is
				// non-null.
				if (mAutoReconnectTimer == null) {
					mAutoReconnectTask = new TimerTask() {

						@Override
						public void run() {
							// This runs on the timer's thread. The flag stays true only for the
							// length of reconnect(false), so status text written by starts in that
							// window is left unchanged.
							iReconnectForThread = true;

							reconnect(false);

							/* 重製Flag */
							iReconnectForThread = false;
						}
					};

					mAutoReconnectTimer = new Timer("AutoReconnectTimer");
					mAutoReconnectTimer.schedule(mAutoReconnectTask, 1000 * 60);
				}
			}
		} catch (Exception e) {
			// Failures are only printed. The caller gets no signal, and slots that had already
			// started stay running.
			e.printStackTrace();
		}
	}

}
