/*
 * Watermark levels; their ordinals 0, 1, 2 match the ints WaterMarkHolder maps.
 */
package com.gensee.glivesdk.holder.watermark;

/**
 * desc   : 水印等级
 *
 */
public enum WaterMarkLevel {
    LOW,    MIDDLE,    HIGHER,
}
