package com.jalviria.vacronviewer;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageButton;
import android.widget.Toast;

import com.brucelo543.dtcviewer.R;
import java.util.Timer;
import java.util.TimerTask;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation
{

	ImageButton buttonReconnect;

	/**
	 * All slots start out shown, so playVideo16 may start any of them until setAllStop clears
	 * these flags.
	 */
	boolean isShowVideoView1 = true;
	boolean isShowVideoView2 = true;
	boolean isShowVideoView3 = true;
	boolean isShowVideoView4 = true;
	boolean isShowVideoView5 = true;
	boolean isShowVideoView6 = true;
	boolean isShowVideoView7 = true;
	boolean isShowVideoView8 = true;
	boolean isShowVideoView9 = true;
	boolean isShowVideoView10 = true;
	boolean isShowVideoView11 = true;
	boolean isShowVideoView12 = true;
	boolean isShowVideoView13 = true;
	boolean isShowVideoView14 = true;
	boolean isShowVideoView15 = true;
	boolean isShowVideoView16 = true;

	/**
	 * Each slot's task is non-null from scheduling until it is cleared, and playVideo16 relies on
	 * this null check to avoid starting a slot twice.
	 */
	private GetVideoThread m_videoThread1;
	private GetVideoThread m_videoThread2;
	private GetVideoThread m_videoThread3;
	private GetVideoThread m_videoThread4;
	private GetVideoThread m_videoThread5;
	private GetVideoThread m_videoThread6;
	private GetVideoThread m_videoThread7;
	private GetVideoThread m_videoThread8;
	private GetVideoThread m_videoThread9;
	private GetVideoThread m_videoThread10;
	private GetVideoThread m_videoThread11;
	private GetVideoThread m_videoThread12;
	private GetVideoThread m_videoThread13;
	private GetVideoThread m_videoThread14;
	private GetVideoThread m_videoThread15;
	private GetVideoThread m_videoThread16;
	private GetVideoThread m_GetGPSThread;

	private Timer m_videoTimer1;
	private Timer m_videoTimer2;
	private Timer m_videoTimer3;
	private Timer m_videoTimer4;
	private Timer m_videoTimer5;
	private Timer m_videoTimer6;
	private Timer m_videoTimer7;
	private Timer m_videoTimer8;
	private Timer m_videoTimer9;
	private Timer m_videoTimer10;
	private Timer m_videoTimer11;
	private Timer m_videoTimer12;
	private Timer m_videoTimer13;
	private Timer m_videoTimer14;
	private Timer m_videoTimer15;
	private Timer m_videoTimer16;
	private Timer m_GetGPSTimer;

	private Timer mAutoReconnectTimer;
	private TimerTask mAutoReconnectTask;

	private Timer mGetGPSReconnectTimer;
	private TimerTask mGetGPSReconnectTask;

	boolean iReconnectForThread;

	private Handler Msg01Handler;

	void playVideo16(SettingsInfo device, int channelSelect){

		try{
			// Name, IP and port are required only when the NVR UID selection is null or "1"; any
			// other selection skips this check. On failure nothing is scheduled, and the
			// auto-reconnect timer below is not armed either.
			if((device.getNVRUIDSelect() == null && (device.getName().length() == 0 || device.getIP().length() == 0 || device.getPort().length() == 0))
					|| (device.getNVRUIDSelect() != null && device.getNVRUIDSelect().equals("1") && (device.getName().length() == 0 || device.getIP().length() == 0 || device.getPort().length() == 0))){
				Toast.makeText(this, getResources().getString(R.string.warning_device_info_not_complete), Toast.LENGTH_SHORT).show();
				return;
			}

			// A channelSelect outside 1 to 16 starts nothing, but the auto-reconnect timer below
			// is still armed.
			switch(channelSelect)
			{
				case 1:
					// A slot starts only if it is shown and has neither a task nor a timer yet, so
					// repeated calls never start a second stream for the same slot. A negative
					// show channel skips the slot. A non-numeric show channel or type throws
					// NumberFormatException, which is caught below.
					if(isShowVideoView1 && m_videoThread1 == null && m_videoTimer1 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						// Types 2, 7 and 11 use the constructor that takes the vehicle ID. All
						// other types use the one that ends with the slot number.
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11){
							m_videoThread1 = new GetVideoThread(this, 1, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), Msg01Handler);
						}
						else
							m_videoThread1 = new GetVideoThread(this, 1, Integer.valueOf(device.getShowChannel()), device,Msg01Handler, 1);

						// Each slot gets its own named Timer, and its task runs once after 100 ms.
						// A TimerTask cannot be scheduled twice, so the task and timer fields must
						// both be cleared before this slot can be started again.
						m_videoTimer1 = new Timer("videoTimer1");
						m_videoTimer1.schedule(m_videoThread1, 100);
					}
					break;
				case 2:
					if(isShowVideoView2 && m_videoThread2 == null && m_videoTimer2 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2|| Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread2 = new GetVideoThread(this, 2, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), Msg01Handler);
						else
							m_videoThread2 = new GetVideoThread(this, 2, Integer.valueOf(device.getShowChannel()), device,Msg01Handler, 2);

						m_videoTimer2 = new Timer("videoTimer2");
						m_videoTimer2.schedule(m_videoThread2, 100);
					}
					break;
				case 3:
					if(isShowVideoView3 && m_videoThread3 == null && m_videoTimer3 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread3 = new GetVideoThread(this, 3, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), Msg01Handler);
						else
							m_videoThread3 = new GetVideoThread(this, 3, Integer.valueOf(device.getShowChannel()), device,Msg01Handler, 3);

						m_videoTimer3 = new Timer("videoTimer3");
						m_videoTimer3.schedule(m_videoThread3, 100);
					}
					break;
				case 4:
					if(isShowVideoView4 && m_videoThread4 == null && m_videoTimer4 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread4 = new GetVideoThread(this, 4, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), Msg01Handler);
						else
							m_videoThread4 = new GetVideoThread(this, 4, Integer.valueOf(device.getShowChannel()), device,Msg01Handler, 4);

						m_videoTimer4 = new Timer("videoTimer4");
						m_videoTimer4.schedule(m_videoThread4, 100);
					}
					break;
				case 5:
					if(isShowVideoView5 && m_videoThread5 == null && m_videoTimer5 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread5 = new GetVideoThread(this, 5, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), Msg01Handler);
						else
							m_videoThread5 = new GetVideoThread(this, 5, Integer.valueOf(device.getShowChannel()), device,Msg01Handler, 5);

						m_videoTimer5 = new Timer("videoTimer5");
						m_videoTimer5.schedule(m_videoThread5, 100);
					}
					break;
				case 6:
					if(isShowVideoView6 && m_videoThread6 == null && m_videoTimer6 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread6 = new GetVideoThread(this, 6, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), Msg01Handler);
						else
							m_videoThread6 = new GetVideoThread(this, 6, Integer.valueOf(device.getShowChannel()), device,Msg01Handler, 6);

						m_videoTimer6 = new Timer("videoTimer6");
						m_videoTimer6.schedule(m_videoThread6, 100);
					}
					break;
				case 7:
					if(isShowVideoView7 && m_videoThread7 == null && m_videoTimer7 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread7 = new GetVideoThread(this, 7, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), Msg01Handler);
						else
							m_videoThread7 = new GetVideoThread(this, 7, Integer.valueOf(device.getShowChannel()), device,Msg01Handler, 7);

						m_videoTimer7 = new Timer("videoTimer7");
						m_videoTimer7.schedule(m_videoThread7, 100);
					}
					break;
				case 8:
					if(isShowVideoView8 && m_videoThread8 == null && m_videoTimer8 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread8 = new GetVideoThread(this, 8, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), Msg01Handler);
						else
							m_videoThread8 = new GetVideoThread(this, 8, Integer.valueOf(device.getShowChannel()), device,Msg01Handler, 8);

						m_videoTimer8 = new Timer("videoTimer8");
						m_videoTimer8.schedule(m_videoThread8, 100);
					}
					break;
				case 9:
					if(isShowVideoView9 && m_videoThread9 == null && m_videoTimer9 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread9 = new GetVideoThread(this, 9, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), Msg01Handler);
						else
							m_videoThread9 = new GetVideoThread(this, 9, Integer.valueOf(device.getShowChannel()), device,Msg01Handler, 9);

						m_videoTimer9 = new Timer("videoTimer9");
						m_videoTimer9.schedule(m_videoThread9, 100);
					}
					break;
				case 10:
					if(isShowVideoView10 && m_videoThread10 == null && m_videoTimer10 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread10 = new GetVideoThread(this, 10, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), Msg01Handler);
						else
							m_videoThread10 = new GetVideoThread(this, 10, Integer.valueOf(device.getShowChannel()), device,Msg01Handler, 10);

						m_videoTimer10 = new Timer("videoTimer10");
						m_videoTimer10.schedule(m_videoThread10, 100);
					}
					break;
				case 11:
					if(isShowVideoView11 && m_videoThread11 == null && m_videoTimer11 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread11 = new GetVideoThread(this, 11, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), Msg01Handler);
						else
							m_videoThread11 = new GetVideoThread(this, 11, Integer.valueOf(device.getShowChannel()), device,Msg01Handler, 11);

						m_videoTimer11 = new Timer("videoTimer11");
						m_videoTimer11.schedule(m_videoThread11, 100);
					}
					break;
				case 12:
					if(isShowVideoView12 && m_videoThread12 == null && m_videoTimer12 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread12 = new GetVideoThread(this, 12, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), Msg01Handler);
						else
							m_videoThread12 = new GetVideoThread(this, 12, Integer.valueOf(device.getShowChannel()), device,Msg01Handler, 12);

						m_videoTimer12 = new Timer("videoTimer12");
						m_videoTimer12.schedule(m_videoThread12, 100);
					}
					break;
				case 13:
					if(isShowVideoView13 && m_videoThread13 == null && m_videoTimer13 == null  && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread13 = new GetVideoThread(this, 13, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), Msg01Handler);
						else
							m_videoThread13 = new GetVideoThread(this, 13, Integer.valueOf(device.getShowChannel()), device,Msg01Handler, 13);

						m_videoTimer13 = new Timer("videoTimer13");
						m_videoTimer13.schedule(m_videoThread13, 100);
					}
					break;
				case 14:
					if(isShowVideoView14 && m_videoThread14 == null && m_videoTimer14 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread14 = new GetVideoThread(this, 14, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), Msg01Handler);
						else
							m_videoThread14 = new GetVideoThread(this, 14, Integer.valueOf(device.getShowChannel()), device,Msg01Handler, 14);

						m_videoTimer14 = new Timer("videoTimer14");
						m_videoTimer14.schedule(m_videoThread14, 100);
					}
					break;
				case 15:
					if(isShowVideoView15 && m_videoThread15 == null && m_videoTimer15 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread15 = new GetVideoThread(this, 15, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), Msg01Handler);
						else
							m_videoThread15 = new GetVideoThread(this, 15, Integer.valueOf(device.getShowChannel()), device,Msg01Handler, 15);

						m_videoTimer15 = new Timer("videoTimer15");
						m_videoTimer15.schedule(m_videoThread15, 100);
					}
					break;
				case 16:
					if(isShowVideoView16 && m_videoThread16 == null && m_videoTimer16 == null && Integer.valueOf(device.getShowChannel()) >= 0){
						if(Integer.valueOf(device.getType()) == 2 || Integer.valueOf(device.getType()) == 7 || Integer.valueOf(device.getType()) == 11)
							m_videoThread16 = new GetVideoThread(this, 16, Integer.valueOf(device.getShowChannel()), device, device.getVehicleID(), Msg01Handler);
						else
							m_videoThread16 = new GetVideoThread(this, 16, Integer.valueOf(device.getShowChannel()), device,Msg01Handler, 16);

						m_videoTimer16 = new Timer("videoTimer16");
						m_videoTimer16.schedule(m_videoThread16, 100);
					}
					break;
			}

			// The auto-reconnect timer is created only once while the field is non-null. It fires
			// a single time after 60000 ms (60 s) and does not repeat, so later calls here do not
			// re-arm it until something clears the field.
			if(mAutoReconnectTimer == null){
				mAutoReconnectTask = new TimerTask(){
					public void run(){
						// This runs on the timer's own thread, not the UI thread. The flag is true
						// only for the duration of the reconnect call, so code reached from
						// reconnect can tell a timer-driven reconnect from a user-driven one.
						iReconnectForThread = true;	//true: For thread
						VacronViewerLive.this.reconnect(false);
						iReconnectForThread = false;
					}
				};
				mAutoReconnectTimer = new Timer("AutoReconnectTimer");
				mAutoReconnectTimer.schedule(mAutoReconnectTask, 60000);
			}
		}catch (Exception e)
		{
			// Any failure, including a bad number format, is only logged. Slots already started
			// earlier stay running.
			e.printStackTrace();
		}
	}

	/**
	 * This method stops getting GPS information procedure.
	 * <p>1. clear mGetGPSReconnectTask task timer<p>
	 * <p>2. clear m_GetGPSThread task timer<p>
	 * <p>3. clear m_GetGPSTimer task timer</p>
	 */
	void stopGetGPS() {
		//1. clear mGetGPSReconnectTask task timer
		if (mGetGPSReconnectTask != null) {
			// The reconnect task is cancelled first so it cannot restart GPS while the steps below
			// tear it down.
			mGetGPSReconnectTask.cancel();
			mGetGPSReconnectTask = null;
		}
		if (mGetGPSReconnectTimer != null) {
			mGetGPSReconnectTimer.cancel();
			mGetGPSReconnectTimer = null;
		}
		//2. clear m_GetGPSThread task timer
		if (m_GetGPSThread != null) {
			// The running flag is cleared before cancel, and the 50 ms sleep gives the task's loop
			// time to see it. The sleep blocks the calling thread.
			m_GetGPSThread.SetRunning(false);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// If the sleep is interrupted, the interrupt is only logged, and the teardown
				// still continues.
				e.printStackTrace();
			}
			m_GetGPSThread.cancel();
			// Clearing the fields lets a later start create a fresh task and timer, since a
			// cancelled TimerTask or Timer cannot be reused.
			m_GetGPSThread = null;
		}
		//3. clear m_GetGPSTimer task timer
		if (m_GetGPSTimer != null) {
			// The timer is cancelled after its task, and this discards any tasks still queued on
			// it.
			m_GetGPSTimer.cancel();
			m_GetGPSTimer = null;
		}
	}

	/**
	 * This method shows 16 channel views.
	 */
	void setAllPlay(){
		// Only the show flags and the button state are reset here. No stream is started;
		// playVideo16 must still be called for each slot.
		isShowVideoView1 = true;
		isShowVideoView2 = true;
		isShowVideoView3 = true;
		isShowVideoView4 = true;
		isShowVideoView5 = true;
		isShowVideoView6 = true;
		isShowVideoView7 = true;
		isShowVideoView8 = true;
		isShowVideoView9 = true;
		isShowVideoView10 = true;
		isShowVideoView11 = true;
		isShowVideoView12 = true;
		isShowVideoView13 = true;
		isShowVideoView14 = true;
		isShowVideoView15 = true;
		isShowVideoView16 = true;
		// buttonReconnect must already be set, or this throws NullPointerException. The button is
		// deselected when playing.
		buttonReconnect.setSelected(false);
	}
	/** Makes the video views stopped. */
	void setAllStop(){
		// With these flags false, playVideo16 refuses to start any slot. Threads and timers
		// already running are not cancelled here.
		isShowVideoView1 = false;
		isShowVideoView2 = false;
		isShowVideoView3 = false;
		isShowVideoView4 = false;
		isShowVideoView5 = false;
		isShowVideoView6 = false;
		isShowVideoView7 = false;
		isShowVideoView8 = false;
		isShowVideoView9 = false;
		isShowVideoView10 = false;
		isShowVideoView11 = false;
		isShowVideoView12 = false;
		isShowVideoView13 = false;
		isShowVideoView14 = false;
		isShowVideoView15 = false;
		isShowVideoView16 = false;
		// The button is selected when stopped, the opposite of setAllPlay.
		buttonReconnect.setSelected(true);
	}
}
