/*
 * Runs MediaPlugin.initUi, taps an entry in its popup and checks what is uploaded to a
 * MockWebServer and returned to the page. The dispatcher records each request as its path plus the
 * multipart filename. It answers with a url made of both, so tests can tell which file went to
 * which address. initUi grants the plugin's permissions and passes a photo entry and a video
 * entry, each with a count and an upload address. Test files are written under the external DCIM
 * directory and registered with MediaStoreFiles so the selector lists them.
 */
package com.veldetra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.yongchun.library.view.ImageSelectorActivity;
import com.zxy.studentapp.MediaStoreFiles;
import com.zxy.studentapp.R;
import com.zxy.studentapp.StartRun;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class MediaPluginTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * The dispatcher adds entries on server threads while tests read them, so both sides lock on
     * this list.
     */
    private final List<String> uploads = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                // (?s) lets the pattern match across the multipart body's lines. If no filename is
                // present, replaceAll has no match and leaves the whole body.
                String file = body.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                synchronized (uploads) {
                    uploads.add(request.getPath() + " " + file);
                }
                // For example, path /img and file a.png give the url /img/a.png.
                return new MockResponse().setBody("{\"url\":\"" + request.getPath() + "/" + file + "\"}");
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        PluginHost.start();
    }

    @After
    public void tearDown() throws Exception {
        PluginHost.finish();
        server.shutdown();
    }

    private void initUi(int pictures, int videos) throws Exception {
        // Grants all three permissions so the popup's actions run;
        // withoutItsPermissionsThePickerAsksForThemFirst covers the case without them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        // The photo entry allows `pictures` items uploaded to /img, and the video entry allows
        // `videos` items uploaded to /video.
        PluginHost.exec("MediaPlugin", "initUi", "m1", "[{\"type\":\"photo\",\"num\":" + pictures + ",\"url\":\""
                + server.url("/img") + "\"},{\"type\":\"video\",\"num\":" + videos + ",\"url\":\"" + server.url("/video") + "\"}]");
    }

    private void tapInPopup(int id) {
        // Uses the popup initUi showed; after the tap and a 600 ms wait, it must be closed.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        StartRun.waitMs(600);
        assertTrue(!popup.isShowing());
    }

    private static String video(String name, String millis) throws Exception {
        // The file is empty. Only a duration and a frame at time 0 are registered with the shadow
        // retriever, which is enough for a length check and a cover image.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/" + name);
        new FileOutputStream(file).close();
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, millis);
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 0, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        return file.getPath();
    }

    @Test
    public void choosingAPictureAndAVideoUploadsBothAndTheVideosCover() throws Exception {
        String picture = PictureUtilsTest.picture("a.png");
        // A 5000 ms clip and a 60000 ms one; only the shorter is expected in the grid.
        MediaStoreFiles.register(picture, video("clip.mp4", "5000"), video("long.mp4", "60000"));
        initUi(2, 1);
        tapInPopup(R.id.choose_pic_video);
        Activity selector = StartRun.top();
        assertTrue(selector instanceof ImageSelectorActivity);
        // The camera tile, then the picture and the short video; the one-minute video isn't listed.
        PictureUtilsTest.tap(1, 2);
        StartRun.click("selector_done");
        StartRun.waitMs(1000);

        synchronized (uploads) {
            assertTrue(uploads.toString(), uploads.contains("/img a.png"));
            assertTrue(uploads.toString(), uploads.contains("/video clip.mp4"));
            // The clip's cover is uploaded to the picture address as clip_cover.jpg, making three
            // uploads in all.
            assertTrue(uploads.toString(), uploads.contains("/img clip_cover.jpg"));
            assertEquals(3, uploads.size());
        }
        // The page receives both the cover's url and the video's url.
        assertTrue(StartRun.results.toString(), StartRun.results.contains("m1 OK keep {\"url\":\"/img/clip_cover.jpg\"}"));
        assertTrue(StartRun.results.contains("m1 OK keep {\"url\":\"/video/clip.mp4\"}"));
    }

    @Test
    public void aTakenPhotoIsStoredAndUploaded() throws Exception {
        initUi(1, 0);
        tapInPopup(R.id.take_pic);
        // The capture intent goes outside the app; PluginHost prints it instead of starting it.
        assertTrue(PluginHost.printed.contains("activity started Intent { act=" + MediaStore.ACTION_IMAGE_CAPTURE + " } (not in the app)"));
        // StartRun.camera hands this picture back as the camera's result.
        StartRun.camera(PictureUtilsTest.picture("photo.png"));
        StartRun.waitMs(1000);

        assertEquals(1, uploads.size());
        // The stored photo is named IMG_ followed by digits and .jpg.
        assertTrue(uploads.get(0), uploads.get(0).matches("/img IMG_\\d+\\.jpg"));
        assertTrue(StartRun.results.get(0).startsWith("m1 OK keep {\"url\":\"/img/IMG_"));
    }

    @Test
    public void withoutAVideoAllowedRecordingIsRefused() throws Exception {
        // With a video count of 0, recording is refused with the only_one_video toast and no
        // activity is started.
        initUi(1, 0);
        tapInPopup(R.id.take_short_video);
        assertEquals(app.getString(R.string.only_one_video), ShadowToast.getTextOfLatestToast());
        assertEquals(1, StartRun.activities.size());
    }

    @Test
    public void withoutItsPermissionsThePickerAsksForThemFirst() throws Exception {
        // No permissions are granted here, and the url is never used.
        PluginHost.exec("MediaPlugin", "initUi", "m1", "[{\"type\":\"photo\",\"num\":1,\"url\":\"x\"}]");
        tapInPopup(R.id.choose_pic_video);
        // The three permissions are requested together, in this order, and no picker activity
        // opens.
        String[] asked = shadowOf(StartRun.top()).getLastRequestedPermission().requestedPermissions;
        assertEquals("[android.permission.CAMERA, android.permission.WRITE_EXTERNAL_STORAGE, android.permission.RECORD_AUDIO]",
                java.util.Arrays.toString(asked));
        assertEquals(1, StartRun.activities.size());
    }

    @Test
    public void aPictureWithMp4InItsNameIsUploadedAsAPicture() throws Exception {
        // The name contains "mp4", but the file is still uploaded to the picture address.
        MediaStoreFiles.register(PictureUtilsTest.picture("mp4shot.png"));
        initUi(2, 1);
        tapInPopup(R.id.choose_pic_video);
        PictureUtilsTest.tap(1);
        StartRun.click("selector_done");
        StartRun.waitMs(1000);

        synchronized (uploads) {
            assertEquals("[/img mp4shot.png]", uploads.toString());
        }
        assertTrue(StartRun.results.toString(), StartRun.results.contains("m1 OK keep {\"url\":\"/img/mp4shot.png\"}"));
    }
}
