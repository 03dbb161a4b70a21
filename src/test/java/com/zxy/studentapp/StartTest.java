/*
 * Robolectric tests that boot the app through StartRun and then make plugin calls the way the page
 * would. The first checks that a LivePlugin call turns the collect icon on the main screen. The
 * second checks that a deep link arriving while the app runs answers a pending token callback
 * without opening a second activity.
 */
package com.zxy.studentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        // Both tests call StartRun.start, so this stop runs after each of them.
        StartRun.stop();
    }

    @Test
    public void appStartsAndThePageReachesLivePlugin() throws Exception {
        Activity activity = StartRun.start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof ZXYApplication);
        assertTrue(activity instanceof MainActivity);
        assertTrue(StartRun.resumed.contains(MainActivity.class.getName()));
        // The page's call goes LivePlugin -> MainController -> GenseeController: the collect icon turns.
        StartRun.exec("LivePlugin", "getCollect", "c1", "[true]");
        ImageView collect = activity.findViewById(R.id.live_collect);
        assertEquals(R.drawable.collected, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aDeepLinkWhileRunningGivesThePageItsNewToken() throws Exception {
        StartRun.start();
        // Registers callback id t1 before the link arrives, and the later awaitResult waits on
        // that same id.
        StartRun.exec("LoginToken", "token", "t1", "[]");

        StartRun.intent("opendhyx://com.zxy.ceair?token=abc");

        // Passes only if callback t1 receives the token from the link's query, abc, within the
        // 1000 limit.
        assertNotNull(StartRun.awaitResult("t1", "{\"token\":\"abc\"}", 1000));
        // One activity means the link reached the running page instead of starting another one.
        assertEquals(1, StartRun.activities.size());
    }
}
