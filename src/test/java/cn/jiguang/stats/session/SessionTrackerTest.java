/*
 * Tests SessionTracker, the singleton that starts and reports a session on an activity's resume
 * and caches page time on its pause. Tests set its public fields (firstRun, startTime, endTime) to
 * choose a case. They then drive it through a Robolectric activity lifecycle or by running a
 * ResumeTask directly. Results that arrive later are awaited with ReportServer.waitFor or the mock
 * server's takeRequest.
 */
package cn.jiguang.stats.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import cn.jiguang.analytics.storage.PreferenceStore;
import cn.jiguang.ReportServer;
import cn.jiguang.core.report.DataReporter;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Sessions and page times, tracked from each activity's resume and pause. */
@RunWith(RobolectricTestRunner.class)
public class SessionTrackerTest {

    @Rule
    public final ReportServer reports = new ReportServer();
    private MockWebServer server;
    private Application app;
    private SessionTracker tracker;

    @Before
    public void setUp() {
        app = reports.app;
        server = reports.server;
        // The same instance serves every test, so each test sets the fields it depends on instead
        // of relying on defaults.
        tracker = SessionTracker.getInstance();
    }

    @Test
    public void anActivitysResumeStartsAReportedSessionAndItsPauseCachesThePageTime() throws Exception {
        // With firstRun set, the resume inside setup() starts a session that is uploaded.
        tracker.firstRun = true;
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();

        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        // The upload is a JSON array holding exactly one entry.
        JSONArray sent = new JSONArray(request.getBody().readUtf8());
        assertEquals(1, sent.length());
        // The session id is set after the upload, so the test waits for it, then expects it stored
        // in PreferenceStore under strings[9].
        ReportServer.waitFor(() -> tracker.sessionId != null);
        assertEquals(tracker.sessionId, PreferenceStore.getInstance().getString(app, SessionTracker.strings[9], null));

        // The pause caches data under strings[7] through DataReporter, and the last page record
        // carries the activity's class name.
        controller.pause();
        ReportServer.waitFor(() -> DataReporter.loadJson(app, SessionTracker.strings[7]) != null);
        assertEquals(Activity.class.getName(), tracker.pageRecords.get(tracker.pageRecords.size() - 1).name);
    }

    @Test
    public void aResumeWithinTheTimeoutKeepsTheSessionAndALaterOneStartsANewOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PreferenceStore.getInstance().putString(app, SessionTracker.strings[9], "kept-session");
        long now = System.currentTimeMillis();
        tracker.firstRun = false;
        // The last pause was 10 s before this resume, so the session id is read back from
        // preferences and nothing is reported.
        tracker.startTime = now;
        tracker.endTime = now - 10_000L;
        new ResumeTask(tracker, activity).run();
        assertFalse(tracker.needReport);
        assertEquals("kept-session", tracker.sessionId);

        // At 31 s since the last pause a new id replaces the stored one and a report is sent, so
        // the session timeout lies between 10 and 31 s.
        tracker.endTime = now - 31_000L;
        new ResumeTask(tracker, activity).run();
        assertTrue(tracker.needReport);
        assertFalse("kept-session".equals(tracker.sessionId));
        assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
    }
}
