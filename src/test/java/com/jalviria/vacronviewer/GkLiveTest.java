/*
 * Tests the Vehicle (type 2) device against a GkStandIn: live frames over the relay lookup and
 * websocket, a wrong password, the map screen and its route, server playback, the AAC decoder and
 * the relay fallback. Each test gets a new server on free ports. stop ends GPS polling and video
 * before closing it. Where native decoders are needed and X86 is false, a test accepts a
 * LinkageError or -1 and checks that nothing reached the server.
 */
package com.jalviria.vacronviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import com.brucelo543.dtcviewer.R;
import com.jalviria.audio.jni.nativefaadAudio;
import com.jalviria.vacronviewer.lbs.RouteView;
import com.jalviria.vacronviewer.lbs.baiduMapRoute;
import com.jalviria.vacronviewer.util.SaveSetData;
import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDate;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.GkStandIn;

/** Vehicle (GK, type 2): live view, GPS and the map screen against GkStandIn; the AAC decoder. */
@RunWith(RobolectricTestRunner.class)
public class GkLiveTest {
    /**
     * True on 64-bit x86 hosts; elsewhere the tests expect the native decoders to be missing.
     */
    static final boolean X86 = System.getProperty("os.arch").matches("amd64|x86_64");
    GkStandIn gk;
    VacronViewerLive live;

    @Before
    public void start() throws Exception {
        // Port 0 for both of the server's ports, so free ones are chosen; the server's password is
        // 1234.
        gk = new GkStandIn(0, 0, "admin", "1234");
    }

    @After
    public void stop() {
        if (live != null) {
            live.stopGetGPS();
            live.stopVideo(true);
        }
        gk.close();
    }

    // runs the UI thread, its clock along with the real one, until the condition holds (at most 20 s)
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the looper's clock by 100 ms and runs whatever falls due, while the real
            // sleep gives the network threads time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    // a Vehicle as DeviceInfo stores it, with the given vehicle's channel 1 in view slot `slot`
    void addVehicle(int slot, String name, String password, String vehicle, String useBaiduMap) {
        SettingsInfo info = new SettingsInfo(name);
        info.setType("2");
        info.setIP("127.0.0.1");
        info.setPort(String.valueOf(gk.getPort()));
        // The command port is set to the server's HTTP port.
        info.setCmdPort(String.valueOf(gk.getHttpPort()));
        info.setUserAccount("admin");
        info.setUserPassword(password);
        info.setUseBaiduMap(useBaiduMap);
        SaveSetData slots = new SaveSetData(RuntimeEnvironment.getApplication());
        slots.setImageMsg(slot);
        slots.setNameMsg(name);
        // Channel 0 in the slot is requested as ch 1, as the log checks show.
        slots.setShowChannel(0);
        slots.setVehicle(vehicle);
        slots.saveFile();
    }

    /**
     * Counts the tile's bitmap as a frame only when it is 352 pixels wide; any other drawable or
     * width gives null.
     */
    static Bitmap frame(ImageView tile) {
        if (!(tile.getDrawable() instanceof BitmapDrawable))
            return null;
        Bitmap b = ((BitmapDrawable) tile.getDrawable()).getBitmap();
        return (b != null && b.getWidth() == 352) ? b : null;
    }

    @Test
    public void vehicleFramesReachTheTile() throws Exception {
        addVehicle(1, "Bus", "1234", "V002", "N");
        SettingsInfo.setChannel("41");
        live = Robolectric.buildActivity(VacronViewerLive.class).setup().get();
        await(() -> frame(live.imageView1) != null);
        assertTrue(gk.getLog().contains("relay lookup admin vehicle V002 ch 1 action 1 -> 127.0.0.1:" + gk.getPort()));
        assertTrue(gk.getLog().contains("websocket live vehicle V002 ch 1"));
        // the white bar of channel 1 at the top left
        int px = frame(live.imageView1).getPixel(24, 28);
        // A sum above 600 needs a near-white pixel; pure white is 255 + 255 + 255 = 765.
        assertTrue(Color.red(px) + Color.green(px) + Color.blue(px) > 600);
    }

    @Test
    public void aWrongPasswordShowsTheLoginError() throws Exception {
        addVehicle(1, "Bus", "4321", "V002", "N");
        SettingsInfo.setChannel("41");
        live = Robolectric.buildActivity(VacronViewerLive.class).setup().get();
        String refused = live.getString(R.string.PlayBackError02);
        await(() -> live.getStatusText(1).getText().toString().equals(refused));
        // With the login refused, no frame may appear and no live request may reach the server.
        assertNull(frame(live.imageView1));
        assertFalse(gk.getLog().toString().contains("live vehicle"));
    }

