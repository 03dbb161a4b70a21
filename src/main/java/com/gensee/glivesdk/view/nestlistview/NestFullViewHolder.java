/*
 * Wraps one inflated row and caches its child views by id in a SparseArray, so repeated getView or
 * setText calls for an id search the view tree only once.
 */
package com.gensee.glivesdk.view.nestlistview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * The views of one row of a NestFullListView, looked up once by id.
 */
public class NestFullViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    public NestFullViewHolder(View convertView) {
        this.convertView = convertView;
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // An id that is not found is stored as null, so the next call for that id searches the
        // tree again.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public NestFullViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
