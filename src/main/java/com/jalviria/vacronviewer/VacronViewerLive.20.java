package com.jalviria.vacronviewer;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brucelo543.dtcviewer.R;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live view with up to 16 image slots. Slot N has its own GetVideoThread, Timer, ImageView, status
 * TextView and show flag, all numbered 1-16.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation
{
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
	private Timer mPtzTimer;
	private TimerTask mPtzTask;
	
	private TextView textStatus10_2;
	private TextView textStatus11_2;
	private TextView textStatus12_2;
	private TextView textStatus13_2;
	private TextView textStatus14_2;
	private TextView textStatus15_2;
	private TextView textStatus16_2;
	private TextView textStatus1_2;
	private TextView textStatus2_2;
	private TextView textStatus3_2;
	private TextView textStatus4_2;
	private TextView textStatus5_2;
	private TextView textStatus6_2;
	private TextView textStatus7_2;
	private TextView textStatus8_2;
	private TextView textStatus9_2;
	
	ImageView imageView1;
	ImageView imageView2;
	ImageView imageView3;
	ImageView imageView4;
	ImageView imageView5;
	ImageView imageView6;
	ImageView imageView7;
	ImageView imageView8;
	ImageView imageView9;
	ImageView imageView10;
	ImageView imageView11;
	ImageView imageView12;
	ImageView imageView13;
	ImageView imageView14;
	ImageView imageView15;
	ImageView imageView16;
	
	ImageButton buttonplaystop;
	ImageButton buttonchangchannel;
	
	boolean bIsClickPlayBtn = false;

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
	
	private GetVideoThread currAudioThread = null;
	private Timer mAudioTimer = null;
	
	String m_strChannelType = "99";
	/**
	 * Static, so its value is shared by every instance of this activity and outlives the activity
	 * being recreated.
	 */
	static int currImageViewIdx = 1;
	
	
	/**
	 * Turns a tapped view index into a channel number for the current layout type, then starts
	 * that view or resets all channels.
	 */
	void playSingleVideo(int currIndex)
	{
		int channel = 0;
		
		this.bIsClickPlayBtn=true;
		// The channel type must hold an integer string, because Integer.valueOf throws
		// NumberFormatException otherwise. The default is "99".
		int vtype = Integer.valueOf(this.m_strChannelType);
		
		// Map the tapped view index to a channel number for the current layout type
		switch(vtype)
		{
		// Grid index to channel for type 99: index 1-3 gives channels 1-3, 5-7 gives 4-6 and 9-11
		// gives 7-9. For example, index 6 gives channel 5 and index 10 gives channel 8. Indices 4
		// and 8 pass through unchanged.
		case 99 :
		{
			if (currIndex == 5 || currIndex == 6 || currIndex == 7)
			{
				channel = currIndex - 1;
			}
			else if (currIndex == 9 || currIndex == 10 || currIndex == 11)
			{
				channel = currIndex - 2;
			}
			else
			{
				channel = currIndex;
			}
		}
		break;
		case 92 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currImageViewIdx + 9;
				break;
			// Index 5-7 gives channels 13-15 and index 9-11 gives 16-18. For example, index 9
			// gives 9 + 7 = 16.
			case 5:
				channel = currIndex + 8;
				break;
			case 2:
				channel = currImageViewIdx + 9;
				break;
			case 9:
				channel = currIndex + 7;
				break;
			case 6:
				channel = currIndex + 8;
				break;
			case 10:
				channel = currIndex + 7;
				break;
			case 3:
				channel = currImageViewIdx + 9;
				break;
			case 7:
				channel = currIndex + 8;
				break;
			case 11:
				channel = currIndex + 7;
				break;
			default:
				channel = 0;
				break;
			}
		}
		break;
		// Type 93 maps onto channels 19-27: index 1-3 gives 19-21, 5-7 gives 22-24 and 9-11 gives
		// 25-27. For example, index 10 gives 10 + 16 = 26. Any other index gives channel 0.
		case 93 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 18;
				break;
			case 5:
				channel = currIndex + 17;
				break;
			case 2:
				channel = currIndex + 18;
				break;
			case 9:
				channel = currIndex + 16;
				break;
			case 6:
				channel = currIndex + 17;
				break;
			case 10:
				channel = currIndex + 16;
				break;
			case 3:
				channel = currIndex + 18;
				break;
			case 7:
				channel = currIndex + 17;
				break;
			case 11:
				channel = currIndex + 16;
				break;
			default:
				channel = 0;
				break;
			}
		}
		break;
		// Type 94 follows the pattern of 93, shifted by 9: index 1 gives 28 and index 11 gives 36.
		// Any other index gives channel 0.
		case 94 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 27;
				break;
			case 5:
				channel = currIndex + 26;
				break;
			case 2:
				channel = currIndex + 27;
				break;
			case 9:
				channel = currIndex + 25;
				break;
			case 6:
				channel = currIndex + 26;
				break;
			case 10:
				channel = currIndex + 25;
				break;
			case 3:
				channel = currIndex + 27;
				break;
			case 7:
				channel = currIndex + 26;
				break;
			case 11:
				channel = currIndex + 25;
				break;
			default:
				channel = 0;
				break;
			}	
		}
		break;
		// Type 41 maps index 1-2 to channels 1-2 and index 5-6 to channels 3-4. For example, index
		// 6 gives channel 4. Every other index is kept as is.
		case 41 :
		{
			if (currIndex == 5 || currIndex == 6) 
			{
				channel = currIndex - 2;
			}
			else
			{
				channel = currIndex;
			}
		}
		break;
		// Types 42-49 each map onto a block of four channels, starting 4 channels higher per type.
		// Index 1-2 gives the first two channels of the block and index 5-6 the last two. For
		// example, type 42 gives 5, 6, 7, 8 and type 49 gives 33-36. Any other index gives channel
		// 0.
		case 42 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 4;
				break;
			case 2:
				channel = currIndex + 4;
				break;
			case 5:
				channel = currIndex + 2;
				break;
			case 6:
				channel = currIndex + 2;
				break;
			default:
				channel = 0;
				break;
			}
		}
		break;
		case 43 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 8;
				break;
			case 2:
				channel = currIndex + 8;
				break;
			case 5:
				channel = currIndex + 6;
				break;
			case 6:
				channel = currIndex + 6;
				break;
			default:
				channel = 0;
				break;
			}
		}
		break;
		case 44 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 12;
				break;
			case 2:
				channel = currIndex + 12;
				break;
			case 5:
				channel = currIndex + 10;
				break;
			case 6:
				channel = currIndex + 10;
				break;
			default:
				channel = 0;
				break;
			}
		}
		break;
		case 45 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 16;
				break;
			case 2:
				channel = currIndex + 16;
				break;
			case 5:
				channel = currIndex + 14;
				break;
			case 6:
				channel = currIndex + 14;
				break;
			default:
				channel = 0;
				break;
			}
		}
		break;
		case 46 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 20;
				break;
			case 2:
				channel = currIndex + 20;
				break;
			case 5:
				channel = currIndex + 18;
				break;
			case 6:
				channel = currIndex + 18;
				break;
			default:
				channel = 0;
				break;
			}
		}
		break;
		case 47 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 24;
				break;
			case 2:
				channel = currIndex + 24;
				break;
			case 5:
				channel = currIndex + 22;
				break;
			case 6:
				channel = currIndex + 22;
				break;
			default:
				channel = 0;
				break;
			}
		}
		break;
		case 48 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 28;
				break;
			case 2:
				channel = currIndex + 28;
				break;
			case 5:
				channel = currIndex + 26;
				break;
			case 6:
				channel = currIndex + 26;
				break;
			default:
				channel = 0;
				break;
			}
		}
		break;
		case 49 :
		{
			switch(currIndex)
			{
			case 1:
				channel = currIndex + 32;
				break;
			case 2:
				channel = currIndex + 32;
				break;
			case 5:
				channel = currIndex + 30;
				break;
			case 6:
				channel = currIndex + 30;
				break;
			default:
				channel = 0;
				break;
			}
		}
		break;
		default :
			channel = currIndex;
			break;
		}
		
		// Every type from 41 up, including 92-99, opens only the mapped channel. Below 41 the
		// mapped channel is not used here: all video is stopped and the channels are reset.
		if (vtype >= 41)
		{
			showVideoView(currIndex);
			this.buttonplaystop.setSelected(true);
			this.buttonchangchannel.setSelected(true);
			
			initShowView(channel, channel);
		}
		else
		{
			this.buttonplaystop.setSelected(true);
			this.buttonchangchannel.setSelected(true);
			stopVideo(true);
			resetChannels(true);
		}
	}
	
	/**
	 * Only marks the slot as shown. An index outside 1-16 changes nothing. It still parses the
	 * channel type, so a non-numeric type throws here too.
	 */
	void showVideoView(int currIndex)
	{
		int vtype = Integer.valueOf(this.m_strChannelType);
		
		switch (currIndex)
		{
		case 1:
			this.isShowVideoView1 = true;
			break;
		case 2:
			this.isShowVideoView2 = true;
			break;
		case 3:
			this.isShowVideoView3 = true;
			break;
		case 4:
			this.isShowVideoView4 = true;
			break;
		case 5:
			this.isShowVideoView5 = true;
			break;
		case 6:
			this.isShowVideoView6 = true;
			break;
		case 7:
			this.isShowVideoView7 = true;
			break;
		case 8:
			this.isShowVideoView8 = true;
			break;
		case 9:
			this.isShowVideoView9 = true;
			break;
		case 10:
			this.isShowVideoView10 = true;
			break;
		case 11:
			this.isShowVideoView11 = true;
			break;
		case 12:
			this.isShowVideoView12 = true;
			break;
		case 13:
			this.isShowVideoView13 = true;
			break;
		case 14:
			this.isShowVideoView14 = true;
			break;
		case 15:
			this.isShowVideoView15 = true;
			break;
		case 16:
			this.isShowVideoView16 = true;
			break;				
		}
	}
	
	/**
	 * The 500 ms wait runs on a background thread so the caller is not blocked. The view change
	 * must then happen on the UI thread, hence runOnUiThread. If the sleep is interrupted, the
	 * icon and text are left unchanged.
	 */
	private void setBlackIcon(final ImageView imageView, final TextView statusTextView) {
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(500);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							statusTextView.setText("");
							imageView.setImageDrawable(getResources().getDrawable(R.drawable.blackicon));
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Stops one slot for types from 41 up and everything for lower types. Audio is always stopped
	 * first, whichever slot is given.
	 */
	void stopSingleVideo(int currIndex) {
		stopAudio();

		if (Integer.valueOf(this.m_strChannelType) >= 41) {
			switch (currIndex) {
			case 1:
				// The show flag is cleared before teardown starts, and the thread and timer are
				// nulled after it. A second stop on the same slot therefore skips straight to the
				// black icon.
				this.isShowVideoView1 = false;
				if (this.m_videoThread1 != null) {
					this.m_videoThread1.SetRunning(false);

					try {
						// This pause blocks the calling thread for 50 ms per stopped slot. It sits
						// between clearing the running flag and cancel().
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread1.cancel();
					this.m_videoThread1 = null;
				}
				// Timer.cancel discards the tasks still scheduled on it, but a task already
				// running is allowed to finish.
				if (this.m_videoTimer1 != null) {
					this.m_videoTimer1.cancel();
					this.m_videoTimer1 = null;
				}
				setBlackIcon(this.imageView1, this.textStatus1_2);
				break;
			case 2:
				this.isShowVideoView2 = false;
				if (this.m_videoThread2 != null) {
					this.m_videoThread2.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread2.cancel();
					this.m_videoThread2 = null;
				}
				if (this.m_videoTimer2 != null) {
					this.m_videoTimer2.cancel();
					this.m_videoTimer2 = null;
				}
				setBlackIcon(this.imageView2, this.textStatus2_2);
				break;
			case 3:
				this.isShowVideoView3 = false;
				if (this.m_videoThread3 != null) {
					this.m_videoThread3.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread3.cancel();
					this.m_videoThread3 = null;
				}
				if (this.m_videoTimer3 != null) {
					this.m_videoTimer3.cancel();
					this.m_videoTimer3 = null;
				}
				setBlackIcon(this.imageView3, this.textStatus3_2);
				break;
			case 4:
				this.isShowVideoView4 = false;
				if (this.m_videoThread4 != null) {
					this.m_videoThread4.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread4.cancel();
					this.m_videoThread4 = null;
				}
				if (this.m_videoTimer4 != null) {
					this.m_videoTimer4.cancel();
					this.m_videoTimer4 = null;
				}
				setBlackIcon(this.imageView4, this.textStatus4_2);
				break;
			case 5:
				this.isShowVideoView5 = false;
				if (this.m_videoThread5 != null) {
					this.m_videoThread5.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread5.cancel();
					this.m_videoThread5 = null;
				}
				if (this.m_videoTimer5 != null) {
					this.m_videoTimer5.cancel();
					this.m_videoTimer5 = null;
				}
				setBlackIcon(this.imageView5, this.textStatus5_2);
				break;
			case 6:
				this.isShowVideoView6 = false;
				if (this.m_videoThread6 != null) {
					this.m_videoThread6.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread6.cancel();
					this.m_videoThread6 = null;
				}
				if (this.m_videoTimer6 != null) {
					this.m_videoTimer6.cancel();
					this.m_videoTimer6 = null;
				}
				setBlackIcon(this.imageView6, this.textStatus6_2);
				break;
			case 7:
				this.isShowVideoView7 = false;
				if (this.m_videoThread7 != null) {
					this.m_videoThread7.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread7.cancel();
					this.m_videoThread7 = null;
				}
				if (this.m_videoTimer7 != null) {
					this.m_videoTimer7.cancel();
					this.m_videoTimer7 = null;
				}
				setBlackIcon(this.imageView7, this.textStatus7_2);
				break;
			case 8:
				this.isShowVideoView8 = false;
				if (this.m_videoThread8 != null) {
					this.m_videoThread8.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread8.cancel();
					this.m_videoThread8 = null;
				}
				if (this.m_videoTimer8 != null) {
					this.m_videoTimer8.cancel();
					this.m_videoTimer8 = null;
				}
				setBlackIcon(this.imageView8, this.textStatus8_2);
				break;
			case 9:
				this.isShowVideoView9 = false;
				if (this.m_videoThread9 != null) {
					this.m_videoThread9.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread9.cancel();
					this.m_videoThread9 = null;
				}
				if (this.m_videoTimer9 != null) {
					this.m_videoTimer9.cancel();
					this.m_videoTimer9 = null;
				}
				setBlackIcon(this.imageView9, this.textStatus9_2);
				break;
			case 10:
				this.isShowVideoView10 = false;
				if (this.m_videoThread10 != null) {
					this.m_videoThread10.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread10.cancel();
					this.m_videoThread10 = null;
				}
				if (this.m_videoTimer10 != null) {
					this.m_videoTimer10.cancel();
					this.m_videoTimer10 = null;
				}

				setBlackIcon(this.imageView10, this.textStatus10_2);
				break;
			case 11:
				this.isShowVideoView11 = false;
				if (this.m_videoThread11 != null) {
					this.m_videoThread11.SetRunning(false);
					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread11.cancel();
					this.m_videoThread11 = null;
				}
				if (this.m_videoTimer11 != null) {
					this.m_videoTimer11.cancel();
					this.m_videoTimer11 = null;
				}
				setBlackIcon(this.imageView11, this.textStatus11_2);
				break;
			case 12:
				this.isShowVideoView12 = false;
				if (this.m_videoThread12 != null) {
					this.m_videoThread12.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread12.cancel();
					this.m_videoThread12 = null;
				}
				if (this.m_videoTimer12 != null) {
					this.m_videoTimer12.cancel();
					this.m_videoTimer12 = null;
				}
				setBlackIcon(this.imageView12, this.textStatus12_2);
				break;
			case 13:
				this.isShowVideoView13 = false;
				if (this.m_videoThread13 != null) {
					this.m_videoThread13.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread13.cancel();
					this.m_videoThread13 = null;
				}
				if (this.m_videoTimer13 != null) {
					this.m_videoTimer13.cancel();
					this.m_videoTimer13 = null;
				}
				setBlackIcon(this.imageView13, this.textStatus13_2);
				break;
			case 14:
				this.isShowVideoView14 = false;
				if (this.m_videoThread14 != null) {
					this.m_videoThread14.SetRunning(false);

					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread14.cancel();
					this.m_videoThread14 = null;
				}
				if (this.m_videoTimer14 != null) {
					this.m_videoTimer14.cancel();
					this.m_videoTimer14 = null;
				}
				setBlackIcon(this.imageView14, this.textStatus14_2);
				break;
			case 15:
				this.isShowVideoView15 = false;
				if (this.m_videoThread15 != null) {
					this.m_videoThread15.SetRunning(false);
					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread15.cancel();
					this.m_videoThread15 = null;
				}
				if (this.m_videoTimer15 != null) {
					this.m_videoTimer15.cancel();
					this.m_videoTimer15 = null;
				}
				setBlackIcon(this.imageView15, this.textStatus15_2);
				break;
			case 16:
				this.isShowVideoView16 = false;
				if (this.m_videoThread16 != null) {
					this.m_videoThread16.SetRunning(false);
					try {
						Thread.sleep(50L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					this.m_videoThread16.cancel();
					this.m_videoThread16 = null;
				}
				if (this.m_videoTimer16 != null) {
					this.m_videoTimer16.cancel();
					this.m_videoTimer16 = null;
				}
				setBlackIcon(this.imageView16, this.textStatus16_2);
				break;
			}
		}
		else
		{
			stopVideo(true);
		}
		
		// The buttons are deselected even when the index matched no slot.
		this.buttonplaystop.setSelected(false);
		this.buttonchangchannel.setSelected(false);
	}
	
	/**
	 * The 50 ms pause happens only when a task exists. The task is cancelled before its timer.
	 * Both are nulled, so repeat calls do nothing.
	 */
	void stopPTZ() {
		if (mPtzTask != null) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mPtzTask.cancel();
			mPtzTask = null;
		}

		if (mPtzTimer != null) {
			mPtzTimer.cancel();
			mPtzTimer = null;
		}
	}
	
	/**
	 * The stream's stopAudio() is called before its running flag is cleared, and cancel() follows
	 * after a 50 ms pause. With nothing playing, only the timer check runs.
	 */
	void stopAudio()
	{
		if (this.currAudioThread != null)
		{
			this.currAudioThread.stopAudio();

			this.currAudioThread.SetRunning(false);

			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			this.currAudioThread.cancel();
			this.currAudioThread = null;
		}

		if (mAudioTimer != null) {
			mAudioTimer.cancel();
			mAudioTimer = null;
		}
	}
}
