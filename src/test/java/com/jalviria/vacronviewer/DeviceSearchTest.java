/*
 * Runs the device search from DeviceList against an NvrStandIn and a DxStandIn on free local
 * ports. It checks both the result dialog and the DeviceInfo form that a tapped result opens.
 */
package com.jalviria.vacronviewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brucelo543.dtcviewer.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.DxStandIn;
import standin.NvrStandIn;

@RunWith(RobolectricTestRunner.class)
public class DeviceSearchTest {
    @Test
    public void theSearchListsTheNvrAndTheDxThatAnswerAndATapFillsDeviceInfo() throws Exception {
        // Port 0 lets each server pick a free port, which the test reads back through getPort.
        NvrStandIn nvr = new NvrStandIn(0, "admin", "123456", NvrStandIn.defaultRecordings(), 55487);
        DxStandIn dx = new DxStandIn(0, "admin", "", DxStandIn.defaultRecordings(), -1, Collections.<String>emptyList(), 34569);
        try {
            DeviceList list = Robolectric.buildActivity(DeviceList.class).setup().get();
            ((ViewGroup) list.listView.getParent()).getChildAt(1).performClick();	// Search
            // The Search button is the list's second sibling. The loop waits while the search
            // dialog shows, at most 100 × 100 ms = 10 s, and idles the main looper so results can
            // post back.
            for (int i = 0; i < 100 && list.searchDialog.isShowing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            // The last dialog shown holds the results.
            AlertDialog found = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView items = found.getListView();
            assertEquals(2, items.getCount());
            assertEquals("NVR " + nvr.getPort() + "  127.0.0.1:" + nvr.getPort(), items.getItemAtPosition(0));
            assertEquals("DX DVR " + dx.getPort() + "  127.0.0.1:" + dx.getPort(), items.getItemAtPosition(1));

            // Tapping the NVR row starts DeviceInfo with its name, address and port filled in and
            // the NVR type already chosen.
            shadowOf(found).clickOnItem(0);
            Intent open = shadowOf(list).getNextStartedActivity();
            DeviceInfo info = Robolectric.buildActivity(DeviceInfo.class, open).setup().get();
            assertEquals("NVR " + nvr.getPort(), info.editTextName.getText().toString());
            assertEquals("127.0.0.1", info.editTextIP.getText().toString());
            assertEquals(String.valueOf(nvr.getPort()), info.editTextDisplayPort.getText().toString());
            assertEquals(R.id.radioButtonNVRTI, info.rgTypes.getCheckedRadioButtonId());
        } finally {
            nvr.close();
            dx.close();
        }
    }
}
