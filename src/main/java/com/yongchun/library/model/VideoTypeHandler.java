/*
 * Configures BaseHandler for videos: its CursorLoader queries external MediaStore videos lasting
 * 3000 to 100000 ms, newest added first, and only file names ending in ".mp4" are kept when
 * folders are scanned.
 */
package com.yongchun.library.model;

import android.app.Activity;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

public class VideoTypeHandler extends BaseHandler {
    public VideoTypeHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean typeFilter(String filename) {
        return filename.endsWith(".mp4");
    }

    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DURATION,
    };

    @Override
    public CursorLoader onCreateLoader(int id, Bundle args) {
        return new CursorLoader(
                mActivity,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                VIDEO_PROJECTION,
                "duration>=? and duration<=?",
                new String[]{"3000", "100000"},
                VIDEO_PROJECTION[2] + " DESC");
    }

    @Override
    protected int mediaFilter() {
        return 3;
    }
}
