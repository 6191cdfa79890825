package com.jalviria.vacronviewer;

import android.app.Activity;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import com.brucelo543.dtcviewer.R;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live view for up to 16 windows. Each window has its own numbered ImageView, SurfaceView,
 * GetVideoThread and Timer field, so every per-window step is written out once per number.
 */
public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation
{
    ImageView imageView1, imageView2, imageView3, imageView4;
    ImageView imageView5, imageView6, imageView7, imageView8;
    ImageView imageView9, imageView10, imageView11, imageView12;
    ImageView imageView13, imageView14, imageView15, imageView16;
    Spinner spinnerChannel;
    ImageButton tbRec;
    /**
     * Set false by stopVideo(true) and back to true by a helper thread about 1000 ms later.
     */
    boolean isSetBitmap = true;
    /**
     * Parsed with Integer.valueOf by the initSpinnerSelection methods, so it must hold a decimal
     * integer. Otherwise NumberFormatException is thrown inside the UI runnable. Codes 99 and 92
     * to 94 pick a page in the 9-window list, and codes 41 to 49 pick one in the 4-window list.
     */
    String m_strChannelType = "99";
    int m_channelAmt = 36;
    private SurfaceView mSurfaceView1, mSurfaceView2, mSurfaceView3, mSurfaceView4;
    private SurfaceView mSurfaceView5, mSurfaceView6, mSurfaceView7, mSurfaceView8;
    private SurfaceView mSurfaceView9, mSurfaceView10, mSurfaceView11, mSurfaceView12;
    private SurfaceView mSurfaceView13, mSurfaceView14, mSurfaceView15, mSurfaceView16;
    private GetVideoThread m_videoThread1, m_videoThread2, m_videoThread3, m_videoThread4;
    private GetVideoThread m_videoThread5, m_videoThread6, m_videoThread7, m_videoThread8;
    private GetVideoThread m_videoThread9, m_videoThread10, m_videoThread11, m_videoThread12;
    private GetVideoThread m_videoThread13, m_videoThread14, m_videoThread15, m_videoThread16;
    private Timer m_videoTimer1, m_videoTimer2, m_videoTimer3, m_videoTimer4;
    private Timer m_videoTimer5, m_videoTimer6, m_videoTimer7, m_videoTimer8;
    private Timer m_videoTimer9, m_videoTimer10, m_videoTimer11, m_videoTimer12;
    private Timer m_videoTimer13, m_videoTimer14, m_videoTimer15, m_videoTimer16;
    private ArrayAdapter<String> mAdapterChannel;

    private final List<String> mChannelList;
    private boolean HWDecoder;
    private Timer mAutoReconnectTimer;
    private TimerTask mAutoReconnectTask;

    /**
     * Stops live video. With clear true, every window's thread is stopped and all windows are
     * blanked. With clear false, only threads whose isP2PConnect() returns false are stopped, so
     * P2P-connected windows keep running. Either way recording stops and auto-reconnect is
     * cancelled. The caller is blocked for 200 ms plus 50 ms per stopped thread: all 16 stopped
     * gives 16 * 50 + 200 = 1000 ms. Any exception inside the outer try is only logged, so a
     * failure part-way leaves the later windows as they were.
     */
    public void stopVideo(boolean clear)// clear:flag to clear the image
                                        // background.true:clear, false not
                                        // clear;
    {
        if (clear == true)
        {
            // Status labels 1 to 16 inclusive match the 16 numbered window fields.
            for (int i = 1; i <= 16; i++)
            {
                getStatusText(i).setText("");
            }
            Log.i("clear", "clear image !");
            isSetBitmap = false;

            // Runs on its own thread so stopVideo does not wait the 1000 ms. Both the normal and
            // the interrupted paths restore isSetBitmap to true.
            new Thread()
            {
                public void run()
                {
                    try
                    {
                        sleep(1000);
                        isSetBitmap = true;
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                        isSetBitmap = true;
                    }

                }
            }.start();
        }
        try
        {
            // Posted to the UI thread, so the button change may happen after the steps below have
            // run. tbRec can be null when no record button has been assigned.
            runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    if (tbRec != null)
                    {
                        tbRec.setSelected(false);
                    }
                }

            });

            // Recording stops even when clear is false and some P2P windows keep streaming.
            stopRecord();// stop record no matter what.

            // Nulled after cancel because a cancelled java.util.Timer cannot schedule tasks again.
            // A new timer is needed to reconnect.
            if (mAutoReconnectTimer != null)
            {
                mAutoReconnectTimer.cancel();
                mAutoReconnectTimer = null;
            }

            // This condition comes down to clear || !isP2PConnect(). SetRunning(false) comes
            // first, and the thread gets 50 ms before cancel() is called. The field is then
            // nulled, and the timer check below depends on that. Windows 2 to 16 repeat the same
            // block.
            if (m_videoThread1 != null && ((clear) ||
                    ((clear == false) && (m_videoThread1.isP2PConnect() == false))))
            {
                m_videoThread1.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread1.cancel();
                m_videoThread1 = null;
            }

            // The timer is cancelled only when its thread was stopped and nulled just above. A
            // window whose P2P thread is kept also keeps its timer.
            if (m_videoTimer1 != null)
                if (m_videoThread1 == null)
                {
                    m_videoTimer1.cancel();
                    m_videoTimer1 = null;
                }

            if (m_videoThread2 != null && ((clear) ||
                    ((clear == false) && (m_videoThread2.isP2PConnect() == false))))
            {
                m_videoThread2.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread2.cancel();
                m_videoThread2 = null;
            }

            if (m_videoTimer2 != null)
                if (m_videoThread2 == null)
                {
                    m_videoTimer2.cancel();
                    m_videoTimer2 = null;
                }

            if (m_videoThread3 != null && ((clear) ||
                    ((clear == false) && (m_videoThread3.isP2PConnect() == false))))
            {
                m_videoThread3.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread3.cancel();
                m_videoThread3 = null;
            }

            if (m_videoTimer3 != null)
                if (m_videoThread3 == null)
                {
                    m_videoTimer3.cancel();
                    m_videoTimer3 = null;
                }
            if (m_videoThread4 != null && ((clear) ||
                    ((clear == false) && (m_videoThread4.isP2PConnect() == false))))
            {
                m_videoThread4.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread4.cancel();
                m_videoThread4 = null;
            }

            if (m_videoTimer4 != null)
                if (m_videoThread4 == null)
                {
                    m_videoTimer4.cancel();
                    m_videoTimer4 = null;
                }
            if (m_videoThread5 != null && ((clear) ||
                    ((clear == false) && (m_videoThread5.isP2PConnect() == false))))
            {
                m_videoThread5.SetRunning(false);
                try
                {
                    Thread.sleep(50);

                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread5.cancel();
                m_videoThread5 = null;
            }

            if (m_videoTimer5 != null)
                if (m_videoThread5 == null)
                {
                    m_videoTimer5.cancel();
                    m_videoTimer5 = null;
                }
            if (m_videoThread6 != null && ((clear) ||
                    ((clear == false) && (m_videoThread6.isP2PConnect() == false))))
            {
                m_videoThread6.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread6.cancel();
                m_videoThread6 = null;
            }

            if (m_videoTimer6 != null)
                if (m_videoThread6 == null)
                {
                    m_videoTimer6.cancel();
                    m_videoTimer6 = null;
                }

            if (m_videoThread7 != null && ((clear) ||
                    ((clear == false) && (m_videoThread7.isP2PConnect() == false))))
            {
                m_videoThread7.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread7.cancel();
                m_videoThread7 = null;
            }

            if (m_videoTimer7 != null)
                if (m_videoThread7 == null)
                {
                    m_videoTimer7.cancel();
                    m_videoTimer7 = null;
                }
            if (m_videoThread8 != null && ((clear) ||
                    ((clear == false) && (m_videoThread8.isP2PConnect() == false))))
            {
                m_videoThread8.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread8.cancel();
                m_videoThread8 = null;
            }

            if (m_videoTimer8 != null)
                if (m_videoThread8 == null)
                {
                    m_videoTimer8.cancel();
                    m_videoTimer8 = null;
                }
            if (m_videoThread9 != null && ((clear) ||
                    ((clear == false) && (m_videoThread9.isP2PConnect() == false))))
            {
                m_videoThread9.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread9.cancel();
                m_videoThread9 = null;
            }

            if (m_videoTimer9 != null)
                if (m_videoThread9 == null)
                {
                    m_videoTimer9.cancel();
                    m_videoTimer9 = null;
                }

            // The reconnect task is cancelled whatever clear is. Together with cancelling
            // mAutoReconnectTimer above, no reconnect is left scheduled. Its place between windows
            // 9 and 10 does not change which windows are stopped.
            if (mAutoReconnectTask != null)
            {
                mAutoReconnectTask.cancel();
                mAutoReconnectTask = null;
            }

            if (m_videoThread10 != null && ((clear) ||
                    ((clear == false) && (m_videoThread10.isP2PConnect() == false))))
            {
                m_videoThread10.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread10.cancel();
                m_videoThread10 = null;
            }

            if (m_videoTimer10 != null)
                if (m_videoThread10 == null)
                {
                    m_videoTimer10.cancel();
                    m_videoTimer10 = null;
                }

            if (m_videoThread11 != null && ((clear) ||
                    ((clear == false) && (m_videoThread11.isP2PConnect() == false))))
            {
                m_videoThread11.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread11.cancel();
                m_videoThread11 = null;
            }

            if (m_videoTimer11 != null)
                if (m_videoThread11 == null)
                {
                    m_videoTimer11.cancel();
                    m_videoTimer11 = null;
                }
            if (m_videoThread12 != null && ((clear) ||
                    ((clear == false) && (m_videoThread12.isP2PConnect() == false))))
            {
                m_videoThread12.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread12.cancel();
                m_videoThread12 = null;
            }

            if (m_videoTimer12 != null)
                if (m_videoThread12 == null)
                {
                    m_videoTimer12.cancel();
                    m_videoTimer12 = null;
                }

            if (m_videoThread13 != null && ((clear) ||
                    ((clear == false) && (m_videoThread13.isP2PConnect() == false))))
            {
                m_videoThread13.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread13.cancel();
                m_videoThread13 = null;
            }

            if (m_videoTimer13 != null)
                if (m_videoThread13 == null)
                {
                    m_videoTimer13.cancel();
                    m_videoTimer13 = null;
                }

            if (m_videoThread14 != null && ((clear) ||
                    ((clear == false) && (m_videoThread14.isP2PConnect() == false))))
            {
                m_videoThread14.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread14.cancel();
                m_videoThread14 = null;
            }

            if (m_videoTimer14 != null)
                if (m_videoThread14 == null)
                {
                    m_videoTimer14.cancel();
                    m_videoTimer14 = null;
                }

            if (m_videoThread15 != null && ((clear) ||
                    ((clear == false) && (m_videoThread15.isP2PConnect() == false))))
            {
                m_videoThread15.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread15.cancel();
                m_videoThread15 = null;
            }

            if (m_videoTimer15 != null)
                if (m_videoThread15 == null)
                {
                    m_videoTimer15.cancel();
                    m_videoTimer15 = null;
                }

            if (m_videoThread16 != null && ((clear) ||
                    ((clear == false) && (m_videoThread16.isP2PConnect() == false))))
            {
                m_videoThread16.SetRunning(false);
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                m_videoThread16.cancel();
                m_videoThread16 = null;
            }

            if (m_videoTimer16 != null)
                if (m_videoThread16 == null)
                {
                    m_videoTimer16.cancel();
                    m_videoTimer16 = null;
                }

            if (clear == true)
            {
                imageView1.setImageBitmap(null);
                imageView2.setImageBitmap(null);
                imageView3.setImageBitmap(null);
                imageView4.setImageBitmap(null);
                imageView5.setImageBitmap(null);
                imageView6.setImageBitmap(null);
                imageView7.setImageBitmap(null);
                imageView8.setImageBitmap(null);
                imageView9.setImageBitmap(null);
                imageView10.setImageBitmap(null);
                imageView11.setImageBitmap(null);
                imageView12.setImageBitmap(null);
                imageView13.setImageBitmap(null);
                imageView14.setImageBitmap(null);
                imageView15.setImageBitmap(null);
                imageView16.setImageBitmap(null);
                // Surfaces get the black background only when HWDecoder is set. Without it, only
                // the ImageViews are cleared.
                if (HWDecoder)
                {
                    mSurfaceView1.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView2.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView3.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView4.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView5.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView6.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView7.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView8.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView9.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView10.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView11.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView12.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView13.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView14.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView15.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                    mSurfaceView16.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.imageview_background_highlight_surface_black));
                }
            }

            // The final 200 ms pause runs for both values of clear. An interrupt is printed and
            // otherwise ignored, so the method still returns normally.
            try
            {
                Thread.sleep(200);
            }
            catch (InterruptedException e1)
            {
                e1.printStackTrace();
            }
        }
        catch (Exception e)
        {
            Log.i("stopVideo", "重新連線錯誤" + e.getMessage());
        }

    }

    /**
     * Blocks the calling thread for 10000 ms before clearing all 16 image views. If the sleep is
     * interrupted, no view is cleared.
     */
    void clearImageBitmap()
    {
        try
        {
            Thread.sleep(10000);
            imageView1.setImageBitmap(null);
            imageView2.setImageBitmap(null);
            imageView3.setImageBitmap(null);
            imageView4.setImageBitmap(null);
            imageView5.setImageBitmap(null);
            imageView6.setImageBitmap(null);
            imageView7.setImageBitmap(null);
            imageView8.setImageBitmap(null);
            imageView9.setImageBitmap(null);
            imageView10.setImageBitmap(null);
            imageView11.setImageBitmap(null);
            imageView12.setImageBitmap(null);
            imageView13.setImageBitmap(null);
            imageView14.setImageBitmap(null);
            imageView15.setImageBitmap(null);
            imageView16.setImageBitmap(null);

        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * One page holds windows 01 to 16, so position 0 is always selected whatever m_strChannelType
     * holds.
     */
    void initSpinnerSelection16()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // When m_channelAmt is zero or negative, the list, adapter and selection are left
                // unchanged.
                if (m_channelAmt > 0)
                {
                    mChannelList.clear();
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 01 ~ 16");
                    // The adapter is refreshed before setSelection so that the chosen position
                    // exists in the list the spinner shows.
                    updateAdapter(mAdapterChannel, mChannelList);
                    // The parsed value is not used, but this call still throws on a non-numeric
                    // m_strChannelType.
                    Integer.valueOf(m_strChannelType);

                    Log.i("按下16btn", "resetChannels");
                    if (spinnerChannel.getSelectedItemPosition() == 0)
                        resetChannels(true);

                    spinnerChannel.setSelection(0, true);
                }
            }
        });
    }

    /**
     * Four pages of 9 windows cover 36 channels. Code 99 maps to position 0, 92 to 1, 93 to 2 and
     * 94 to 3. Any other code leaves offset 0. For example, "93" selects position 2, " 19 ~ 27".
     */
    void initSpinnerSelection9()
    {
        runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                if (m_channelAmt > 0)
                {
                    mChannelList.clear();
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 01 ~ 09");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 10 ~ 18");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 19 ~ 27");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 28 ~ 36");
                    updateAdapter(mAdapterChannel, mChannelList);
                    int offset = 0;
                    int base = Integer.valueOf(m_strChannelType);

                    switch (base)
                    {
                        case 99:
                            offset = 0;
                            break;
                        case 92:
                            offset = 1;
                            break;
                        case 93:
                            offset = 2;
                            break;
                        case 94:
                            offset = 3;
                            break;
                    }

                    Log.i("按下9btn", "resetChannels");
                    // Setting a Spinner to the position it already holds reports no new selection.
                    // In that case resetChannels(true) is called here directly. Otherwise only
                    // setSelection runs.
                    if (spinnerChannel.getSelectedItemPosition() == offset)
                        resetChannels(true);

                    spinnerChannel.setSelection(offset, true);
                }
            }
        });
    }

    /**
     * Nine pages of 4 windows cover 36 channels. Codes 41 to 49 map to positions 0 to 8. For
     * example, "45" selects position 4, " 17 ~ 20". Any other code leaves offset 0.
     */
    void initSpinnerSelection4()
    {
        runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                if (m_channelAmt > 0)
                {
                    mChannelList.clear();
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 01 ~ 04");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 05 ~ 08");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 09 ~ 12");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 13 ~ 16");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 17 ~ 20");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 21 ~ 24");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 25 ~ 28");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 29 ~ 32");
                    mChannelList
                            .add(getResources().getString(R.string.window) + " 33 ~ 36");
                    updateAdapter(mAdapterChannel, mChannelList);
                    int offset = 0;
                    int base = Integer.valueOf(m_strChannelType);

                    switch (base)
                    {
                        case 41:
                            offset = 0;
                            break;
                        case 42:
                            offset = 1;
                            break;
                        case 43:
                            offset = 2;
                            break;
                        case 44:
                            offset = 3;
                            break;
                        case 45:
                            offset = 4;
                            break;
                        case 46:
                            offset = 5;
                            break;
                        case 47:
                            offset = 6;
                            break;
                        case 48:
                            offset = 7;
                            break;
                        case 49:
                            offset = 8;
                            break;
                    }

                    Log.i("按下4btn", "resetChannels");
                    if (spinnerChannel.getSelectedItemPosition() == offset)
                        resetChannels(true);

                    spinnerChannel.setSelection(offset, true);
                }
            }
        });
    }

}
