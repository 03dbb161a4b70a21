/*
 * Checks that LoginToken.getToken keeps its callback open and answers it with the token from each
 * deep-link intent that arrives, and only for the app's scheme and hosts. Each test starts
 * PluginHost and tearDown finishes it; results are collected in StartRun.results as "<callback id>
 * OK keep <json>".
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.zxy.studentapp.StartRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class LoginTokenTest {

    /** A link with another scheme or host, had it reached the page's screen. */
    private static void deepLink(String uri) {
        // Delivers the intent through newIntent on the first activity; waitMs(0) then runs work
        // posted to the main looper.
        StartRun.activities.get(0).newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        StartRun.waitMs(0);
    }

    @After
    public void tearDown() {
        PluginHost.finish();
    }

    @Test
    public void aDeepLinkArrivingWhileThePageRunsSendsItsToken() throws Exception {
        PluginHost.start();
        StartRun.exec("LoginToken", "getToken", "t1", "[]");
        // getToken answers nothing until a link arrives.
        assertTrue(StartRun.results.isEmpty());

        StartRun.intent("opendhyx://com.zxy.ceair.test?token=abc123");
        StartRun.waitMs(0);
        assertEquals("t1 OK keep {\"token\":\"abc123\"}", StartRun.results.get(0));

        // A second link on another accepted host gives a second result on the same callback id t1.
        StartRun.intent("opendhyx://com.zxy.ceair?token=next");
        StartRun.waitMs(0);
        assertEquals("t1 OK keep {\"token\":\"next\"}", StartRun.results.get(1));
    }

    @Test
    public void onlyTheAppsSchemeAndHostsGiveAToken() throws Exception {
        PluginHost.start();
        StartRun.exec("LoginToken", "getToken", "t1", "[]");
        deepLink("https://com.zxy.ceair?token=abc");
        deepLink("opendhyx://other.host?token=abc");
        assertTrue(StartRun.results.isEmpty());
    }
}