    @Test
    public void theMapButtonShowsTheVehiclesRoute() throws Exception {
        // the tile's vehicle wants the Baidu map, the device loaded after it doesn't
        addVehicle(1, "Bus", "1234", "V002", "Y");
        addVehicle(2, "Van", "1234", "V001", "N");
        SettingsInfo.setChannel("41");
        live = Robolectric.buildActivity(VacronViewerLive.class).setup().get();
        // The MAP button must open baiduMapRoute, because the tile's vehicle has useBaiduMap set
        // to Y even though Van, loaded after it, has N.
        live.findViewById(R.id.buttonMAP).performClick();
        Intent map = shadowOf(live).getNextStartedActivity();
        assertEquals(baiduMapRoute.class.getName(), map.getComponent().getClassName());
        // the slot holds no device ID: an empty one is stored, not "null"
        assertEquals("", new SettingsInfo("Bus").getDeviceID());
        // the tile placed again with that empty ID: its header still names no device
        SaveSetData slot = new SaveSetData(live);
        slot.getFile(1);
        slot.setDevice(new SettingsInfo("Bus").getDeviceID());
        slot.saveFile();
        live.imageView1.performClick();
        assertEquals("Bus-CH1", live.textViewHost.getText().toString());

        baiduMapRoute screen = Robolectric.buildActivity(baiduMapRoute.class, map).setup().get();
        // The route view is the second child of the content view's first child.
        RouteView route = (RouteView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // At least two points must arrive before the route can be checked.
        await(() -> route.getPoints().size() >= 2);
        assertTrue(gk.getLog().contains("POST /loginAuth admin ok"));
        String[] xy = VacronViewerLive.getGPSXY();
        assertEquals("1", xy[4]);
        // Every drawn point and the current position must lie on GkStandIn.ROUTE.
        for (double[] p : route.getPoints())
            assertTrue(onRoute(p[0], p[1]));
        assertTrue(onRoute(Double.parseDouble(xy[0]), Double.parseDouble(xy[1])));
    }

    /**
     * Linear search with a tolerance of 1e-6 on each coordinate, so values parsed back from text
     * still match.
     */
    static boolean onRoute(double x, double y) {
        for (double[] p : GkStandIn.ROUTE)
            if (Math.abs(p[0] - x) < 1e-6 && Math.abs(p[1] - y) < 1e-6)
                return true;
        return false;
    }

    @Test
    public void aSearchRowPlaysFramesAndMovesTheSeekBar() throws Exception {
        // the extras of a tapped GK row (server recordings): today's 08:00-08:05 on channel 1
        String day = LocalDate.now().toString();
        Intent row = new Intent(RuntimeEnvironment.getApplication(), VacronViewerPlayBack.class);
        row.putExtra("StartDatTime", day + " 08:00:00");
        row.putExtra("EndDatTime", day + " 08:05:00");
        row.putExtra("IPAddress", "127.0.0.1");
        row.putExtra("Stream_Port", String.valueOf(gk.getPort()));
        row.putExtra("Account", "admin");
        row.putExtra("Password", "1234");
        // Channel 0 in the extras is requested as ch 1, as the log check below shows.
        row.putExtra("Channel", "0");
        row.putExtra("deviceType", "16");
        row.putExtra("remotePlayBack", "Y");
        row.putExtra("VehicleID", "V001");
        row.putExtra("ISGK_LOCAL", "N");
        // The offset is given in minutes: TZ_HOURS × 60, so 8 hours would give 480.
        row.putExtra("Device_TimeZone", String.valueOf(GkStandIn.TZ_HOURS * 60));
        ActivityController<VacronViewerPlayBack> pb;
        try {
            pb = Robolectric.buildActivity(VacronViewerPlayBack.class, row).setup();
        } catch (LinkageError e) {
            // no FFmpeg natives: the thread's decoder set-up fails, before any request
            assertFalse(X86);
            assertFalse(gk.getLog().toString().contains("playback"));
            return;
        }
        ImageView image = pb.get().findViewById(R.id.imageView001);
        SeekBar seek = pb.get().findViewById(R.id.seekBar1);
        // Both a decoded frame and a seek bar moved off 0 are required.
        await(() -> frame(image) != null && seek.getProgress() > 0);
        assertTrue(gk.getLog().contains("websocket playback vehicle V001 ch 1 from " + day + " 08:00:00"));
        pb.pause();
    }

    @Test
    public void aacDecodesToStereoAtTwiceTheRate() {
        // a silent AAC-LC frame, 8 kHz mono, with its ADTS header
        byte[] frame = { -1, -15, 108, 64, 1, 127, -4, 1, 24, 32, 7 };
        nativefaadAudio aac = new nativefaadAudio();
        if (!X86) {
            // no FFmpeg natives: the missing-native error makes the init fail, nothing crashes
            assertEquals(-1, aac.nativeAACInit(frame, frame.length));
            aac.nativeAACClose();
            return;
        }
        assertEquals(0, aac.nativeAACInit(frame, frame.length));
        aac.nativeAACDecode(frame, frame.length);
        // the next frame's 1024 samples at 8 kHz mono: 2048 at 16 kHz, 16-bit stereo
        assertEquals(8192, aac.nativeAACDecode(frame, frame.length).length);
        aac.nativeAACClose();
        // Seven bytes without a valid header must fail to initialise.
        assertEquals(-1, new nativefaadAudio().nativeAACInit(new byte[] { 1, 2, 3, 4, 5, 6, 7 }, 7));
    }

    @Test(timeout = 30000)
    public void aRefusedRelayLookupFallsBackToTheDevicesAddress() throws Exception {
        // Binding port 0 and then closing the socket gives a local port with no listener, so the
        // relay lookup is refused.
        ServerSocket closed = new ServerSocket(0);
        String port = String.valueOf(closed.getLocalPort());
        closed.close();
        GetGKPlayBackThread playback;
        try {
            playback = new GetGKPlayBackThread(null, "127.0.0.1", port, "admin", "1234", "0", "2024-01-01 08:00:00",
                    "2024-01-01 08:05:00", new Handler(Looper.getMainLooper()), "2024-01-01 08:00:00", false, null, "V001",
                    true, "Y", "480");
        } catch (LinkageError e) {
            // its FFmpeg decoder has no natives here
            assertFalse(X86);
            return;
        }
        assertTrue(playback.runVDVR_GetRelaySrvAddr());
        assertEquals("127.0.0.1:8900", playback.relayHost + ":" + playback.relayPort);
    }
}
