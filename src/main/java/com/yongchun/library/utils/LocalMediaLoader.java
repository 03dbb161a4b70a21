/*
 * Starts one background cursor load per media type for a FragmentActivity and hands each finished
 * cursor to that type's handler, which reports folders to the listener. The constructor fixes the
 * handler list: pictures always, videos only for TYPE_IMAGE_VIDEO. loadAllMedia then registers
 * each handler with its list index as the loader id.
 */
package com.yongchun.library.utils;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.yongchun.library.model.ImageTypeHandler;
import com.yongchun.library.model.LocalMediaFolder;
import com.yongchun.library.model.MediaTypeHandlerImpl;
import com.yongchun.library.model.VideoTypeHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the phone's media folders: pictures for type 1, pictures and videos for type 2.
 */
public class LocalMediaLoader {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_IMAGE_VIDEO = 2;

    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalMediaFolder> folders);
    }

    private final FragmentActivity activity;
    /**
     * The index in this list is the loader id, so pictures use id 0 and videos id 1.
     */
    private final List<MediaTypeHandlerImpl> handlers = new ArrayList<>();

    public LocalMediaLoader(FragmentActivity activity, int type) {
        this.activity = activity;
        handlers.add(new ImageTypeHandler(activity));
        if (type == TYPE_IMAGE_VIDEO) {
            handlers.add(new VideoTypeHandler(activity));
        }
    }

    public void loadAllMedia(final LocalMediaLoadListener listener) {
        for (int i = 0; i < handlers.size(); i++) {
            final MediaTypeHandlerImpl handler = handlers.get(i);
            // initLoader reuses an existing loader with the same id, so calling again on the same
            // activity delivers that loader's data instead of starting a new query.
            LoaderManager.getInstance(activity).initLoader(i, null, new LoaderManager.LoaderCallbacks<Cursor>() {
                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    return handler.onCreateLoader(id, args);
                }

                @Override
                public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                    handler.onLoadFinished(loader, data, listener);
                }

                @Override
                public void onLoaderReset(Loader<Cursor> loader) {
                }
            });
        }
    }
}
