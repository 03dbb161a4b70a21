/*
 * Tests how the client's answers reach the page through WXEntryActivity and WXPayEntryActivity.
 * Some tests call the Wechat plugin through PluginHost and read the newest result. Others call the
 * plugin manager directly, so the intent it starts stays in Robolectric's queue; they add an error
 * code to that intent and build the entry screen from it themselves. The last test builds an
 * answer with no pending call and checks that the entry screen starts the app's launch activity.
 */
package com.zxy.student.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import com.veldetra.utils.PluginHost;
import com.zxy.studentapp.StartRun;

import org.apache.cordova.CordovaWebView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class WXEntryActivityTest {
    /**
     * The launcher screen PluginHost.start returned; its appView field is read by reflection.
     */
    private Activity page;

    @Before
    public void setUp() {
        page = PluginHost.start();
    }

    @After
    public void tearDown() {
        PluginHost.finish();
    }

    /**
     * The newest result, so after each call this is that call's answer.
     */
    private static String last() {
        return StartRun.results.get(StartRun.results.size() - 1);
    }

    @Test
    public void theClientsShareAnswerReachesThePageThroughTheEntryScreen() throws Exception {
        // The share's start of the entry screen shows in PluginHost.printed, and the page gets a
        // plain OK on w1.
        PluginHost.exec("Wechat", "share", "w1", "[{\"message\":{\"title\":\"Lesson\"},\"scene\":1}]");
        assertTrue(PluginHost.printed.contains("activity started com.zxy.student.wxapi.WXEntryActivity"));
        assertEquals("w1 OK OK", last());
    }

    @Test
    public void aSignInAnswersTheCodeAndState() throws Exception {
        PluginHost.exec("Wechat", "sendAuthRequest", "a1", "[\"snsapi_userinfo\",\"s42\"]");
        // The answer must be JSON with a 32-hex-digit code, the state s42 that was passed in, a
        // country that may be empty and a non-empty lang.
        assertTrue(last(), last().matches("a1 OK \\{\"code\":\"[0-9a-f]{32}\",\"state\":\"s42\",\"country\":\"\\w*\",\"lang\":\"\\w+\"\\}"));
    }

    /** The client's answer to a share, with the given error code, opens the entry screen. */
    private void answer(String callbackId, int errCode) {
        CordovaWebView appView = ReflectionHelpers.getField(page, "appView");
        // Unlike PluginHost.exec this runs no wait, so the intent the share started is still
        // queued for getNextStartedActivity below.
        appView.getPluginManager().exec("Wechat", "share", callbackId, "[{\"message\":{\"title\":\"Lesson\"}}]");
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The error code travels as the extra _wxapi_baseresp_errcode; setup then takes the entry
        // screen through create, start and resume.
        answer.putExtra("_wxapi_baseresp_errcode", errCode);
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        StartRun.waitMs(0);
    }

    @Test
    public void theClientsErrorsReachThePageAsErrors() {
        // The codes -2 and -4 and an unlisted 7 each give their own ERROR message on their own
        // callback.
        answer("w1", -2);
        assertEquals("w1 ERROR 用户点击取消并返回", last());
        answer("w2", -4);
        assertEquals("w2 ERROR 授权失败", last());
        answer("w3", 7);
        assertEquals("w3 ERROR 未知错误", last());
    }

    @Test
    public void thePayEntryScreenClosesAfterHandingOnTheAnswer() throws Exception {
        CordovaWebView appView = ReflectionHelpers.getField(page, "appView");
        appView.getPluginManager().exec("Wechat", "share", "p1", "[{\"message\":{\"title\":\"Lesson\"}}]");
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The pay entry screen is built from the same share intent, with no error code added.
        Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        StartRun.waitMs(0);
        // It finishes itself once it has handed the answer on, and the page gets p1 OK OK.
        assertTrue(pay.isFinishing());
        assertEquals("p1 OK OK", last());
    }

    @Test
    public void anAnswerNobodyWaitsForBringsTheAppForward() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // A share response with default fields is written into the bundle, with a token key entry
        // added.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=x";
        args.bundle = bundle;
        // The message is addressed to this package's entry activity; the intent it starts is taken
        // back from the application's queue.
        MMessageActV2.send(app, args);
        Intent answer = shadowOf(app).getNextStartedActivity();

        // No plugin call waits for this answer, so the entry screen is expected to start the app's
        // own launch activity.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                started.getComponent());
        // The entry screen itself is not finishing after doing so.
        assertTrue(!entry.isFinishing());
    }
}
