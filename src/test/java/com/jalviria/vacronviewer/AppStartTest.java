/*
 * Starts VacronViewerActivity, the tab host, under Robolectric and checks its four tabs. It also
 * checks the orientation sensor's registration across pause and resume, and the playback tab's
 * device list. The RealTabHost shadow classes are installed for the whole class. With them, each
 * tab's activity can be fetched from the LocalActivityManager by its tag after a switch.
 */
package com.jalviria.vacronviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TabHost;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import standin.RealTabHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.Host.class, RealTabHost.Spec.class, RealTabHost.Activity.class,
        RealTabHost.Activities.class })
public class AppStartTest {

    @Test
    public void startsWithFourTabsAndTheLiveTabInFront() {
        VacronViewerActivity app = Robolectric.buildActivity(VacronViewerActivity.class).setup().get();
        TabHost host = app.getTabHost();
        assertEquals(4, host.getTabWidget().getTabCount());
        assertEquals("live", host.getCurrentTabTag());
        assertTrue(app.getLocalActivityManager().getActivity("live") instanceof VacronViewerLive);
        // Index 3 is the playback tab; its activity exists once the switch has run.
        app.switchTab(3);
        assertTrue(app.getLocalActivityManager().getActivity("playback") instanceof playBackQuery);
    }

    @Test
    public void theOrientationSensorIsLetGoWhileTheAppIsAway() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Gives the shadow SensorManager an accelerometer. The counts below expect the activity to
        // hold exactly one listener while resumed and none while paused, over two pause cycles.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<VacronViewerActivity> app = Robolectric.buildActivity(VacronViewerActivity.class).setup();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        app.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        app.resume();
        assertEquals(1, shadowOf(sensors).getListeners().size());
        app.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void thePlaybackTabOpensWithoutAPlaybackDeviceAndListsAnNvrAddedLater() {
        VacronViewerActivity app = Robolectric.buildActivity(VacronViewerActivity.class).setup().get();
        // A DVR48 device on its own must leave the playback list empty.
        LiveViewTest.addDvr48("Shop", 5000, "1234");
        app.switchTab(3);
        // Runs the work the tab switch posted to the main looper before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        playBackQuery tab = (playBackQuery) app.getLocalActivityManager().getActivity("playback");
        assertEquals(0, tab.listDeviceName.size());

        // Leaving and re-entering the tab makes it rebuild its list, so the device named Hall
        // added in between appears, and it is the only entry.
        app.switchTab(0);
        PlayBackQueryTest.device("Hall", "4", 8000, "", "123456", "4");
        app.switchTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Hall"), tab.listDeviceName);
    }
}
