/*
 * A content provider registered under the media authority that answers queries from a static list
 * of file paths. register replaces the list and add appends to it, each add registering the
 * provider with Robolectric again. query returns one row per matching path, choosing .mp4 paths
 * when the URI path holds /video/ and all others otherwise, while insert, update and delete change
 * nothing.
 */
package com.zxy.studentapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's media store, holding the files a test puts on the phone: pictures in the image
 * table, mp4 files in the video table.
 */
public class MediaStoreFiles extends ContentProvider {
    /**
     * Static, so the paths outlive any one provider instance: each new instance created in add
     * reads the same list.
     */
    private static final List<String> files = new ArrayList<>();

    public static void register(String... paths) {
        files.clear();
        for (String path : paths) {
            add(path);
        }
    }

    /** A file the phone's media scanner has found. */
    public static void add(String path) {
        files.add(path);
        // Each call sets up a provider for the media authority, which then sees every path added
        // so far.
        Robolectric.setupContentProvider(MediaStoreFiles.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean videos = uri.getPath().contains("/video/");
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String path : files) {
            // The suffix test is case-sensitive, so a path ending in .MP4 is listed with the
            // images.
            if (path.endsWith(".mp4") == videos) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Only the DATA column is filled, with the path; every other requested column
                    // is null.
                    row[i] = MediaStore.MediaColumns.DATA.equals(projection[i]) ? path : null;
                }
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
