/*
 * Sends HTTP requests through one shared OkHttp client held in a lazily created singleton. Each
 * request method first checks connectivity with the stored context. It then builds the request
 * with an Authorization header from GlobalConstants.token and a URL resolved by vertifyUrl, and
 * enqueues it asynchronously. On a response, errorCallback inspects the status before the caller's
 * HttpCallback receives it; on a transport failure only the exception message is passed on.
 * getInsatance must be called with a usable context before any request, because that context is
 * read for the connectivity check, the offline toast and the 401 broadcast.
 */
package com.zxy.studentapp.common.http;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alritec.commonlib.constants.GlobalConstants;
import com.zxy.studentapp.R;
import com.zxy.studentapp.common.utils.HttpLogger;
import com.zxy.studentapp.common.utils.NetUtils;
import com.zxy.studentapp.common.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Description:以OkHttp为内核的网络请求网络
 */

public class HttpUtils {

    private Context mContext;
    private final OkHttpClient mOkHttpClient;

    /**
     * Runs once, when the holder class is first initialized, so every request shares this client,
     * its connection pool and its logging interceptor.
     */
    private HttpUtils() {
        //创建日志拦截器
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor
                (new HttpLogger());
        // BASIC level logs only the request and response lines, without headers or bodies, through
        // HttpLogger.
        logInterceptor.setLevel
                (HttpLoggingInterceptor.Level.BASIC);
        // Only the connect timeout is set, to 60 seconds; read and write timeouts stay at OkHttp's
        // defaults.
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(logInterceptor)
                .build();
    }

    //获取实例（这里利用了单例模式中的静态内部类）
    public static final HttpUtils getInsatance(Context context) {
        // Each call replaces the stored context, so the most recent caller's context is used by
        // every later request. errorCallback also reads it when a response to an earlier request
        // arrives.
        if (SingletonHolder.instance != null) SingletonHolder.instance.setmContext(context);
        return SingletonHolder.instance;
    }

    /**
     * The JVM initializes this holder class on first access to instance, which creates the
     * singleton lazily and only once, even with concurrent callers.
     */
    private static class SingletonHolder {
        private static final HttpUtils instance = new HttpUtils();
    }

