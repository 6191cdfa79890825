/*
 * Tests single-window playback of a recording served by NvrStandIn, started with the extras a
 * tapped search row would give. row builds the intent; play builds the activity from it and runs
 * setup. playsToTheEnd polls the tile, seek bar and status text until the status reads the
 * finished text. row, play and playsToTheEnd are static and take the type, port, end time and
 * password.
 */
package com.jalviria.vacronviewer;

import static com.jalviria.vacronviewer.NvrLiveTest.frame;
import static com.jalviria.vacronviewer.NvrLiveTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brucelo543.dtcviewer.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.NvrStandIn;

/** NVR playback (type "4", single window) of a NvrStandIn recording. */
@RunWith(RobolectricTestRunner.class)
public class NvrPlayBackTest {
    private NvrStandIn nvr;

    @Before
    public void setUp() throws Exception {
        nvr = new NvrStandIn(0, "admin", "123456");
    }

    @After
    public void tearDown() {
        nvr.close();
    }

    private VacronViewerPlayBack play(String password) {
        // With type "4" and end 08:00:19, the recording lasts 19 seconds from its 08:00:00 start.
        return play("4", nvr.getPort(), "08:00:19", password);
    }

    static VacronViewerPlayBack play(String type, int port, String end, String password) {
        return Robolectric.buildActivity(VacronViewerPlayBack.class, row(type, port, end, password)).setup().get();
    }

    // the extras of a tapped search row: today's recording on channel 0 from 08:00:00 to `end`
    static Intent row(String type, int port, String end, String password) {
        // Today's date is formatted as yyyy-MM-dd, so the start and end values read like
        // "yyyy-MM-dd 08:00:00".
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VacronViewerPlayBack.class);
        intent.putExtra("StartDatTime", day + " 08:00:00");
        intent.putExtra("EndDatTime", day + " " + end);
        intent.putExtra("IPAddress", "127.0.0.1");
        intent.putExtra("Stream_Port", String.valueOf(port));
        intent.putExtra("Account", "admin");
        intent.putExtra("Password", password);
        intent.putExtra("Channel", "0");
        intent.putExtra("recordType", "R");
        intent.putExtra("PlayType", "DownloadStart");
        intent.putExtra("deviceType", type);
        intent.putExtra("remotePlayBack", "Y");
        intent.putExtra("UID", "");
        intent.putExtra("ISP2P", "N");
        intent.putExtra("IsFourWindow", "N");
        return intent;
    }

    // frames come while the seek bar moves, and it stands at 100 when the status says finished
    static void playsToTheEnd(VacronViewerPlayBack pb) throws Exception {
        SeekBar seek = pb.findViewById(R.id.seekBar1);
        ImageView iv = pb.findViewById(R.id.imageView001);
        TextView status = pb.findViewById(R.id.tvProcessStatus);
        String finished = pb.getString(R.string.PlayBackAction4);
        int[] seen = { 0 };
        // seen keeps the last progress strictly between 0 and 100 taken while a frame shows, which
        // proves the bar moved before the end; the wait may last up to 15 s.
        assertTrue(waitFor(() -> {
            if (frame(iv) != null && seek.getProgress() > 0 && seek.getProgress() < 100)
                seen[0] = seek.getProgress();
            return status.getText().toString().equals(finished);
        }, 15000));
        assertTrue(seen[0] > 0);
        // Once the status says finished, the bar must stand at exactly 100.
        assertEquals(100, seek.getProgress());
    }

    @Test
    public void framesMoveTheSeekBarUntilTheEnd() throws Exception {
        playsToTheEnd(play("123456"));
        assertTrue(nvr.getLog().contains("playback ch=0 end"));
    }

    @Test
    public void afterTheScreenComesBackThePlayButtonPausesAgain() throws Exception {
        ActivityController<VacronViewerPlayBack> c = Robolectric.buildActivity(VacronViewerPlayBack.class,
                row("4", nvr.getPort(), "08:00:19", "123456")).setup();
        // A pause and resume cycle comes before the click, and the status is checked right away
        // with no waiting.
        c.pause().resume();
        VacronViewerPlayBack pb = c.get();
        pb.findViewById(R.id.ibtnAction).performClick();
        assertEquals(pb.getString(R.string.PlayBackAction4), ((TextView) pb.findViewById(R.id.tvProcessStatus)).getText().toString());
        c.pause();
    }

    @Test
    public void wrongPasswordGivesTheLoginError() throws Exception {
        VacronViewerPlayBack pb = play("wrong");
        // A wrong password must open an AlertDialog whose message is the same PlayBackError02 text
        // that NvrLiveTest expects in a tile's status.
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(pb.getString(R.string.PlayBackError02), shadowOf(dialog).getMessage().toString());
    }
}
