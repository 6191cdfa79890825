package com.jalviria.vacronviewer;

import static com.jalviria.vacronviewer.NvrLiveTest.frame;
import static com.jalviria.vacronviewer.NvrLiveTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.util.DxPushCheckThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.DxStandIn;

/** DX DVR (5) and NK100 (9) against DxStandIn: live view, push check, the DVR48 conversion, PTZ, playback. */
@RunWith(RobolectricTestRunner.class)
public class DxTest {
    /**
     * Today as yyyy-MM-dd, fixed when the class loads and used to build the recording's times.
     */
    private static final String DAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private DxStandIn dx;
    private VacronViewerLive live;

    @Before
    public void setUp() throws Exception {
        // a 3-second recording on channel 0; push for the DVR on port 34567
        dx = new DxStandIn(0, "admin", "123456", Arrays.asList("0," + DAY + " 08:00:00," + DAY + " 08:00:03,R"), 0,
                Arrays.asList("127.0.0.1:34567"));
    }

    @After
    public void tearDown() {
        if (live != null)
            live.stopVideo(true);
        dx.close();
    }

    // a device as DeviceInfo stores it, reached by IP, with its channel 0 in view slot 1, in 4 views
    private void openLive(String type, String password) {
        NvrLiveTest.addAndPlace("Gate", type, dx.getPort(), password);
        SettingsInfo.setChannel("41");
        live = Robolectric.buildActivity(VacronViewerLive.class).setup().get();
    }

    // x of the stand-in's moving bright bar
    private static int barX(Bitmap b) {
        // Scans row 100 from left to right for the first pixel whose red, green and blue sum
        // exceeds 450; (160,160,160) sums to 480 and counts.
        for (int x = 0; x < b.getWidth(); x++)
            if (Color.red(b.getPixel(x, 100)) + Color.green(b.getPixel(x, 100)) + Color.blue(b.getPixel(x, 100)) > 450)
                return x;
        return -1;
    }

    @Test
    public void liveFramesMoveInTheTile() throws Exception {
        openLive("5", "123456");
        assertTrue(waitFor(() -> frame(live.imageView1) != null, 10000));
        int first = barX(frame(live.imageView1));
        // A changed bar position shows that a later, different frame was drawn, not only the first
        // one.
        assertTrue(waitFor(() -> barX(frame(live.imageView1)) != first, 5000));
        assertTrue(dx.getLog().contains("live claim ch=0 Extra1"));
    }

    @Test
    public void refusedLoginShowsTheError() throws Exception {
        openLive("9", "wrong");
        String refused = live.getString(R.string.PlayBackError02);
        // Slot 1's status text must turn into the login error string, and with the login refused
        // no live request may reach the server.
        assertTrue(waitFor(() -> live.getStatusText(1).getText().toString().equals(refused), 10000));
        assertTrue(dx.getLog().contains("login admin refused"));
        assertFalse(dx.getLog().toString().contains("live"));
    }

    @Test
    public void pushCheckAnswersBothWays() throws Exception {
        // The handler adds to it on the main looper while the test thread reads it in waitFor.
        List<Object> answers = Collections.synchronizedList(new ArrayList<Object>());
        Handler handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.what == 2)
                    answers.add(msg.obj);
            }
        };
        String url = "http://127.0.0.1:" + dx.getCloudPort() + "/cloudWeb/cloudAPIsAction.do";
        // Port 34567 is the one registered in setUp, so the answer is Y, while 34568 gets N. The
        // second check starts only after the first answers, which keeps the order fixed.
        new DxPushCheckThread(url, handler, "127.0.0.1", "34567").start();
        assertTrue(waitFor(() -> answers.size() == 1, 5000));
        new DxPushCheckThread(url, handler, "127.0.0.1", "34568").start();
        assertTrue(waitFor(() -> answers.size() == 2, 5000));
        assertEquals(Arrays.asList("Y", "N"), answers);
    }

    @Test
    public void dvr48OnPort34567BecomesDx() throws Exception {
        // Two DVR48 records, one on port 34567 and one on 5000.
        String[][] devices = { { "Old", "34567" }, { "Shop", "5000" } };
        for (String[] d : devices) {
            SettingsInfo info = new SettingsInfo(d[0]);
            info.setType("1");
            info.setIP("127.0.0.1");
            info.setPort(d[1]);
        }
        live = Robolectric.buildActivity(VacronViewerLive.class).setup().get();
        // Opening the live view converts only the record on port 34567 to type 5 and marks the
        // conversion as done with OK.
        assertEquals("5", new SettingsInfo("Old").getType());
        assertEquals("1", new SettingsInfo("Shop").getType());
        assertEquals("OK", SettingsInfo.getIsInitChangData());
    }

    @Test
    public void ptzUpZoomAndPresetReachTheDvr() throws Exception {
        openLive("5", "123456");
        live.gotoPTZ();
        live.findViewById(R.id.buttonPtzUp).performClick();
        // Up is sent as DirectionUp with preset -1 and step 5; zoom in is sent as ZoomTile with
        // preset 1 and step 1.
        assertTrue(waitFor(() -> dx.getLog().contains("PTZ DirectionUp ch=0 preset=-1 step=5 tour=0"), 5000));
        int zoomIn = Resources.getSystem().getIdentifier("zoomIn", "id", "android");
        live.findViewById(R.id.zoomControlsZoom).findViewById(zoomIn).performClick();
        assertTrue(waitFor(() -> dx.getLog().contains("PTZ ZoomTile ch=0 preset=1 step=1 tour=0"), 5000));
        // the preset spinner's second entry
        new MyPtzGotoOnItemSelectedListener(live).onItemSelected(null, null, 1, 1);
        // Spinner entry 1 is sent as GotoPreset with preset 2.
        assertTrue(waitFor(() -> dx.getLog().contains("PTZ GotoPreset ch=0 preset=2 step=5 tour=0"), 5000));
    }

    @Test
    public void playbackShowsFramesUntilTheEnd() throws Exception {
        // Plays channel 0 up to 08:00:03, the end of the recording set up in setUp, and expects
        // the server to log that end.
        NvrPlayBackTest.playsToTheEnd(NvrPlayBackTest.play("5", dx.getPort(), "08:00:03", "123456"));
        assertTrue(dx.getLog().contains("playback end ch=0"));
    }
}
