/*
 * Exercises WinNVR (type 11) devices and their 3G vehicles against WinNvrStandIn: live tiles, PTZ
 * commands, vehicle and record queries through VEHICLE_Srv, and both kinds of playback. start
 * gives each test its own WinNvrStandIn; the port is kept as a string because SettingsInfo and the
 * intent extras take strings. winNvr saves a "Depot" device on that port and returns it, so a test
 * can change one field before opening a screen. The server-playback test is the exception: the
 * server search always asks 19810, so it reopens WinNvrStandIn there. await runs the main looper
 * between checks so that UI-thread updates from the network threads show up.
 */
package com.jalviria.vacronviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ZoomControls;
import com.brucelo543.dtcviewer.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import standin.WinNvrStandIn;

/** WinNVR (type 11) and 3G vehicle DVRs against WinNvrStandIn. */
@RunWith(RobolectricTestRunner.class)
public class WinNvrTest {
    private WinNvrStandIn nvr;
    private String port;
    private final String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void start() throws Exception {
        // Port 0 is given, and port holds the number actually read back with getPort().
        nvr = new WinNvrStandIn(0, "admin", "123");
        port = String.valueOf(nvr.getPort());
    }

    @After
    public void stop() {
        nvr.close();
    }

    // idles the UI thread until the condition holds (at most 15 s)
    private static void await(Callable<Boolean> done) throws Exception {
        // Gives up after 15 s by failing with "timed out", checking every 50 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private SettingsInfo winNvr() {
        // Settings are saved under the name "Depot" as each setter runs, so calling winNvr again
        // edits the same saved device.
        SettingsInfo info = new SettingsInfo("Depot");
        info.setType("11");
        info.setIP("127.0.0.1");
        info.setPort(port);
        info.setUserAccount("admin");
        info.setUserPassword("123");
        // Show channel "1"; the tests pick the channel to play through setSelectChannel or the
        // Device list.
        info.setShowChannel("1");
        return info;
    }

