package com.alritec.commonlib.watermask;

import android.graphics.Bitmap;

/**
 * Told what watermark to show: an image or a text, with an alpha from 0 to 100.
 */
public interface IWaterMask {
    void imgCallBack(Bitmap bmp, float alpha);

    void textCallBack(String text, float alpha);
}
