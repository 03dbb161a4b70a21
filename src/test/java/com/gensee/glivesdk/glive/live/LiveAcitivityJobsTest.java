/*
 * Covers the teacher's and student's jobs in the phone room beyond joining: documents and
 * annotation, the users list with mute, kick, asker seat and medal, camera and mic, the raised
 * hand, the introduction, the watermark, line choice and skin. Each test calls enter once, which
 * creates a wifi network timer and the room controller, and the after-method leaves that room and
 * destroys the timer. Server events are imitated by calling RTLive's handlers or UserManager
 * directly, and run() then lets the queued work reach the views. The users-list helpers add real
 * waiting because that list refreshes off the main thread.
 */
package com.gensee.glivesdk.glive.live;

import static com.gensee.glivesdk.GLiveRooms.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.Manifest;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.gensee.common.RoleType;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.LiveInfo;
import com.gensee.glivesdk.GLiveRooms;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BackgroundCountService;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.pdu.PduDoc;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's and the student's further jobs in the phone room, joined from the app on the local
 * room. What the server or another member starts is started by calling the callback the room
 * registered, as the server would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class LiveAcitivityJobsTest {
    /**
     * Set by enter and destroyed after each test, so every test must call enter.
     */
    private BackgroundCountService timer;
    /**
     * Controller of the entered room, handed to leavePhoneRoom after each test.
     */
    private ActivityController<LiveAcitivity> screen;

    @After
    public void leaveAndStopTimer() {
        GLiveRooms.leavePhoneRoom(screen);
        timer.onDestroy();
    }

    private LiveAcitivity enter(String name, LiveMode mode) {
        // The short form always joins "room7"; the InitParam form lets the training tests change
        // the service type before entering.
        return enter(GLiveRooms.param("room7", name), mode);
    }

    private LiveAcitivity enter(InitParam param, LiveMode mode) {
        // The network is set up before the room is entered.
        timer = GLiveRooms.phone(ConnectivityManager.TYPE_WIFI);
        screen = GLiveRooms.enterPhoneRoom(param, mode);
        return screen.get();
    }

    @Test
    public void teacherSwitchesDocumentsAndAnnotates() {
        LiveAcitivity room = enter("teacher", LiveMode.PUBLISH_VIDEO_DOC);
        // the teacher has put two pictures up as documents
        RTLive.getIns().getRtSdk().getDocModule().openDoc("a.jpg", new byte[]{1}, 10, 10);
        RTLive.getIns().getRtSdk().getDocModule().openDoc("b.jpg", new byte[]{2}, 10, 10);
        run(2);
        // Taken before the grid tap so the current document can be compared by id afterwards.
        PduDoc first = RTLive.getIns().getRtSdk().getDocModule().getDocs().get(0);
        room.findViewById(R.id.doc_publish_doc_select_bottom_iv).performClick();
        run(1);
        assertTrue(room.findViewById(R.id.doc_select_rl).isShown());
        GridView docs = room.findViewById(R.id.doc_gd);
        assertEquals(2, docs.getAdapter().getCount());
        // Builds the cell for position 0 through the adapter and taps its image, choosing the
        // first document.
        docs.getAdapter().getView(0, null, docs).findViewById(R.id.doc_iv).performClick();
        run(2);
        // Choosing a document makes it current and closes the selection panel.
        assertEquals(first.getDocId(), RTLive.getIns().getRtSdk().getDocModule().getCurrentDoc().getDocId());
        assertFalse(room.findViewById(R.id.doc_select_rl).isShown());

        // the pen opens the annotation bar and hides the label button until it is left
        View label = room.findViewById(R.id.doc_publish_label_bottom_iv);
        // The label button starts visible, so the GONE checked below comes from the pen tap.
        assertEquals(View.VISIBLE, label.getVisibility());
        label.performClick();
        run(1);
        assertTrue(room.findViewById(R.id.doc_label_first_rl).isShown());
        assertEquals(View.GONE, label.getVisibility());
    }
    /** Another member enters the room, as the server tells it. */
    private static UserInfo member(long id, String name, int role) {
        // Created as a PC client and added to UserManager before RTLive's join handler runs, so
        // the manager already knows the user when the room reacts.
        UserInfo user = new UserInfo(id, name, role, UserInfo.CLIENT_PC);
        UserManager.getIns().addUser(user);
        RTLive.getIns().onRoomUserJoin(user);
        return user;
    }

    /** Lets the users list's debounced refresh (on Rx's own threads) reach the screen. */
    private static void settleUsers() {
        // Three rounds of a 400 ms real sleep, 1.2 s in all, each followed by run(1) so work
        // posted back to the main thread is carried out.
        for (int i = 0; i < 3; i++) {
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of cutting the wait short.
                throw new AssertionError(e);
            }
            run(1);
        }
    }

    /** The users list's row for this name, bound as the list binds it. */
    private static View userRow(LiveAcitivity room, String name) {
        RecyclerView list = room.findViewById(R.id.users_recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binds every adapter position in turn, not only the attached rows, so finding a row does
        // not depend on scrolling.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            // This is a prefix match on the row's joined texts, so "ann" would also match a row
            // starting "anna"; the first matching position wins.
            if (GLiveRooms.textsOf(row.itemView).startsWith(name)) {
                return row.itemView;
            }
        }
        // Null means no row carries the name, which the kick test asserts after the removal.
        return null;
    }

    @Test
    public void teacherMutesAndRemovesAStudentFromTheUsersList() {
        LiveAcitivity room = enter("teacher", LiveMode.PUBLISH_VIDEO_DOC);
        UserInfo ann = member(81, "ann", RoleType.ROLE_ATTENDEE);
        // The fifth tab opens the users list.
        room.findViewById(R.id.lyTab5).performClick();
        settleUsers();
        assertTrue(room.findViewById(R.id.users_rl).isShown());
        View row = userRow(room, "ann");
        assertTrue(row != null);

        // The row's more button opens an actions dialog, in which the mute text is clicked.
        row.findViewById(R.id.ivUserMore).performClick();
        Dialog actions = ShadowDialog.getLatestDialog();
        assertTrue(GLiveRooms.clickText(actions.getWindow().getDecorView(), room.getString(R.string.gl_user_forbidden_words)));
        run(1);
        // The mute is checked on UserManager's record for ann's id, not on the row.
        assertTrue(UserManager.getIns().getUserByUserId(ann.getId()).IsChatMute());

        settleUsers();
        // The row is looked up and bound again after the list has refreshed.
        userRow(room, "ann").findViewById(R.id.ivUserMore).performClick();
        actions = ShadowDialog.getLatestDialog();
        assertTrue(GLiveRooms.clickText(actions.getWindow().getDecorView(), room.getString(R.string.gl_user_kick_out)));
        // Kicking asks again in a second dialog whose button carries the same kick-out text.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(GLiveRooms.clickText(confirm.getWindow().getDecorView(), room.getString(R.string.gl_user_kick_out)));
        settleUsers();
        assertEquals(null, userRow(room, "ann"));
    }
    @Test
    public void teacherSeatsAStudentAsAskerAndTakesHimDown() {
        InitParam training = GLiveRooms.param("room7", "teacher");
        // The asker and medal tests enter with the TRAINING service type.
        training.setServiceType(ServiceType.TRAINING);
        LiveAcitivity room = enter(training, LiveMode.PUBLISH_VIDEO_DOC);
        UserInfo ann = member(81, "ann", RoleType.ROLE_ATTENDEE);
        room.findViewById(R.id.lyTab5).performClick();
        settleUsers();
        View seat = userRow(room, "ann").findViewById(R.id.ivUserAsker);
        assertTrue(seat.getVisibility() == View.VISIBLE);
        seat.performClick();
        run(2);
        assertTrue(VideosManager.getInstance().isUserOnAsker(ann.getId()));
        ViewGroup seats = room.findViewById(R.id.llMultiVideos).findViewById(R.id.container);
        // One seated asker gives exactly one tile in the multi-video container; taking ann down
        // brings it back to 0.
        assertEquals(1, seats.getChildCount());

        settleUsers();
        userRow(room, "ann").findViewById(R.id.ivUserAsker).performClick();
        run(2);
        assertFalse(VideosManager.getInstance().isUserOnAsker(ann.getId()));
        assertEquals(0, seats.getChildCount());
    }
    @Test
    public void aStudentSeatedAndTakenDownAtOnceLeavesNoTile() {
        InitParam training = GLiveRooms.param("room7", "teacher");
        training.setServiceType(ServiceType.TRAINING);
        LiveAcitivity room = enter(training, LiveMode.PUBLISH_VIDEO_DOC);
        UserInfo ann = member(81, "ann", RoleType.ROLE_ATTENDEE);
        room.findViewById(R.id.lyTab5).performClick();
        settleUsers();
        View seat = userRow(room, "ann").findViewById(R.id.ivUserAsker);
        seat.performClick();
        // the room takes the seat at once; the teacher taps again before the tile appears
        run(0);
        seat.performClick();
        run(2);
        // The quick undo must leave ann off the asker seat and no tile behind.
        assertFalse(VideosManager.getInstance().isUserOnAsker(ann.getId()));
        assertEquals(0, ((ViewGroup) room.findViewById(R.id.llMultiVideos).findViewById(R.id.container)).getChildCount());
    }
    @Test
    public void teacherTurnsCameraAndMicOffAndOn() {
        // Camera and audio permissions are granted before the room is entered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveAcitivity room = enter("teacher", LiveMode.PUBLISH_VIDEO_DOC);
        RTLive live = RTLive.getIns();
        View mic = room.findViewById(R.id.imgMicSwitch);
        boolean micOpen = live.isMicOpen();
        // the bar shows the mic as selected when it is off
        assertEquals(!micOpen, mic.isSelected());
        // Each pair of clicks toggles and then restores the state, so the checks hold whatever the
        // starting state is.
        mic.performClick();
        run(1);
        assertEquals(!micOpen, live.isMicOpen());
        mic.performClick();
        run(1);
        assertEquals(micOpen, live.isMicOpen());

        View camera = room.findViewById(R.id.imgLocalVideoSwitch);
        boolean cameraOpen = live.isVideoCameraOpen();
        camera.performClick();
        run(1);
        assertEquals(!cameraOpen, live.isVideoCameraOpen());
        camera.performClick();
        run(1);
        assertEquals(cameraOpen, live.isVideoCameraOpen());
    }
    /**
     * Depth-first walk that adds v itself and every descendant whose id equals id.
     */
    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    /** Whether a hand button shows the hand as raised. */
    private static boolean handShownUp(LiveAcitivity room) {
        List<View> hands = new ArrayList<>();
        // More than one view can carry the hand id, so the whole window is searched and any
        // selected one counts.
        collect(room.getWindow().getDecorView(), R.id.imgHand, hands);
        for (View hand : hands) {
            if (hand.isSelected()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void studentRaisesAndLowersTheHand() {
        LiveAcitivity room = enter("student", LiveMode.WATCH);
        // the teacher starts the class, as the server tells it
        RTLive.getIns().onRoomPublish(State.S_RUNNING);
        run(1);
        // the hand on the video's bottom bar
        View hand = room.findViewById(R.id.bottomBar).findViewById(R.id.linHand);
        hand.performClick();
        run(1);
        // A selected hand view is what handShownUp reads as raised, and a second tap must clear
        // it.
        assertTrue(handShownUp(room));
        hand.performClick();
        run(1);
        assertFalse(handShownUp(room));
    }
    @Test
    public void aRaisedHandGoesDownByItselfAfterAMinute() {
        LiveAcitivity room = enter("student", LiveMode.WATCH);
        RTLive.getIns().onRoomPublish(State.S_RUNNING);
        run(1);
        room.findViewById(R.id.bottomBar).findViewById(R.id.linHand).performClick();
        // The two runs of 30 and 31 put the checks on each side of the 60 that the test's name
        // calls a minute.
        run(30);
        assertTrue(handShownUp(room));
        run(31);
        assertFalse(handShownUp(room));
    }
    @Test
    public void teacherGivesAStudentAMedal() {
        InitParam training = GLiveRooms.param("room7", "teacher");
        training.setServiceType(ServiceType.TRAINING);
        LiveAcitivity room = enter(training, LiveMode.PUBLISH_VIDEO_DOC);
        member(81, "ann", RoleType.ROLE_ATTENDEE);
        room.findViewById(R.id.lyTab5).performClick();
        settleUsers();
        View medal = userRow(room, "ann").findViewById(R.id.ivUserMedal);
        assertEquals(View.VISIBLE, medal.getVisibility());
        medal.performClick();
        run(2);
        // the room announces the medal to everyone with its effect
        assertEquals("ann" + room.getString(R.string.gl_medal_receiver_msg), GLiveRooms.text(room, R.id.medal_effect_name_tv));
    }
    @Test
    public void studentReadsTheIntroduction() {
        LiveAcitivity room = enter("student", LiveMode.WATCH);
        // the site's description of the class, as the server sends it
        LiveInfo info = new LiveInfo();
        info.setDescription("All about vectors");
        info.setScheduleInfo("1. arrows 2. sums");
        info.setSpeakerInfo("Dr. Lee");
        // The description, schedule and speaker arrive together in one LiveInfo, and the fourth
        // tab shows them in three separate views.
        RTLive.getIns().onLiveInfo(info);
        run(1);
        room.findViewById(R.id.lyTab4).performClick();
        run(1);
        assertTrue(room.findViewById(R.id.tv_introdution).isShown());
        assertEquals("All about vectors", GLiveRooms.text(room, R.id.tv_introdution));
        assertEquals("1. arrows 2. sums", GLiveRooms.text(room, R.id.tv_plan));
        assertEquals("Dr. Lee", GLiveRooms.text(room, R.id.tv_speaker));
    }
    @Test
    public void theWatermarkCoversTheDocumentWhileTheSiteAsksForIt() {
        LiveAcitivity room = enter("student", LiveMode.WATCH);
        // the site turns the anti-recording watermark on, and the teacher shows a document
        RTLive.getIns().onSettingSet("anti.record.screen", 1);
        RTLive.getIns().getRtSdk().getDocModule().openDoc("a.jpg", new byte[]{1}, 10, 10);
        run(2);
        View mark = room.findViewById(R.id.waterMarkTv);
        assertEquals(View.VISIBLE, mark.getVisibility());
        RTLive.getIns().onSettingSet("anti.record.screen", 0);
        run(1);
        // Only visibility is ruled out, so either GONE or INVISIBLE passes.
        assertFalse(mark.getVisibility() == View.VISIBLE);
    }
    @Test
    public void theLineChoiceListsTheRoomsLinesAndClosesOnAChoice() {
        LiveAcitivity room = enter("teacher", LiveMode.PUBLISH_VIDEO_DOC);
        // clickMoreItem is given the string resource of the more-page item to tap.
        GLiveRooms.clickMoreItem(room, R.string.gl_switch_net);
        View lines = room.findViewById(R.id.ly_idc);
        assertTrue(lines.isShown());
        // the local room has one line, its site, and it is the current one
        assertTrue(GLiveRooms.clickText(lines, "localhost"));
        run(1);
        // Choosing the line makes it RTLive's current line and closes the line panel.
        assertEquals("localhost", RTLive.getIns().roomIDCGetCurrent());
        assertFalse(lines.isShown());
    }

    @Test
    public void aStudentsMorePageOffersTheLinesAndTheSettings() {
        LiveAcitivity room = enter("student", LiveMode.WATCH);
        GLiveRooms.clickMoreItem(room, R.string.gl_switch_net);
        assertTrue(GLiveRooms.clickText(room.findViewById(R.id.ly_idc), "localhost"));
        run(1);
        // After the line panel, the same more page must still lead to the settings panel.
        GLiveRooms.clickMoreItem(room, R.string.gl_setting);
        assertTrue(room.findViewById(R.id.phone_more_setting_ly).isShown());
    }

    @Test
    public void theSkinSwitchesToDayAndBack() {
        LiveAcitivity room = enter("teacher", LiveMode.PUBLISH_VIDEO_DOC);
        // The skin preference defaults to false, so the room starts on the night skin.
        assertFalse(GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false));
        GLiveRooms.clickMoreItem(room, R.string.gl_pop_more_skin_day);
        run(1);
        assertTrue(GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false));
        // the more page now offers the night skin
        GLiveRooms.clickMoreItem(room, R.string.gl_pop_more_skin_night);
        run(1);
        assertFalse(GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false));
    }
}
