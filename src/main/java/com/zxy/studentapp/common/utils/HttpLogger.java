package com.zxy.studentapp.common.utils;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Description:实现 Okhttp 中 HttpLoggingInterceptor.Logger 接口，实现自定义拦截方式和输出内容
 */

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        // Each log line comes from OkHttp's interceptor, which HttpUtils sets to log only the
        // request and response lines.
        Log.d("HttpLogInfo",message);
    }
}
