/*
 * Covers the device list tab: adding devices through DeviceInfo, uploading them to
 * WebServerStandIn, placing one on the live view, editing and deleting. Every test first builds
 * the tab host and then its own DeviceList controller. After each save, pausing and resuming that
 * controller reloads the list from storage. Uploads run on background threads, so the tests poll
 * the server's log for the JSON they expect. The web server is closed after each test.
 */
package com.jalviria.vacronviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.util.SaveSetData;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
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
    /**
     * Polls the server log up to 100 times at 50 ms, about 5 s, and then fails if the text never
     * appeared.
     */
    private static void awaitLog(WebServerStandIn web, String text) throws Exception {
        for (int i = 0; i < 100 && !web.log.toString().contains(text); i++)
            Thread.sleep(50);
        assertTrue(web.log.toString().contains(text));
    }

    Application app;
    WebServerStandIn web;
    /**
     * Kept as a controller so tests can pause and resume the list to make it reload.
     */
    ActivityController<DeviceList> tab;
    DeviceList list;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The fixed ANDROID_ID and the granted permissions are set before any activity is built,
        // so each test starts from the same device state.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // An accelerometer is added so the activities built here find one to register on.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        String url = app.getString(R.string.server_url);
        web = new WebServerStandIn(Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1")), 0,
                "1.0.0", "1", new ArrayList<String[]>());
        // the host's tab content is not started under Robolectric: the tabs are built here
        Robolectric.buildActivity(VacronViewerActivity.class).setup().get().switchTab(VacronViewerActivity.TabIdx.DEVICE_LIST);
        tab = Robolectric.buildActivity(DeviceList.class).setup();
        list = tab.get();
    }

    @After
    public void stop() {
        web.close();
    }

    @Test
    public void aDeviceAddedThroughDeviceInfoIsListedUploadedPlacedOnTheLiveViewAndDeleted() throws Exception {
        ((ViewGroup) list.listView.getParent()).getChildAt(0).performClick();
        // The first sibling of the list view is the Add button; the Intent it starts carries no
        // Name, which opens DeviceInfo for a new device.
        Intent add = shadowOf(app).getNextStartedActivity();
        assertNull(add.getStringExtra("Name"));
        // The form is built from the Intent the list started.
        DeviceInfo info = Robolectric.buildActivity(DeviceInfo.class, add).setup().get();
        info.rbTypeDVR48.performClick();
        info.editTextName.setText("Gate IP PTZ");
        info.editTextIP.setText("127.0.0.1");
        info.editTextDisplayPort.setText("5000");
        info.btn_Save.performClick();
        // A successful save finishes the form.
        assertTrue(info.isFinishing());

        tab.pause().resume();
        // The list shows the name as "Gate Ip PTZ", with the second word's case changed from what
        // was typed, and the upload carries that same spelling.
        assertEquals(Arrays.asList("Gate Ip PTZ"), list.deviceNames);
        awaitLog(web, "\"DEVICE_NAME\":\"Gate Ip PTZ\"");

        // A long press on the first row offers channel choices. Item 0 (CH 1) places the device on
        // the live view and switches the host to its live tab.
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, 0, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);	// CH 1
        assertEquals(VacronViewerActivity.TabIdx.LIVE, VacronViewerActivity.mTabHost.getCurrentTab());
        Robolectric.buildActivity(VacronViewerLive.class).setup();
        // Once the live view is built, slot 1 is read back: it holds the device name and channel
        // 0, the zero-based form of CH 1.
        SaveSetData slots = new SaveSetData(app);
        slots.getFile(1);
        assertTrue(slots.getFileName());
        assertEquals("Gate Ip PTZ", slots.getNameMsg());
        assertEquals(0, slots.getShowChannel());

        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, 0, 0);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The delete entry is the last item of the long-press menu; after it the list is empty and
        // the upload lists no devices.
        shadowOf(choice).clickOnItem(choice.getListView().getCount() - 1);	// delete
        assertEquals(0, list.deviceNames.size());
        awaitLog(web, "\"DEVICES\":[]");
    }

    // a device opened from the list (Add, or a tap on it) in DeviceInfo
    private DeviceInfo openDeviceInfo() {
        // Each call consumes the list's next started Intent, so it pairs with exactly one Add or
        // row tap.
        return Robolectric.buildActivity(DeviceInfo.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aDeviceOfEachProtocolFamilyIsAddedListedEditedAndDeleted() throws Exception {
        // the DX DVR's edit asks DeviceInfo's fixed DX cloud host, which only this hosts file makes loopback
        assertNotNull("run with -Djdk.net.hosts.file=stubs/standin/hosts", System.getProperty("jdk.net.hosts.file"));
        Object[][] families = {	// type button, stored Type, name, IP (or UID when the form hides the address), Port, CmdPort, channels
                {R.id.radioButtonDVR48, "1", "JPEG", "127.0.0.1", "5000", "5001", "4"},
                {R.id.radioButtonNVRTI, "4", "NVR", "127.0.0.1", "80", "19810", "4"},
                {R.id.radioButtonDX_DVR, "5", "DX", "127.0.0.1", "34567", "34567", "4"},
                {R.id.radioButtonVehicle, "2", "Bus", "127.0.0.1", "6604", "6605", "4"},
                {R.id.radioButtonWinNVR, "11", "WinNVR", "127.0.0.1", "6604", "6605", "4"},
                {R.id.radioButton4G, "14", "Van", "VNVR0001AAAAAAAAAAAA", "80", "19810", "1"}};
        // Only the name and the address or UID are typed. The expected Port, CmdPort and channel
        // columns are the values the form fills in for each type, e.g. 80 and 19810 for an NVR.
        for (Object[] f : families) {
            String name = (String) f[2];
            ((ViewGroup) list.listView.getParent()).getChildAt(0).performClick();	// Add
            DeviceInfo info = openDeviceInfo();
            info.findViewById((Integer) f[0]).performClick();
            // A hidden address row means this type is added by UID.
            boolean uid = info.llAddr.getVisibility() != View.VISIBLE;
            info.editTextName.setText(name);
            (uid ? info.editTextUID : info.editTextIP).setText((String) f[3]);
            // A Vehicle also gets a device ID, and the edit step checks that it comes back.
            if (info.rbTypeVehicle.isChecked()) {
                info.toggleButtonOpenDeviceId.performClick();
                info.editTextDeviceId.setText("BUS-7");
            }
            info.btn_Save.performClick();
            tab.pause().resume();
            assertTrue(list.deviceNames.contains(name));
            SettingsInfo s = new SettingsInfo(name);
            // UIDs are stored lower-cased: VNVR0001AAAAAAAAAAAA is expected back as
            // vnvr0001aaaaaaaaaaaa.
            String address = uid ? ((String) f[3]).toLowerCase() : (String) f[3];
            // For a UID device, IP is stored empty, UID holds the code and NVRUIDSelect is "0". An
            // address device has IP set, UID empty and "1".
            assertEquals(Arrays.asList(f[1], uid ? "" : address, f[4], f[5], f[6], uid ? "0" : "1", uid ? address : ""),
                    Arrays.asList(s.getType(), s.getIP(), s.getPort(), s.getCmdPort(), s.getSelectChannel(), s.getNVRUIDSelect(), s.getUID()));

            // edit: the tap opens the stored values; a changed port (the UID, for a UID device) is stored under the name
            list.listView.performItemClick(null, list.deviceNames.indexOf(name), 0);
            // The row tap started DeviceInfo for the stored device, which is opened here.
            info = openDeviceInfo();
            EditText field = uid ? info.editTextUID : info.editTextDisplayPort;
            assertEquals(uid ? address : f[4], field.getText().toString());
            if (f[1].equals("2"))	// the device ID toggle comes back on, with the stored ID
                assertEquals(Arrays.asList(true, "BUS-7"),
                        Arrays.asList(info.toggleButtonOpenDeviceId.isChecked(), info.editTextDeviceId.getText().toString()));
            // A UID device has its UID changed and the others their port; Type and CmdPort must
            // stay as first saved.
            field.setText(uid ? "vnvr0002bbbbbbbbbbbb" : "9000");
            info.btn_Save.performClick();
            tab.pause().resume();
            s = new SettingsInfo(name);
            assertEquals(Arrays.asList(f[1], uid ? "vnvr0002bbbbbbbbbbbb" : "9000", f[5]),
                    Arrays.asList(s.getType(), uid ? s.getUID() : s.getPort(), s.getCmdPort()));
            if (f[1].equals("2"))
                assertEquals("BUS-7", s.getVehicleID());
        }
        assertTrue(list.deviceNames.containsAll(Arrays.asList("JPEG", "NVR", "DX", "Bus", "WinNVR", "Van")));

        // Deleting also removes the stored record: a SettingsInfo opened under the deleted name
        // has no Type.
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, list.deviceNames.indexOf("Van"), 0);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(choice).clickOnItem(choice.getListView().getCount() - 1);	// delete
        assertFalse(list.deviceNames.contains("Van"));
        assertNull(new SettingsInfo("Van").getType());
    }
}
