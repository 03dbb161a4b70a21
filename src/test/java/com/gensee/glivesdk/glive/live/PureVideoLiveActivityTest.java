/*
 * Drives the landscape pure-video publishing room through a teacher's session under Robolectric.
 * Each test checks the RTLive and RTRoom state, the views on screen and the toasts that each
 * control produces. teacherOpensTheRoom prepares a wifi phone and publishes room2 before every
 * test, and leave closes both afterwards. Unlike the portrait room, most controls sit on screen,
 * so the click helper asserts visibility, clicks and runs one step. The more menu is used only for
 * lines, about and share. The toast helper reads the latest toast's text for the controls that
 * report by toast.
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
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.common.RoleType;
import com.gensee.glivesdk.GLiveRooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.AboutActivity;
import com.gensee.glivesdk.glive.BackgroundCountService;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.room.RTRoom;
import com.gensee.routine.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * The landscape pure-video publishing room (pubMode 1) as a teacher reaches it from the app:
 * GSLiveSDK.join with PUBLISH_PURE_VIDEO_LANDSCAPE on a phone with two cameras, wifi and free
 * storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class PureVideoLiveActivityTest {
    /**
     * Service from GLiveRooms.phone, kept so leave can call onDestroy on it after the room is
     * left.
     */
    private BackgroundCountService timer;
    /**
     * Controller from GLiveRooms.publish; leave passes it back to close the activity.
     */
    private ActivityController<PureVideoLiveActivity> controller;
    private PureVideoLiveActivity room;

    @Before
    public void teacherOpensTheRoom() {
        // The phone is set up on wifi before the room is published, so the activity starts on a
        // device already in that state.
        timer = GLiveRooms.phone(ConnectivityManager.TYPE_WIFI);
        controller = GLiveRooms.publish(PureVideoLiveActivity.class, "room2", LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE);
        room = controller.get();
    }

    @After
    public void leave() {
        GLiveRooms.leave(controller);
        timer.onDestroy();
    }

    private View view(int id) {
        return room.findViewById(id);
    }

    /**
     * Casts the latest toast's view to TextView and returns its text; callers use it only right
     * after an action expected to toast.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Asserts the control is visible, so the test fails instead of clicking a hidden view. It then
     * clicks and runs one step so the effects are in place before the next assertion.
     */
    private void click(int id) {
        assertTrue(view(id).isShown());
        view(id).performClick();
        run(1);
    }

    @Test
    public void teacherStartsPausesAndResumesTheClassWhileItsTimeRuns() {
        assertTrue(RTLive.getIns().isHost());
        assertEquals("Webcast room2", text(room, R.id.tv_room_title));
        assertEquals(room.getString(R.string.gl_start_live), text(room, R.id.btn_start_live));
        // Pausing is refused before the class starts.
        click(R.id.iv_cast_pause);
        // The refusal is told by the gl_live_not_start toast, and the live state stays unpaused.
        assertEquals(room.getString(R.string.gl_live_not_start), toast());
        assertFalse(RTLive.getIns().isLivePause());

        click(R.id.btn_start_live);
        // After starting, four more run steps move the clock off 00:00:00, and the start button
        // hides.
        run(4);
        assertTrue(RTLive.getIns().isLiveStart());
        assertFalse(view(R.id.btn_start_live).isShown());
        assertNotEquals("00:00:00", text(room, R.id.live_started_time));

        // In landscape, pause is its own button, selected while paused, and btn_start_live comes
        // back labelled as resume; clicking it resumes the class.
        click(R.id.iv_cast_pause);
        assertTrue(RTLive.getIns().isLivePause());
        assertTrue(view(R.id.iv_cast_pause).isSelected());
        assertEquals(room.getString(R.string.gl_resume_live), text(room, R.id.btn_start_live));
        // The clock captured while paused is unchanged three steps later; after resuming it must
        // have moved on.
        String paused = text(room, R.id.live_started_time);
        run(3);
        assertEquals(paused, text(room, R.id.live_started_time));

        click(R.id.btn_start_live);
        run(3);
        assertTrue(RTLive.getIns().isLiveStart());
        assertFalse(view(R.id.iv_cast_pause).isSelected());
        assertNotEquals(paused, text(room, R.id.live_started_time));
    }

    @Test
    public void teacherWorksTheCameraMicrophoneAndFocus() {
        View preview = view(R.id.mLocalVideoView);
        assertTrue(RTLive.getIns().isVideoCameraOpen());
        assertTrue(RTLive.getIns().isMicOpen());
        assertTrue(preview.isShown());

        // A touch on the preview focuses there: the indicator moves to it, then goes back.
        View preview_ly = view(R.id.ly_localVideoView);
        long now = SystemClock.uptimeMillis();
        // Real uptime is given as both down and event time for a down event at (300, 200).
        preview_ly.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 200, 0));
        View indicator = view(R.id.focus_indicator_layout);
        assertTrue(indicator.isShown());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        // While focusing, the indicator's CENTER_IN_PARENT rule is cleared to 0 and its leftMargin
        // is positive; two run steps later leftMargin is back to 0.
        assertEquals(0, params.getRules()[RelativeLayout.CENTER_IN_PARENT]);
        assertTrue(params.leftMargin > 0);
        run(2);
        assertEquals(0, params.leftMargin);

        // Switching camera and turning beauty on; only beauty's selected state is checked.
        click(R.id.iv_switch_camera);
        click(R.id.iv_switch_beauty);
        assertTrue(view(R.id.iv_switch_beauty).isSelected());

        // Closing the camera shows the microphone level instead of the preview.
        click(R.id.iv_camera_close);
        assertFalse(RTLive.getIns().isVideoCameraOpen());
        assertFalse(preview.isShown());
        assertTrue(view(R.id.mic_view_ly).isShown());
        // Closing the camera also hides the switch-camera button.
        assertFalse(view(R.id.iv_switch_camera).isShown());
        click(R.id.iv_camera_close);
        assertTrue(RTLive.getIns().isVideoCameraOpen());
        assertTrue(preview.isShown());
        assertFalse(view(R.id.mic_view_ly).isShown());

        // The microphone opened at the join without a toast; later changes are told.
        assertFalse(ShadowToast.shownToastCount() > 0);
        // Closing the mic selects its button and toasts gl_audio_closed; reopening clears the
        // selection and toasts gl_audio_opened.
        click(R.id.iv_mic_off);
        assertFalse(RTLive.getIns().isMicOpen());
        assertTrue(view(R.id.iv_mic_off).isSelected());
        assertEquals(room.getString(R.string.gl_audio_closed), toast());
        click(R.id.iv_mic_off);
        assertTrue(RTLive.getIns().isMicOpen());
        assertFalse(view(R.id.iv_mic_off).isSelected());
        assertEquals(room.getString(R.string.gl_audio_opened), toast());
    }

    @Test
    public void teacherSharesTheScreenAndStopsSharing() {
        ShadowSettings.setCanDrawOverlays(true);
        // Overlay permission was granted above so this click reaches the dialog; iv_cast_as stays
        // selected while the own share plays.
        click(R.id.iv_cast_as);
        clickInDialog(room.getString(R.string.gl_as_begin));
        assertTrue(RTRoom.getIns().getAsEvent().isSelfAsPlaying());
        assertTrue(view(R.id.iv_cast_as).isSelected());

        click(R.id.iv_cast_as);
        assertFalse(RTRoom.getIns().getAsEvent().isSelfAsPlaying());
        assertFalse(view(R.id.iv_cast_as).isSelected());
    }

    @Test
    public void raisedHandCountsDownAMinute() {
        // The countdown shows 60 at once and 50 after run(10), so each run step takes one off.
        // After 51 more steps, 61 in all, the hand is unselected and the count hidden.
        click(R.id.linHand);
        assertTrue(view(R.id.imgHand).isSelected());
        assertEquals("60", text(room, R.id.txtHandTime));
        run(10);
        assertEquals("50", text(room, R.id.txtHandTime));
        run(51);
        assertFalse(view(R.id.imgHand).isSelected());
        assertFalse(view(R.id.txtHandTime).isShown());
    }

    @Test
    public void moreShowsTheLinesAndTheAboutPage() {
        // Opening more hides layout_top_top, the top bar.
        click(R.id.iv_land_more);
        assertFalse(view(R.id.layout_top_top).isShown());
        click(R.id.iv_network);
        View lines = view(R.id.idc_ly);
        assertTrue(lines.isShown());
        // Picking "localhost" closes the line list.
        assertTrue(clickText(lines, "localhost"));
        assertFalse(lines.isShown());

        click(R.id.iv_about_us);
        // About is checked through the intent the room started; an AboutActivity built from that
        // intent finishes when its back button is clicked.
        Intent about = shadowOf(room).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void sharePanelCopiesTheRoomAddress() {
        click(R.id.iv_land_more);
        // Share is reached through more; copying puts room2's join address on the clipboard,
        // toasts gl_share_copied and closes the panel.
        click(R.id.iv_land_share);
        View panel = view(R.id.pure_share_rl);
        assertTrue(panel.isShown());
        click(R.id.txtShareCopy);
        ClipboardManager clipboard = room.getSystemService(ClipboardManager.class);
        assertEquals("http://localhost/webcast/site/entry/join-room2",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(room.getString(R.string.gl_share_copied), ShadowToast.getTextOfLatestToast());
        assertFalse(panel.isShown());
    }

    @Test
    public void tipsAndRedEnvelopesAppearInTheChat() {
        // Tipping must be switched on by the setting before a tip reaches the room.
        RTLive.getIns().onSettingSet("dashang.enable", 1);
        run(1);
        // A tip of 200 from ben turns the total into "2.00", adds ben's name and the tipped text
        // to the chat, and draws the golden danmaku background.
        GLiveRooms.tip("ben", 8, 200);
        assertEquals("2.00", text(room, R.id.gs_tv_out_total));
        assertTrue(textsOf(view(R.id.chat_lv)).contains("ben " + room.getString(R.string.gl_gs_tip_tiped)));
        assertTrue(GLiveRooms.drawn(view(R.id.gs_danmukuView)).contains("gs_ic_danmu_golden_bg"));

        // The create callback grabs the envelope at once; the chat line is the grab word followed
        // by the amount, 300.
        RTLive.getIns().getRtSdk().hongbaoCreateRandom(1, 0, 300, true, "",
                (ok, code, id) -> RTLive.getIns().getRtSdk().hongbaoGrab(id, null));
        run(1);
        assertTrue(textsOf(view(R.id.chat_lv)).contains(room.getString(R.string.gl_hb_grab_word) + " 300"));
    }

    @Test
    public void chatRollCallAndLeaving() {
        // iv_start_chat opens a dialog; its edit field and send button are reached through the
        // latest dialog.
        click(R.id.iv_start_chat);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.chat_content_edt)).setText("good morning");
        input.findViewById(R.id.chat_send_tv).performClick();
        run(1);
        assertTrue(textsOf(view(R.id.chat_lv)).contains("good morning"));

        // Roll call opens layerChooseTime.
        click(R.id.iv_roll_call);
        assertTrue(view(R.id.layerChooseTime).isShown());

        // The class is started and given three steps before endTheClass ends it.
        click(R.id.btn_start_live);
        run(3);
        GLiveRooms.endTheClass(room);
    }

    @Test
    public void roomMessagesReachTheScreen() {
        RTLive live = RTLive.getIns();
        // The training.class.name setting replaces the room title.
        live.onSettingSet("training.class.name", "Geometry");
        run(1);
        assertEquals("Geometry", text(room, R.id.tv_room_title));

        // The helper is given iv_camera_close, this layout's camera button.
        GLiveRooms.anotherMemberSharesTheScreen(room, R.id.iv_camera_close);

        // While reconnecting, the start button stays hidden and relDef is shown.
        live.onRoomReconnecting();
        run(1);
        assertFalse(view(R.id.btn_start_live).isShown());
        assertTrue(view(R.id.relDef).isShown());

        // The teacher is made a panelist: the room ends.
        UserInfo self = live.getSelf();
        // Same id and name but ROLE_PANELIST; after one step the activity is finishing.
        live.onRoomUserUpdate(new UserInfo(self.getId(), self.getName(), RoleType.ROLE_PANELIST, 0));
        run(1);
        assertTrue(room.isFinishing());
    }
}

