/*
 * Stand-in for the danmaku (scrolling comment) library that the Gensee SDK wraps (not served by any
 * registry): only the members the project calls.
 */
package com.gensee.master.flame.danmaku.danmaku.model;

import java.util.List;

/** A set of danmaku ordered by time. */
public interface IDanmakus {

    void addItem(BaseDanmaku item);

    int size();

    List<BaseDanmaku> items();
}
