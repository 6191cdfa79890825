package com.jalviria.vacronviewer;

import static com.jalviria.vacronviewer.LiveViewTest.addDvr48;
import static com.jalviria.vacronviewer.LiveViewTest.await;
import static com.jalviria.vacronviewer.LiveViewTest.open;
import static com.jalviria.vacronviewer.LiveViewTest.place;
import static com.jalviria.vacronviewer.LiveViewTest.showsFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import java.io.File;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameRecorder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import standin.Dvr48StandIn;

/** The record button on a live tile. FFmpeg has natives for x86-64 only. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecordTest {

    @Test
    public void recordingGivesAVideoOfTheStream() throws Exception {
        Dvr48StandIn dvr = new Dvr48StandIn(0, "admin", "1234", 16);
        VacronViewerLive live = null;
        try {
            // Storage is marked mounted before the activity opens, and the result is looked for
            // below under the public DCIM directory.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            addDvr48("Shop", dvr.getPort(), "1234");
            place(1, "Shop", 4);
            // Layout "41" is the four-view layout, in which slot 1 is shown in imageView1.
            live = open("41");
            // The lambda needs an effectively final variable, and live is assigned twice (null,
            // then the activity), so it is copied to l.
            VacronViewerLive l = live;
            await(() -> showsFrame(l.imageView1));

            live.tbRec.performClick();
            // The real clock is used because the recorder runs in real time: each pass runs the
            // due main-thread tasks and then sleeps 50 ms, so about 60 passes fit into the 3000
            // ms.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            live.tbRec.performClick();

            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "DTCViewer/videos");
            String[] files = dir.list();
            // Both JVM names for x86-64 count; any other value takes the branch that expects
            // nothing recorded.
            if (!"amd64".equals(System.getProperty("os.arch")) && !"x86_64".equals(System.getProperty("os.arch"))) {
                // no FFmpeg natives here: nothing is recorded, the load error says why
                assertTrue(files == null || files.length == 0);
                try {
                    FFmpegFrameRecorder.tryLoad();
                    // Reached only if FFmpeg loads after all; the expected FrameRecorder.Exception
                    // ends the test as passed through the return.
                    fail("FFmpeg loaded on " + System.getProperty("os.arch"));
                } catch (FrameRecorder.Exception e) {
                    return;
                }
            }
            assertEquals(1, files.length);
            FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(new File(dir, files[0]));
            grabber.start();
            int frames = 0;
            Frame frame;
            // grabImage returns null at the end of the stream, so every video frame in the file is
            // checked and counted.
            while ((frame = grabber.grabImage()) != null) {
                assertEquals(Dvr48StandIn.WIDTH, frame.imageWidth);
                assertEquals(Dvr48StandIn.HEIGHT, frame.imageHeight);
                frames++;
            }
            grabber.stop();
            // Three seconds of recording must yield at least 10 frames.
            assertTrue("frames " + frames, frames >= 10);
        } finally {
            if (live != null)
                live.stopVideo(true);
            dvr.close();
        }
    }
}
