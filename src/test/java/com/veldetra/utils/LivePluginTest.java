/*
 * Drives LivePlugin through Cordova-style exec calls on the activity from StartRun.start(), then
 * checks the page's callback results, the player views and the requests a local MockWebServer
 * receives. The dispatcher set up in setUp answers /access with a status and body taken from
 * mutable fields. It answers /detail/m1 with a body whose playTerminal also comes from a field,
 * gives 200 to anything under /mobile/ and 404 to the rest. Each test sets those fields before
 * calling startLive, so one dispatcher covers every branch. Most tests go through joined() first,
 * then press player buttons or fire room events by reaching the controller's private SDK objects
 * through reflection.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.glivesdk.glive.NetStatusActivity;
import com.gensee.room.RtSdk;
import com.gensee.vod.VodMr;
import com.zxy.studentapp.MainActivity;
import com.zxy.studentapp.R;
import com.zxy.studentapp.StartRun;
import com.zxy.studentapp.business.live.controller.GenseeController;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * LivePlugin's actions as the page calls them; the access and detail addresses point at a local
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePluginTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Body served for /access. With errorCode 0, startLive goes on to fetch the detail;
     * anAccessErrorCodeReachesThePageAsText swaps in a non-zero code.
     */
    private String access = "{\"uid\":7,\"errorCode\":0}";
    /**
     * Spliced into the /detail/m1 body. playTerminal1StartsTheClassThroughTheFastSdk sets it to 1
     * to send startLive to a different activity.
     */
    private int playTerminal = 0;
    /**
     * HTTP status for /access; anUnauthorizedAnswerCallsThePagesFailureHandler sets it to 401.
     */
    private int accessStatus = 200;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The dispatcher reads access, playTerminal and accessStatus at request time, so a test
        // that changes them after setUp but before exec is still served the new values.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Exact path comparison: a query string on this address would fall through to the
                // 404 answer.
                if (path.equals("/access")) {
                    return new MockResponse().setResponseCode(accessStatus).setBody(access);
                }
                // Only the id m1 has a detail, which matches the fourth element args passes.
                if (path.equals("/detail/m1")) {
                    return new MockResponse().setBody("{\"id\":\"m1\",\"playTerminal\":" + playTerminal
                            + ",\"status\":2,\"webCastId\":\"w1\",\"attendeeToken\":\"tok\",\"organizerToken\":\"org\""
                            + ",\"attendeeJoinUrl\":\"http://class.example/webcast/site/entry/join-w1\"}");
                }
                // The last args element points under /mobile/, so every request the mobile-publish
                // branch makes there, including its PUT, gets an empty 200.
                return new MockResponse().setResponseCode(path.startsWith("/mobile/") ? 200 : 404);
            }
        });
        // Port 0 asks the system for any free port on the loopback address.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        activity = StartRun.start();
    }

    @After
    public void tearDown() throws Exception {
        StartRun.stop();
        server.shutdown();
    }

    /**
     * Builds the twelve-element array startLive reads. Index 0 is the access address, index 1 the
     * detail prefix ending in a slash, and index 3 the id m1; the dispatcher's /detail/m1 answer
     * relies on that prefix and id together. Index 10 is the mobilePublish flag and index 11 the
     * /mobile/ base. The other elements are fixed strings.
     */
    private String args(boolean mobilePublish) {
        String base = server.url("/").toString();
        return new JSONArray().put(base + "access").put(base + "detail/").put("collect").put("m1").put("cookie")
                .put("Ann").put("").put(base).put("42").put("").put(mobilePublish).put(base + "mobile/").toString();
    }

    /** startLive as the page makes it; returns once the room is joined. */
    private void joined() throws Exception {
        // "live" is the callback id, and later results are looked up under it.
        StartRun.exec("LivePlugin", "startLive", "live", args(false));
        // awaitResult waits up to 5000 ms for a "live" result containing code "1" and gives null
        // when none arrives.
        assertNotNull(StartRun.awaitResult("live", "\"code\":\"1\"", 5000));
        // The join toast comes after the code "1" result, so waiting for it ensures the room has
        // been entered before the test presses buttons or fires events.
        waitFor(() -> StartRun.toasts.contains(activity.getString(R.string.join_suc)));
    }

    /**
     * Polls up to 250 times at 20 ms intervals, about 5 s in all. It then asserts once more, so a
     * timeout fails the test instead of passing silently.
     */
    private void waitFor(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            StartRun.waitMs(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private GenseeController controller() {
        // The cast relies on StartRun.start() returning the MainActivity; the SDK fields tests
        // read by reflection live on this controller.
        return ((MainActivity) activity).getMainController().mGenseeController;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void startLiveReadsTheDetailJoinsAndShowsThePlayer() throws Exception {
        joined();

        // A timeout of 0 reads the result joined() already collected instead of waiting again.
        String result = StartRun.awaitResult("live", "\"code\":\"1\"", 0);
        assertTrue(result, result.contains("\"webCastId\":\"w1\""));
        // takeRequest returns the first request recorded; its form body carries the id m1.
        assertEquals("genseeId=m1", server.takeRequest().getBody().readUtf8());
        assertEquals(View.VISIBLE, view(R.id.live_player_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.live_con_wrapper).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.live_big_area).getVisibility());
    }

    @Test
    public void anAccessErrorCodeReachesThePageAsText() throws Exception {
        // With a non-zero errorCode, the page gets code "0" with the over_num text. The detail
        // address is never requested, so the server counts only one request.
        access = "{\"uid\":7,\"errorCode\":40305}";
        StartRun.exec("LivePlugin", "startLive", "live", args(false));

        String result = StartRun.awaitResult("live", "\"code\":\"0\"", 5000);
        assertNotNull(result);
        assertTrue(result, result.contains(activity.getString(R.string.over_num)));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void anUnauthorizedAnswerCallsThePagesFailureHandler() throws Exception {
        accessStatus = 401;
        StartRun.exec("LivePlugin", "startLive", "live", args(false));
        // Reads Cordova's private appView field to get the WebView. The failure is reported by
        // loading a javascript: URL, which Robolectric's shadow records as the last loaded URL.
        WebView page = (WebView) ReflectionHelpers.<CordovaWebView>getField(activity, "appView").getView();
        waitFor(() -> "javascript:nativeHttpFaildCallBack(401)".equals(shadowOf(page).getLastLoadedUrl()));
    }

    @Test
    public void chatLiveComesBackAsCode3AndLaterEventsStillReachThePage() throws Exception {
        joined();
        // Arguments are the message text and an id.
        StartRun.exec("LivePlugin", "chatLive", "chat", "[\"hello\",\"id1\"]");

        String echo = StartRun.awaitResult("chat", "hello", 2000);
        // The echo is prefixed "OK keep". The share click below still answers on "chat", which
        // shows this callback stays usable after its first result.
        assertTrue(echo, echo.startsWith("OK keep ") && echo.contains("\"code\":3"));
        // The share button's code "6" event arrives on the chat callback, not only on the "live"
        // one.
        StartRun.click("live_share");
        assertNotNull(StartRun.awaitResult("chat", "\"code\":\"6\"", 1000));
    }

    @Test
    public void qaLiveSendsTheQuestionAndItsReceipt() throws Exception {
        joined();
        StartRun.exec("LivePlugin", "qaLive", "qa", "[\"why?\"]");

        // The question comes back with code "4", followed by a receipt whose result is "0".
        String question = StartRun.awaitResult("qa", "\"code\":\"4\"", 2000);
        assertTrue(question, question.contains("why?"));
        assertNotNull(StartRun.awaitResult("qa", "\"result\":\"0\"", 1000));
    }

    @Test
    public void leaveLiveLeavesTheRoomAndHidesThePlayer() throws Exception {
        joined();
        StartRun.exec("LivePlugin", "leaveLive", "leave", "[]");

        // leaveLive gives three answers on its callback: code "7", code "11" and the exit_suc
        // text.
        assertNotNull(StartRun.awaitResult("leave", "\"code\":\"7\"", 1000));
        assertNotNull(StartRun.awaitResult("leave", "\"code\":\"11\"", 1000));
        assertNotNull(StartRun.awaitResult("leave", activity.getString(R.string.exit_suc), 1000));
        assertEquals(View.INVISIBLE, view(R.id.live_player_layout).getVisibility());
    }

    @Test
    public void leaveBeforeJoiningStillAnswersThePage() throws Exception {
        // Without a prior startLive, leaveLive still sends both codes, so the page is answered
        // even when no room was joined.
        StartRun.exec("LivePlugin", "leaveLive", "leave", "[]");

        assertNotNull(StartRun.awaitResult("leave", "\"code\":\"7\"", 1000));
        assertNotNull(StartRun.awaitResult("leave", "\"code\":\"11\"", 1000));
    }

    @Test
    public void hideDocShowsTheDocumentsOnlyWhenTheRoomHasOneAndToastShowsWithThem() throws Exception {
        joined();
        // Before the room has a document, [false] leaves the small area INVISIBLE.
        StartRun.exec("LivePlugin", "hideDoc", "doc", "[false]");
        assertEquals(View.INVISIBLE, view(R.id.live_small_area).getVisibility());

        // The host opens a document, as the server would.
        ReflectionHelpers.<com.gensee.room.RtSdk>getField(controller(), "mRtSdk").getDocModule()
                .openDoc("slides", new byte[64 * 48 * 4], 64, 48);
        // Gives the document-open callback time to run before hideDoc is asked again.
        StartRun.waitMs(100);
        StartRun.exec("LivePlugin", "hideDoc", "doc", "[false]");
        assertEquals(View.VISIBLE, view(R.id.live_small_area).getVisibility());
        StartRun.exec("LivePlugin", "toast", "doc", "[\"page 2\"]");
        assertTrue(StartRun.toasts.contains("page 2"));

        // [true] hides the document area, and a toast sent while it is hidden is not shown.
        StartRun.exec("LivePlugin", "hideDoc", "doc", "[true]");
        StartRun.exec("LivePlugin", "toast", "doc", "[\"page 3\"]");
        assertEquals(View.INVISIBLE, view(R.id.live_small_area).getVisibility());
        assertFalse(StartRun.toasts.contains("page 3"));
    }

    @Test
    public void getCollectSwapsTheCollectIcon() throws Exception {
        ImageView collect = (ImageView) view(R.id.live_collect);
        // The drawable is identified by the resource id the shadow recorded when it was created.
        StartRun.exec("LivePlugin", "getCollect", "c", "[true]");
        assertEquals(R.drawable.collected, shadowOf(collect.getDrawable()).getCreatedFromResId());
        StartRun.exec("LivePlugin", "getCollect", "c", "[false]");
        assertEquals(R.drawable.live_collect, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void thePlayersButtonsAnswerThePage() throws Exception {
        joined();
        // The back and collect presses answer "live" with codes "5" and "7"; handup raises a hand.
        StartRun.click("live_back");
        StartRun.click("live_collect");
        StartRun.click("handup");

        assertNotNull(StartRun.awaitResult("live", "\"code\":\"5\"", 1000));
        assertNotNull(StartRun.awaitResult("live", "\"code\":\"7\"", 1000));
        waitFor(() -> StartRun.toasts.contains(activity.getString(R.string.hand_up_suc)));
        ImageView handup = (ImageView) view(R.id.handup);
        // After a raise, the icon switches to the hand-down drawable, and the next press cancels
        // it.
        assertEquals(R.drawable.gensee_handdown, shadowOf(handup.getDrawable()).getCreatedFromResId());
        StartRun.click("handup");
        waitFor(() -> StartRun.toasts.contains(activity.getString(R.string.cancel_hand_up_suc)));

        // videoView is a private controller field; cancel_screen hides it.
        View video = ReflectionHelpers.getField(controller(), "videoView");
        assertEquals(View.VISIBLE, video.getVisibility());
        StartRun.click("cancel_screen");
        assertEquals(View.INVISIBLE, video.getVisibility());
    }

    @Test
    public void aRollCallCountsDownAndTheAnswerHidesIt() throws Exception {
        joined();
        View panel = view(R.id.rollcall_ly);
        assertEquals(View.GONE, panel.getVisibility());

        // The host starts a roll call, as the server would.
        ReflectionHelpers.<com.gensee.room.RtSimpleImpl>getField(controller(), "mRt").onRoomRollcall(2);
        // Lets the roll-call callback reach the UI before the panel is checked.
        StartRun.waitMs(50);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // A 2-second roll call shows as "00 : 02".
        assertEquals("00 : 02", ((TextView) view(R.id.rollcall_goint_time_tv)).getText().toString());
        // 2500 ms outlasts the 2 s countdown, so the finish layout is showing.
        StartRun.waitMs(2500);
        assertEquals(View.VISIBLE, view(R.id.rollcall_finish_ly).getVisibility());

        // A fresh 30-second call brings back the answer button, and pressing it hides the whole
        // panel.
        ReflectionHelpers.<com.gensee.room.RtSimpleImpl>getField(controller(), "mRt").onRoomRollcall(30);
        StartRun.waitMs(50);
        StartRun.click("rollcall_poging_roll_btn");
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** vod after a startLive: a recording (of this test alone) holds a chat line and a question. */
    private void vodPlaying() throws Exception {
        // The id carries nanoTime because VodMr.getIns() holds its messages across tests; a fixed
        // id could pick up another test's chat lines.
        String id = "live-plugin-" + System.nanoTime();
        VodObject recording = new VodObject();
        recording.setVodId(id);
        recording.setDuration(60000);
        VodMr.getIns().putVodObject(recording);
        ChatMsg said = new ChatMsg("hi all", "hi all", 0, "c1");
        said.setSender("Tutor");
        VodMr.getIns().getChatMsgs(id).add(said);
        QAMsg asked = new QAMsg();
        asked.setQuestId("q1");
        asked.setQuestion("when?");
        VodMr.getIns().getQaMsgs(id).add(asked);
        // vod is called after startLive has joined.
        joined();
        // The third argument is the recording id; the first two are passed as the literal strings
        // "" and "null".
        StartRun.exec("LivePlugin", "vod", "vod", new JSONArray().put("").put("null").put(id).toString());
        StartRun.waitMs(1500);
    }

    private String position() {
        // The text is zero-padded as 00:00:00, so string comparison orders positions correctly.
        return ((TextView) view(R.id.vod_current)).getText().toString();
    }

    @Test
    public void vodPlaysTheRecordingAndSendsItsHistory() throws Exception {
        vodPlaying();

        assertNotNull(StartRun.awaitResult("vod", "hi all", 1000));
        assertNotNull(StartRun.awaitResult("vod", "when?", 1000));
        assertEquals(View.VISIBLE, ReflectionHelpers.<View>getField(controller(), "videoView").getVisibility());
        StartRun.waitMs(1100);
        // After 1100 ms of playback, at least one second has been played.
        assertTrue(position(), position().compareTo("00:00:01") >= 0);
        // vod_start toggles playback: paused, the position stays the same over 2100 ms, and a
        // second press resumes it.
        StartRun.click("vod_start");
        String paused = position();
        StartRun.waitMs(2100);
        assertEquals(paused, position());
        StartRun.click("vod_start");
        StartRun.waitMs(2100);
        assertTrue(position().compareTo(paused) > 0);

        SeekBar bar = (SeekBar) view(R.id.vod_progress);
        // 50 on the bar is expected to land at or after 00:00:30, halfway through the 60000 ms
        // recording.
        bar.setProgress(50);
        // setProgress does not call onStopTrackingTouch, so the listener is invoked directly to
        // make the seek happen.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        StartRun.waitMs(1100);
        assertTrue(position(), position().compareTo("00:00:30") >= 0);
    }

    @Test
    public void theRecordingPausesWhileTheAppIsInTheBackground() throws Exception {
        vodPlaying();
        // Pausing the first activity's lifecycle stops playback, and resuming restarts it.
        StartRun.activities.get(0).pause();
        String paused = position();
        StartRun.waitMs(2100);
        assertEquals(paused, position());

        StartRun.activities.get(0).resume();
        StartRun.waitMs(2100);
        assertTrue(position().compareTo(paused) > 0);
    }

    @Test
    public void theMicrophoneOpenedByTheHostReachesThePage() throws Exception {
        // Audio permission is granted before joining so that the host opening the microphone can
        // take effect.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        joined();
        RtSdk rtSdk = ReflectionHelpers.getField(controller(), "mRtSdk");
        // 7 is the uid the /access body returns.
        rtSdk.openUserAudio(7, null);

        assertNotNull(StartRun.awaitResult("live", "\"code\":\"6\"", 1000));
    }

    @Test
    public void turningToLandscapeFillsTheScreenWithThePlayer() throws Exception {
        joined();
        // full_screen requests landscape, swaps its icon to exit-full and shows live_back.
        StartRun.click("full_screen");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        assertEquals(R.drawable.gensee_exit_full, shadowOf(((ImageView) view(R.id.full_screen)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, view(R.id.live_back).getVisibility());
        // In landscape, back returns to portrait without sending code "5"; the 200 ms wait
        // returning null shows no result was sent.
        StartRun.click("live_back");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertNull(StartRun.awaitResult("live", "\"code\":\"5\"", 200));
    }

    @Test
    public void theMobilePublishBranchOpensTheLiveClassSdkAndMarksTheTerminal() throws Exception {
        StartRun.exec("LivePlugin", "startLive", "live", args(true));
        // The test waits until the server has seen three requests before checking which activity
        // is on top.
        waitFor(() -> server.getRequestCount() >= 3);

        assertEquals("com.gensee.glivesdk.glive.live.LiveAcitivity", StartRun.top().getClass().getName());
        // The user leaves the room (destroyed any other way, the room ends the process).
        ((NetStatusActivity) StartRun.top()).exit();
        StartRun.waitMs(200);

        // The first two recorded requests are skipped; the third is the PUT marking the terminal.
        server.takeRequest();
        server.takeRequest();
        RecordedRequest put = server.takeRequest();
        assertEquals("PUT", put.getMethod());
        assertEquals("playTerminal=1", put.getBody().readUtf8());
    }

    @Test
    public void playTerminal1StartsTheClassThroughTheFastSdk() throws Exception {
        playTerminal = 1;
        StartRun.exec("LivePlugin", "startLive", "live", args(false));
        // Waits for a second activity to be started on top of the page.
        waitFor(() -> StartRun.activities.size() > 1);

        assertEquals("com.gensee.fastsdk.core.GSLiveActivity", StartRun.top().getClass().getName());
    }

    @Test
    public void anUnreachableAccessAddressAsksThePageToCheckTheNetwork() throws Exception {
        int closed;
        // Opens a socket on a free loopback port and closes it at once, so nothing is listening
        // there when startLive connects.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closed = socket.getLocalPort();
        }
        StartRun.exec("LivePlugin", "startLive", "live",
                new JSONArray(args(false)).put(0, "http://127.0.0.1:" + closed + "/access").toString());

        String result = StartRun.awaitResult("live", "\"code\":\"0\"", 5000);
        assertNotNull(result);
        assertTrue(result, result.contains(activity.getString(R.string.please_check_net)));
        // The local server sees no requests, so the detail is not fetched after the access call
        // fails.
        assertEquals(0, server.getRequestCount());
    }
}
