/*
 * Drives the portrait publishing room through a teacher's session under Robolectric. Each test
 * checks what the controls do to the RTLive and RTRoom singletons and to the views on screen.
 * teacherOpensTheRoom sets up the phone and publishes the room before every test, and leave undoes
 * both afterwards. Most controls sit behind the more menu, which the more helper opens, clicks
 * through and lets settle. State is then read back through GLiveRooms.text, textsOf and the RTLive
 * getters once run has let queued work go on.
 */
package com.gensee.glivesdk.glive.live;

import static com.gensee.glivesdk.GLiveRooms.clickInDialog;
import static com.gensee.glivesdk.GLiveRooms.clickText;
import static com.gensee.glivesdk.GLiveRooms.run;
import static com.gensee.glivesdk.GLiveRooms.text;
import static com.gensee.glivesdk.GLiveRooms.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.gensee.common.RoleType;
import com.gensee.glivesdk.GLiveRooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BackgroundCountService;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.room.RTRoom;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The portrait publishing room (pubMode 2) as a teacher reaches it from the app: GSLiveSDK.join
 * with PUBLISH_PURE_VIDEO_PORTRAIT on a phone with two cameras, wifi and free storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class PortraitLiveActivityTest {
    /**
     * Service returned by GLiveRooms.phone, kept only so leave can call onDestroy on it once the
     * room is gone.
     */
    private BackgroundCountService timer;
    /**
     * Controller from GLiveRooms.publish; leave hands it back so the same helper class that opened
     * the activity also closes it.
     */
    private ActivityController<PortraitLiveActivity> controller;
    private PortraitLiveActivity room;

    @Before
    public void teacherOpensTheRoom() {
        // The phone is prepared on wifi before the room is published, so the activity starts on a
        // device already in that state.
        timer = GLiveRooms.phone(ConnectivityManager.TYPE_WIFI);
        controller = GLiveRooms.publish(PortraitLiveActivity.class, "room1", LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT);
        room = controller.get();
    }

    @After
    public void leave() {
        // The activity is left first and the counting service destroyed after it, the reverse of
        // the setup order.
        GLiveRooms.leave(controller);
        timer.onDestroy();
    }

    private View view(int id) {
        return room.findViewById(id);
    }

    /**
     * Opens the more menu and requires the wanted entry to be visible, so the test fails rather
     * than clicking a hidden view. It then clicks the entry and runs one step so the click's
     * effects land before the caller asserts.
     */
    private void more(int id) {
        view(R.id.iv_more).performClick();
        assertTrue(view(id).isShown());
        view(id).performClick();
        run(1);
    }

    @Test
    public void teacherStartsPausesAndResumesTheClassWhileItsTimeRuns() {
        // Publishing makes this user the host; the title reads "Webcast " plus the room id, and
        // the clock starts at zero.
        assertTrue(RTLive.getIns().isHost());
        assertEquals("Webcast room1", text(room, R.id.tv_room_title));
        assertEquals(room.getString(R.string.gl_start_live), text(room, R.id.gs_btn_start_live));
        assertEquals("00:00:00", text(room, R.id.live_started_time));

        // Starting the class hides the start button, and after five run steps the started-time
        // clock has moved off 00:00:00.
        view(R.id.gs_btn_start_live).performClick();
        run(5);
        assertTrue(RTLive.getIns().isLiveStart());
        assertFalse(view(R.id.gs_btn_start_live).isShown());
        String running = text(room, R.id.live_started_time);
        assertNotEquals("00:00:00", running);

        // In portrait, pause and resume share the iv_cast entry, whose tv_cast label swaps between
        // the resume and pause texts.
        more(R.id.iv_cast);
        assertTrue(RTLive.getIns().isLivePause());
        assertEquals(room.getString(R.string.gl_resume_live), text(room, R.id.tv_cast));
        // The clock captured while paused must be unchanged three steps later, which shows elapsed
        // time stops during a pause; after resuming it must differ again.
        String paused = text(room, R.id.live_started_time);
        run(3);
        assertEquals(paused, text(room, R.id.live_started_time));

        more(R.id.iv_cast);
        run(3);
        assertTrue(RTLive.getIns().isLiveStart());
        assertEquals(room.getString(R.string.gl_pause_live), text(room, R.id.tv_cast));
        assertNotEquals(paused, text(room, R.id.live_started_time));
    }

    @Test
    public void teacherWorksTheCameraAndMicrophone() {
        View preview = view(R.id.localvideoview);
        assertTrue(RTLive.getIns().isVideoCameraOpen());
        assertTrue(preview.isShown());
        // At join the camera is open, so iv_camera is not selected, and on the first camera the
        // flash button is disabled.
        assertFalse(view(R.id.iv_camera).isSelected());
        assertFalse(view(R.id.iv_flash).isEnabled());
        // A touch on the preview focuses the camera there: the (in portrait unseen) indicator moves to it.
        RelativeLayout.LayoutParams focus = (RelativeLayout.LayoutParams) view(R.id.focus_indicator_layout).getLayoutParams();
        // A down event at (150, 200); a topMargin above zero afterwards shows the indicator's
        // layout params were rewritten for the touch.
        view(R.id.ly_localVideoView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 200, 0));
        assertTrue(focus.topMargin > 0);

        // The back camera has a flash.
        view(R.id.iv_switch).performClick();
        // One run step after switching lets the back camera become active before the flash entry
        // is toggled.
        run(1);
        more(R.id.iv_flash);
        assertTrue(RTLive.getIns().isFlashOn());
        assertEquals(room.getString(R.string.gl_close_flash), text(room, R.id.tv_flash));

        // Beauty only flips the button's selected state here, so it is checked at once without a
        // run step.
        view(R.id.iv_beauty).performClick();
        assertTrue(view(R.id.iv_beauty).isSelected());

        // Closing the camera shows the microphone level instead of the preview.
        view(R.id.iv_camera).performClick();
        run(1);
        assertFalse(RTLive.getIns().isVideoCameraOpen());
        // Closing the camera also turns the flash off and hides the switch button, since there is
        // nothing to switch.
        assertFalse(RTLive.getIns().isFlashOn());
        assertFalse(preview.isShown());
        assertTrue(view(R.id.mic_view_ly).isShown());
        assertFalse(view(R.id.iv_switch).isShown());
        view(R.id.iv_camera).performClick();
        run(1);
        assertTrue(RTLive.getIns().isVideoCameraOpen());
        assertTrue(preview.isShown());
        assertFalse(view(R.id.mic_view_ly).isShown());

        view(R.id.iv_mic).performClick();
        run(1);
        assertFalse(RTLive.getIns().isMicOpen());
        // The mic button is selected while the microphone is closed, the reverse of isMicOpen.
        assertTrue(view(R.id.iv_mic).isSelected());
        view(R.id.iv_mic).performClick();
        run(1);
        assertTrue(RTLive.getIns().isMicOpen());
        assertFalse(view(R.id.iv_mic).isSelected());
    }

    @Test
    public void teacherSharesTheScreenAndStopsSharing() {
        // Overlay permission is granted first so the share entry goes on to the dialog that
        // clickInDialog answers.
        ShadowSettings.setCanDrawOverlays(true);
        more(R.id.iv_start_as);
        clickInDialog(room.getString(R.string.gl_as_begin));
        assertTrue(RTRoom.getIns().getAsEvent().isSelfAsPlaying());
        // The menu is reopened only to read tv_as, whose label goes from the start text to the end
        // text once sharing runs.
        view(R.id.iv_more).performClick();
        assertEquals(room.getString(R.string.gl_as_end), text(room, R.id.tv_as));

        // Clicked directly rather than through more, so no visibility check is made before this
        // click.
        view(R.id.iv_start_as).performClick();
        run(1);
        assertFalse(RTRoom.getIns().getAsEvent().isSelfAsPlaying());
        view(R.id.iv_more).performClick();
        assertEquals(room.getString(R.string.gl_as_start), text(room, R.id.tv_as));
    }

    @Test
    public void teacherPicksALineAndCallsTheRoll() {
        // Picking "localhost" in the ly_idc list closes the list and makes it the current line
        // reported by roomIDCGetCurrent.
        more(R.id.iv_change_line);
        View lines = view(R.id.ly_idc);
        assertTrue(lines.isShown());
        assertTrue(clickText(lines, "localhost"));
        assertFalse(lines.isShown());
        assertEquals("localhost", RTLive.getIns().roomIDCGetCurrent());

        more(R.id.iv_roll_call);
        assertTrue(view(R.id.layerChooseTime).isShown());
    }

    @Test
    public void sharePanelCopiesTheRoomAddress() {
        // Copy puts the join address for room1 on the clipboard and closes the share panel.
        more(R.id.iv_share);
        View panel = view(R.id.new_share_layout);
        assertTrue(panel.isShown());
        view(R.id.txtShareCopy).performClick();
        ClipboardManager clipboard = room.getSystemService(ClipboardManager.class);
        assertEquals("http://localhost/webcast/site/entry/join-room1",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(panel.isShown());
    }

    @Test
    public void chatTipsAndRedEnvelopesAppearInTheChat() {
        // The chat button opens a dialog; its edit field and send button are reached through the
        // latest dialog.
        view(R.id.iv_chat).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.chat_content_edt)).setText("hello class");
        input.findViewById(R.id.chat_send_tv).performClick();
        run(1);
        assertTrue(textsOf(view(R.id.chat_lv)).contains("hello class"));

        // The server turns tipping on: the tip total shows and opens the board of tippers.
        RTLive.getIns().onSettingSet("dashang.enable", 1);
        run(1);
        // Before any tip the total reads "0.00".
        assertEquals("0.00", text(room, R.id.gs_tv_out_total));
        // Another member tips: the server's notice reaches the callback the room registered, and
        // the total and the chat show it.
        GLiveRooms.tip("ann", 7, 500);
        assertEquals("5.00", text(room, R.id.gs_tv_out_total));
        assertTrue(textsOf(view(R.id.chat_lv)).contains("ann " + room.getString(R.string.gl_gs_tip_tiped)));
        // It also scrolls over the video on the golden danmaku background.
        assertTrue(GLiveRooms.drawn(view(R.id.gs_danmukuView)).contains("gs_ic_danmu_golden_bg"));
        // Tapping the tip mount opens the board of tippers.
        view(R.id.gs_ly_tip_mount).performClick();
        assertTrue(view(R.id.gs_tipboard_view).isShown());

        // Someone grabs a red envelope: the chat tells who and how much.
        RTLive.getIns().getRtSdk().hongbaoCreateRandom(1, 0, 300, true, "",
                (ok, code, id) -> RTLive.getIns().getRtSdk().hongbaoGrab(id, null));
        // Each create callback grabs the envelope as soon as it exists; the chat line is the grab
        // word followed by the amount, 300.
        run(1);
        assertTrue(textsOf(view(R.id.chat_lv)).contains(room.getString(R.string.gl_hb_grab_word) + " 300"));
        // An envelope meant for one user reads as given to them.
        RTLive.getIns().getRtSdk().hongbaoCreateForSomeBody(1, 200, RTLive.getIns().getSelf().getId(), "", "",
                (ok, code, id) -> RTLive.getIns().getRtSdk().hongbaoGrab(id, null));
        run(1);
        assertTrue(textsOf(view(R.id.chat_lv)).contains(room.getString(R.string.gl_hb_direct_word) + " 200"));
    }

    @Test
    public void endingTheClassLeavesForTheSummary() {
        // The class must be running before endTheClass is asked to end it.
        view(R.id.gs_btn_start_live).performClick();
        run(3);
        GLiveRooms.endTheClass(room);
    }

    @Test
    public void roomMessagesReachTheScreen() {
        RTLive live = RTLive.getIns();
        // The training.class.name setting replaces the room title.
        live.onSettingSet("training.class.name", "Algebra");
        run(1);
        assertEquals("Algebra", text(room, R.id.tv_room_title));

        // The helper is given iv_camera, this layout's camera button.
        GLiveRooms.anotherMemberSharesTheScreen(room, R.id.iv_camera);

        // A played video is stopped, since this room only publishes the camera.
        LiveodItem item = new LiveodItem();
        item.setId("lod1");
        // onLodStart is fed an item with only an id set; isLodPlaying stays false after one step.
        live.onLodStart(item);
        run(1);
        assertFalse(live.isLodPlaying());

        // While the room reconnects, the start button stays hidden.
        live.onRoomReconnecting();
        run(1);
        assertFalse(view(R.id.gs_btn_start_live).isShown());

        // The teacher is made a panelist: the room ends.
        UserInfo self = live.getSelf();
        // Same id and name but ROLE_PANELIST; once the user is no longer the host, the activity
        // finishes.
        live.onRoomUserUpdate(new UserInfo(self.getId(), self.getName(), RoleType.ROLE_PANELIST, 0));
        run(1);
        assertTrue(room.isFinishing());
    }
}
