package com.gensee.glivesdk.glive.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.glivesdk.GLiveTestApp;
import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BackgroundCountService;
import com.gensee.glivesdk.glivesdk.R;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = GLiveTestApp.class, qualifiers = "w360dp-h640dp-port-xhdpi")
public class LiveAchievedActivityTest {
    private BackgroundCountService service;

    @Before
    public void phone() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4_000_000, 3_000_000, 3_000_000);
        service = Robolectric.buildService(BackgroundCountService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BackgroundCountService.class), service.onBind(null));
    }

    @After
    public void stopTimer() {
        service.onDestroy();
    }

    @Test
    public void hostLeavingAStartedClassSeesTheSummary() {
        InitParam p = new InitParam();
        p.setDomain("localhost");
        p.setLiveId("room1");
        p.setNickName("teacher");
        p.setServiceType(ServiceType.WEBCAST);
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        GSLiveSDK.join(app, p, new GSLiveConfig().setLiveMode(LiveMode.PUBLISH_VIDEO_DOC));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<LiveAcitivity> c = Robolectric.buildActivity(LiveAcitivity.class, intent).setup();
        LiveAcitivity room = c.get();
        run(3);
        room.findViewById(R.id.btnStart).performClick();
        run(5);
        room.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(clickText(confirm.getWindow().getDecorView(), room.getString(R.string.gl_end)));
        run(2);
        Intent summary = shadowOf(room).getNextStartedActivity();
        assertEquals(LiveAchievedActivity.class.getName(), summary.getComponent().getClassName());
        String duration = summary.getStringExtra("live_started_time");
        assertTrue(duration, duration.matches("00:0[3-6]"));

        LiveAchievedActivity a = Robolectric.buildActivity(LiveAchievedActivity.class, summary).setup().get();
        assertEquals(duration, text(a, R.id.tv_duration));
        assertEquals("teacher", text(a, R.id.tv_user_name));
        assertEquals(RTLive.getIns().getRoomTitle(), text(a, R.id.tv_room_title));
        assertEquals(RTLive.getIns().getAttendees(), text(a, R.id.tv_attended_users));
        GLiveTestApp.exits.clear();
        a.findViewById(R.id.tv_archive_close).performClick();
        assertEquals(1, GLiveTestApp.exits.size());
        assertTrue(a.isFinishing());
    }

    static void run(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
