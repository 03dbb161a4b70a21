/*
 * Switches an activity's window between full screen and normal display by changing window flags
 * and system UI visibility. It also sets how the window reacts to the soft keyboard.
 */
package com.zxy.studentapp.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Description:全屏显示无Title
 */

public class WindowManagerUtils {
    public static boolean FULL_SCREEN = false;

    /**
     * 全屏显示
     */
    public static void fullScreen(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // OR-ing adds the fullscreen and keep-screen-on bits without touching other flags.
        // setAttributes is needed for the window to apply the changed params.
        lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        activity.getWindow().setAttributes(lp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    /**
     * 退出全屏显示
     */
    public static void smallScreen(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // AND with the complement clears only these two bits, leaving every other flag as it was.
        lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        lp.flags &= (~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.getWindow().setAttributes(lp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            View decorView = activity.getWindow().getDecorView();
            // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every system UI visibility flag,
            // including ones set elsewhere, not just low profile.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public static void inputResize(final Activity activity, final String mode) {
        // Posted to the UI thread so this can be called from any thread. "0" resizes, "1" pans,
        // "2" asks for the keyboard to show, and any other value leaves the mode unchanged. mode
        // must be non-null, because switching on a null String throws NullPointerException.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (mode) {
                    case "0":
                        activity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams
                                .SOFT_INPUT_ADJUST_RESIZE);
                        break;
                    case "1":
                        activity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams
                                .SOFT_INPUT_ADJUST_PAN);
                        break;
                    case "2":
                        activity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams
                                .SOFT_INPUT_STATE_VISIBLE);
                        break;
                }
            }
        });

    }
}
