/*
 * Exercises AndUtilPlugin actions the way the web page calls them: through StartRun.exec with the
 * plugin name, action, callback id and a JSON argument array, inside the activity that
 * PluginHost.start opens. Answers are appended to StartRun.results as text that begins with the
 * callback id and status, and last() returns the newest one. Actions that open a screen are
 * followed on StartRun.top() and answer when that screen closes or reports back. Several tests
 * read static state the plugin writes, such as the GlobalConstants colours, token and backend
 * address, and PluginHost.finish closes the host after each test.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritec.commonlib.constants.GlobalConstants;
import com.alritec.commonlib.utils.PhoneUtils;
import com.nq.sandboxImpl.utils.SPUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.StartRun;
import com.zxy.studentapp.business.epub.activity.EpubMainActivity;
import com.zxy.studentapp.business.pdf.SimplePDFActivity;
import com.zxy.studentapp.business.web.WebViewActivity;
import com.zxy.video.VideoPlayerIJK;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A fixed 360×640 dp portrait screen at xhdpi, where one dp is two pixels, keeps the pixel sizes
 * asserted below stable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class AndUtilPluginTest {
    private Application app;
    private Activity page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The activity hosting the plugins; the window, orientation, permission and result tests
        // act on it.
        page = PluginHost.start();
    }

    @After
    public void tearDown() {
        PluginHost.finish();
    }

    private static String last() {
        return StartRun.results.get(StartRun.results.size() - 1);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Writes a minimal EPUB whose container points to OEBPS/content.opf. Its manifest lists c2
     * before c1, while the spine orders c1 then c2. Because the viewer opens on chapter one at
     * 1/2, it must read in spine order, not manifest order.
     */
    private static String epub() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "book.epub");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            String[][] entries = {
                    {"META-INF/container.xml", "<?xml version=\"1.0\"?><container><rootfiles>"
                            + "<rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>"},
                    {"OEBPS/content.opf", "<?xml version=\"1.0\"?><package><metadata><dc:title>Reading</dc:title></metadata>"
                            + "<manifest><item id=\"c2\" href=\"two.xhtml\"/><item id=\"c1\" href=\"one.xhtml\"/></manifest>"
                            + "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>"},
                    {"OEBPS/one.xhtml", "<html><body>Chapter one</body></html>"},
                    {"OEBPS/two.xhtml", "<html><body>Chapter two</body></html>"}};
            for (String[] entry : entries) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return file.getPath();
    }

    @Test
    public void docTurnToShowsTheBookAndAnswersWhenItCloses() throws Exception {
        // The arguments are the book path, an options object and three nulls. The title shown
        // comes from the book's dc:title, not from the options' "t".
        StartRun.exec("AndUtilPlugin", "docTurnTo", "d1", "[\"" + epub() + "\",{\"title\":\"t\"},null,null,null]");
        Activity book = StartRun.top();
        assertTrue(book instanceof EpubMainActivity);
        assertEquals("Reading", text(book, R.id.title_tv));
        assertEquals("1/2", text(book, R.id.epub_page));
        assertTrue(shadowOf((WebView) book.findViewById(R.id.epub_web)).getLastLoadDataWithBaseURL().data.contains("Chapter one"));
        StartRun.click("epub_next");
        assertEquals("2/2", text(book, R.id.epub_page));
        assertTrue(shadowOf((WebView) book.findViewById(R.id.epub_web)).getLastLoadDataWithBaseURL().data.contains("Chapter two"));

        // Leaving through the back image answers d1 with 0.
        StartRun.click("title_back_img");
        assertEquals("d1 OK keep 0", last());
    }

    @Test
    public void pdfTurnToShowsTheDownloadedFileAndTellsThePageWhenItLeaves() throws Exception {
        // The stub PDF is saved in the download folder under the file name that ends the address
        // passed below, and it declares three pages. The viewer showing 1/3 means the address led
        // to this downloaded copy.
        File pdf = new File(PhoneUtils.getDownloadPath(app), "guide.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write(("%PDF-1.4\n1 0 obj <</Type /Pages /Count 3>> endobj\n2 0 obj <</Type /Page>> endobj\n"
                    + "3 0 obj <</Type /Page>> endobj\n4 0 obj <</Type/Page>> endobj\n%%EOF").getBytes(StandardCharsets.ISO_8859_1));
        }
        StartRun.exec("AndUtilPlugin", "pdfTurnTo", "p1", "[\"http://files/docs/guide.pdf\",\"Guide\",null,null,null,null]");
        Activity viewer = StartRun.top();
        assertTrue(viewer instanceof SimplePDFActivity);
        assertEquals("Guide", text(viewer, R.id.title_tv));
        assertEquals("1/3", text(viewer, R.id.page_tv));
        // The pager is the first child of pdf_content; item 2 is the third page, shown as 3/3.
        ViewPager pages = (ViewPager) ((LinearLayout) viewer.findViewById(R.id.pdf_content)).getChildAt(0);
        pages.setCurrentItem(2);
        assertEquals("3/3", text(viewer, R.id.page_tv));

        // Pausing the viewer, the second tracked activity, makes the host page run
        // docPauseCallBack in its Cordova web view, wrapped in try/catch. The viewer is resumed
        // again before the back press.
        StartRun.activities.get(1).pause();
        // appView is private to the host activity, so it is read by reflection to reach the
        // WebView.
        WebView web = (WebView) ((org.apache.cordova.CordovaWebView) org.robolectric.util.ReflectionHelpers.getField(page, "appView")).getView();
        assertEquals("javascript:try {window.docPauseCallBack();}catch(e){}", shadowOf(web).getLastLoadedUrl());
        StartRun.activities.get(1).resume();

        StartRun.click("title_back_img");
        assertEquals("p1 OK keep 0", last());
    }

    @Test
    public void webUrlAnswersTheAppAddressThePageOpens() throws Exception {
        StartRun.exec("AndUtilPlugin", "webUrl", "w1", "[\"https://example.org/pay\",\"Pay\"]");
        Activity web = StartRun.top();
        assertTrue(web instanceof WebViewActivity);
        assertEquals("Pay", text(web, R.id.title_tv));
        WebView view = web.findViewById(R.id.web_view);
        assertEquals("https://example.org/pay", shadowOf(view).getLastLoadedUrl());
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.org/next"));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "zxy://paid?order=7"));
        StartRun.waitMs(0);
        assertEquals("w1 OK keep zxy://paid?order=7", last());
    }

    @Test
    public void scannerAnswersTheScannedTextWithItsResultCode() throws Exception {
        StartRun.exec("AndUtilPlugin", "scanner", "s1", "[]");
        Activity scanner = StartRun.top();
        assertEquals("com.zbar.lib.CaptureActivity", scanner.getClass().getName());
        // Simulates the scanner returning a result. Activity.RESULT_OK is -1, which the answer
        // carries as the string code "-1".
        shadowOf(page).receiveResult(scanner.getIntent(), Activity.RESULT_OK, new Intent().putExtra("result", "course:42"));
        StartRun.waitMs(0);
        assertEquals("s1 OK keep {\"code\":\"-1\",\"text\":\"course:42\"}", last());
    }

    @Test
    public void theDeviceQueriesAnswerThePage() throws Exception {
        // Robolectric starts with an active network, which is answered as true and state 0; once
        // the active network is removed, the answers become false and 1.
        StartRun.exec("AndUtilPlugin", "netinfo", "n1", "[]");
        assertEquals("n1 OK keep true", last());
        StartRun.exec("AndUtilPlugin", "getNetWorkState", "n2", "[]");
        assertEquals("n2 OK keep 0", last());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        StartRun.exec("AndUtilPlugin", "netinfo", "n3", "[]");
        assertEquals("n3 OK keep false", last());
        StartRun.exec("AndUtilPlugin", "getNetWorkState", "n4", "[]");
        assertEquals("n4 OK keep 1", last());

        StartRun.exec("AndUtilPlugin", "sdSize", "z1", "[]");
        // The download folder is empty here, so its size is 0B; the SD sizes depend on the
        // machine, so only their format is checked.
        assertTrue(last(), last().matches("z1 OK keep \\{\"downloadSize\":\"0B\",\"sdUsedSize\":\"[0-9.]+ GB\",\"sdUsefulSize\":\"[0-9.]+ GB\"\\}"));
    }

    @Test
    public void permissionAnswersOnlyWhenAllThreeAreGranted() throws Exception {
        // Without the camera, storage and audio permissions the call answers nothing and requests
        // all three together; once they are granted it answers OK at once.
        StartRun.exec("AndUtilPlugin", "permission", "p1", "[]");
        assertTrue(StartRun.results.isEmpty());
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(3, asked.requestedPermissions.length);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        StartRun.exec("AndUtilPlugin", "permission", "p2", "[]");
        assertEquals("p2 OK OK", last());
    }

    @Test
    public void theWindowFollowsThePage() throws Exception {
        // fullScreen true sets FLAG_FULLSCREEN and false clears it; enablePrevent does the same
        // with FLAG_SECURE below.
        StartRun.exec("AndUtilPlugin", "fullScreen", "f1", "[true]");
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        StartRun.exec("AndUtilPlugin", "fullScreen", "f2", "[false]");
        assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // As asserted, [true,2] gives reverse landscape and [false,1] gives portrait.
        StartRun.exec("AndUtilPlugin", "orientation", "o1", "[true,2]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, page.getRequestedOrientation());
        StartRun.exec("AndUtilPlugin", "orientation", "o2", "[false,1]");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());

        StartRun.exec("AndUtilPlugin", "enablePrevent", "e1", "[true]");
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        StartRun.exec("AndUtilPlugin", "enablePrevent", "e2", "[false]");
        assertEquals(0, page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        // "1" selects SOFT_INPUT_ADJUST_PAN. The callback of this call stays open: the orientation
        // change at the end of the test answers i1 with "por".
        StartRun.exec("AndUtilPlugin", "inputState", "i1", "[\"1\"]");
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, page.getWindow().getAttributes().softInputMode);

        StartRun.exec("AndUtilPlugin", "statusbartext", "b1", "[]");
        // The status bar change comes later, so StartRun.waitMs(600) lets it take place before the
        // light-status-bar flag is read.
        StartRun.waitMs(600);
        assertTrue((page.getWindow().getDecorView().getSystemUiVisibility() & android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        StartRun.exec("AndUtilPlugin", "setLanguage", "l1", "[\"en\"]");
        assertEquals(Locale.ENGLISH, page.getResources().getConfiguration().getLocales().get(0));

        // A copy of the current configuration set to portrait, handed to the page, acts like a
        // rotation to portrait.
        Configuration portrait = new Configuration(page.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        page.onConfigurationChanged(portrait);
        assertEquals("i1 OK keep por", last());
    }

    @Test
    public void transColorSetsTheThemeColoursAndFallsBackOnBadInput() throws Exception {
        // The argument is a JSON string nested inside the JSON array, hence the double escaping.
        // Each #rrggbb colour is stored with full alpha, so #123456 becomes 0xff123456.
        StartRun.exec("AndUtilPlugin", "transColor", "c1",
                "[\"{\\\"themeColor\\\":\\\"#123456\\\",\\\"navBg\\\":\\\"#ffffff\\\",\\\"navIcon\\\":\\\"#000000\\\"}\"]");
        assertEquals(0xff123456, GlobalConstants.DEFAULT_SCANNER_COLOR);
        assertEquals(0xffffffff, GlobalConstants.DEFAULT_BG_COLOR);
        assertEquals(0xff000000, GlobalConstants.DEFAULT_TEXT_COLOR);
        // With navBg and navIcon missing, themeColor is not applied either: the scanner colour
        // falls back to -12332371 and the background to white.
        StartRun.exec("AndUtilPlugin", "transColor", "c2", "[\"{\\\"themeColor\\\":\\\"#123456\\\"}\"]");
        assertEquals(-12332371, GlobalConstants.DEFAULT_SCANNER_COLOR);
        assertEquals(Color.WHITE, GlobalConstants.DEFAULT_BG_COLOR);
    }

    @Test
    public void settingsAreKeptAndTheirCallsAnswerInvalidAction() throws Exception {
        // The token is the part after "Bearer=". It is kept both in GlobalConstants and under the
        // setToken preference, yet the call answers INVALID_ACTION.
        StartRun.exec("AndUtilPlugin", "setToken", "t1", "[\"Bearer=abc.def\"]");
        assertEquals("abc.def", GlobalConstants.token);
        assertEquals("abc.def", SPUtils.getInstance().getStr("setToken"));
        assertTrue(last().startsWith("t1 INVALID_ACTION"));
        // Same pattern: the address is kept, while the answer is INVALID_ACTION.
        StartRun.exec("AndUtilPlugin", "setBackendUrl", "b1", "[\"http://127.0.0.1:9/api\"]");
        assertEquals("http://127.0.0.1:9/api", GlobalConstants.backendUrl);
        assertTrue(last().startsWith("b1 INVALID_ACTION"));
    }

    @Test
    public void setConfigStartsTheConfigSdkOnlyWithItsAuthorization() throws Exception {
        // The empty and the non-empty member id both answer INVALID_ACTION; the toast read below
        // comes from the config SDK start made with the second one.
        StartRun.exec("AndUtilPlugin", "setConfig", "c1", "[\"\"]");
        assertTrue(last().startsWith("c1 INVALID_ACTION"));
        StartRun.exec("AndUtilPlugin", "setConfig", "c2", "[\"member-7\"]");
        assertTrue(last().startsWith("c2 INVALID_ACTION"));
        // The app carries no issued authorization code, so the SDK refuses to start.
        assertEquals("您的ConfigSDK授权码错误，程序即将退出", StartRun.toasts.get(StartRun.toasts.size() - 1));
    }

    @Test
    public void versionDownloadOpensTheBrowserWithTheAddress() throws Exception {
        // Registers a browser for http VIEW intents so that the download address has an activity
        // to open outside the app; PluginHost.printed records that start.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);

        StartRun.exec("AndUtilPlugin", "versionDownload", "v1", "[\"http://127.0.0.1:9/app.apk\"]");
        assertTrue(PluginHost.printed.toString(),
                PluginHost.printed.contains("activity started org.browser.Main http://127.0.0.1:9/app.apk (not in the app)"));
        assertTrue(last().startsWith("v1 INVALID_ACTION"));
    }

    @Test
    public void videoDisplayAndTheWaterMaskReachThePlayer() throws Exception {
        // The mask text and "40" are set before the player starts. The startup source names a
        // missing file, and the player and its mask are still built.
        StartRun.exec("AndUtilPlugin", "setWaterMask", "m1", "[\"Student 1024\",\"40\"]");
        PluginHost.exec("VideoPlugin", "startup", "v1", "[false,\"{\\\"start\\\":\\\"0\\\",\\\"sources\\\":[{\\\"src\\\":\\\"/none.mp4\\\"}]}\",\"\"]");
        VideoPlayerIJK player = page.findViewById(R.id.video_ijk);
        ImageView mask = player.findViewById(R.id.mask_img);
        assertEquals(android.view.View.VISIBLE, mask.getVisibility());
        // The mask bitmap spans the screen width, 720 px at 360 dp on xhdpi.
        assertEquals(page.getResources().getDisplayMetrics().widthPixels,
                ((BitmapDrawable) mask.getDrawable()).getBitmap().getWidth());

        // Margins are in pixels, so 400 px is 200 dp and 80 px is 40 dp at this density.
        // videoDisplay true lifts the player to 80, and false puts it back at 400.
        assertEquals(400, ((FrameLayout.LayoutParams) player.getLayoutParams()).topMargin);
        StartRun.exec("AndUtilPlugin", "videoDisplay", "v2", "[true]");
        assertEquals(80, ((FrameLayout.LayoutParams) player.getLayoutParams()).topMargin);
        StartRun.exec("AndUtilPlugin", "videoDisplay", "v3", "[false]");
        assertEquals(400, ((FrameLayout.LayoutParams) player.getLayoutParams()).topMargin);
    }
}
