/*
 * Checks that the QR capture activity returns a code's text as its result and stays open when a
 * frame has no code. start builds the activity and calls surfaceCreated on each registered holder
 * callback by hand, after which activity.camera is used. CameraStandIn.main writes an image of a
 * given text to a file, and CameraStandIn.show hands an image file to the camera as a frame.
 */
package com.jalviria.vacronviewer.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.SurfaceHolder;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /**
     * Files from newFile live in a folder that the rule deletes after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private CaptureActivity start() {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceHolder holder = activity.surfaceView.getHolder();
        // Robolectric's fake holder never creates a surface on its own, so its callbacks are
        // called here.
        for (SurfaceHolder.Callback cb : shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks())
            cb.surfaceCreated(holder);
        return activity;
    }

    @Test
    public void aFrameWithAQrCodeReturnsItsText() throws Exception {
        File qr = tmp.newFile("uid.png");
        // Writes a QR image of the UID text to uid.png; the activity must return exactly that text
        // under the "QRCODE" extra.
        CameraStandIn.main(new String[] {"ABCD1234EFGH5678WXYZ", qr.getPath()});
        CaptureActivity activity = start();
        CameraStandIn.show(activity.camera, qr);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ABCD1234EFGH5678WXYZ", shadowOf(activity).getResultIntent().getStringExtra("QRCODE"));
    }

    @Test
    public void aFrameWithoutOneWaitsUntilBack() throws Exception {
        File blank = tmp.newFile("blank.png");
        // An all-black 200x200 PNG holds no code, so the activity must keep waiting.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", blank);
        CaptureActivity activity = start();
        CameraStandIn.show(activity.camera, blank);
        assertFalse(activity.isFinishing());
        // Only Back ends the activity, with RESULT_CANCELED.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
