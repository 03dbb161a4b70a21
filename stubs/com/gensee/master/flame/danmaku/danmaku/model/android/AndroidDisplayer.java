/*
 * Stand-in for the danmaku (scrolling comment) library that the Gensee SDK wraps (not served by any
 * registry): only the members the project calls.
 */
package com.gensee.master.flame.danmaku.danmaku.model.android;

import com.gensee.master.flame.danmaku.danmaku.model.IDisplayer;

/** The screen a danmaku view draws on. */
public class AndroidDisplayer implements IDisplayer {
    private final float density;
    private int width;
    private int height;

    public AndroidDisplayer(float density) {
        this.density = density;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public float getDensity() {
        return density;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
