package com.zxy.video;

/**
 * One entry of the quality list the page passes to startup: its label and its source address.
 */
public class VideoRatioData {
    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
