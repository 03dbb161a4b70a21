package com.yongchun.library.model;

import java.io.Serializable;

/**
 * A picture or video file on the phone; a video's duration in ms.
 */
public class LocalMedia implements Serializable {
    private final String path;
    private long duration;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
