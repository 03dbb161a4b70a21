package com.alritec.commonlib.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Media helpers.
 */
public class MediaUtils {

    public interface CoverCallback {
        void onCover(String coverPath);
    }

    /**
     * Saves the first frame of the video as a JPEG in the app's cache folder, off the UI thread, and
     * gives its path to the callback on the UI thread; null when there is no video or no frame.
     */
    public static void saveVideoCover(String videoPath, Activity activity, CoverCallback callback) {
        new Thread(() -> {
            String cover = null;
            if (!TextUtils.isEmpty(videoPath)) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    Bitmap frame = retriever.getFrameAtTime(0);
                    if (frame != null) {
                        String name = new File(videoPath).getName();
                        File file = new File(activity.getCacheDir(), name.replaceAll("\\.[^.]*$", "") + "_cover.jpg");
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        }
                        cover = file.getPath();
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (IOException | RuntimeException ignored) {
                    }
                }
            }
            final String result = cover;
            activity.runOnUiThread(() -> callback.onCover(result));
        }).start();
    }
}
