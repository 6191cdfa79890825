package com.jalviria.vacronviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.util.SaveSetData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import standin.NvrStandIn;

/** Live view, audio and PTZ of the NVR family against NvrStandIn. */
@RunWith(RobolectricTestRunner.class)
public class NvrLiveTest {
    private NvrStandIn nvr;
    private VacronViewerLive live;

    @Before
    public void setUp() throws Exception {
        nvr = new NvrStandIn(0, "admin", "123456");
    }

    @After
    public void tearDown() {
        if (live != null)
            live.stopVideo(true);
        nvr.close();
    }

    private SettingsInfo addAndPlace(String type, String password) {
        return addAndPlace("Hall", type, nvr.getPort(), password);
    }

    // a device as DeviceInfo stores it, reached by IP, with its channel 0 placed in view slot 1
    static SettingsInfo addAndPlace(String name, String type, int port, String password) {
        SettingsInfo info = new SettingsInfo(name);
        info.setType(type);
        info.setIP("127.0.0.1");
        info.setPort(String.valueOf(port));
        info.setUserAccount("admin");
        info.setUserPassword(password);
        info.setNVRUIDSelect("1");
        // Slot 1 is written the same way LiveViewTest.place does it, and the settings are returned
        // so a test can pass them straight to GetVideoThread.
        SaveSetData slots = new SaveSetData(RuntimeEnvironment.getApplication());
        slots.setImageMsg(1);
        slots.setNameMsg(name);
        slots.setShowChannel(0);
        slots.saveFile();
        return info;
    }

    private void openFourViews() {
        SettingsInfo.setChannel("41");
        live = Robolectric.buildActivity(VacronViewerLive.class).setup().get();
    }

    /**
     * Unlike LiveViewTest.await, it returns false on timeout and leaves the assertion to the
     * caller. Each pass idles the main looper, checks, then sleeps 50 ms, so ms of zero or less
     * returns false without a check.
     */
    static boolean waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return true;
        }
        return false;
    }

    // the stand-in's 320x240 picture, or null
    static Bitmap frame(ImageView iv) {
        // Null covers no BitmapDrawable, no bitmap, and any width other than 320; the height is
        // not compared.
        if (!(iv.getDrawable() instanceof BitmapDrawable))
            return null;
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        return (b != null && b.getWidth() == 320) ? b : null;
    }

    @Test
    public void framesInTheTileWithTheRightAccount() throws Exception {
        // The same "Hall" settings are rewritten on each pass, and the previous activity's video
        // is stopped at the end of the loop body.
        for (String type : new String[] { "4", "7" }) {	// NVR TI, and Cloud by address
            addAndPlace(type, "123456");
            openFourViews();
            assertTrue(waitFor(() -> frame(live.imageView1) != null, 10000));
            // the white "1" of channel 1 at the top left
            int px = frame(live.imageView1).getPixel(33, 22);
            assertTrue(Color.red(px) + Color.green(px) + Color.blue(px) > 600);
            assertTrue(nvr.getLog().contains("live video ch=0"));
            live.stopVideo(true);
            nvr.getLog().clear();
        }
    }

    @Test
    public void noFramesWithAWrongAccount() throws Exception {
        addAndPlace("13", "wrong");
        openFourViews();
        String refused = live.getString(R.string.PlayBackError02);
        // Tile 1's status must show the PlayBackError02 text, and no live video request may follow
        // the failed login.
        assertTrue(waitFor(() -> live.getStatusText(1).getText().toString().equals(refused), 10000));
        assertEquals(null, frame(live.imageView1));
        assertTrue(nvr.getLog().contains("login admin failed"));
        assertFalse(nvr.getLog().contains("live video ch=0"));
    }

    @Test
    public void audioReachesTheAudioTrack() throws Exception {
        List<byte[]> written = Collections.synchronizedList(new ArrayList<byte[]>());
        // Every buffer written to an AudioTrack is collected in the synchronized list.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.add(data));
        GetVideoThread audio = new GetVideoThread(1, 0, addAndPlace("10", "123456"), true);
        Timer timer = new Timer();
        // A delay of 0 runs the thread's work at once on the Timer's own thread.
        timer.schedule(audio, 0);
        assertTrue(waitFor(() -> written.size() >= 3, 5000));
        audio.stopAudio();
        audio.SetRunning(false);
        timer.cancel();
        // 160 µ-law bytes a packet, played as 16-bit PCM
        assertEquals(320, written.get(0).length);
    }

    @Test
    public void ptzUpZoomAndPresetReachTheDevice() throws Exception {
        // The zoom-in button inside ZoomControls has a framework id, so it is looked up by name in
        // the system resources.
        int zoomIn = Resources.getSystem().getIdentifier("zoomIn", "id", "android");
        String[][] cases = { { "4", "0" }, { "3", "-1" } };   // type, point sent with a move
        for (String[] c : cases) {
            addAndPlace(c[0], "123456");
            openFourViews();
            live.gotoPTZ();
            live.findViewById(R.id.buttonPtzUp).performClick();
            // The point logged with a move depends on the type: 0 for "4" and -1 for "3".
            assertTrue(waitFor(() -> nvr.getLog().contains("PTZ ch=0 cmd=3 (up) point=" + c[1]), 5000));
            assertTrue(live.findViewById(R.id.zoomControlsZoom).isShown());
            live.findViewById(R.id.zoomControlsZoom).findViewById(zoomIn).performClick();
            assertTrue(waitFor(() -> nvr.getLog().contains("PTZ ch=0 cmd=8 (zoom in) point=" + c[1]), 5000));
            // focus and iris: the IP camera's, not the NVR's
            boolean camera = c[0].equals("3");
            for (int id : new int[] { R.id.zoomControlsFocus, R.id.zoomControlsIris }) {
                assertEquals(camera, live.findViewById(id).isShown());
                if (camera)
                    live.findViewById(id).findViewById(zoomIn).performClick();
            }
            if (camera)
                assertTrue(waitFor(() -> nvr.getLog().toString().contains("(focus near)")
                        && nvr.getLog().toString().contains("(iris open)"), 5000));
            // the preset spinner's second entry
            new MyPtzGotoOnItemSelectedListener(live).onItemSelected(null, null, 1, 1);
            assertTrue(waitFor(() -> nvr.getLog().contains("PTZ ch=0 cmd=17 (preset) point=2"), 5000));
            live.stopVideo(true);
            nvr.getLog().clear();
        }
    }

    @Test
    public void ptzOnATileWithoutDeviceSendsNothing() throws Exception {
        addAndPlace("4", "123456");
        openFourViews();
        live.gotoPTZ();
        live.findViewById(R.id.buttonPtzUp).performClick();
        assertTrue(waitFor(() -> nvr.getLog().contains("PTZ ch=0 cmd=3 (up) point=0"), 5000));
        // tile 2 holds nothing: its commands must not go to the NVR of tile 1
        VacronViewerLive.currImageViewIdx = 2;
        try {
            live.gotoPTZ();
            live.findViewById(R.id.buttonPtzDown).performClick();
            // No log line is expected here, so a fixed second of waiting stands in for polling
            // before checking that no cmd=4 (down) arrived.
            Thread.sleep(1000);
            assertFalse(nvr.getLog().toString().contains("cmd=4"));
        } finally {
            VacronViewerLive.currImageViewIdx = 1;
        }
    }
}
