/*
 * Reports go out as an HTTP POST of JSON text through one OkHttp client, built on first use.
 * report() queues the post on the SDK's single background thread, while reportBatch posts on the
 * caller's thread, and either way the result code reaches an optional ResultCallback. The cache
 * methods keep JSON objects in their own preferences file and take no part in sending.
 */
package cn.jiguang.core.report;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jiguang.b.f.TaskExecutor;
import cn.jiguang.core.config.SdkConfig;
import cn.jiguang.log.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the SDK's reports: each is posted as JSON to the address of the manifest meta-data
 * {@link SdkConfig#REPORT_URL}. Also keeps the named JSON caches the reports are built from.
 */
public final class DataReporter {

    static final String TAG = "DataReporter";
    static final String CACHE_PREFS = "cn.jiguang.cache";
    static final String CACHE_SIZE = "cache_size";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;

    private DataReporter() {
    }

    /**
     * synchronized so that concurrent first calls build just one client, with 10-second connect
     * and read timeouts.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS).build();
        }
        return client;
    }

    /** Posts the body now, on this thread: 0 when the server answered 2xx, -1 otherwise. */
    static int post(Context context, String body) {
        // The address is read from the manifest on every post; a null context, or a missing or
        // empty address, ends with -1 before any network work.
        String url = context == null ? null : SdkConfig.getSetting(context, SdkConfig.REPORT_URL);
        if (url == null || url.length() == 0) {
            Logger.warn(TAG, "no report address");
            return -1;
        }
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
        // The call blocks until the server answers or a timeout ends it; try-with-resources closes
        // the response.
        try (Response response = client().newCall(request).execute()) {
            // A 2xx answer gives 0 and any other answer its HTTP status, for example 500; only a
            // missing address or a caught exception gives -1.
            return response.isSuccessful() ? 0 : response.code();
        } catch (IOException | IllegalArgumentException e) {
            Logger.warn(TAG, "report failed: " + e.getMessage());
            return -1;
        }
    }

    private static void send(final Context context, final String body, final ResultCallback callback) {
        // Tasks run one at a time in queue order, so reports are sent in the order they were
        // queued, and the callback runs on that background thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int code = post(context, body);
                if (callback != null) {
                    callback.onResult(code);
                }
            }
        });
    }

    public static void report(Context context, JSONObject data) {
        send(context, data.toString(), null);
    }

    public static void report(Context context, JSONArray data) {
        send(context, data.toString(), null);
    }

    public static void report(Context context, JSONArray data, ResultCallback callback) {
        send(context, data.toString(), callback);
    }

    /** Sends on the calling thread, for a caller that cannot wait for the SDK's thread. */
    public static void reportBatch(Context context, JSONArray data, ResultCallback callback) {
        // Blocks the caller for up to the client's timeouts, so this must not run on the main
        // thread.
        int code = post(context, data.toString());
        if (callback != null) {
            callback.onResult(code);
        }
    }

    private static SharedPreferences cache(Context context) {
        return context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps the JSON under the name; null forgets it. */
    public static void saveJson(Context context, String name, JSONObject data) {
        if (data == null) {
            // commit writes synchronously, so a loadJson that follows sees the change.
            cache(context).edit().remove(name).commit();
        } else {
            cache(context).edit().putString(name, data.toString()).commit();
        }
    }

    public static JSONObject loadJson(Context context, String name) {
        String text = cache(context).getString(name, null);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            // Text that no longer parses is treated as though nothing were cached.
            return null;
        }
    }

    public static void updateCacheSize(Context context, int bytes) {
        cache(context).edit().putInt(CACHE_SIZE, bytes).apply();
    }

    /** Forgets every cached report. */
    public static void clearCache(Context context) {
        // Also removes the value that updateCacheSize stored, since it lives in the same file.
        cache(context).edit().clear().commit();
    }
}
