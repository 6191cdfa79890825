/*
 * Exercises the DeviceInfo form in two cases: a QR scan while an NVR is added in UID mode, and the
 * push probe that runs when the port field loses focus. Each test fills the form through its
 * public widgets and presses save. It then reads back what was stored through a new SettingsInfo
 * opened by the device name.
 */
package com.jalviria.vacronviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.scan.CaptureActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.NvrStandIn;
import standin.PushStandIn;

/** Adding a device in DeviceInfo. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @Test
    public void aScanWhileAddingAnNvrKeepsItsUidRowsAndSavesTheUid() {
        ActivityController<DeviceInfo> c = Robolectric.buildActivity(DeviceInfo.class).setup();
        DeviceInfo info = c.get();
        info.rbTypeNVR.performClick();
        info.rbUID.performClick();
        info.btnScan.performClick();
        // The scan is started for a result, and CaptureActivity must be its target.
        Intent scan = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The result is delivered between pause and resume, as when the scanner screen returns;
        // the form must keep the NVR type and the UID rows through that.
        c.pause();
        shadowOf(info).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("QRCODE", "ABCD1234EFGH5678WXYZ"));
        c.resume();

        assertEquals(R.id.radioButtonNVRTI, info.rgTypes.getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, info.llUIDInput.getVisibility());
        assertEquals("ABCD1234EFGH5678WXYZ", info.editTextUID.getText().toString());
        info.editTextName.setText("Door");
        info.btn_Save.performClick();
        // Opening SettingsInfo by name reads back the record the save wrote.
        SettingsInfo saved = new SettingsInfo("Door");
        assertEquals("4", saved.getType());
        // "0" marks the UID choice; DeviceListTest expects "1" for devices saved with an address.
        assertEquals("0", saved.getNVRUIDSelect());
        // Compared ignoring case, because the saved UID may differ in case from the scanned text.
        assertTrue(saved.getUID().equalsIgnoreCase("ABCD1234EFGH5678WXYZ"));
    }

    @Test
    public void aPushProbeAnswerKeepsWhatWasTypedAndShowsThePushRow() throws Exception {
        // PushStandIn listens on the push_server port the app is built with; NvrStandIn takes port
        // 0 to get a free port and accepts admin/123456.
        PushStandIn push = new PushStandIn(Integer.parseInt(
                RuntimeEnvironment.getApplication().getString(R.string.push_server).split(":")[1]));
        NvrStandIn nvr = new NvrStandIn(0, "admin", "123456");
        try {
            DeviceInfo info = Robolectric.buildActivity(DeviceInfo.class).setup().get();
            info.rbTypeNVR.performClick();
            info.editTextName.setText("Lobby");
            info.editTextIP.setText("127.0.0.1");
            // The typed account and password differ from the NVR's own, so the final check shows
            // that the probe's answer did not overwrite the form.
            info.editTextAcc.setText("pushu");
            info.editTextPwd.setText("pp1");
            info.editTextDisplayPort.setText(String.valueOf(nvr.getPort()));
            // Calling the focus listener directly with hasFocus false is what starts the probe.
            info.editTextDisplayPort.getOnFocusChangeListener().onFocusChange(info.editTextDisplayPort, false);
            // The push button only becomes visible after the probe's answer, and up to 10 s is
            // allowed. The NVR's log must then show the probe's POST to /mac.cgi.
            assertTrue(NvrLiveTest.waitFor(() -> info.gcmbtn.isShown(), 10000));
            assertTrue(nvr.getLog().toString().contains("POST /mac.cgi"));

            info.btn_Save.performClick();
            SettingsInfo saved = new SettingsInfo("Lobby");
            assertEquals(Arrays.asList(String.valueOf(nvr.getPort()), "pushu", "pp1"),
                    Arrays.asList(saved.getPort(), saved.getUserAccount(), saved.getUserPassword()));
        } finally {
            // Both servers are closed even when an assertion fails, which frees the push port for
            // other tests.
            nvr.close();
            push.close();
        }
    }
}
