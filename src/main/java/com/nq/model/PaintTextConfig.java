package com.nq.model;

import android.graphics.Typeface;

/**
 * The watermark text and the paint it is drawn with, worked out from a WatermarkConfig.
 */
public class PaintTextConfig {
    public int fontColor;
    public int fontSize;
    public Typeface fontStyle;
    public String watermark;
}
