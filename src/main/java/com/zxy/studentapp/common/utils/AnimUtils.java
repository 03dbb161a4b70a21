package com.zxy.studentapp.common.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Screen transitions: a new screen slides in; a closing one slides out. Only an Activity has them.
 */
public class AnimUtils {
    public static void inAnim(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        }
    }

    public static void outAnim(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }
}
