package com.jalviria.vacronviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.scan.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoScanTest {
    @Test
    public void aScanWhileAddingAnNvrKeepsItsUidRowsAndSavesTheUid() {
        ActivityController<DeviceInfo> c = Robolectric.buildActivity(DeviceInfo.class).setup();
        DeviceInfo info = c.get();
        info.rbTypeNVR.performClick();
        info.rbUID.performClick();
        info.btnScan.performClick();
        Intent scan = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        c.pause();
        shadowOf(info).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("QRCODE", "ABCD1234EFGH5678WXYZ"));
        c.resume();

        assertEquals(R.id.radioButtonNVRTI, info.rgTypes.getCheckedRadioButtonId());
        assertEquals(View.VISIBLE, info.llUIDInput.getVisibility());
        assertEquals("ABCD1234EFGH5678WXYZ", info.editTextUID.getText().toString());
        info.editTextName.setText("Door");
        info.btn_Save.performClick();
        SettingsInfo saved = new SettingsInfo("Door");
        assertEquals("4", saved.getType());
        assertEquals("0", saved.getNVRUIDSelect());
        assertTrue(saved.getUID().equalsIgnoreCase("ABCD1234EFGH5678WXYZ"));
    }
}
