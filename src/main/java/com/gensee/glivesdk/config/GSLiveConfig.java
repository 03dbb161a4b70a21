/*
 * Serializable settings for one live session: a LiveMode that is WATCH unless set, and a
 * PublishVideoConfig created with its own defaults. Setters return this so calls can be chained.
 */
package com.gensee.glivesdk.config;

import java.io.Serializable;

/**
 * 直播时的配置
 * 便于提供灵活性
 */
public class GSLiveConfig implements Serializable {

    public static final String GS_LIVE_SDK_VERSION = "G直播SDK_DEMO V1.0";

    private LiveMode liveMode = LiveMode.WATCH;
    private PublishVideoConfig publishVideoConfig = new PublishVideoConfig();

    public LiveMode getLiveMode() {
        return liveMode;
    }

    public PublishVideoConfig getPublishVideoConfig() {
        return publishVideoConfig;
    }

    public GSLiveConfig setLiveMode(LiveMode liveMode) {
        this.liveMode = liveMode;
        return this;
    }

    /**
     * Keeps the given object by reference, so later changes the caller makes to it show through
     * this config.
     */
    public GSLiveConfig setPublishVideoConfig(PublishVideoConfig publishVideoConfig) {
        this.publishVideoConfig = publishVideoConfig;
        return this;
    }

    @Override
    public String toString() {
        return "GSLiveConfig{" +
                "liveMode=" + liveMode +
                ", publishVideoConfig=" + publishVideoConfig +
                '}';
    }
}
