/*
 * Holds the pad right-top area; its only work is creating a PadReceiverLiveVideoHolder on the same
 * root view, and its other methods are empty.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;

import com.gensee.glivesdk.holder.BaseHolder;

public class PadRightTopHolder extends BaseHolder {
    private PadReceiverLiveVideoHolder mVideoHolder;

    public PadRightTopHolder(View convertView, Object data) {
        super(convertView, data);
    }

    @Override
    protected void initComp(Object data) {
        mVideoHolder = new PadReceiverLiveVideoHolder(rootView, null);
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    public void onClick(View v) {

    }

    public void showFullScreen() {
    }
}
