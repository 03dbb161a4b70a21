/*
 * Plays seeded recordings in VodActivity on a portrait phone. record() puts a VodObject with its
 * chat, chapters and questions into VodMr before the test joins, join() checks that GLiveRooms
 * routes VOD mode to VodActivity and runs its lifecycle through setup(), and run(n) then drives
 * playback on the main looper. Wi-Fi is set before each test and its timer stopped after; helpers
 * read list row counts and the seek bar, wait for lists that fill in the background, and rotate
 * the screen through a configuration change. Each test seeds its own recording id.
 */
package com.gensee.glivesdk.glive.vod;

import static com.gensee.glivesdk.GLiveRooms.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.PageInfo;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.glivesdk.GLiveRooms;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.glive.BackgroundCountService;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.doc.ChapterInfo;
import com.gensee.glivesdk.view.xlistview.XListView;
import com.gensee.vod.VodMr;
import com.gensee.vod.VodSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * Playback of a recording, opened from the app through GSLiveSDK.join in VOD mode on the local
 * recording stand-in (recordings seeded as the server keeps them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class VodActivityTest {
    /**
     * Created in wifi() and stopped in stopTimer() for each test; mobileNetworkAsksBeforePlaying
     * makes a second one and stops it at once.
     */
    private BackgroundCountService timer;

    @Before
    public void wifi() {
        timer = GLiveRooms.phone(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void stopTimer() {
        timer.onDestroy();
    }

    /**
     * The assertion fails if GLiveRooms.join picks another activity for VOD mode; setup() runs
     * create, start and resume before the test sees the activity.
     */
    static ActivityController<VodActivity> join(InitParam p) {
        Intent intent = GLiveRooms.join(p, LiveMode.VOD);
        assertEquals(VodActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VodActivity.class, intent).setup();
    }

    static InitParam param(String id) {
        return GLiveRooms.param(id, "student");
    }

    /** A recording as the server keeps it: a subject, a length, chat, two chapters, questions. */
    static VodObject record(String id, int durationMs, int questions) {
        // Pages are added out of order, 30 s before 0 s, so the chapter list's sort by time is
        // visible; the chat line is stamped at 2000 ms, and question i gets id "q" + i, a text and
        // an answer.
        VodObject vod = new VodObject();
        vod.setVodId(id);
        vod.setVodSubject("Algebra replay");
        vod.setDuration(durationMs);
        VodMr.getIns().putVodObject(vod);
        ChatMsg chat = new ChatMsg("hello class", "hello class", 0, "c1");
        chat.setSender("teacher");
        chat.setSenderId(7);
        chat.setTimeStamp(2000);
        VodMr.getIns().getChatMsgs(id).add(chat);
        DocInfo doc = new DocInfo();
        doc.setDocId(1);
        doc.setDocName("slides");
        doc.setPageNum(2);
        PageInfo p1 = new PageInfo();
        p1.setTimeStamp(30000);
        p1.setTitle("Equations");
        PageInfo p0 = new PageInfo();
        p0.setTimeStamp(0);
        p0.setTitle("Intro");
        doc.setPages(Arrays.asList(p1, p0));
        VodMr.getIns().getDocInfos(id).add(doc);
        for (int i = 1; i <= questions; i++) {
            QAMsg q = new QAMsg();
            q.setQuestId("q" + i);
            q.setQuestion("question " + i);
            q.setQuestOwnerName("student");
            q.setAnswer("answer " + i);
            VodMr.getIns().getQaMsgs(id).add(q);
        }
        return vod;
    }

    static int rows(Activity a, int containerId, int listId) {
        ListView lv = (ListView) a.findViewById(containerId).findViewById(listId);
        // These lists carry header or footer rows, so the wrapped adapter is counted to get data
        // rows only.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    static SeekBar bar(Activity a) {
        return (SeekBar) a.findViewById(R.id.player_seekbar_sk);
    }

    @Test
    public void playsRecordingWithChaptersChatAndQuestions() {
        record("rec1", 60000, 1);
        VodActivity a = join(param("rec1")).get();
        run(5);
        // After run(5) the loading view is gone and playback has passed 4000 ms of the 60000 ms
        // recording, which the seek bar uses as its max.
        assertEquals(View.GONE, a.findViewById(R.id.linLoadView).getVisibility());
        assertEquals("Algebra replay", ((TextView) a.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(60000, bar(a).getMax());
        assertTrue(bar(a).getProgress() >= 4000);
        // chapters sorted by time, the chat said at 2 s, the question history
        ListView chapters = (ListView) a.findViewById(R.id.vod_chapter_xlv);
        assertEquals(2, ((HeaderViewListAdapter) chapters.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("Intro", ((ChapterInfo) ((HeaderViewListAdapter) chapters.getAdapter()).getWrappedAdapter().getItem(0)).getPageTitle());
        assertEquals(1, rows(a, R.id.vod_chat_ly, R.id.chat_lv));
        assertEquals(1, rows(a, R.id.vod_qa_ly, R.id.chat_lv));
        // tabs: chat replaces the document below the video, chapters replace chat
        a.findViewById(R.id.lyTab2).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.vod_chat_ly).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.docLayout).getVisibility());
        a.findViewById(R.id.lyTab4).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.vod_chapter_ly).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.vod_chat_ly).getVisibility());
        // a chapter moves playing to its page
        chapters.performItemClick(null, 2, 2);
        run(0);
        assertTrue(bar(a).getProgress() >= 30000);
    }

    @Test
    public void eachTabIsNamedForThePanelItShows() {
        record("rec10", 60000, 0);
        VodActivity a = join(param("rec10")).get();
        // Each row pairs a tab's click area, its label view and the panel it opens; the label must
        // read the matching entry of names.
        int[][] tabs = {{R.id.lyTab2, R.id.btnTab2, R.id.vod_chat_ly}, {R.id.lyTab3, R.id.btnTab3, R.id.vod_qa_ly},
                {R.id.lyTab4, R.id.btnTab4, R.id.vod_chapter_ly}};
        String[] names = {"Chat", "Q&A", "Chapters"};
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i][0]).performClick();
            assertEquals(View.VISIBLE, a.findViewById(tabs[i][2]).getVisibility());
            assertEquals(names[i], GLiveRooms.text(a, tabs[i][1]));
        }
    }

    @Test
    public void playBarPausesSeeksAndChangesSpeed() {
        record("rec2", 120000, 0);
        VodActivity a = join(param("rec2")).get();
        run(3);
        ImageView pause = (ImageView) a.findViewById(R.id.pause_play_iv);
        // Pausing selects the icon, and progress stays the same across run(3).
        pause.performClick();
        run(0);
        assertTrue(pause.isSelected());
        int at = bar(a).getProgress();
        run(3);
        assertEquals(at, bar(a).getProgress());
        // dragging the bar seeks, and a paused player goes on playing from there
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar(a)).getOnSeekBarChangeListener();
        // Start tracking, setProgress and stop tracking stand for a drag; the stop seeks to 40 s,
        // clears the pause, and the played-time label reads 00:40.
        drag.onStartTrackingTouch(bar(a));
        bar(a).setProgress(40000);
        drag.onStopTrackingTouch(bar(a));
        run(0);
        assertFalse(pause.isSelected());
        assertEquals("00:40", ((TextView) a.findViewById(R.id.player_have_time_tv)).getText().toString());
        // the speed pop-up: 1.5x plays a second and a half each second
        a.findViewById(R.id.speed_rate_iv).performClick();
        PopupWindow speed = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(speed.isShowing());
        speed.getContentView().findViewById(R.id.speed_rate15_ly).performClick();
        assertFalse(speed.isShowing());
        // At 1.5x, progress over run(2) must grow by exactly 3000 ms; at 2.0x in
        // speedAndPauseSurviveRecreation the same run(2) grows it by 4000.
        at = bar(a).getProgress();
        run(2);
        assertEquals(at + 3000, bar(a).getProgress());
    }

    @Test
    public void endOfRecordingStopsAndPauseReplays() {
        // A 3000 ms recording is over within run(5): the bar stops at 3000 and the pause icon
        // shows selected; clicking it replays from the start, so progress falls below 3000.
        record("rec3", 3000, 0);
        VodActivity a = join(param("rec3")).get();
        run(5);
        ImageView pause = (ImageView) a.findViewById(R.id.pause_play_iv);
        assertTrue(pause.isSelected());
        assertEquals(3000, bar(a).getProgress());
        pause.performClick();
        run(2);
        assertFalse(pause.isSelected());
        assertTrue(bar(a).getProgress() < 3000);
    }

    @Test
    public void joinErrorEndsInDialogThenLeaves() {
        InitParam p = param("rec4");
        p.setDomain("");
        VodActivity a = join(p).get();
        run(1);
        // The dialog carries the domain error text; clicking i-known finishes the activity.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(GLiveRooms.textsOf(d.getWindow().getDecorView()).contains(a.getString(R.string.gl_vod_err_domain)));
        GLiveRooms.clickText(d.getWindow().getDecorView(), a.getString(R.string.gl_i_known));
        assertTrue(a.isFinishing());
    }

    @Test
    public void morePopUpSendsDiagnosis() throws InterruptedException {
        record("rec5", 60000, 0);
        VodActivity a = join(param("rec5")).get();
        run(1);
        // The more pop-up hides share in playback; diagnosis reports with a toast, so the looper
        // is run every 100 ms for up to 5 s until a toast appears.
        a.findViewById(R.id.imgMore).performClick();
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.GONE, more.getContentView().findViewById(R.id.txtShare).getVisibility());
        more.getContentView().findViewById(R.id.txtDiagnose).performClick();
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            run(0);
        }
        assertEquals(a.getString(R.string.gl_diagnosis_end), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    /** Runs the main looper until the list shows n rows, while background work goes on. */
    static void awaitRows(Activity a, int containerId, int n) throws InterruptedException {
        // Up to 50 rounds of 100 ms sleep plus run(1), so about 5 s, before the final count is
        // asserted.
        for (int i = 0; i < 50 && rows(a, containerId, R.id.chat_lv) != n; i++) {
            Thread.sleep(100);
            run(1);
        }
        assertEquals(n, rows(a, containerId, R.id.chat_lv));
    }

    @Test
    public void questionHistoryPagesUntilTheLastPage() throws InterruptedException {
        record("rec6", 60000, 25);
        VodActivity a = join(param("rec6")).get();
        // The first load fills one page of VodSite.PAGE_SIZE rows; one pull loads the rest of the
        // 25 and stores page index 2, and a later pull after the last page leaves index and rows
        // unchanged.
        awaitRows(a, R.id.vod_qa_ly, VodSite.PAGE_SIZE);
        XListView lv = (XListView) a.findViewById(R.id.vod_qa_ly).findViewById(R.id.chat_lv);
        XListView.IXListViewListener pull = ReflectionHelpers.getField(lv, "listener");
        pull.onLoadMore();
        awaitRows(a, R.id.vod_qa_ly, 25);
        assertEquals(2, GLiveSharePreferences.getIns().getInt("VOD_QA_PAGE_INDEX"));
        // after the last page, pulling asks for nothing more
        pull.onLoadMore();
        // Gives any background load 300 ms before checking that nothing changed.
        Thread.sleep(300);
        run(1);
        assertEquals(2, GLiveSharePreferences.getIns().getInt("VOD_QA_PAGE_INDEX"));
        assertEquals(25, rows(a, R.id.vod_qa_ly, R.id.chat_lv));
    }

    @Test
    public void speedAndPauseSurviveRecreation() {
        record("rec7", 120000, 0);
        // Speed 2.0x and pause are set, then the activity is recreated; it must come back paused
        // at the same progress and, once resumed, gain 4000 ms over run(2).
        ActivityController<VodActivity> c = join(param("rec7"));
        run(2);
        c.get().findViewById(R.id.speed_rate_iv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.speed_rate20_ly).performClick();
        c.get().findViewById(R.id.pause_play_iv).performClick();
        run(1);
        int at = bar(c.get()).getProgress();
        c.recreate();
        run(3);
        VodActivity a = c.get();
        assertTrue(((ImageView) a.findViewById(R.id.pause_play_iv)).isSelected());
        assertEquals(at, bar(a).getProgress());
        a.findViewById(R.id.pause_play_iv).performClick();
        run(2);
        assertEquals(at + 4000, bar(a).getProgress());
    }

    @Test
    public void mobileNetworkAsksBeforePlaying() {
        // Switches the phone to a mobile connection and stops that extra timer at once, while the
        // timer from wifi() is still stopped in stopTimer(); playback then waits behind the 4G
        // dialog with the loading view shown until continue is clicked.
        GLiveRooms.phone(ConnectivityManager.TYPE_MOBILE).onDestroy();
        record("rec8", 60000, 0);
        VodActivity a = join(param("rec8")).get();
        run(2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.linLoadView).getVisibility());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(GLiveRooms.textsOf(d.getWindow().getDecorView()).contains(a.getString(R.string.gl_net_4g)));
        GLiveRooms.clickText(d.getWindow().getDecorView(), a.getString(R.string.gl_continues));
        run(2);
        assertEquals(View.GONE, a.findViewById(R.id.linLoadView).getVisibility());
        assertTrue(bar(a).getProgress() > 0);
    }

    /** Turns the phone as the screen asked, as Android does for a room that handles rotation. */
    static void turn(ActivityController<VodActivity> c, String orientation) {
        // The + prefix applies the orientation on top of the current qualifiers instead of
        // replacing them, so size and density stay as the class config sets them.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        c.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    }

    @Test
    public void videoAndDocumentBarsSwitchToFullScreenAndBack() {
        record("rec9", 60000, 0);
        ActivityController<VodActivity> c = join(param("rec9"));
        VodActivity a = c.get();
        run(1);
        // The document bar's switch requests landscape; turn() then delivers the rotation, after
        // which the tabs are gone and the document fills the screen without the video.
        a.findViewById(R.id.docLayout).findViewById(R.id.imgSwitchScreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        turn(c, "land");
        assertEquals(View.GONE, a.findViewById(R.id.midTabs).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.docLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.videoLayout).getVisibility());
        // back leaves full screen first, with no exit dialog
        a.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        turn(c, "port");
        assertEquals(View.VISIBLE, a.findViewById(R.id.midTabs).getVisibility());
        // No exit dialog has been opened, so the back press only left full screen.
        assertEquals(null, ShadowDialog.getLatestDialog());
        // the play bar's button fills the screen with the video
        a.findViewById(R.id.full_screen_play_iv).performClick();
        turn(c, "land");
        assertEquals(View.GONE, a.findViewById(R.id.midTabs).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.videoLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.docLayout).getVisibility());
    }
}