    // the user's choice on the Device list (long press: CH 1..n, all channels, whole device), then the Live tab
    static VacronViewerLive placeFromTheDeviceList(String name, int item) {
        // The main activity is built and switched to the Device list tab before DeviceList is
        // built.
        VacronViewerActivity app = Robolectric.buildActivity(VacronViewerActivity.class).setup().get();
        app.switchTab(VacronViewerActivity.TabIdx.DEVICE_LIST);
        DeviceList list = Robolectric.buildActivity(DeviceList.class).setup().get();
        // The long-click listener is called directly with the list position of the named device,
        // which opens the channel dialog.
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, list.deviceNames.indexOf(name), 0);
        // Item 0 is CH 1 and item 1 is CH 2, followed by the all-channels and whole-device
        // entries.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        return Robolectric.buildActivity(VacronViewerLive.class).setup().get();
    }

    @Test
    public void chosenChannelPlaysInTheTileAndAWrongPasswordSaysSo() throws Exception {
        // Saves channel 2 as the selected one, matching the CH 2 item picked on the next line.
        winNvr().setSelectChannel("2");
        VacronViewerLive live = placeFromTheDeviceList("Depot", 1);	// CH 2
        try {
            // no device ID: channel 2 is the NVR's second slot
            await(() -> live.imageView1.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) live.imageView1.getDrawable()).getBitmap().getWidth() == 176);
            // The log shows device ID "" and the zero-based channel 1, which WinNvrStandIn maps to
            // vehicle 3G0002.
            assertTrue(nvr.getLog().contains("live device= ch=1 -> 3G0002"));
            live.imageView1.performClick();	// the tapped tile's header names no device
            // With no device ID, the header is the device name plus the channel number picked.
            assertEquals("Depot-CH2", live.textViewHost.getText().toString());
        } finally {
            live.stopVideo(true);
        }

        // Only the saved password changes; item 0 (CH 1) then fails login, and tile 1 shows
        // PlayBackError02.
        winNvr().setUserPassword("x");
        VacronViewerLive refused = placeFromTheDeviceList("Depot", 0);
        try {
            String text = refused.getString(R.string.PlayBackError02);
            await(() -> refused.getStatusText(1).getText().toString().equals(text));
        } finally {
            refused.stopVideo(true);
        }
    }

    @Test
    public void vehicleSearchGivesTheStandInsRecordings() {
        VEHICLE_Srv list = new VEHICLE_Srv("127.0.0.1", port, "admin", "123", "");
        // Logs in and fills the vehicle list; the default WinNvrStandIn has two vehicles, 3G0001
        // first.
        list.VDVR_getWinNVRQueryUplinkAllDeviceInfo();
        assertEquals(2, list.getvDvrList().size());
        assertEquals("3G0001", list.getvDvrList().get(0).get("DEVICEID"));

        // The eight-argument form searches one vehicle (3G0001, channel 1) between 07:00 and 10:00
        // of today.
        VEHICLE_Srv srv = new VEHICLE_Srv("127.0.0.1", port, "admin", "123", day + " 07:00:00", day + " 10:00:00", 1, "3G0001");
        // The reply is a plain "start,end,channel,type" line: 08:00:00 to 08:05:00 on channel 1,
        // type R.
        assertEquals(day + " 08:00:00," + day + " 08:05:00,1,R", srv.runVDVR_GetPlaybackItems());
        assertEquals("1", srv.Get3GNVRRecInfoItems().get("recindex"));

        VEHICLE_Srv wrong = new VEHICLE_Srv("127.0.0.1", port, "admin", "x", "");
        // A wrong password leaves the vehicle list empty instead of throwing.
        wrong.VDVR_getWinNVRQueryUplinkAllDeviceInfo();
        assertTrue(wrong.getvDvrList().isEmpty());
        // An unknown vehicle, "none", has no record info, and the call returns null.
        assertNull(new VEHICLE_Srv("127.0.0.1", port, "admin", "123", day + " 07:00:00", day + " 10:00:00", 0, "none")
                .Get3GNVRRecInfoItems());
    }

    private VacronViewerPlayBack play3G(String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VacronViewerPlayBack.class);
        intent.putExtra("deviceType", "6");
        intent.putExtra("VEHICLETYPE", "0");
        intent.putExtra("VehicleID", "3G0001");
        intent.putExtra("Channel", "0");
        // The span is only 3 s, up to the recording's 08:05:00 end, so playback reaches the end
        // quickly.
        intent.putExtra("StartDatTime", day + " 08:04:57");
        intent.putExtra("EndDatTime", day + " 08:05:00");
        intent.putExtra("IPAddress", "127.0.0.1");
        intent.putExtra("Stream_Port", port);
        intent.putExtra("Account", "admin");
        intent.putExtra("Password", password);
        // "Y" marks this as a remote playback of the vehicle's recording.
        intent.putExtra("remotePlayBack", "Y");
        return Robolectric.buildActivity(VacronViewerPlayBack.class, intent).setup().get();
    }

    @Test
    public void playback3GShowsFramesToTheEnd() throws Exception {
        VacronViewerPlayBack pb = play3G("123");
        ImageView image = pb.findViewById(R.id.imageView001);
        TextView status = pb.findViewById(R.id.tvProcessStatus);
        await(() -> image.getDrawable() != null);
        // The status becomes PlayBackAction4 once playback ends, and the seek bar must then read
        // 100.
        await(() -> status.getText().toString().equals(pb.getString(R.string.PlayBackAction4)));
        assertEquals(100, ((SeekBar) pb.findViewById(R.id.seekBar1)).getProgress());
    }

    @Test
    public void playback3GWrongPasswordShowsLoginError() throws Exception {
        // The login error shows as an alert dialog, whose message is checked against
        // PlayBackError02.
        play3G("bad");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.PlayBackError02),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void serverPlaybackOfASearchRowShowsFramesAndMovesTheSeekBar() throws Exception {
        // the row and its index records come from the server search, which always asks 19810
        nvr.close();
        // Restarted on 19810 because the server index is always asked on that port.
        nvr = new WinNvrStandIn(19810, "admin", "123");
        PlayBackQueryTest.device("Depot", "11", 19810, "", "123", "4");
        PlayBackQueryTest.device("Spare", "5", 1, "", "", "4");
        playBackQuery q = Robolectric.buildActivity(playBackQuery.class).setup().get();
        PlayBackQueryTest.select(q, "Depot");
        await(() -> q.progdialog == null && "3G0001".equals(q.selectVehicleID));
        // Vehicle type index 1 selects the server search, giving the rows 08:00:00–08:02:59 and
        // 08:10:00–08:11:59.
        q.spnVehicleType.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        PlayBackQueryTest.search(q, day, "07:00", "10:00");
        // Taps the first row, 08:00:00–08:02:59, which queues the playback intent read two lines
        // below.
        q.listView.performItemClick(null, 0, 0);
        // A one-element array lets the handler lambda record an uncaught throwable from the
        // playback thread; the previous handler is restored in finally.
        Throwable[] died = { null };
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> died[0] = e);
        ActivityController<VacronViewerPlayBack> pb = Robolectric.buildActivity(VacronViewerPlayBack.class,
                shadowOf(q).getNextStartedActivity()).setup();
        ImageView image = pb.get().findViewById(R.id.imageView001);
        SeekBar seek = pb.get().findViewById(R.id.seekBar1);
        try {
            // The branch depends on GkLiveTest.X86: if it is true, frames are decoded; otherwise
            // the thread is expected to die with a LinkageError.
            if (GkLiveTest.X86) {
                // at its resolution level 1 the thread shows the top left two thirds of the 176x144 picture
                await(() -> image.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 176 / 3 * 2 && seek.getProgress() > 0);
                // The thread asks for slot 1's sub index for the minute 08:00:00–08:00:59, and
                // WinNvrStandIn answers 60 s.
                assertTrue(nvr.getLog().contains("sub index slot=1 " + day + " 08:00:00 - " + day + " 08:00:59 -> 60 s"));
            } else {
                // no FFmpeg natives: the thread's decoder set-up fails before it asks for the video
                await(() -> died[0] instanceof LinkageError);
                // The thread fails before any request, so no sub index line may appear in the log.
                assertFalse(nvr.getLog().toString().contains("sub index"));
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
            // Pausing the playback activity ends the test.
            pb.pause();
        }
    }

    @Test
    public void ptzUpZoomAndPresetReachTheStandIn() throws Exception {
        VacronViewerLive live = Robolectric.buildActivity(VacronViewerLive.class).setup().get();
        // Channel 1 is sent as ch=0 in WinNvrStandIn's log, with an empty device ID.
        live.setPTZData(winNvr(), 1);
        live.buttonPtzUp.performClick();
        ((ZoomControls) live.findViewById(R.id.zoomControlsZoom)).getChildAt(1).performClick();
        // Spinner position 1 is sent as preset point 2.
        new MyPtzGotoOnItemSelectedListener(live).onItemSelected(null, null, 1, 1);
        List<String> log = nvr.getLog();
        // Waits until all three PTZ commands are in the log; their order is not checked.
        await(() -> log.contains("PTZ device= ch=0 cmd=3 point=-1")
                && log.contains("PTZ device= ch=0 cmd=8 point=-1")
                && log.contains("PTZ device= ch=0 cmd=17 point=2"));
    }
}
