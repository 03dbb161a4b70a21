/*
 * Stand-in for the Gensee SDK (not served by any registry): the screen-share state of the room;
 * screen sharing itself (capture, encoding) is a device feature and not rebuilt: starting it marks
 * the user as sharing, and a logo bitmap set for it is kept.
 */
package com.gensee.as;

import android.graphics.Bitmap;

public class AsEventImpl {
    private OnAsServiceListener onAsServiceListener;
    private volatile boolean asPlaying;
    private volatile boolean selfAsPlaying;
    private Bitmap videoDataPng;

    public void setOnAsServiceListener(OnAsServiceListener listener) {
        this.onAsServiceListener = listener;
    }

    public boolean isAsPlaying() {
        return asPlaying;
    }

    public boolean isSelfAsPlaying() {
        return selfAsPlaying;
    }

    public void setAsPlaying(boolean asPlaying, boolean self) {
        this.asPlaying = asPlaying;
        this.selfAsPlaying = asPlaying && self;
    }

    public void setVideoDataPng(Bitmap bitmap, int width, int height) {
        videoDataPng = bitmap;
    }

    /** The user confirmed stopping the share. */
    public void asEndConfirm() {
        setAsPlaying(false, false);
    }

    public void asDestroy() {
        setAsPlaying(false, false);
        onAsServiceListener = null;
        videoDataPng = null;
    }
}
