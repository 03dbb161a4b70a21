package com.gensee.glivesdk.glive.live;

import static com.gensee.glivesdk.GLiveRooms.run;
import static com.gensee.glivesdk.GLiveRooms.text;
import static com.gensee.glivesdk.GLiveRooms.textsOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.gensee.callback.IChatCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.glivesdk.GLiveRooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BackgroundCountService;
import com.gensee.glivesdk.glive.ConnectionReceiver;
import com.gensee.glivesdk.glive.PhoneStateReceiver;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;
import com.gensee.common.RoleType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone room as a student and as a teacher, joined from the app (its own application starts
 * the SDK) on the local room. What the server or another member starts is started by calling the
 * callback the room registered, as the server would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class LiveAcitivityTest {
    private BackgroundCountService timer;

    @After
    public void stopTimer() {
        if (timer != null) {
            timer.onDestroy();
        }
    }

    private LiveAcitivity enter(int network, String name, LiveMode mode) {
        timer = GLiveRooms.phone(network);
        LiveAcitivity room = GLiveRooms.start(LiveAcitivity.class, GLiveRooms.join(GLiveRooms.param("room7", name), mode));
        run(3);
        return room;
    }

    private static <T> T registered(String callback) {
        return ReflectionHelpers.getField(RTLive.getIns().getRtSdk(), callback);
    }

    /** Another member enters the room, as the server tells it. */
    private static UserInfo member(long id, String name, int role) {
        UserInfo user = new UserInfo(id, name, role, UserInfo.CLIENT_PC);
        UserManager.getIns().addUser(user);
        RTLive.getIns().onRoomUserJoin(user);
        return user;
    }

    private static boolean click(Dialog dialog, String text) {
        return GLiveRooms.clickText(dialog.getWindow().getDecorView(), text);
    }

    private static boolean receiverRegistered(Class<?> type) {
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (type.isInstance(w.broadcastReceiver)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void studentJoinsOnWifiAndLeavesThroughTheConfirm() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);

        assertEquals(RTLive.getIns().getRoomTitle(), text(room, R.id.txtTitle));
        assertEquals(room.getString(R.string.gl_cast_status_unstart), text(room, R.id.txtStatus));
        assertFalse(RTLive.getIns().isHost());
        assertTrue(receiverRegistered(ConnectionReceiver.class));
        assertTrue(receiverRegistered(PhoneStateReceiver.class));

        room.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(textsOf(confirm.getWindow().getDecorView()).contains(room.getString(R.string.gl_exit_webcast)));
        assertTrue(click(confirm, room.getString(R.string.gl_exit)));
        run(2);
        assertTrue(room.isFinishing());
        assertEquals("退出直播间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onMobileDataTheRoomAsksBeforeJoining() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_MOBILE, "student", LiveMode.WATCH);
        assertTrue(room.findViewById(R.id.txtTitle).getVisibility() == View.VISIBLE);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(RTLive.getIns().getRtSdk().isJoined());
        assertTrue(click(ask, room.getString(R.string.gl_continues)));
        run(3);
        assertTrue(RTLive.getIns().getRtSdk().isJoined());
    }

    @Test
    public void publicChatShowsOwnAndOthersMessages() {
        LiveAcitivity room = enter(ConnectivityManager.TYPE_WIFI, "student", LiveMode.WATCH);
        room.findViewById(R.id.lyTab2).performClick();
        ((EditText) room.findViewById(R.id.chat_content_edt)).setText("hello teacher");
        room.findViewById(R.id.chat_send_tv).performClick();
        run(2);

        UserInfo teacher = member(77, "teacher", RoleType.ROLE_HOST);
        ChatMsg msg = new ChatMsg("welcome", "welcome", 0, "m1");
        msg.setSender(teacher.getName());
        msg.setSenderId(teacher.getId());
        IChatCallBack server = registered("chatCallBack");
        server.onChatMessage(msg);
        run(2);
        String chat = textsOf(room.findViewById(R.id.public_chat_ly));
        System.out.println("CHAT:" + chat);
        assertTrue(chat, chat.contains("hello teacher"));
        assertTrue(chat, chat.contains("welcome"));
    }
}
