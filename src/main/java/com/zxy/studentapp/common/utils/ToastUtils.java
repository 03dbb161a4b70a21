/*
 * All the overloads funnel into show(Context, CharSequence, int), which builds and shows the
 * Toast. The format variants run String.format first, so "%d new" with 3 gives "3 new".
 */
package com.zxy.studentapp.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Description:封装Toast
 */

public class ToastUtils {

    public static void show(Context context, int resId) {
        show(context, context.getResources().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getResources().getText(resId), duration);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        // Text that StringUtils.isEmpty reports as empty is dropped. A null text skips that check
        // and goes straight to Toast.makeText.
        if (text != null && StringUtils.isEmpty(text.toString())) return;
        Toast.makeText(context, text, duration).show();
    }

    /**
     * Java prefers fixed-arity overloads, so show(ctx, resId, 5) picks show(Context, int, int),
     * and 5 becomes the duration rather than a format argument.
     */
    public static void show(Context context, int resId, Object... args) {
        show(context,
                String.format(context.getResources().getString(resId), args),
                Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String format, Object... args) {
        show(context, String.format(format, args), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration, Object... args) {
        show(context,
                String.format(context.getResources().getString(resId), args),
                duration);
    }

    public static void show(Context context, String format, int duration, Object... args) {
        show(context, String.format(format, args), duration);
    }
}
