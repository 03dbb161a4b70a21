/*
 * Empty holder: it binds no views, loads no data and ignores every click, passing rootView and
 * data straight to BaseHolder.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;

import com.gensee.glivesdk.holder.BaseHolder;

public class PadLeftBottomHolder extends BaseHolder {

    public PadLeftBottomHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initComp(Object data) {

    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    public void onClick(View v) {

    }
}
