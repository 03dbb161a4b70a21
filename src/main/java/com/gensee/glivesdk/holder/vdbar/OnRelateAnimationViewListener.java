/*
 * Supplies a companion animation view, receives medal-count visibility and reports full-screen
 * state.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;

public interface OnRelateAnimationViewListener {
    void onNotifyMedalCountHolderViewVisible(boolean isVisible);

    View onGetRelateAnimationView();

    boolean isFullScreen();
}
