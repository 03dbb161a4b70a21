/*
 * Stand-in for the Gensee SDK (not served by any registry): the row holder base of its UI kit.
 */
package com.gensee.adapter;

import android.view.View;

/**
 * Holds the views of one row: the constructor looks them up through {@link #initView(View)}, and
 * {@link #initValue(int)} fills them for a position.
 */
public abstract class AbstractViewHolder {

    public AbstractViewHolder(View view) {
        initView(view);
    }

    public abstract void initView(View view);

    public abstract void initValue(int position);
}
