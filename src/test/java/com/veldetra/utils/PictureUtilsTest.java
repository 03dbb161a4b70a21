/*
 * Runs PictureUtils.photoMultiple and photoSingal through PluginHost and checks the page's
 * results, the uploads a MockWebServer receives and the camera-permission flow. Each test enqueues
 * the server's answers in the order uploads are expected. The static helpers are also used by
 * MediaPluginTest: picture writes a 40x30 PNG under the external DCIM directory and returns its
 * path, and tap taps selector grid items by position.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.yongchun.library.view.ImageSelectorActivity;
import com.zxy.studentapp.MediaStoreFiles;
import com.zxy.studentapp.R;
import com.zxy.studentapp.StartRun;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class PictureUtilsTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A random port; each test enqueues its own responses.
        server.start();
        app = RuntimeEnvironment.getApplication();
        PluginHost.start();
    }

    @After
    public void tearDown() throws Exception {
        PluginHost.finish();
        server.shutdown();
    }

    static String picture(String name) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        // Creates DCIM before the PNG is written into it.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The user taps the grid's items at these positions. */
    static void tap(int... positions) {
        // StartRun.item taps the selector_grid item at each position; position 0 is the camera
        // tile.
        for (int position : positions) {
            StartRun.item("selector_grid", position);
        }
    }

    @Test
    public void photoMultipleUploadsTheChosenPicturesOneAtATime() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MediaStoreFiles.register(picture("a.png"), picture("b.png"), picture("c.png"));
        server.enqueue(new MockResponse().setBody("{\"id\":1}"));
        server.enqueue(new MockResponse().setBody("{\"id\":2}"));

        // Arguments are the upload address and the most pictures that may be chosen, here 2.
        PluginHost.exec("PictureUtils", "photoMultiple", "p1", "[\"" + server.url("/upload") + "\",2]");
        StartRun.waitMs(500);
        Activity selector = StartRun.top();
        assertTrue(selector instanceof ImageSelectorActivity);
        // The camera tile comes first; three pictures follow, of which only two may be chosen.
        tap(1, 2, 3);
        StartRun.click("selector_done");
        StartRun.waitMs(500);

        // The first result is 1. The second lists the server's response bodies in upload order.
        assertEquals("p1 OK keep 1", StartRun.results.get(0));
        assertEquals("p1 OK keep [{\"id\":1}, {\"id\":2}]", StartRun.results.get(1));
        RecordedRequest first = server.takeRequest();
        // The first upload's multipart body includes a cutSize field.
        assertTrue(first.getBody().readUtf8().contains("name=\"cutSize\""));
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void aFailedUploadTellsThePageAndEndsTheBatch() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MediaStoreFiles.register(picture("a.png"), picture("b.png"));
        // The first upload's connection is dropped at once. The page gets 0 after 1, and the
        // second picture is never sent, so the server counts one request.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));

        PluginHost.exec("PictureUtils", "photoMultiple", "p1", "[\"" + server.url("/upload") + "\",2]");
        StartRun.waitMs(500);
        tap(1, 2);
        StartRun.click("selector_done");
        StartRun.waitMs(500);

        assertEquals("[p1 OK keep 1, p1 OK keep 0]", StartRun.results.toString());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void withoutTheCameraTheAnswerToCordovasRequestOpensThePicker() throws Exception {
        // Without the camera permission, photoSingal asks for it from the page's activity and
        // starts nothing yet.
        PluginHost.exec("PictureUtils", "photoSingal", "p1", "[\"" + server.url("/upload") + "\",1]");
        Activity page = StartRun.top();
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertTrue(shadowOf(app).getNextStartedActivity() == null);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Passes the grant back to the activity as the permission result; after 100 ms the picker
        // is on top.
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        StartRun.waitMs(100);
        assertTrue(StartRun.top() instanceof ImageSelectorActivity);
    }

    @Test
    public void noPickerOpensWhenNoMorePicturesMayBeAdded() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A limit of 0 shows the too_many_pic toast and opens no picker.
        PluginHost.exec("PictureUtils", "photoSingal", "p1", "[\"" + server.url("/upload") + "\",0]");
        assertEquals(app.getString(R.string.too_many_pic), ShadowToast.getTextOfLatestToast());
        assertEquals(1, StartRun.activities.size());
    }

    @Test
    public void refusingTheCameraOpensNoPicker() throws Exception {
        PluginHost.exec("PictureUtils", "photoSingal", "p1", "[\"" + server.url("/upload") + "\",1]");
        // StartRun.answer(false) denies the pending request, after which no picker opens.
        StartRun.answer(false);
        StartRun.waitMs(100);

        assertEquals(1, StartRun.activities.size());
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }
}
