/*
 * Installs itself as the process-wide default uncaught-exception handler, swallowing exceptions
 * from the thread named FinalizerWatchdogDaemon and passing every other one to the handler that
 * was the default when this object was constructed.
 */
package com.gensee.glivesdk.core;

import android.text.TextUtils;

import com.gensee.utils.GenseeLog;

public class GLiveUncaughtHandler implements Thread.UncaughtExceptionHandler {

    private final String TAG = getClass().getSimpleName();
    /**
     * Captured in the constructor, so construct the object before calling init; after init the
     * global default is this object itself.
     */
    private final Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类


    public GLiveUncaughtHandler() {
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        if (!handleException(thread, e)) {
            //交给系统默认的异常处理器来处理异常
            mDefaultHandler.uncaughtException(thread, e);
        }
    }

    /**
     * 注册一下，在初始化的时候
     */
    public void init() {
        //设置该处理器为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    /**
     * 自定义错误处理
     *
     * @param thread 出现异常的线程
     * @return true:如果处理了该异常信息;否则返回 false.
     */
    private boolean handleException(Thread thread, Throwable e) {

        // Matched by exact thread name; the exception is only logged, and returning true keeps it
        // from reaching the previous handler.
        if (TextUtils.equals(thread.getName(), "FinalizerWatchdogDaemon")) {

            GenseeLog.e(TAG, "handleException ignore this Exception!!! cause thread=FinalizerWatchdogDaemon,e=" + e);

            return true;
        }
        return false;
    }


}
