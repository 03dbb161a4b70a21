/*
 * Follows a teacher from starting a class in the phone room to the summary screen shown after
 * ending it. The host joins in publish mode, starts the class, lets time pass, leaves with back
 * and confirms the end dialog. The intent the room starts next is then given to the summary
 * activity. Its fields are compared with that intent's duration extra and with RTLive's room
 * state. A wifi network timer is created before the test and destroyed after it.
 */
package com.gensee.glivesdk.glive.live;

import static com.gensee.glivesdk.GLiveRooms.run;
import static com.gensee.glivesdk.GLiveRooms.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.gensee.glivesdk.GLiveRooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BackgroundCountService;
import com.gensee.glivesdk.glivesdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The summary a teacher sees after ending a class that was started. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class LiveAchievedActivityTest {
    /**
     * Returned by GLiveRooms.phone and kept only so the after-method can destroy it.
     */
    private BackgroundCountService timer;

    @Before
    public void phone() {
        timer = GLiveRooms.phone(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void stopTimer() {
        timer.onDestroy();
    }

    @Test
    public void hostLeavingAStartedClassSeesTheSummary() {
        LiveAcitivity room = GLiveRooms.start(LiveAcitivity.class,
                GLiveRooms.join(GLiveRooms.param("summary-room", "teacher"), LiveMode.PUBLISH_VIDEO_DOC));
        // Lets the join work finish before the start button is tapped.
        run(3);
        room.findViewById(R.id.btnStart).performClick();
        // This wait between start and back is what the 3-to-6-second range in the duration check
        // below allows for.
        run(5);
        room.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Back does not leave at once; the end text must be clicked in its confirmation dialog.
        assertTrue(GLiveRooms.clickText(confirm.getWindow().getDecorView(), room.getString(R.string.gl_end)));
        run(2);
        Intent summary = shadowOf(room).getNextStartedActivity();
        String duration = summary.getStringExtra("live_started_time");
        // The duration is passed as the failure message, so a mismatch prints the actual value,
        // for example "00:00:08".
        assertTrue(duration, duration.matches("00:00:0[3-6]"));

        // The summary is started from exactly the intent the room produced, extras included.
        LiveAchievedActivity a = GLiveRooms.start(LiveAchievedActivity.class, summary);
        assertEquals(duration, text(a, R.id.tv_duration));
        assertEquals("teacher", text(a, R.id.tv_user_name));
        assertEquals(RTLive.getIns().getRoomTitle(), text(a, R.id.tv_room_title));
        assertEquals(RTLive.getIns().getAttendees(), text(a, R.id.tv_attended_users));
        // Cleared first so the latest toast can only come from the close tap.
        ShadowToast.reset();
        a.findViewById(R.id.tv_archive_close).performClick();
        assertEquals(GLiveRooms.APP_EXIT_TOAST, ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
