/*
 * Watermark layout variants for phone and pad, passed to WaterMarkBg through WaterMarkHolder.
 */
package com.gensee.glivesdk.holder.watermark;

/**
 * desc   : 水印类型
 *
 */
public enum WaterMarkType {
    PHONE_DEFAULT, PHONE_SAMLL, PAD_DEFAULT, PAD_SMALL
}
