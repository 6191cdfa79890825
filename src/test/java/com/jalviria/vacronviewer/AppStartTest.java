package com.jalviria.vacronviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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
        app.switchTab(3);
        assertTrue(app.getLocalActivityManager().getActivity("playback") instanceof playBackQuery);
    }
}