    /**
     * Runs on OkHttp's callback thread for every response. Only status 401 acts, broadcasting with
     * js_msg set to "401"; every other status is ignored here. The caller's success callback still
     * runs for a 401 as well.
     */
    public void errorCallback (int code) {
        switch (code) {
            case 401:
                Intent intent = new Intent();
                intent.putExtra("js_func", "nativeHttpFaildCallBack");
                intent.putExtra("js_msg", code + "");
                intent.setAction("com.js.callback");
                mContext.sendBroadcast(intent);
                break;
        }
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    //get方式请求数据
    public void getRequest(String url, final HttpCallback callback) {
        // When offline, only a toast is shown; neither sucCallback nor failedCallback is called,
        // so a caller waiting for a callback gets none.
        if (NetUtils.isConnected(mContext)) {
            Request request = new Request.Builder()
                    .url(vertifyUrl(url))
                    .addHeader("Authorization", GlobalConstants.token)
                    .build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Called on OkHttp's background thread; the message of an IOException may be
                    // null.
                    callback.failedCallback(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Every HTTP response counts as success, including 4xx and 5xx, so callers
                    // must check the status themselves. errorCallback runs first, so the 401
                    // broadcast goes out before sucCallback sees the response. The callback must
                    // read and close the response body.
                    errorCallback(response.code());
                    callback.sucCallback(response);
                }
            });
        } else {
            ToastUtils.show(mContext, mContext.getResources().getString(R.string.please_check_net));
        }
    }

    //put方式请求数据
    public void putRequest(String url, HashMap<String, String> params, final HttpCallback httpCallback) {
        if (NetUtils.isConnected(mContext)) {
            FormBody.Builder builder = new FormBody.Builder();
            // Each map entry becomes one form field, and HashMap iteration order decides the field
            // order, which is therefore unspecified.
            for (String param : params.keySet()) {
                builder.add(param, params.get(param));
            }
            FormBody body = builder.build();
            // Writes a fixed marker to the error log on every PUT; it carries no request data.
            Log.e("startUpStatus", "====");
            Request request = new Request.Builder()
                    .url(vertifyUrl(url))
                    .put(body)
                    .addHeader("Authorization", GlobalConstants.token)
                    .build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    httpCallback.failedCallback(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    errorCallback(response.code());
                    httpCallback.sucCallback(response);
                }
            });
        } else {
            ToastUtils.show(mContext, mContext.getResources().getString(R.string.please_check_net));
        }
    }

    //delete请求
    public void delectRequest(String url, HashMap<String, String> params, final HttpCallback callback) {
        if (NetUtils.isConnected(mContext)) {
            FormBody.Builder builder = new FormBody.Builder();
            for (String param : params.keySet()) {
                builder.add(param, params.get(param));
            }
            FormBody body = builder.build();
            // Sends the form as the body of a DELETE request; otherwise the request is built
            // exactly like the PUT and POST variants.
            Request request = new Request.Builder()
                    .url(vertifyUrl(url))
                    .delete(body)
                    .addHeader("Authorization", GlobalConstants.token)
                    .build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.failedCallback(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    errorCallback(response.code());
                    callback.sucCallback(response);
                }
            });
        } else {
            ToastUtils.show(mContext, mContext.getResources().getString(R.string.please_check_net));
        }
    }

    //post方式请求表单数据
    public void simplePostRequest(String url, HashMap<String, String> params, final HttpCallback httpCallback) {
        if (NetUtils.isConnected(mContext)) {
            FormBody.Builder builder = new FormBody.Builder();
            for (String param : params.keySet()) {
                builder.add(param, params.get(param));
            }
            FormBody body = builder.build();
            Request request = new Request.Builder()
                    .url(vertifyUrl(url))
                    .post(body)
                    .addHeader("Authorization", GlobalConstants.token)
                    .build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    httpCallback.failedCallback(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    errorCallback(response.code());
                    httpCallback.sucCallback(response);
                }
            });
        } else {
            ToastUtils.show(mContext, mContext.getResources().getString(R.string.please_check_net));
        }
    }

    //上传文件到服务器
    public void uploadFile(String url, HashMap<String, String> params, MediaType type, final HttpCallback httpCallback) {
        if (NetUtils.isConnected(mContext)) {
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            for (String param : params.keySet()) {
                String filePath = params.get(param);
                // Any key containing "file", such as "file", "file2" or "profile", is read as a
                // local file path and sent as a part named "file". Several such keys therefore
                // produce several parts with the same name. All other entries become plain text
                // parts.
                if (param.contains("file")) {
                    // The file name is the text after the last slash: "/sdcard/docs/a.pdf" gives
                    // "a.pdf". For a path with no slash, lastIndexOf returns -1 and adding 1 gives
                    // 0, so the whole path is used. Every file part uses the one MediaType passed
                    // in.
                    builder.addFormDataPart("file",
                            filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()),
                            RequestBody.create(type, new File(filePath)));
                } else {
                    builder.addFormDataPart(param, filePath);
                }
            }
            MultipartBody body = builder.build();
            Request request = new Request.Builder()
                    .url(vertifyUrl(url))
                    .post(body)
                    .addHeader("Authorization", GlobalConstants.token)
                    .build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    httpCallback.failedCallback(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    errorCallback(response.code());
                    httpCallback.sucCallback(response);
                }
            });
        } else {
            ToastUtils.show(mContext, mContext.getResources().getString(R.string.please_check_net));
        }
    }

    //请求结果的回调
    public interface HttpCallback {
        /**
         * Both callbacks run on OkHttp's background thread, so UI changes must be posted to the
         * main thread.
         */
        void sucCallback(Response response) throws IOException;

        void failedCallback(String msg);
    }

    /**
     * A URL starting with "http://" or "https://" is used as given; otherwise it is joined to backendUrl, so
     * "api/x" becomes backendUrl + "/api/x".
     */
    private String vertifyUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        } else {
            return GlobalConstants.backendUrl + "/" + url;
        }

    }
}
