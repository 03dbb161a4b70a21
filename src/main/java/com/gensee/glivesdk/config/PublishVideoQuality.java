/*
 * Three publishing quality levels, with toEnum mapping a name back to a level.
 */
package com.gensee.glivesdk.config;

import java.io.Serializable;

/**
 * 视频推流时质量
 */
public enum PublishVideoQuality implements Serializable {
    QUALITY_HIGH,
    QUALITY_MIDDLE, //默认为中等
    QUALITY_LOW;

    /**
     * Any name that valueOf rejects, null included, yields QUALITY_HIGH.
     */
    public static PublishVideoQuality toEnum(String quality) {
        try {
            return PublishVideoQuality.valueOf(quality);
        } catch (Exception e) {
        }

        return QUALITY_HIGH;
    }
}
