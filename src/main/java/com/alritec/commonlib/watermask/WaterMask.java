package com.alritec.commonlib.watermask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alritec.commonlib.utils.ImgUtils;

/**
 * The watermark the page sets: its content (a text, or the path of an image) and its alpha in
 * percent. Shown over videos as a screen-sized tile of the text or the image.
 */
public class WaterMask {
    private static final WaterMask instance = new WaterMask();

    private String content = "";
    private float alpha = 100;
    private int width;
    private int height;

    public static WaterMask getInsatance() {
        return instance;
    }

    /**
     * An alpha that isn't a number shows the watermark opaque.
     */
    public void init(String content, String alpha, Activity activity) {
        this.content = content == null ? "" : content;
        try {
            this.alpha = Math.max(0, Math.min(100, Float.parseFloat(alpha)));
        } catch (RuntimeException e) {
            this.alpha = 100;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    /**
     * Without content the callback hides both views; otherwise it gets the tiled bitmap, whose
     * alpha is already applied.
     */
    public void disPlayOrNot(IWaterMask callback) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            callback.textCallBack("", 0);
            return;
        }
        Bitmap image = BitmapFactory.decodeFile(content);
        Bitmap mark = image != null
                ? ImgUtils.createImgWatermark(width, height, image, alpha)
                : ImgUtils.createTileTextWatermark(width, height, content, alpha);
        callback.imgCallBack(mark, 100);
    }
}
