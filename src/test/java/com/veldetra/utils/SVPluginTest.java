/*
 * Tests the page's SVPlugin calls under Robolectric. Each test starts the app through PluginHost
 * and closes its screens afterwards, so the plugin's worker threads stop between tests. The
 * recording tests open the recorder screen and click its record button twice. They then accept the
 * dialog that appears and check the finished screen's result, the path DeleteBusiness holds and
 * the broadcasts sent. The mask test counts the content view's children around maskOption calls,
 * and a refused action is checked through the first recorded result.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.recorder.Recorder;
import com.cyvolio.recorder.RecorderResult;
import com.cyvolio.recorder.Utils.DeleteBusiness;
import com.zxy.studentapp.StartRun;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class SVPluginTest {

    @Before
    public void setUp() {
        PluginHost.start();
    }

    @After
    public void tearDown() {
        PluginHost.finish();
    }

    @Test
    public void initRecorderRecordsAShortVideo() throws Exception {
        // An empty argument array is enough to open the recorder; the screen it starts becomes the
        // top activity through StartRun's started-activity handling.
        PluginHost.exec("SVPlugin", "initRecorder", "s1", "[]");
        Activity recorder = StartRun.top();
        assertTrue(recorder instanceof Recorder);

        // Two clicks on the same button, after which a dialog is expected; the test accepts it
        // with its positive button.
        StartRun.click("recorder_btn");
        StartRun.click("recorder_btn");
        AlertDialog keep = (AlertDialog) ShadowDialog.getLatestDialog();
        keep.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // waitMs(0) runs the main looper so the work posted by the accept click, and the screen's
        // finish, happen before the assertions.
        StartRun.waitMs(0);

        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        // The result arrives as a serializable extra named arg_result, and its path must equal the
        // one at the head of DeleteBusiness, so the kept file is tracked there.
        RecorderResult result = (RecorderResult) shadowOf(recorder).getResultIntent().getSerializableExtra("arg_result");
        assertTrue(result.getFilepath().endsWith(".mp4"));
        assertEquals(result.getFilepath(), DeleteBusiness.getIntance().peek());
    }

    @Test
    public void maskOptionShowsAndHidesATapSwallowingBar() throws Exception {
        // Children are counted before the call so the mask is found as the view appended at index
        // before.
        ViewGroup content = StartRun.top().findViewById(android.R.id.content);
        int before = content.getChildCount();
        PluginHost.exec("SVPlugin", "maskOption", "s1", "[true]");
        View mask = content.getChildAt(before);
        assertTrue(mask instanceof TextView);
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals(100, mask.getLayoutParams().height);
        assertTrue(mask.hasOnClickListeners());

        // Hiding only sets GONE; showing again must reuse the same view, so the child count grows
        // by one in total, not two.
        PluginHost.exec("SVPlugin", "maskOption", "s2", "[false]");
        assertEquals(View.GONE, mask.getVisibility());
        PluginHost.exec("SVPlugin", "maskOption", "s3", "[true]");
        assertEquals(before + 1, content.getChildCount());
    }

    @Test
    public void otherActionsAreRefused() throws Exception {
        // startCamera is not accepted, so the first result the page gets is INVALID_ACTION on
        // callback s1; the whole list is printed if the assertion fails.
        PluginHost.exec("SVPlugin", "startCamera", "s1", "[]");
        assertTrue(StartRun.results.toString(), StartRun.results.get(0).startsWith("s1 INVALID_ACTION"));
    }

    @Test
    public void keepingARecordingAsksTheMediaScannerOnceForItsFile() throws Exception {
        PluginHost.exec("SVPlugin", "initRecorder", "s1", "[]");
        StartRun.click("recorder_btn");
        StartRun.click("recorder_btn");
        AlertDialog keep = (AlertDialog) ShadowDialog.getLatestDialog();
        keep.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartRun.waitMs(0);

        // Only scan-file broadcasts are collected from everything the application sent, so other
        // broadcasts don't change the count.
        List<Uri> scanned = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) {
                scanned.add(sent.getData());
            }
        }
        // Exactly one scan request, with a file URI whose path equals the kept recording's path.
        assertEquals(scanned.toString(), 1, scanned.size());
        assertEquals("file", scanned.get(0).getScheme());
        assertEquals(DeleteBusiness.getIntance().peek(), scanned.get(0).getPath());
    }
}
