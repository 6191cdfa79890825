/*
 * Drives one alarm end to end under Robolectric. A device list is uploaded to WebServerStandIn and
 * GCMTask registers for push. The web server then raises an alarm, and the test checks the
 * notification, the stored alarm list and the playback intent that the records screen starts.
 * PushStandIn and WebServerStandIn listen on the ports read from the app's own server_url and
 * push_server strings, so the app's network code reaches them unchanged. Background threads post
 * to the main looper, so every wait idles that looper between polls. Both servers are closed in
 * the finally block even when an assertion fails.
 */
package com.jalviria.vacronviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.brucelo543.dtcviewer.R;
import com.jalviria.vacronviewer.util.GCMTask;
import com.jalviria.vacronviewer.util.Util;
import com.jalviria.vacronviewer.util.uploadDeviceListDataThread;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PushStandIn;
import standin.WebServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {
    /**
     * Polls the condition at most 200 times. Each round it runs the main looper's pending messages
     * and then sleeps 50 ms, so it gives up after about 200 × 50 ms = 10 s and then fails through
     * the final assertion instead of returning quietly.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    @Test
    public void aPushedAlarmIsStoredUploadedNotifiedListedAndPlayedOnceTapped() throws Exception {
        final Context ctx = RuntimeEnvironment.getApplication();
        // Fixes the secure ANDROID_ID setting before Util.getIMEI and GCMTask run, so each run
        // starts from the same value.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String url = ctx.getString(R.string.server_url);
        // Keeps only the digits between the last colon followed by digits and the next slash: a
        // server_url ending in ":8080/x" gives 8080. A string without that shape is left whole,
        // and parseInt then throws.
        int webPort = Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1"));
        // push_server is expected in host:port form; the part after the first colon is taken as
        // the port.
        int pushPort = Integer.parseInt(ctx.getString(R.string.push_server).split(":")[1]);
        PushStandIn push = new PushStandIn(pushPort);
        WebServerStandIn web = new WebServerStandIn(webPort, pushPort, "1.0.0", "1", new ArrayList<String[]>());
        try {
            HashMap<String, String> dev = new HashMap<>();
            dev.put("DEVICE_NAME", "Gate");
            dev.put("DEVICE_ADDRESS", "127.0.0.1");
            dev.put("STREAM_PORT", "8000");
            dev.put("DEVICE_TYPE", "4");
            dev.put("ACCOUNT", "admin");
            dev.put("PASSWORD", "123456");
            dev.put("ENABLE", "Y");
            ArrayList<HashMap<String, String>> list = new ArrayList<>();
            list.add(dev);
            Thread upload = new uploadDeviceListDataThread(Util.getIMEI(ctx), list, url);
            upload.start();
            // Waits up to 10 s for the upload; join does not fail on timeout, so a slow upload
            // only shows up in later assertions.
            upload.join(10000);

            final List<Object> got = new ArrayList<>();
            // Collects the obj of each what-99 message; it runs on the main looper, so it only
            // fires while await idles that looper.
            Handler handler = new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message msg) { if (msg.what == 99) got.add(msg.obj); }
            };
            new GCMTask(ctx, "N", handler, false).start();
            // Exactly one answer is expected from GCMTask, and it must be "Y".
            await(() -> got.size() == 1);
            assertEquals("Y", got.get(0));

            assertEquals(1, web.raiseAlarm("127.0.0.1", "8000", "2", "1", "Motion"));
            final NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // The pushed alarm must be received and turned into a notification before continuing;
            // its content intent carries ISPUSH set to Y.
            await(() -> shadowOf(nm).getAllNotifications().size() == 1);
            Notification n = shadowOf(nm).getAllNotifications().get(0);
            assertEquals("Y", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("ISPUSH"));
            // No alarm may be left waiting for upload once the notification is shown.
            assertEquals(0, Util.queryAlarmDataNotUpload(ctx).size());

            ArrayList<HashMap<String, String>> tip = new ArrayList<>();
            // Fills the passed list with one map per listed alarm, read here under the keys NAME,
            // CHANNEL, REASON and TIME.
            Util.initAlarmListData(ctx, tip);
            assertEquals(1, tip.size());
            HashMap<String, String> alarm = tip.get(0);
            assertEquals("Gate", alarm.get("NAME"));
            assertEquals("2", alarm.get("CHANNEL"));
            assertEquals("Motion", alarm.get("REASON"));

            // Building the records screen reads the same stored alarm, so its list shows one row
            // whose text names the device.
            VacronViewerRecords records = Robolectric.buildActivity(VacronViewerRecords.class).setup().get();
            assertEquals(1, records.listView.getCount());
            assertTrue(records.alarmTexts.get(0).contains("Gate"));
            // Tapping the row starts VacronViewerPlayBack for a time window around the alarm on
            // the alarm's channel.
            shadowOf(records.listView).performItemClick(0);
            Intent play = shadowOf(records).getNextStartedActivity();
            assertEquals(VacronViewerPlayBack.class.getName(), play.getComponent().getClassName());
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The window runs from 8 s before to 25 s after the alarm time. An alarm at 12:00:10
            // gives 12:00:02 to 12:00:35, in the same format as TIME.
            long t = f.parse(alarm.get("TIME")).getTime();
            assertEquals(f.format(t - 8000), play.getStringExtra("StartDatTime"));
            assertEquals(f.format(t + 25000), play.getStringExtra("EndDatTime"));
            assertEquals("2", play.getStringExtra("Channel"));
            // Refilling the same list must leave it empty: the tapped alarm is no longer listed,
            // and the call clears old entries instead of appending.
            Util.initAlarmListData(ctx, tip);
            assertEquals(0, tip.size());
        } finally {
            push.close();
            web.close();
        }
    }
}
