package com.jalviria.vacronviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.ViewGroup;

import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.util.SaveSetData;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import standin.WebServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    private static void awaitLog(WebServerStandIn web, String text) throws Exception {
        for (int i = 0; i < 100 && !web.log.toString().contains(text); i++)
            Thread.sleep(50);
        assertTrue(web.log.toString().contains(text));
    }

    @Test
    public void aDeviceAddedThroughDeviceInfoIsListedUploadedPlacedOnTheLiveViewAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        String url = app.getString(R.string.server_url);
        WebServerStandIn web = new WebServerStandIn(Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1")), 0,
                "1.0.0", "1", new ArrayList<String[]>());
        try {
            // the host's tab content is not started under Robolectric: the tabs are built here
            Robolectric.buildActivity(VacronViewerActivity.class).setup().get().switchTab(VacronViewerActivity.TabIdx.DEVICE_LIST);
            ActivityController<DeviceList> tab = Robolectric.buildActivity(DeviceList.class).setup();
            DeviceList list = tab.get();

            ((ViewGroup) list.listView.getParent()).getChildAt(0).performClick();
            Intent add = shadowOf(app).getNextStartedActivity();
            assertNull(add.getStringExtra("Name"));
            DeviceInfo info = Robolectric.buildActivity(DeviceInfo.class, add).setup().get();
            info.rbTypeDVR48.performClick();
            info.editTextName.setText("Gate IP PTZ");
            info.editTextIP.setText("127.0.0.1");
            info.editTextDisplayPort.setText("5000");
            info.btn_Save.performClick();
            assertTrue(info.isFinishing());

            tab.pause().resume();
            assertEquals(Arrays.asList("Gate Ip PTZ"), list.deviceNames);
            awaitLog(web, "\"DEVICE_NAME\":\"Gate Ip PTZ\"");

            list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, 0, 0);
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);	// CH 1
            assertEquals(VacronViewerActivity.TabIdx.LIVE, VacronViewerActivity.mTabHost.getCurrentTab());
            Robolectric.buildActivity(VacronViewerLive.class).setup();
            SaveSetData slots = new SaveSetData(app);
            slots.getFile(1);
            assertTrue(slots.getFileName());
            assertEquals("Gate Ip PTZ", slots.getNameMsg());
            assertEquals(0, slots.getShowChannel());

            list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, 0, 0);
            AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
            shadowOf(choice).clickOnItem(choice.getListView().getCount() - 1);	// delete
            assertEquals(0, list.deviceNames.size());
            awaitLog(web, "\"DEVICES\":[]");
        } finally {
            web.close();
        }
    }
}
