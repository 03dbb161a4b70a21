/*
 * Converts dp to pixels and recolours drawable resources into new bitmaps, decoding image
 * resources directly and drawing XML drawables onto a canvas.
 */
package com.alritec.commonlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

/**
 * Screen unit and image colour helpers.
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The drawable resId drawn in one colour, keeping its shape (alpha).
     */
    public static Bitmap transImgColor(Context context, int resId, int color) {
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap out;
        if (src != null) {
            out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            // SRC_IN keeps each source pixel's alpha and takes its colour from color, so
            // transparent areas stay transparent.
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            new Canvas(out).drawBitmap(src, 0, 0, paint);
        } else {
            // An XML drawable (a shape) is drawn at its own size.
            Drawable drawable = context.getResources().getDrawable(resId);
            // A shape with no intrinsic size reports -1, so each side is raised to at least 1
            // pixel; createBitmap rejects sizes of zero or less.
            int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
            out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(out));
        }
        return out;
    }
}
