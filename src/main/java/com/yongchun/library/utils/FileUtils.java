package com.yongchun.library.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.yongchun.library.model.LocalMediaFolder;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * File helpers of the media selector.
 */
public class FileUtils {

    /**
     * The folder of the file's parent directory: the one already in the list, or a new one named
     * after the directory with the file as its cover.
     */
    public static LocalMediaFolder getMediaFolder(String path, List<LocalMediaFolder> folders) {
        File dir = new File(path).getParentFile();
        for (LocalMediaFolder folder : folders) {
            if (folder.getPath() != null && folder.getPath().equals(dir.getAbsolutePath())) {
                return folder;
            }
        }
        LocalMediaFolder folder = new LocalMediaFolder();
        folder.setName(dir.getName());
        folder.setPath(dir.getAbsolutePath());
        folder.setFirstMediaPath(path);
        return folder;
    }

    /**
     * The video's length in ms; 0 when it can't be read.
     */
    public static long getDuration(Context context, File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    /**
     * Folders with more files first.
     */
    public static void sortFolder(List<LocalMediaFolder> folders) {
        Collections.sort(folders, (a, b) -> Integer.compare(b.getImageNum(), a.getImageNum()));
    }

    /**
     * A new picture file in the app's pictures folder.
     */
    public static File createCameraFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
