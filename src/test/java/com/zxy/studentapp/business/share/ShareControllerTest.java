/*
 * Robolectric tests of the share and collect menu on the PDF screen, which the AndUtilPlugin
 * pdfTurnTo call opens. After the file URL and title, the call's trailing arguments carry three
 * share payloads and one collect payload. Each test opens the menu with the title_more_img button
 * and taps an icon. It then checks the newest toast, the icon's drawable resource and, for
 * collect, the requests a MockWebServer recorded.
 */
package com.zxy.studentapp.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alritec.commonlib.utils.PhoneUtils;
import com.veldetra.utils.PluginHost;
import com.zxy.studentapp.R;
import com.zxy.studentapp.StartRun;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class ShareControllerTest {
    /**
     * Each test gets a fresh server, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = RuntimeEnvironment.getApplication();
        PluginHost.start();
        new FileOutputStream(new File(PhoneUtils.getDownloadPath(app), "notes.pdf")).close();
    }

    @After
    public void tearDown() throws Exception {
        PluginHost.finish();
        server.shutdown();
    }

    /** The PDF screen with the page's share data, and its share menu opened. */
    private PopupWindow shareMenu(String shareArgs) throws Exception {
        // shareArgs is spliced into the JSON array unquoted, so callers pass four comma-separated
        // JSON values and use null for any that are absent. For example, "null,null,null,{...}"
        // supplies only the collect payload.
        StartRun.exec("AndUtilPlugin", "pdfTurnTo", "p1", "[\"http://files/notes.pdf\",\"Notes\"," + shareArgs + "]");
        StartRun.click("title_more_img");
        return shadowOf(app).getLatestPopupWindow();
    }

    private void tap(PopupWindow menu, int id) {
        menu.getContentView().findViewById(id).performClick();
        // Gives the asynchronous share or network result time to post its toast and icon change
        // before the caller asserts.
        StartRun.waitMs(700);
    }

    @Test
    public void eachNetworkSharesAndTheResultIsShown() throws Exception {
        String info = "{\"title\":\"Notes\",\"url\":\"http://files/notes\"}";
        // The same share info is used for all three share slots, and the collect slot is null.
        PopupWindow menu = shareMenu(info + "," + info + "," + info + ",null");
        tap(menu, R.id.icon_wechat);
        assertTrue(PluginHost.printed.contains("activity started com.zxy.student.wxapi.WXEntryActivity"));
        assertEquals(app.getString(R.string.share_wechat_suc), StartRun.toasts.get(StartRun.toasts.size() - 1));
        // The first wechat argument has scene 0 for this icon and 1 for the trends icon below.
        assertEquals(0, Constants.wechatArgs.getJSONObject(0).getInt("scene"));

        // The test reopens the menu before each network and taps in the latest popup.
        StartRun.click("title_more_img");
        tap(shadowOf(app).getLatestPopupWindow(), R.id.icon_wechat_trends);
        assertEquals(app.getString(R.string.share_friend_suc), StartRun.toasts.get(StartRun.toasts.size() - 1));
        assertEquals(1, Constants.wechatArgs.getJSONObject(0).getInt("scene"));

        StartRun.click("title_more_img");
        tap(shadowOf(app).getLatestPopupWindow(), R.id.icon_qq_zone);
        assertEquals(app.getString(R.string.share_zone_suc), StartRun.toasts.get(StartRun.toasts.size() - 1));

        StartRun.click("title_more_img");
        tap(shadowOf(app).getLatestPopupWindow(), R.id.icon_webo);
        assertEquals(app.getString(R.string.share_weibo_suc), StartRun.toasts.get(StartRun.toasts.size() - 1));
    }

    @Test
    public void collectTogglesThroughTheCollectAddress() throws Exception {
        // Responses are served in order: the POST gets the id c9, and the empty 200 answers the
        // DELETE, whose path ends with that id.
        server.enqueue(new MockResponse().setBody("{\"id\":\"c9\"}"));
        server.enqueue(new MockResponse().setResponseCode(200));
        String collect = "{\"collectUrl\":\"" + server.url("/collect") + "\",\"businessId\":\"b1\",\"collectName\":\"Notes\"}";
        PopupWindow menu = shareMenu("null,null,null," + collect);
        ImageView icon = menu.getContentView().findViewById(R.id.icon_collect);

        tap(menu, R.id.icon_collect);
        RecordedRequest post = server.takeRequest();
        assertEquals("POST /collect", post.getMethod() + " " + post.getPath());
        // The POST body carries the businessId from the collect payload.
        assertTrue(post.getBody().readUtf8().contains("businessId=b1"));
        assertEquals(app.getString(R.string.collect_suc), StartRun.toasts.get(StartRun.toasts.size() - 1));
        assertEquals(R.drawable.icon_is_collected, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Collecting keeps the menu open, so the second tap below uses the same menu and icon.
        assertTrue(menu.isShowing());

        tap(menu, R.id.icon_collect);
        RecordedRequest delete = server.takeRequest();
        assertEquals("DELETE /collect/c9", delete.getMethod() + " " + delete.getPath());
        assertEquals(app.getString(R.string.cancel_collect_suc), StartRun.toasts.get(StartRun.toasts.size() - 1));
        assertEquals(R.drawable.icon_collect, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRefusedCollectKeepsTheIcon() throws Exception {
        // A 500 answer to the collect POST should give the failure toast and leave the icon
        // unchanged.
        server.enqueue(new MockResponse().setResponseCode(500));
        PopupWindow menu = shareMenu("null,null,null,{\"collectUrl\":\"" + server.url("/collect") + "\"}");
        tap(menu, R.id.icon_collect);
        assertEquals(app.getString(R.string.collect_failed), StartRun.toasts.get(StartRun.toasts.size() - 1));
        ImageView icon = menu.getContentView().findViewById(R.id.icon_collect);
        assertEquals(R.drawable.icon_collect, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withNothingToShareTheMenuDoesNotOpen() throws Exception {
        // Only the URL and title are passed, with no share or collect data.
        StartRun.exec("AndUtilPlugin", "pdfTurnTo", "p1", "[\"http://files/notes.pdf\",\"Notes\"]");
        PopupWindow before = shadowOf(app).getLatestPopupWindow();
        StartRun.click("title_more_img");
        assertEquals(app.getString(R.string.no_option), StartRun.toasts.get(StartRun.toasts.size() - 1));
        // Compares by identity, so it passes only if no new popup window was created.
        assertTrue(before == shadowOf(app).getLatestPopupWindow());
    }
}
