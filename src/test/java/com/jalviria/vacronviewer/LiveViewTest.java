package com.jalviria.vacronviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import com.jalviria.vacronviewer.util.SaveSetData;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import standin.Dvr48StandIn;

/** The live view with DVR48 devices (type 1) against Dvr48StandIn. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {
    Dvr48StandIn dvr;
    VacronViewerLive live;

    @Before
    public void start() throws Exception {
        dvr = new Dvr48StandIn(0, "admin", "1234", 16);
    }

    @After
    public void stop() {
        // live is only set once a test opens the activity, so a test that fails before that skips
        // stopVideo.
        if (live != null)
            live.stopVideo(true);
        dvr.close();
    }

    // runs the UI thread, its clock along with the real one, until the condition holds (at most 15 s)
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before any idling, so one that already holds returns at once; a
        // condition still false after 15 s fails with "timed out".
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor moves the Robolectric clock 50 ms and runs what falls due, and the sleep
            // gives the background threads the same 50 ms in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    // a DVR48 as DeviceInfo stores it, reached by IP
    static void addDvr48(String name, int port, String password) {
        SettingsInfo info = new SettingsInfo(name);
        info.setType("1");
        info.setIP("127.0.0.1");
        info.setPort(String.valueOf(port));
        info.setUserAccount("admin");
        info.setUserPassword(password);
        info.setNVRUIDSelect("1");
    }

    // the device's channel placed in view slot 1..36
    static void place(int slot, String name, int channel) {
        // One call fills one slot: setImageMsg selects it, the name and channel are set, and
        // saveFile stores them.
        SaveSetData slots = new SaveSetData(RuntimeEnvironment.getApplication());
        slots.setImageMsg(slot);
        slots.setNameMsg(name);
        slots.setShowChannel(channel);
        slots.saveFile();
    }

    static VacronViewerLive open(String layout) {
        // The layout code must be set before the activity is built, since setup() runs it through
        // create, start and resume.
        SettingsInfo.setChannel(layout);
        return Robolectric.buildActivity(VacronViewerLive.class).setup().get();
    }

    // the tile shows a frame of the stand-in
    static boolean showsFrame(ImageView tile) {
        Drawable d = tile.getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
                && ((BitmapDrawable) d).getBitmap().getWidth() == Dvr48StandIn.WIDTH
                && ((BitmapDrawable) d).getBitmap().getHeight() == Dvr48StandIn.HEIGHT;
    }

    // shown, and not cut away by its scroll views
    static boolean onScreen(ImageView tile) {
        // getGlobalVisibleRect is false when no part of the tile is visible, so a tile scrolled or
        // clipped out of sight counts as off screen.
        return tile.isShown() && tile.getGlobalVisibleRect(new Rect());
    }

    // the channels the device was asked to stream from log line `from` on
    Set<Integer> streamedSince(int from) {
        Set<Integer> channels = new HashSet<>();
        // A copy is taken so that subList and the loop work on a fixed snapshot of the log.
        List<String> log = new ArrayList<>(dvr.getLog());
        // The prefix "101 stream ch=" is 14 characters long, so the number runs from index 14 to
        // the next space: "101 stream ch=2 account=admin" gives 2. Repeated requests collapse in
        // the set.
        for (String line : log.subList(from, log.size()))
            if (line.startsWith("101 stream ch="))
                channels.add(Integer.valueOf(line.substring(14, line.indexOf(' ', 14))));
        return channels;
    }

    @Test
    public void framesShowInTheTileAndTheSnapshotIsSaved() throws Exception {
        addDvr48("Shop", dvr.getPort(), "1234");
        place(1, "Shop", 2);
        live = open("41");
        // frames over 8 KB follow each other, though a segment of the stream ends one and starts the next
        Set<Object> frames = Collections.newSetFromMap(new IdentityHashMap<>());
        await(() -> (showsFrame(live.imageView1) && frames.add(((BitmapDrawable) live.imageView1.getDrawable()).getBitmap()))
                && frames.size() >= 3);
        assertTrue(dvr.getLog().contains("101 stream ch=2 account=admin"));
        // The status text of tile 1 must end up empty once frames have come.
        await(() -> live.getStatusText(1).getText().length() == 0);

        // Storage is only mounted here, right before the snapshot is taken.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        live.buttonSnapshot.performClick();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "DTCViewer/snapshots");
        String[] files = dir.list();
        // Exactly one snapshot must exist, and it must be a non-empty .png.
        assertEquals(1, files.length);
        assertTrue(files[0], files[0].endsWith(".png") && new File(dir, files[0]).length() > 0);
    }

    @Test
    public void aWrongPasswordShowsNoFrames() throws Exception {
        addDvr48("Shop", dvr.getPort(), "4321");
        place(1, "Shop", 2);
        live = open("41");
        await(() -> dvr.getLog().contains("101 refused: wrong account/password (admin)"));
        // After the refusal is logged, half a second of real time and one idle give a late frame
        // the chance to reach the tile before the checks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(showsFrame(live.imageView1));
        assertEquals(0, dvr.getFrameCount());
    }

    @Test
    public void layoutSwitchesKeepThePlacedChannels() throws Exception {
        addDvr48("Shop", dvr.getPort(), "1234");
        // Slots 1 to 5 get channels 3, 5, 7, 9 and 11.
        int[] channels = { 3, 5, 7, 9, 11 };
        for (int slot = 1; slot <= channels.length; slot++)
            place(slot, "Shop", channels[slot - 1]);

        // 4 views: slots 1-4 in tiles 1, 2, 5, 6
        live = open("41");
        // Four views stream only slots 1 to 4; set equality also fails if channel 11 is requested.
        await(() -> streamedSince(0).equals(new HashSet<>(Arrays.asList(3, 5, 7, 9))));
        await(() -> showsFrame(live.imageView1) && showsFrame(live.imageView2)
                && showsFrame(live.imageView5) && showsFrame(live.imageView6));

        // 9 views: slots 1-9 in tiles 1, 2, 3, 5, 6, 7, 9, 10, 11; slot 5 is tile 6
        int mark = dvr.getLog().size();
        live.btnView9.performClick();
        await(() -> streamedSince(mark).equals(new HashSet<>(Arrays.asList(3, 5, 7, 9, 11))));
        // In nine views slot 3 (channel 7) is in tile 3 and slot 5 (channel 11) is in tile 6.
        await(() -> showsFrame(live.imageView3) && showsFrame(live.imageView6));

        // back to 4 views
        int mark2 = dvr.getLog().size();
        live.btnView4.performClick();
        await(() -> streamedSince(mark2).equals(new HashSet<>(Arrays.asList(3, 5, 7, 9))));
        // Back in four views, tile 6 holds slot 4 again, that is channel 9.
        await(() -> showsFrame(live.imageView6));
    }

    // a DVR48 with 4 channels placed from the Device list's long press (item 4: all channels, 5: whole device)
    private void placeAllFour(int item) {
        addDvr48("Shop", dvr.getPort(), "1234");
        // The device is given four channels before the long press places them.
        new SettingsInfo("Shop").setSelectChannel("4");
        // The returned activity is kept in live so that stop() shuts its video down.
        live = WinNvrTest.placeFromTheDeviceList("Shop", item);
    }

    @Test
    public void theWholeDeviceFillsTheViewsFromTheFirst() throws Exception {
        // The four-view layout is set before placing, so channels 0 to 3 land in slots 1 to 4,
        // which are tiles 1, 2, 5 and 6.
        SettingsInfo.setChannel("41");
        placeAllFour(5);
        await(() -> streamedSince(0).equals(new HashSet<>(Arrays.asList(0, 1, 2, 3))));
        await(() -> showsFrame(live.imageView1) && showsFrame(live.imageView2) && showsFrame(live.imageView5)
                && showsFrame(live.imageView6));
    }

    @Test
    public void allChannelsInSixteenViewsStartAtTheChosenView() throws Exception {
        // "160" with focus on view 6: item 4 fills slots 6 to 9, so slot - 6 is the expected
        // channel, from 0 in slot 6 to 3 in slot 9.
        SettingsInfo.setChannel("160");
        SettingsInfo.setViewFocus("6");
        placeAllFour(4);
        SaveSetData slots = new SaveSetData(RuntimeEnvironment.getApplication());
        for (int slot = 6; slot <= 9; slot++) {
            // getFile loads a slot's data before its getters are read.
            slots.getFile(slot);
            assertTrue("slot " + slot, slots.getFileName());
            assertEquals(slot - 6, slots.getShowChannel());
        }
        await(() -> showsFrame(live.imageView6) && showsFrame(live.imageView9));
    }

    @Test
    public void sixteenViewsShowTheSixteenPlacedChannels() throws Exception {
        addDvr48("Shop", dvr.getPort(), "1234");
        Set<Integer> all = new HashSet<>();
        for (int slot = 1; slot <= 16; slot++) {
            // The channels are reversed: slot 1 gets 15 and slot 16 gets 0, so all ends up holding
            // 0 to 15.
            place(slot, "Shop", 16 - slot);
            all.add(16 - slot);
        }
        live = open("41");
        // The mark is taken after opening in four views, so only the sixteen-view switch's
        // requests count, and every one of the 16 channels must be among them.
        int mark = dvr.getLog().size();
        live.btnView16.performClick();
        await(() -> streamedSince(mark).equals(all));
        ImageView[] tiles = { live.imageView1, live.imageView2, live.imageView3, live.imageView4, live.imageView5,
                live.imageView6, live.imageView7, live.imageView8, live.imageView9, live.imageView10, live.imageView11,
                live.imageView12, live.imageView13, live.imageView14, live.imageView15, live.imageView16 };
        // Every tile must both be on screen and show a frame.
        await(() -> Arrays.stream(tiles).allMatch(t -> onScreen(t) && showsFrame(t)));

        live.btnView4.performClick();
        // One idle applies the switch before the tiles are counted; exactly four may still be on
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, Arrays.stream(tiles).filter(t -> onScreen(t)).count());
    }
}
