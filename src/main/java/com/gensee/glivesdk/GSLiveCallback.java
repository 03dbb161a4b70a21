package com.gensee.glivesdk;

import android.content.Context;

/**
 * 班级直播相关回调
 */
public interface GSLiveCallback {

    /**
     * sdk退出
     * @param context
     */
    void onExit(Context context);
}
