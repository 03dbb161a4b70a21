/*
 * Stand-in for the danmaku (scrolling comment) library that the Gensee SDK wraps (not served by any
 * registry): only the members the project calls.
 */
package com.gensee.master.flame.danmaku.controller;

import com.gensee.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.gensee.master.flame.danmaku.danmaku.model.IDanmakus;
import com.gensee.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import com.gensee.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * A view that scrolls danmaku over its area (see the ui.widget.DanmakuView).
 */
public interface IDanmakuView {

    interface OnDanmakuClickListener {
        void onDanmakuClick(IDanmakus danmakus);

        void onDanmakuClick(BaseDanmaku latest);
    }

    void setCallback(DrawHandler.Callback callback);

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    /** Loads what the parser holds; the callback's prepared() follows on the view's thread. */
    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    boolean isPrepared();

    void start();

    void pause();

    void resume();

    boolean isPaused();

    void show();

    void hide();

    boolean isShown();

    void setVisibility(int visibility);

    void release();

    /** Milliseconds of the view's clock since start(), paused time excluded. */
    long getCurrentTime();

    void addDanmaku(BaseDanmaku item);

    void invalidateDanmaku(BaseDanmaku item, boolean remeasure);

    void clearDanmakusOnScreen();

    void showFPS(boolean show);

    void enableDanmakuDrawingCache(boolean enable);
}
