/*
 * Turns a media cursor into folders of local media: a background thread walks the cursor rows,
 * scans each row's parent folder once for files the subclass's typeFilter accepts, and keeps mp4
 * files only when they last 3 to 10 seconds. Folders with matches, plus an all-media folder named
 * from resources, are sorted with FileUtils.sortFolder and handed to the listener on the UI
 * thread. finisheFlag lets one scan run at a time, and calls arriving meanwhile are dropped.
 * Subclasses supply the file-name filter and mediaFilter.
 */
package com.yongchun.library.model;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.Loader;

import com.yongchun.library.R;
import com.yongchun.library.utils.FileUtils;
import com.yongchun.library.utils.LocalMediaLoader;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class BaseHandler implements MediaTypeHandlerImpl {


    protected Activity mActivity;
    /**
     * Parent folders already scanned, so a folder is read once even when many rows share it; this
     * class only adds to it, so a folder seen in an earlier load is skipped in later loads too.
     */
    HashSet<String> mDirPaths = new HashSet<>();
    /**
     * True while no scan is running; volatile so the worker thread's reset is seen by the calling
     * thread.
     */
    private volatile boolean finisheFlag = true;

    public BaseHandler(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data, final LocalMediaLoader.LocalMediaLoadListener localMediaLoadListener) {
        // Checking and clearing the flag under one lock stops two calls from both starting a scan.
        synchronized (this) {
            if (!finisheFlag) return;
            finisheFlag = false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<LocalMediaFolder> imageFolders = new ArrayList<LocalMediaFolder>();
                LocalMediaFolder allImages = new LocalMediaFolder();
                List<LocalMedia> localImages = new ArrayList<>();
                // Stops at the end of the rows, or at once when the cursor is null or has been
                // closed.
                while (data != null && !data.isClosed() && data.moveToNext()) {
                    String path = data.getString(data.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    File file = new File(path);
                    if (!file.exists()) {
                        continue;
                    }
                    File imageFile = file.getParentFile();
                    if (null == imageFile || !imageFile.exists()) {
                        continue;
                    }
                    String dirPath = imageFile.getAbsolutePath();
                    // Deduplication happens before listing, so a folder whose files all fail the
                    // filters is still marked as seen.
                    if (mDirPaths.contains(dirPath)) {
                        continue;
                    } else {
                        mDirPaths.add(dirPath);
                    }
                    if (imageFile.list() == null) {
                        continue;
                    }

                    //得到父文件夹
                    LocalMediaFolder localMediaFolder = FileUtils.getMediaFolder(path, imageFolders);
                    File[] list = imageFile.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            return typeFilter(filename);
                        }
                    });

                    ArrayList<LocalMedia> imagesLocalMedia = new ArrayList<LocalMedia>();

                    //视频只保留3到10秒的
                    for (int i = 0; i < list.length; i++) {
                        File f = list[i];
                        LocalMedia localMedia = new LocalMedia(f.getAbsolutePath());
                        // Matches any name ending in "mp4"; e.g. a 2500 ms clip is skipped and a
                        // 10000 ms clip kept, while other files get duration 0.
                        if (f.getAbsolutePath().endsWith("mp4")) {
                            long duration = FileUtils.getDuration(mActivity, f);
                            if (duration < 3000 || duration > 10000) {
                                continue;
                            }
                            localMedia.setDuration(duration);
                        }else {
                            localMedia.setDuration(0);
                        }
                        localImages.add(localMedia);
                        imagesLocalMedia.add(localMedia);
                    }

                    if (imagesLocalMedia.size() > 0) {
                        localMediaFolder.setImages(imagesLocalMedia);
                        localMediaFolder.setImageNum(localMediaFolder.getImages().size());
                        imageFolders.add(localMediaFolder);
                    }

                }
                // When nothing matched, the listener is not called at all.
                if (localImages.size() != 0) {
                    //所有图片的路径
                    allImages.setImages(localImages);
                    allImages.setImageNum(allImages.getImages().size());
                    // The first media found in scan order gives the all-media folder its cover
                    // path, before sorting.
                    allImages.setFirstMediaPath(localImages.get(0).getPath());
                    allImages.setName(mActivity.getString(R.string.all_image));
                    imageFolders.add(allImages);
                    FileUtils.sortFolder(imageFolders);
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                localMediaLoadListener.loadComplete(imageFolders);
                            }
                        });
                    }
                }
                // The cursor is closed here only below SDK 14; on newer levels it stays open.
                if (data != null && Build.VERSION.SDK_INT < 14) {
                    data.close();
                }

                // Reset even when nothing was found, so the next onLoadFinished can start a scan.
                finisheFlag = true;
            }
        }).start();


    }

    protected abstract int mediaFilter();

    /**
     * Decides which file names in a scanned folder become media entries.
     */
    protected abstract boolean typeFilter(String filename);
}
