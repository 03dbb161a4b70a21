/*
 * Keeps one lazily created loading dialog and passes hint, show and dismiss calls for it to
 * LoadDialogUtils, so a page can reuse this behaviour.
 */
package com.zxy.studentapp.common.view;

import android.app.Activity;

import com.zxy.studentapp.common.utils.LoadDialogUtils;

/**
 * Description: 启用加载锁 可由页面直接实现 加载锁的相关方法
 */
public class BaseLoadDialog implements LoadDialogInterf{
    public MyDialog dialog;
    @Override
    public MyDialog createLoadDialog(Activity context) {
        // Built only once, so later calls return the first dialog even when given another
        // Activity.
        if (null == dialog) {
            dialog = LoadDialogUtils.create(context);
        }
        return dialog;
    }

    @Override
    public void loadHint(String hint) {
        LoadDialogUtils.hint(dialog,hint);
    }

    @Override
    public void loadDialogDismiss() {
        LoadDialogUtils.dismiss(dialog);
    }

    @Override
    public void loadDialogShow() {
        LoadDialogUtils.show(dialog);
    }
}
