/*
 * Video options used when publishing: quality, aspect ratio and hardware encoding. They default to
 * QUALITY_MIDDLE, 16:9 and encoding off. Each setter returns this so calls can be chained.
 */
package com.gensee.glivesdk.config;

import java.io.Serializable;

/**
 * 推流时的视频配置
 */
public class PublishVideoConfig implements Serializable {
    /**
     * Public fields, so callers can also assign them directly without the setters; toString prints
     * all three values.
     */
    public PublishVideoQuality quality = PublishVideoQuality.QUALITY_MIDDLE;
    public PublishVideoRatio ratio = PublishVideoRatio.RATIO_16_9;
    private boolean isHardEncode = false;

    public boolean isHardEncode() {
        return isHardEncode;
    }

    public PublishVideoConfig setHardEncode(boolean hardEncode) {
        isHardEncode = hardEncode;
        return this;
    }

    public PublishVideoConfig setVideoQuality(PublishVideoQuality quality) {
        this.quality = quality;
        return this;
    }

    public PublishVideoConfig setPublishVideoRatio(PublishVideoRatio ratio) {
        this.ratio = ratio;
        return this;
    }

    @Override
    public String toString() {
        return "PublishVideoConfig{" +
                "quality=" + quality +
                ", ratio=" + ratio +
                ", isHardEncode=" + isHardEncode +
                '}';
    }
}
