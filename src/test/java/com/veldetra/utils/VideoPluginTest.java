/*
 * Tests the page's VideoPlugin against a local MockWebServer that serves generated mp4 bodies of a
 * chosen length. Calls go through PluginHost, and the player's events come back as kept OK results
 * holding code and data, which events parses per callback id and states filters further. The tests
 * check the player view's visibility, duration and position, the server's requests and the
 * results, with StartRun.waitMs letting playback advance in real time between checks.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zxy.studentapp.R;
import com.zxy.studentapp.StartRun;
import com.zxy.video.VideoPlayerIJK;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class VideoPluginTest {
    /**
     * Matches a kept OK result such as v2 OK keep {"code":22,"data":"1&2"}: group 1 is the
     * callback id, group 2 the numeric code, group 3 the data, which may be empty and holds no
     * double quote.
     */
    private static final Pattern EVENT = Pattern.compile("^(\\S+) OK keep \\{\"code\":(\\d+),\"data\":\"([^\"]*)\"\\}$");
    /**
     * One server per test; it is started in setUp and shut down in tearDown only after the screens
     * are closed.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        PluginHost.start();
    }

    @After
    public void tearDown() throws Exception {
        PluginHost.finish();
        server.shutdown();
    }

    /**
     * Queues exactly one response, a generated mp4 body lasting millis, and returns the server's
     * absolute URL for path, so a second fetch needs another enqueue.
     */
    private String video(String path, int millis) {
        server.enqueue(new MockResponse().setBody(new Buffer().write(Mp4.ofMillis(millis))));
        return server.url(path).toString();
    }

    /**
     * The quotes are escaped twice because this JSON is itself a string inside the JSON argument
     * array; start is 0 and the single source is url.
     */
    private static String sources(String url) {
        return "{\\\"start\\\":\\\"0\\\",\\\"sources\\\":[{\\\"src\\\":\\\"" + url + "\\\"}]}";
    }

    /**
     * Looks the player up in whichever activity is on top, so the screen holding it must already
     * be open.
     */
    private static VideoPlayerIJK player() {
        return StartRun.top().findViewById(R.id.video_ijk);
    }

    /** The player events the page got on one callback, as "code" or "code:data". */
    private static List<String> events(String callbackId) {
        List<String> events = new ArrayList<>();
        // Locked on results, the same lock StartRun takes when it adds a result, because results
        // keep arriving while this loop reads them.
        synchronized (StartRun.results) {
            for (String result : StartRun.results) {
                Matcher m = EVENT.matcher(result);
                if (m.matches() && m.group(1).equals(callbackId)) {
                    // Empty data gives just the code, such as 16; otherwise code and data are
                    // joined by a colon, such as 22:1&2.
                    events.add(m.group(3).isEmpty() ? m.group(2) : m.group(2) + ":" + m.group(3));
                }
            }
        }
        return events;
    }

    /** The player's state changes, without its progress ticks (21, 22). */
    private static List<String> states(String callbackId) {
        List<String> states = events(callbackId);
        // The prefix test drops 22 whatever its data, such as 22:1&2.
        states.removeIf(e -> e.equals("21") || e.startsWith("22"));
        return states;
    }

    @Test
    public void startupPlaysTheSourceToItsEndAndTellsThePage() throws Exception {
        // initUi alone answers v1 with a plain OK before startup is called.
        PluginHost.exec("VideoPlugin", "initUi", "v1", "[false]");
        assertTrue(StartRun.results.contains("v1 OK OK"));
        // The startup arguments are a flag, the sources JSON and an empty third string; the 2000
        // ms clip is queued on the server first.
        PluginHost.exec("VideoPlugin", "startup", "v2", "[false,\"" + sources(video("/course.mp4", 2000)) + "\",\"\"]");
        assertEquals(View.VISIBLE, player().getVisibility());
        // After one second of real time the clip has loaded but not ended, so only three states
        // and at least one 21 have arrived.
        StartRun.waitMs(1000);

        assertEquals(2000, player().getDuration());
        assertEquals("[16, 18, 20]", states("v2").toString());
        assertTrue(events("v2").contains("21"));

        // Another 1.5 s takes playback past the 2000 ms end; the current-time label then reads
        // 00:00:02 and the server saw one request, for /course.mp4.
        StartRun.waitMs(1500);
        assertEquals("[16, 18, 20, 17, 19]", states("v2").toString());
        assertTrue(events("v2").toString(), events("v2").contains("22:1&2"));
        assertEquals("00:00:02", ((TextView) player().findViewById(R.id.current)).getText().toString());
        assertEquals("/course.mp4", server.takeRequest().getPath());
    }

    @Test
    public void thePageControlsThePlayer() throws Exception {
        PluginHost.exec("VideoPlugin", "startup", "v1", "[false,\"" + sources(video("/a.mp4", 60000)) + "\",\"\"]");
        // 700 ms lets playback start, so the position is above zero before the pause.
        StartRun.waitMs(700);
        assertTrue(player().getCurrentPosition() > 0);

        PluginHost.exec("VideoPlugin", "pause", "v2", "[]");
        assertEquals("17", events("v2").get(0));
        // The position read right after the pause must not move during the next 300 ms.
        long paused = player().getCurrentPosition();
        StartRun.waitMs(300);
        assertEquals(paused, player().getCurrentPosition());

        // seekTo takes seconds as a string: 30 becomes a position of 30000 ms.
        PluginHost.exec("VideoPlugin", "seekTo", "v3", "[\"30\"]");
        assertEquals(30000, player().getCurrentPosition());
        PluginHost.exec("VideoPlugin", "play", "v4", "[]");
        assertEquals("18", events("v4").get(0));
        StartRun.waitMs(300);
        assertTrue(player().getCurrentPosition() > 30000);

        // The test expects the fullscreen click's 23 event on v4, the callback of the most recent
        // play call.
        StartRun.click("fullscreen");
        assertTrue(events("v4").contains("23"));

        PluginHost.exec("VideoPlugin", "wifiTip", "v5", "[\"true\"]");
        assertEquals(View.GONE, player().getVisibility());
        assertTrue(events("v5").contains("17"));

        // release leaves the player hidden with a duration of zero.
        PluginHost.exec("VideoPlugin", "release", "v6", "[]");
        assertEquals(View.GONE, player().getVisibility());
        assertEquals(0, player().getDuration());
    }

    @Test
    public void wifiTipHidesThePlayerAndShowsItAgainOnTheUiThread() throws Exception {
        PluginHost.exec("VideoPlugin", "startup", "v1", "[false,\"" + sources(video("/a.mp4", 60000)) + "\",\"\"]");
        // wifiTip is called right after startup with no wait; true hides the view and false shows
        // it again.
        PluginHost.exec("VideoPlugin", "wifiTip", "v2", "[\"true\"]");
        assertEquals(View.GONE, player().getVisibility());
        PluginHost.exec("VideoPlugin", "wifiTip", "v3", "[\"false\"]");
        assertEquals(View.VISIBLE, player().getVisibility());
        // no CalledFromWrongThreadException caught and logged by the plugin
        assertTrue(ShadowLog.getLogsForTag("VideoPlugin").toString(), ShadowLog.getLogsForTag("VideoPlugin").isEmpty());
    }

    @Test
    public void choosingAnotherQualityPlaysItsSourceFromTheSamePosition() throws Exception {
        // Only the SD body is queued now; the HD URL is just formatted, and its body is queued
        // right before the switch, so the server answers the two requests in that order.
        String sd = video("/sd.mp4", 60000);
        String hd = server.url("/hd.mp4").toString();
        String ratios = "[{\\\"name\\\":\\\"SD\\\",\\\"path\\\":\\\"" + sd + "\\\"},{\\\"name\\\":\\\"HD\\\",\\\"path\\\":\\\"" + hd + "\\\"}]";
        PluginHost.exec("VideoPlugin", "startup", "v1", "[false,\"" + sources(sd) + "\",\"" + ratios + "\"]");
        StartRun.waitMs(700);
        TextView ratioButton = player().findViewById(R.id.ratio_btn);
        assertEquals("SD", ratioButton.getText().toString());

        server.enqueue(new MockResponse().setBody(new Buffer().write(Mp4.ofMillis(60000))));
        ViewGroup options = player().findViewById(R.id.ratio_id);
        long before = player().getCurrentPosition();
        // Child 1 of the options group is expected to be HD, the second entry of the ratios array.
        options.getChildAt(1).performClick();
        StartRun.waitMs(1000);

        assertEquals("HD", ratioButton.getText().toString());
        assertEquals("/sd.mp4", server.takeRequest().getPath());
        assertEquals("/hd.mp4", server.takeRequest().getPath());
        // Playback resumes from at least the position read before the switch, and the options'
        // parent is no longer shown.
        assertTrue(player().getCurrentPosition() >= before);
        assertFalse(((View) options.getParent()).getVisibility() == View.VISIBLE);
    }

    @Test
    public void seekingBeforeAnyVideoIsLoadedChangesNothing() throws Exception {
        // With no startup there is no loaded video to seek: the page gets no result and no further
        // screen opens.
        PluginHost.exec("VideoPlugin", "seekTo", "v1", "[\"30\"]");
        StartRun.waitMs(100);

        assertTrue(StartRun.results.toString(), StartRun.results.isEmpty());
        assertEquals(1, StartRun.activities.size());
    }
}
