/*
 * Tests how long a room may stay in the background before it is left. Before each test,
 * GLiveRooms.phone sets up wifi and storage and returns a bound BackgroundCountService, which is
 * destroyed afterwards. background() reports the app's process as cached or foreground and then
 * sleeps in real time so the timer can notice. Elapsed background time is simulated by advancing
 * ShadowPausedSystemClock.
 */
package com.gensee.glivesdk.glive;

import static com.gensee.glivesdk.GLiveRooms.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.gensee.glivesdk.GLiveRooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.glive.live.LiveAcitivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The time a room may stay in the background before it is left. */
@RunWith(RobolectricTestRunner.class)
// the timer reads the clock the test moves on (robolectric.properties), its sleeps stay real
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class BackgroundCountServiceTest {
    /**
     * The timer is created and bound by phone(), and it is destroyed in stopTimer so it does not
     * outlive the test.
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

    /** Puts the app in the background or brings it back, then lets the timer see it. */
    static void background(boolean background) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // A single process entry under the app's package name: CACHED importance counts as
        // background and FOREGROUND as the app in front.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        info.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        // The 2 s real sleep gives the timer, whose sleeps are real, time to read the new
        // importance before the clock moves.
        Thread.sleep(2000);
    }

    @Test
    public void hostLeavesTheRoomAfterTenMinutesInTheBackground() throws InterruptedException {
        // The host joins a publishing room, and 3 s of main-looper time let it finish starting.
        LiveAcitivity room = GLiveRooms.start(LiveAcitivity.class,
                GLiveRooms.join(GLiveRooms.param("background-room", "teacher"), LiveMode.PUBLISH_VIDEO_DOC));
        run(3);
        background(true);
        // The clock moves by exactly the default stay limit, in seconds.
        ShadowPausedSystemClock.advanceBy(Duration.ofSeconds(BackgroundCountService.DEFAULT_BACKGROUD_STAY_TIME));
        // Polls up to 50 times at 100 ms of real time, about 5 s in all, and idles the main looper
        // each time so the exit it posts can run.
        for (int i = 0; i < 50 && !room.isFinishing(); i++) {
            Thread.sleep(100);
            run(0);
        }
        assertTrue(room.isFinishing());
        // the app's exit callback
        assertEquals(GLiveRooms.APP_EXIT_TOAST, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void comingBackToTheForegroundRestartsTheCount() throws InterruptedException {
        CountDownLatch tooLong = new CountDownLatch(1);
        // The listener counts the latch down when the stay limit is reached.
        timer.setOnMaxStayTimeListener(tooLong::countDown);
        background(true);
        // 400 s in the background, then back to the foreground and out again.
        ShadowPausedSystemClock.advanceBy(Duration.ofSeconds(400));
        background(false);
        background(true);
        ShadowPausedSystemClock.advanceBy(Duration.ofSeconds(400));
        // 800 s of background time in total has passed, but only 400 s since the return, so
        // nothing fires within 1.5 s.
        assertFalse(tooLong.await(1500, TimeUnit.MILLISECONDS));
        // Another 200 s brings the time since the return to 600 s, which must fire within 3 s.
        // This shows the count restarts rather than adding up.
        ShadowPausedSystemClock.advanceBy(Duration.ofSeconds(200));
        assertTrue(tooLong.await(3, TimeUnit.SECONDS));
    }
}
