/*
 * Stand-in for the danmaku (scrolling comment) library that the Gensee SDK wraps (not served by any
 * registry): only the members the project calls.
 */
package com.gensee.master.flame.danmaku.controller;

import com.gensee.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.gensee.master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * Drawing events of a danmaku view.
 */
public class DrawHandler {

    public interface Callback {
        /** The view is ready to start, after {@code prepare}. */
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        void drawingFinished();
    }
}
