/*
 * Static shortcuts that read strings, string arrays, dimensions and drawables from the context's
 * resources by id.
 */
package com.zxy.gensee.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Resource look-ups by id.
 */
public class ResourceUtils {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String[] getStringArray(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }

    /**
     * The dimension in pixels.
     */
    public static float getDimens(Context context, int resId) {
        // getDimension scales by screen density: 10dp on a density of 2 gives 20.0 pixels.
        return context.getResources().getDimension(resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }
}
