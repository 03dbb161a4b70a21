package com.yongchun.library.model;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.yongchun.library.utils.LocalMediaLoader;

/**
 * One kind of media the selector lists: the query for it and the scan of its result.
 */
public interface MediaTypeHandlerImpl {
    Loader<Cursor> onCreateLoader(int id, Bundle args);

    void onLoadFinished(Loader<Cursor> loader, Cursor data, LocalMediaLoader.LocalMediaLoadListener listener);
}
