/*
 * Stand-in for the danmaku (scrolling comment) library that the Gensee SDK wraps (not served by any
 * registry): only the members the project calls.
 */
package com.gensee.master.flame.danmaku.danmaku.model;

/** The clock of a danmaku view, in milliseconds. */
public class DanmakuTimer {
    public long currMillisecond;
}
