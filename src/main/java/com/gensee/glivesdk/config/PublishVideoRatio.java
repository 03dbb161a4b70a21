/*
 * Two publishing aspect ratios, with a parser from the enum name.
 */
package com.gensee.glivesdk.config;

import java.io.Serializable;

/**
 * 视频推流的宽高比
 */

public enum PublishVideoRatio implements Serializable {
    RATIO_16_9, //默认
    RATIO_4_3;

    /**
     * Any name that valueOf rejects, including null, gives RATIO_16_9.
     */
    public static PublishVideoRatio toEnum(String quality) {
        try {
            return PublishVideoRatio.valueOf(quality);
        } catch (Exception e) {
        }

        return RATIO_16_9;
    }
}
