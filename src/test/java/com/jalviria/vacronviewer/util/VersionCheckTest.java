/*
 * Runs Util.versionCheckToServer against a WebServerStandIn listening on the port taken from the
 * app's server_url string. Results arrive as Messages on a main-looper Handler, and the test
 * collects copies of them. The first test checks the update flag in Value[0] for older, equal and
 * newer server versions. The second passes the banner rows returned in Value[5] to
 * AdvertisingThread, checks the bitmap messages and reads back the cache written under DCIM.
 */
package com.jalviria.vacronviewer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.brucelo543.dtcviewer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.WebServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    /**
     * Copies are kept because the looper recycles a Message once handleMessage returns.
     */
    private final List<Message> got = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) { got.add(Message.obtain(msg)); }
    };

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), idling the main looper each round so
     * messages posted from worker threads get handled; then asserts the condition.
     */
    private void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    private WebServerStandIn server(Activity a, String version, List<String[]> ads) throws Exception {
        String url = a.getString(R.string.server_url);
        return new WebServerStandIn(Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1")), 0, version, "3", ads);
    }

    // The app is 1.0.0 (manifest); the update prompt comes for anything but "N" in Value[0]
    @Test
    public void onlyANewerServerVersionAsksForTheUpdate() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each pair is {server version, expected Value[0]}.
        String[][] cases = {{"1.0.0", "N"}, {"0.9.9", "N"}, {"1.0.1", "Y"}};
        for (String[] c : cases) {
            WebServerStandIn web = server(activity, c[0], new ArrayList<String[]>());
            try {
                got.clear();
                Util.versionCheckToServer(activity, handler);
                await(() -> got.size() == 1);
                Object[] value = (Object[]) got.get(0).obj;
                // The server version is the failure message, so a failing case names itself.
                assertEquals(c[0], c[1], value[0]);
                // Value[2] is expected to be "Y" whatever the version.
                assertEquals("Y", value[2]);
            } finally {
                web.close();
            }
        }
    }

    @Test
    public void bannersAreShownAndCached() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String[]> ads = new ArrayList<>();
        ads.add(new String[] {"http://127.0.0.1/a", "5", "2"});
        ads.add(new String[] {"http://127.0.0.1/b", "7", "2"});
        WebServerStandIn web = server(activity, "1.0.0", ads);
        try {
            Util.versionCheckToServer(activity, handler);
            await(() -> got.size() == 1);
            // Value[5] holds the banner rows as a JSONArray; got is cleared next so only the
            // banner threads' messages are counted.
            JSONArray rows = (JSONArray) ((Object[]) got.get(0).obj)[5];
            got.clear();
            for (int i = rows.length() - 1; i >= 0; i--) {
                JSONObject r = rows.getJSONObject(i);
                String[] row = {r.getString("BANNER_URL"), r.getString("PAGE_LINK"), r.getString("PLAY_TIME"), r.getString("PLAY_COUNT")};
                // Each row is passed with its index i and the same language folder that is read
                // back below.
                new AdvertisingThread(row, new ImageView(activity), handler, i, Util.getLanguages(), true).start();
            }
            // One message is expected per banner thread.
            await(() -> got.size() == 2);
            assertEquals(0, got.get(0).what);
            assertTrue(((Object[]) got.get(0).obj)[1] instanceof Bitmap);

            // Each language has its own cache folder under DCIM/DTCViewer/advertising.
            String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                    + "/DTCViewer/advertising/" + Util.getLanguages();
            // Per these asserts, each cached row holds a file path at 0, the banner URL at 1 and
            // the row's second field at 2.
            ArrayList<String[]> cached = Util.ReadToFile_AD(folder);
            assertEquals(2, cached.size());
            assertEquals("http://127.0.0.1/a", cached.get(0)[1]);
            assertEquals("7", cached.get(1)[2]);
            // The image file must exist and be non-empty, not just listed.
            assertTrue(new File(cached.get(1)[0]).length() > 0);
        } finally {
            web.close();
        }
    }
}
