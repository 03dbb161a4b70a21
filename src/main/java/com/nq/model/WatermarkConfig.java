package com.nq.model;

import java.util.Arrays;
import java.util.List;

/**
 * Watermark policy ("watermarkConf"): what text to draw, how and on which pages.
 */
public class WatermarkConfig {
    public int enableWatermark;
    public int watermarkType;
    public int watermarkShowDensity;
    public int fontSize;
    public int fontColor;
    public int fontDiaphaneity;
    public int fontStyle;
    public String contentCustom;
    public String watermarkStyle;
    /**
     * Parts of the text, 1-based: loginId, name, email, date, custom text, mobile tail.
     */
    public int[] contentType = new int[0];
    public List<PageConfig> watermarkPageConf;

    @Override
    public String toString() {
        return "WatermarkConfig{enableWatermark=" + enableWatermark + ", watermarkType=" + watermarkType
                + ", watermarkShowDensity=" + watermarkShowDensity + ", fontSize=" + fontSize
                + ", fontColor=" + fontColor + ", fontDiaphaneity=" + fontDiaphaneity
                + ", fontStyle=" + fontStyle + ", contentCustom=" + contentCustom
                + ", watermarkStyle=" + watermarkStyle + ", contentType=" + Arrays.toString(contentType)
                + ", watermarkPageConf=" + watermarkPageConf + "}";
    }
}
