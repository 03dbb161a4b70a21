/*
 * Modes a live session can run in; toEnum turns a stored name back into a mode.
 */
package com.gensee.glivesdk.config;

import java.io.Serializable;

/**
 * 设置本次直播的模式
 */
public enum LiveMode implements Serializable {
    WATCH, //观看
    PUBLISH_VIDEO_DOC, //推流音视频和文档
    PUBLISH_PURE_VIDEO_LANDSCAPE, //纯视频直播 横屏
    PUBLISH_PURE_VIDEO_PORTRAIT, //纯视频直播 竖屏
    VOD; //回放

    /**
     * Any name that valueOf rejects, null included, yields WATCH.
     */
    public static LiveMode toEnum(String mode) {
        try {
            return LiveMode.valueOf(mode);
        } catch (Exception e) {
        }

        return WATCH;
    }
}
