/*
 * Checks that the live view's PTZ controls send the expected commands to a DVR48 by reading the
 * command log of a Dvr48StandIn. The device record, the view slot and the opened live view come
 * from LiveViewTest helpers. tearDown stops the video before the device is closed.
 */
package com.jalviria.vacronviewer;

import static com.jalviria.vacronviewer.LiveViewTest.addDvr48;
import static com.jalviria.vacronviewer.LiveViewTest.await;
import static com.jalviria.vacronviewer.LiveViewTest.open;
import static com.jalviria.vacronviewer.LiveViewTest.place;

import android.content.res.Resources;

import com.brucelo543.dtcviewer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Dvr48StandIn;

/** PTZ of a DVR48 (type 1) on the live view against Dvr48StandIn. */
@RunWith(RobolectricTestRunner.class)
public class Dvr48PtzTest {
    private Dvr48StandIn dvr;
    private VacronViewerLive live;

    @After
    public void tearDown() {
        if (live != null)
            live.stopVideo(true);
        dvr.close();
    }

    @Test
    public void upZoomInAndPreset2ReachTheDevice() throws Exception {
        dvr = new Dvr48StandIn(0, "admin", "1234", 16);
        addDvr48("Shop", dvr.getPort(), "1234");
        // Slot 1 shows channel 2 of Shop, so every logged command carries ch=2.
        place(1, "Shop", 2);
        live = open("41");
        live.gotoPTZ();

        live.findViewById(R.id.buttonPtzUp).performClick();
        // One press of Up must log the up command and then a stop, both with the same preset and
        // speed.
        await(() -> dvr.getLog().contains("PTZ ch=2 cmd=1 (up) preset=1 speed=5"));
        await(() -> dvr.getLog().contains("PTZ ch=2 cmd=11 (stop) preset=1 speed=5"));
        // The zoom-in button inside ZoomControls has a platform id, looked up here by name.
        int zoomIn = Resources.getSystem().getIdentifier("zoomIn", "id", "android");
        live.findViewById(R.id.zoomControlsZoom).findViewById(zoomIn).performClick();
        await(() -> dvr.getLog().contains("PTZ ch=2 cmd=7 (zoom in) preset=1 speed=5"));
        // the preset spinner's second entry
        new MyPtzGotoOnItemSelectedListener(live).onItemSelected(null, null, 1, 1);
        // Spinner entry 1 is sent as preset=2, one above its position.
        await(() -> dvr.getLog().contains("PTZ ch=2 cmd=17 (preset) preset=2 speed=5"));
    }
}
