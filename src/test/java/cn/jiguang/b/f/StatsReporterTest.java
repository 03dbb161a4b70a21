/*
 * Tests that call statistics are stored per request in a shared SQLite table and then uploaded.
 * Each test first empties the "stats" table, then records calls through
 * StatsReporter.recordStatistic. It reads the rows back through StatsDbHelper, or flushes them and
 * reads what reached the MockWebServer that the ReportServer rule provides.
 */
package cn.jiguang.b.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.Cursor;

import cn.jiguang.b.a.StatsDbHelper;
import cn.jiguang.b.a.StatsRecord;
import cn.jiguang.ReportServer;
import cn.jiguang.e.IdUtils;
import cn.jiguang.util.DeviceUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Call statistics: counted by request into duration buckets, then uploaded. */
@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    /**
     * The rule supplies the Robolectric application and the mock server that uploads reach; setUp
     * copies both into fields.
     */
    @Rule
    public final ReportServer reports = new ReportServer();
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() {
        app = reports.app;
        server = reports.server;
        // The helper is one for the process: start each test on an empty table.
        StatsDbHelper.getInstance(app).getWritableDatabase().delete("stats", null, null);
    }

    /**
     * Row keys are the device id, the request id and the SDK version joined as strings, so request
     * 7 looks up device id + "7" + SDK version.
     */
    private StatsRecord record(int requestId) {
        return StatsDbHelper.getInstance(app).findRecord(IdUtils.getDeviceId(app) + requestId + DeviceUtils.getSdkVersion());
    }

    @Test
    public void callsAreBucketedByDurationAndFailuresAreKeptApart() throws Exception {
        // Request 7 gets four successful calls at 500, 1000, 2500 and 9000 ms. The asserts expect
        // two in the quick bucket and one each in average and slow, with all four in one row.
        StatsReporter.recordStatistic(app, 7, 500, 0);
        StatsReporter.recordStatistic(app, 7, 1000, 0);
        StatsReporter.recordStatistic(app, 7, 2500, 0);
        StatsReporter.recordStatistic(app, 7, 9000, 0);
        // A call with status 2 gets its own row, and its 100 ms is not counted as quick.
        StatsReporter.recordStatistic(app, 8, 100, 2);

        StatsRecord ok = record(7);
        assertEquals(4, ok.getCount());
        assertEquals(0, ok.getStatus());
        assertEquals(2, ok.getQuickCount());
        assertEquals(1, ok.getAvgCount());
        assertEquals(1, ok.getSlowCount());
        StatsRecord failed = record(8);
        assertEquals(1, failed.getCount());
        assertEquals(2, failed.getStatus());
        assertEquals(0, failed.getQuickCount());

        // The two rows split one to each argument of countRecords.
        StatsDbHelper db = StatsDbHelper.getInstance(app);
        assertEquals(1, db.countRecords(true));
        assertEquals(1, db.countRecords(false));
        // The page query's cursor yields request 7's row, and the test closes the cursor after
        // reading it.
        Cursor page = db.queryPageRecords();
        assertEquals("7", StatsDbHelper.readRecord(page).getRequestId());
        page.close();
    }

    @Test
    public void anEmptyTableQueriesToNullAndAFlushUploadsTheRows() throws Exception {
        StatsDbHelper db = StatsDbHelper.getInstance(app);
        // On an empty table both queries return null rather than an empty cursor, so callers must
        // check for null.
        assertNull(db.queryApiRecords());
        assertNull(db.queryPageRecords());

        StatsReporter.recordStatistic(app, 3, 200, 0);
        // After one recorded call, flushing sends an upload; the test waits up to 10 s and only
        // checks that the body parses as a JSON object.
        StatsReporter.flushPendingReports(app);
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertNotNull(new JSONObject(request.getBody().readUtf8()));
    }
}
