/*
 * Contract for creating an Activity's loading dialog, then setting its hint, showing and
 * dismissing it.
 */
package com.zxy.studentapp.common.view;

import android.app.Activity;

/**
 * Description: 加载锁相关接口
 */
public interface LoadDialogInterf {
    MyDialog createLoadDialog(Activity context);

    void loadHint(String hintStr);

    void loadDialogDismiss();

    void loadDialogShow();
}
