/*
 * Runs record searches on the Playback tab against servers of several device types on localhost
 * and checks the rows listed. Each test saves one or two devices with device(), opens
 * playBackQuery and, where more than one device is saved, picks one with select(). It then calls
 * search(), which sets the date and time texts, presses search and waits until progdialog is null.
 * rows() turns every adapter row into a single string, so a whole result can be compared with one
 * assertEquals. The helpers are static and package-visible, and WinNvrTest reuses device, select
 * and search.
 */
package com.jalviria.vacronviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.brucelo543.dtcviewer.R;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.DxStandIn;
import standin.GkStandIn;
import standin.NvrStandIn;
import standin.WinNvrStandIn;

/** Record search on the Playback tab against the stand-in devices. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackQueryTest {
    /**
     * Today's date in the yyyy-MM-dd form the date button takes; the NVR, DX and WinNVR servers
     * are expected to list recordings on this day.
     */
    private final String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * Deleting the saved device files first means the spinner lists only this test's devices, in
     * the order they were saved.
     */
    @Before
    public void clearDevices() {
        for (File f : RuntimeEnvironment.getApplication().getFilesDir().listFiles())
            f.delete();
    }

    // a device as DeviceInfo.saveData stores it, reached by IP
    static void device(String name, String type, int port, String cmdPort, String password, String channels) {
        SettingsInfo info = new SettingsInfo(null);
        info.setType(type);
        info.setName(name);
        // Every device is reached by IP on localhost, with NVRUIDSelect "1" and an empty UID,
        // unlike the UID-mode form in P2pTest.
        info.setIP("127.0.0.1");
        info.setPort(String.valueOf(port));
        // cmdPort is "" for every device except the type 2 device, which gets GkStandIn's HTTP
        // port.
        info.setCmdPort(cmdPort);
        info.setUserAccount("admin");
        info.setUserPassword(password);
        info.setSelectChannel(channels);
        info.setNVRUIDSelect("1");
        info.setUID("");
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Allows 20 s in all, checking every 50 ms; the test fails with "timed out" once that
        // passes.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Running the main looper's pending tasks lets the replies posted to the UI thread
            // land, including the one that clears progdialog.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static playBackQuery open() {
        return Robolectric.buildActivity(playBackQuery.class).setup().get();
    }

    // picks the device in the spinner as a user does (its listener acts only on a change;
    // the other device is a second one that needs no network on selection)
    static void select(playBackQuery q, String name) throws Exception {
        int i = q.listDeviceName.indexOf(name);
        // This works only with exactly two devices: 1 - i picks the other index (0 gives 1, 1
        // gives 0). The second setSelection is therefore always a change, which is the only thing
        // the spinner listener reacts to.
        q.spnDeviceName.setSelection(1 - i);
        shadowOf(Looper.getMainLooper()).idle();
        q.spnDeviceName.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // sets the pickers' texts, presses search and waits for the reply
    static void search(playBackQuery q, String date, String start, String end) throws Exception {
        // The texts are set directly rather than through the pickers, so they must already be in
        // the "yyyy-MM-dd" and "HH:mm" forms.
        q.btnDate.setText(date);
        q.btnTimeStart.setText(start);
        q.btnTimeEnd.setText(end);
        q.btnPlay.performClick();
        await(() -> q.progdialog == null);
    }

    private static List<String> rows(playBackQuery q) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < q.listView.getAdapter().getCount(); i++) {
            HashMap<String, Object> row = (HashMap<String, Object>) q.listView.getAdapter().getItem(i);
            // VEHICLETYPE is added after a slash only when the row has that key, so a WinNVR row
            // reads as "... R 6/0" and an NVR row ends in " 4".
            rows.add(row.get("STARTTIME") + "~" + row.get("ENDTIME") + " ch" + row.get("CHANNEL") + " " + row.get("TYPE")
                    + " " + row.get("DEVICETYPE") + (row.containsKey("VEHICLETYPE") ? "/" + row.get("VEHICLETYPE") : ""));
        }
        return rows;
    }

    @Test
    public void nvrSearchListsTheRecordingsAndATapPlaysOne() throws Exception {
        NvrStandIn nvr = new NvrStandIn(0, "admin", "123456");
        try {
            device("Hall", "4", nvr.getPort(), "", "123456", "4");
            playBackQuery q = open();
            search(q, day, "08:00", "09:00");
            // The NVR has two recordings in the 08:00–09:00 window: 08:00:00–08:29:59 of type R
            // and 08:30:00–08:34:59 of type M, both on channel 0.
            assertEquals(Arrays.asList(day + " 08:00:00~" + day + " 08:29:59 ch0 R 4", day + " 08:30:00~" + day + " 08:34:59 ch0 M 4"), rows(q));
            assertTrue(q.isListShown);

            // Position 1 is the second row, the 08:30 M recording, so the started intent must
            // carry that row's start time and type.
            q.listView.performItemClick(null, 1, 1);
            Intent intent = shadowOf(q).getNextStartedActivity();
            assertEquals(VacronViewerPlayBack.class.getName(), intent.getComponent().getClassName());
            assertEquals(day + " 08:30:00", intent.getStringExtra("StartDatTime"));
            // The playback intent reuses the device's saved port as its stream port.
            assertEquals(String.valueOf(nvr.getPort()), intent.getStringExtra("Stream_Port"));
            assertEquals("M", intent.getStringExtra("recordType"));
            assertEquals("4", intent.getStringExtra("deviceType"));
        } finally {
            nvr.close();
        }
    }

    @Test
    public void dxSearchListsTheRecordings() throws Exception {
        // two files of the same span (a continuous and a motion recording) are both listed
        List<String> recordings = new ArrayList<>(DxStandIn.defaultRecordings());
        // Adds an M recording with exactly the span of an R recording already in the list; both
        // must be listed, R first.
        recordings.add("0," + day + " 08:00:00," + day + " 08:10:00,M");
        DxStandIn dx = new DxStandIn(0, "admin", "123", recordings, -1, Collections.<String>emptyList());
        try {
            device("Shop", "5", dx.getPort(), "", "123", "4");
            playBackQuery q = open();
            search(q, day, "08:00", "13:00");
            // The 12:30 M row comes from DxStandIn's default recordings, since only the 08:00 M
            // row is added here.
            assertEquals(Arrays.asList(day + " 08:00:00~" + day + " 08:10:00 ch0 R 5", day + " 08:00:00~" + day + " 08:10:00 ch0 M 5",
                    day + " 12:30:00~" + day + " 12:31:00 ch0 M 5"), rows(q));
        } finally {
            dx.close();
        }
    }

    @Test
    public void gkSearchListsTheVehiclesRecordings() throws Exception {
        GkStandIn gk = new GkStandIn(0, 0, "admin", "123");
        try {
            // the first device listed: its vehicles come without picking another device first
            device("Fleet", "2", gk.getPort(), String.valueOf(gk.getHttpPort()), "123", "4");
            playBackQuery q = open();
            // Opening the tab loads the vehicles of the first device by itself; the wait ends once
            // V001 is chosen and no dialog remains.
            await(() -> q.progdialog == null && "V001".equals(q.selectVehicleID));

            DateTimeFormatter time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            List<String> expected = new ArrayList<>();
            // The expected rows are built from GkStandIn's own list, keeping only V001 on channel
            // 0, and each has DEVICETYPE 16 even though the device was saved as type 2.
            for (GkStandIn.Recording r : gk.getRecordings())
                if (r.vehicle.equals("V001") && r.channel == 0)
                    expected.add(r.start.format(time) + "~" + r.end.format(time) + " ch0 " + r.type + " 16");
            // The search day is taken from GkStandIn's first recording rather than from today.
            String deviceDay = gk.getRecordings().get(0).start.toLocalDate().toString();
            search(q, deviceDay, "07:00", "11:00");
            assertEquals(expected, rows(q));
        } finally {
            gk.close();
        }
    }

    @Test
    public void winNvrSearchesTheVehicleAndTheServer() throws Exception {
        // the server-playback index is always asked on 19810; the third vehicle has no record slot there
        List<WinNvrStandIn.Device> vehicles = new ArrayList<>(WinNvrStandIn.defaultDevices());
        vehicles.add(new WinNvrStandIn.Device("3G0009", "Bus 9", 0, 4));
        // The port must be 19810 because the server search always asks that port; 0 would not do
        // here.
        WinNvrStandIn nvr = new WinNvrStandIn(19810, "admin", "123", vehicles, WinNvrStandIn.defaultRecordings());
        try {
            device("Depot", "11", 19810, "", "123", "4");
            // Saved only so select() has a second device to step through; port 1 is never
            // contacted.
            device("Spare", "5", 1, "", "", "4");
            playBackQuery q = open();
            select(q, "Depot");
            // Selecting Depot loads its vehicles, and the first one, 3G0001, becomes the current
            // vehicle.
            await(() -> q.progdialog == null && "3G0001".equals(q.selectVehicleID));

            search(q, day, "07:00", "10:00");
            // With vehicle type index 0, one vehicle recording is found: DEVICETYPE 6, VEHICLETYPE
            // 0.
            assertEquals(Arrays.asList(day + " 08:00:00~" + day + " 08:05:00 ch0 R 6/0"), rows(q));

            // Back leaves the result list before the next spinner change and search.
            q.onBackPressed();
            // Vehicle type index 1 asks the server index on 19810, and the rows come back as 6/1.
            q.spnVehicleType.setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
            search(q, day, "07:00", "10:00");
            assertEquals(Arrays.asList(day + " 08:00:00~" + day + " 08:02:59 ch0 R 6/1", day + " 08:10:00~" + day + " 08:11:59 ch0 R 6/1"), rows(q));

            q.onBackPressed();
            // Index 2 is 3G0009, the vehicle added above, which has no record slot on the server,
            // so nothing is listed and the empty-result toast shows.
            q.spnVehicleName.setSelection(2);
            shadowOf(Looper.getMainLooper()).idle();
            search(q, day, "07:00", "10:00");
            assertEquals(0, q.listView.getAdapter().getCount());
            assertEquals(q.getString(R.string.PlayBackPlayProgressMsg02), ShadowToast.getTextOfLatestToast());
        } finally {
            nvr.close();
        }
    }

    @Test
    public void startAfterEndOnlySaysSo() throws Exception {
        // Port 1 with an empty password is never used, because the time check fails before any
        // request.
        device("Shop", "5", 1, "", "", "4");
        playBackQuery q = open();
        q.btnTimeStart.setText("10:00");
        q.btnTimeEnd.setText("09:00");
        q.btnPlay.performClick();
        // A start of 10:00 and an end of 09:00 give only the PlayBackPlayProgressMsg03 toast, and
        // progdialog is never shown.
        assertEquals(q.getString(R.string.PlayBackPlayProgressMsg03), ShadowToast.getTextOfLatestToast());
        assertNull(q.progdialog);
    }

    @Test
    public void dayWithoutRecordingsGivesAnEmptyList() throws Exception {
        NvrStandIn nvr = new NvrStandIn(0, "admin", "123456");
        try {
            device("Hall", "4", nvr.getPort(), "", "123456", "4");
            playBackQuery q = open();
            // The NVR has no recordings on this day, so the list stays empty and hidden, and toast
            // PlayBackPlayProgressMsg02 shows.
            search(q, "2001-01-01", "08:00", "09:00");
            assertEquals(0, q.listView.getAdapter().getCount());
            assertFalse(q.isListShown);
            assertEquals(q.getString(R.string.PlayBackPlayProgressMsg02), ShadowToast.getTextOfLatestToast());
        } finally {
            nvr.close();
        }
    }
}
