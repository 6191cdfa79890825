/*
 * Checks that an NVR saved in UID mode, with an empty IP, can still stream live video, list
 * recordings and answer the push check, because its connection goes through P2pStandIn. P2pStandIn
 * maps the one UID to the port of an NvrStandIn. start wipes the saved devices, creates both
 * servers and points the tutk.p2p.server property at P2pStandIn. stop tears down in reverse: it
 * stops any live view, clears the Util connect data, clears the property, then closes both
 * servers. Each test saves the device with uidNvr, drives an activity and then reads the logs of
 * both servers as proof of the route taken.
 */
package com.jalviria.vacronviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.util.Util;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.NvrStandIn;
import standin.P2pStandIn;

/** An NVR TI saved in UID mode, reached through P2pStandIn. */
@RunWith(RobolectricTestRunner.class)
public class P2pTest {
    /**
     * Written in upper case here, but uidNvr saves it lower-cased, so every expected log line uses
     * UID.toLowerCase().
     */
    static final String UID = "VNVR0001AAAAAAAAAAAA";
    NvrStandIn nvr;
    P2pStandIn p2p;
    VacronViewerLive live;

    @Before
    public void start() throws Exception {
        // Device settings are kept as files in this directory, so emptying it leaves only the
        // device that the test saves.
        for (File f : RuntimeEnvironment.getApplication().getFilesDir().listFiles())
            f.delete();
        nvr = new NvrStandIn(0, "admin", "123456");
        // The map has one entry, so any other UID is unknown to P2pStandIn; unknownUidCantConnect
        // relies on this.
        p2p = new P2pStandIn(0, Collections.singletonMap(UID, nvr.getPort()));
        System.setProperty("tutk.p2p.server", "127.0.0.1:" + p2p.getPort());
    }

    @After
    public void stop() {
        // live stays null in the tests that never open the live view, such as recordsListedByUid
        // and pushCheckedByUid.
        if (live != null)
            live.stopVideo(true);
        Util.clearALL_alTUTK_Connect_Data();
        Util.TUTK_DeInitialize();
        // Cleared so that the next test class does not inherit this port.
        System.clearProperty("tutk.p2p.server");
        p2p.close();
        nvr.close();
    }

    // as DeviceInfo.saveData stores an NVR TI in UID mode: UID lower-cased, no IP
    static void uidNvr(String name, String uid) {
        // Each setter saves as it goes, so the method returns nothing and later code reads the
        // device back by the name "Hall".
        SettingsInfo info = new SettingsInfo(null);
        info.setType("4");
        info.setName(name);
        // An empty IP together with NVRUIDSelect "0" is the UID-mode form;
        // PlayBackQueryTest.device uses a real IP and "1" instead.
        info.setIP("");
        info.setPort("80");
        info.setCmdPort("19810");
        info.setUserAccount("admin");
        info.setUserPassword("123456");
        info.setSelectChannel("4");
        info.setNVRUIDSelect("0");
        // The UID is saved lower-cased, so "VNVR0001..." is stored and looked up as "vnvr0001...".
        info.setUID(uid.toLowerCase());
    }

    @Test
    public void framesByUidSurviveTheReconnect() throws Exception {
        uidNvr("Hall", UID);
        LiveViewTest.place(1, "Hall", 0);
        live = LiveViewTest.open("41");
        // Polls for up to 10000 ms until the first tile holds a bitmap.
        assertTrue(NvrLiveTest.waitFor(() -> NvrLiveTest.frame(live.imageView1) != null, 10000));
        // Proves that the frames came over P2P: P2pStandIn resolved the lower-cased UID to the
        // NVR's local port.
        assertTrue(p2p.getLog().contains("CONNECT " + UID.toLowerCase() + " -> 127.0.0.1:" + nvr.getPort()));
        assertTrue(nvr.getLog().contains("live video ch=0"));

        // the 60 s reconnect stops the streams that aren't P2P; this one keeps bringing frames
        live.stopVideo(false);
        // The condition never holds, so this is just a 1 s pause; its false result is ignored.
        NvrLiveTest.waitFor(() -> false, 1000);     // the frames already on their way
        Bitmap before = NvrLiveTest.frame(live.imageView1);
        // The check is by reference: a different Bitmap object in the tile means a new frame
        // arrived after stopVideo(false).
        assertTrue(NvrLiveTest.waitFor(() -> NvrLiveTest.frame(live.imageView1) != before, 5000));
    }

    @Test
    public void unknownUidCantConnect() throws Exception {
        // Saved as "nosuchuid", which is not in P2pStandIn's map, so the connect is refused and
        // logged as an unknown UID.
        uidNvr("Hall", "NOSUCHUID");
        LiveViewTest.place(1, "Hall", 0);
        live = LiveViewTest.open("41");
        String failed = live.getString(R.string.PlayBackError01);
        // Tile 1's status text must become PlayBackError01 within 10 s, with no frame shown.
        assertTrue(NvrLiveTest.waitFor(() -> live.getStatusText(1).getText().toString().equals(failed), 10000));
        assertNull(NvrLiveTest.frame(live.imageView1));
        assertTrue(p2p.getLog().contains("CONNECT nosuchuid: unknown UID"));
    }

    @Test
    public void recordsListedByUid() throws Exception {
        uidNvr("Hall", UID);
        // Only "Hall" is saved, so the search uses it without any spinner selection.
        playBackQuery q = Robolectric.buildActivity(playBackQuery.class).setup().get();
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        q.btnDate.setText(day);
        q.btnTimeStart.setText("08:00");
        q.btnTimeEnd.setText("09:00");
        q.btnPlay.performClick();
        // The search is done once progdialog is back to null; this test allows it up to 20 s.
        assertTrue(NvrLiveTest.waitFor(() -> q.progdialog == null, 20000));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < q.listView.getAdapter().getCount(); i++) {
            HashMap<String, Object> row = (HashMap<String, Object>) q.listView.getAdapter().getItem(i);
            rows.add(row.get("STARTTIME") + "~" + row.get("ENDTIME") + " " + row.get("TYPE"));
        }
        // The same two rows as the IP-mode search in PlayBackQueryTest, minus the channel and
        // device type fields.
        assertEquals(Arrays.asList(day + " 08:00:00~" + day + " 08:29:59 R", day + " 08:30:00~" + day + " 08:34:59 M"), rows);
        assertTrue(p2p.getLog().contains("CONNECT " + UID.toLowerCase() + " -> 127.0.0.1:" + nvr.getPort()));
    }

    @Test
    public void pushCheckedByUid() throws Exception {
        uidNvr("Hall", UID);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), DeviceInfo.class).putExtra("Name", "Hall");
        DeviceInfo info = Robolectric.buildActivity(DeviceInfo.class, edit).setup().get();
        // Waits for the NVRPushFunc flag to turn true; the next line shows that the NVR got the
        // /mac.cgi POST over the P2P route.
        assertTrue(NvrLiveTest.waitFor(() -> info.NVRPushFunc, 10000));
        assertTrue(nvr.getLog().contains("http POST /mac.cgi HTTP/1.0"));
    }
}
