/*
 * Reports whether the screen or the document is full screen.
 */
package com.gensee.glivesdk.holder;

public interface OnGeUIModeListener {
    public boolean isFullScreen();

    public boolean isDocFullScreen();
}
