/*
 * Lists pictures from the MediaStore image table, newest first, and keeps only jpg, jpeg and png
 * names.
 */
package com.yongchun.library.model;

import android.app.Activity;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

/**
 * Handler for jpg, jpeg and png pictures, backed by the MediaStore image table.
 */
public class ImageTypeHandler extends BaseHandler {
    /**
     * The order is used elsewhere: onCreateLoader sorts on index 2, DATE_ADDED.
     */
    private static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media._ID,
    };

    public ImageTypeHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected boolean typeFilter(String filename) {
        String name = filename.toLowerCase();
        // Lower-casing first lets "PHOTO.JPG" match; ".gif" or a name with no extension is
        // rejected.
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
    }

    @Override
    public CursorLoader onCreateLoader(int id, Bundle args) {
        // No selection is given, so every image row is returned and typeFilter does the filtering.
        return new CursorLoader(mActivity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                null, null, IMAGE_PROJECTION[2] + " DESC");
    }

    @Override
    protected int mediaFilter() {
        return 1;
    }
}
