/*
 * Stand-in for the danmaku (scrolling comment) library that the Gensee SDK wraps (not served by any
 * registry): only the members the project calls.
 */
package com.gensee.master.flame.danmaku.danmaku.model;

/**
 * One danmaku: what it shows, when (on the view's clock) and how.
 */
public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_SCROLL_LR = 6;
    public static final int TYPE_FIX_TOP = 5;
    public static final int TYPE_FIX_BOTTOM = 4;

    private final int type;

    public CharSequence text;
    public int padding;
    public byte priority;
    public boolean isLive;
    /** When it enters, in milliseconds of the view's clock. */
    public long time;
    /** How long it stays on screen, in milliseconds. */
    public long duration = 4000;
    public float textSize;
    public int alpha = 255;
    public int textColor;
    public int textShadowColor;
    public int borderColor;
    public int userId;
    /** Size measured by the cache stuffer before drawing. */
    public float paintWidth = -1;
    public float paintHeight = -1;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
