/*
 * Tracks activity and named-page visibility for analytics sessions. The lifecycle methods run on
 * the caller's thread: they record start and end times and per-page PageRecords, then queue a task
 * on one single-thread executor. The queued tasks run in submission order, so a stop task sees the
 * state left by the resume task queued before it. The resume tasks decide session boundaries with
 * timeoutSeconds and send new sessions. The pause, page-stop and flush tasks persist the
 * accumulated pages under lock. All keys and log texts come from the strings table built in the
 * static initializer.
 */
package cn.jiguang.stats.session;

import android.app.Application;
import android.content.Context;

import cn.jiguang.analytics.storage.PreferenceStore;
import cn.jiguang.core.config.AppConfig;
import cn.jiguang.core.config.SdkConfig;
import cn.jiguang.core.report.DataReporter;
import cn.jiguang.b.f.SystemInfo;
import cn.jiguang.log.Logger;
import cn.jiguang.util.DeviceUtils;
import cn.jiguang.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionTracker {
    /**
     * The volatile field lets the double-checked locking in getInstance publish a fully built
     * instance.
     */
    private volatile static SessionTracker instance = null;
    /**
     * One worker thread runs the queued tasks one at a time, in order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public static SessionTracker getInstance() {
        if (instance == null) {
            synchronized (SessionTracker.class) {
                if (instance == null) {
                    instance = new SessionTracker();
                }
            }
        }
        return instance;
    }

    private SessionTracker() {
    }

    private String currentPage = null;
    String sessionId = null;
    ArrayList<PageRecord> pageRecords = new ArrayList<>();
    public static boolean started = false;
    public static boolean stopped = false;
    /**
     * Gap in seconds between a page end and the next start beyond which a new session begins.
     */
    long timeoutSeconds = 30;
    long startTime = 0;
    long endTime = 0;

    /**
     * needReport is set by the resume tasks and read by the stop tasks. firstRun selects the
     * persisted end time for the first comparison. needLoad allows the one-time merge of persisted
     * pages.
     */
    boolean needReport = false;
    boolean firstRun = true;
    boolean needLoad = true;

    private boolean running = false;
    private boolean enabled = true;
    long lastStartTime = 0;

    private WeakReference<JSONObject> cacheRef = null;

    /**
     * Starts a new session: saves the start time, derives and saves sessionId, and returns the
     * session-start JSON. It returns null when the SDK is not initialized or a put fails;
     * sessionId and both preferences are written even then.
     */
    JSONObject buildSessionJson(Context context, long start) {
        // 存储当前session的开始时间，用于统计页面停留时间
        PreferenceStore.getInstance().putLong(context, strings[13], startTime);
        StringBuilder sb = new StringBuilder();
        String mei = DeviceUtils.getImei(context);
        if (!StringUtils.isEmpty(mei)) {
            sb.append(mei);
        }
        String mac = DeviceUtils.getMacAddress(context);
        if (!StringUtils.isEmpty(mac)) {
            sb.append(mac);
        }
        sb.append(start);
        // The id is a hash of the device identifiers that are present, followed by the start time.
        // Empty identifiers are skipped, so the start time alone still varies the input.
        sessionId = DeviceUtils.hash(sb.toString());
        // 保存sessionId
        PreferenceStore.getInstance().putString(context, strings[9], sessionId);

        JSONObject o = new JSONObject();
        try {
            if (SdkConfig.isInitialized()) {
                putSdkInfo(o);
                o.put(strings[8], AppConfig.getAppKey());
                o.put(strings[9], sessionId);
                o.put(strings[16], strings[24]);
            } else {
                Logger.warn(strings[0], strings[23]);
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
        return o;
    }

    /**
     * Adds the first two pieces of the version info string, under the keys at strings[21] and
     * strings[22].
     */
    static void putSdkInfo(JSONObject jo) throws JSONException {
        String sdkInfo = SystemInfo.getVersionInfo();
        String sdkVersion = sdkInfo.split("")[0];
        String androidVer = sdkInfo.split("")[1];
        jo.put(strings[21], sdkVersion);
        jo.put(strings[22], androidVer);
    }

    /**
     * Lifecycle calls are accepted only while enabled and with a non-null, non-Application
     * context, because the context's class name serves as the page name.
     */
    private boolean checkContext(Context context, String fromWhere) {
        if (!enabled) {
            Logger.info(strings[0], strings[26]);
            return false;
        }
        if (context == null) {
            Logger.info(strings[0], strings[25]);
            return false;
        }
        if (context instanceof Application) {
            Logger.errorAlways(strings[0], strings[27] + fromWhere);
            return false;
        }
        return true;
    }

    JSONObject cache = null;
    final Object lock = new Object();

    /**
     * Loads the persisted cache lazily and keeps it in the field; the result may be null, which
     * callers check. Callers in this document invoke it while holding lock.
     */
    final JSONObject getCache(Context context) {
        if (cache == null) {
            cache = DataReporter.loadJson(context, strings[7]);
        }
        return cache;
    }

    /**
     * Starts timing the activity named by the context's class and queues ResumeTask to decide on a
     * new session.
     */
    public final void onResume(Context context) {
        if (!checkContext(context, strings[2])) {
            return;
        }
        started = true;
        try {
            if (running) {
                running = false;
            }
        } catch (Exception e) {
        }
        if (running) {
            Logger.debug(strings[0], strings[1]);
        } else {
            running = true;
            // startTime is read by ResumeTask and by the later pause, which computes the page
            // duration from it.
            startTime = System.currentTimeMillis();
            currentPage = context.getClass().getName();
            try {
                executor.execute(new ResumeTask(this, context));
            } catch (Exception e) {
            }
        }

    }
    /**
     * Counterpart of onResume for pages named by the caller; it skips checkContext, and a second
     * resume while a page is running is logged and ignored.
     */
    public final void onPageResume(Context context, String context_name) {
        if (running) {
            Logger.debug(strings[0], strings[15]);
        } else {
            running = true;
            currentPage = context_name;
            startTime = System.currentTimeMillis();
            try {
                executor.execute(new PageResumeTask(this, context));
            } catch (Exception e) {
            }
        }
    }

    public final void onPause(Context context) {
        if (!checkContext(context, strings[5])) {
            return;
        }
        stopped = true;
        try {
            if (!running) {
                running = true;
            }
        } catch (ClassCastException cce) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!running) {
            Logger.debug(strings[0], strings[4]);
            return;
        }
        running = false;
        // Pausing an activity other than the one resumed clears running but records nothing.
        if (currentPage == null || !currentPage.equals(context.getClass().getName())) {
            Logger.info(strings[0], strings[3]);
            return;
        }
        endTime = System.currentTimeMillis();
        // Whole seconds, truncated: a start of 10000 ms and an end of 12500 ms give 2.
        long duration = (endTime - startTime) / 1000;
        PageRecord pr = new PageRecord(currentPage, duration);
        pageRecords.add(pr);
        // PauseTask falls back to this start when no session start is stored.
        lastStartTime = startTime;
        try {
            executor.execute(new PauseTask(this, context));
        } catch (Exception e) {
        }
    }

    /**
     * Ends a caller-named page. running is cleared before the name check, so a mismatched name
     * ends timing without recording a duration.
     */
    public final void onPagePause(Context context, String context_name) {
        if (!running) {
            Logger.debug(strings[0], strings[28]);
            return;
        }
        running = false;
        if (currentPage == null || !currentPage.equals(context_name)) {
            Logger.errorAlways(strings[0], strings[29]);
            return;
        }

        endTime = System.currentTimeMillis();
        long duration = (endTime - startTime) / 1000;
        PageRecord pr = new PageRecord(currentPage, duration);
        pageRecords.add(pr);
        try {
            executor.execute(new PageStopTask(this, context));
        } catch (Exception e) {

        }
    }

    /**
     * Records the page still running and queues FlushTask. running stays set, and nothing happens
     * without a current running page; any exception, including a rejected submission, is
     * swallowed.
     */
    public final void onStop(Context context) {
        try {
            if (currentPage == null || !running) {
                return;
            }
            endTime = System.currentTimeMillis();
            long duration = (endTime - startTime) / 1000;
            PageRecord pr = new PageRecord(currentPage, duration);
            pageRecords.add(pr);
            executor.execute(new FlushTask(this, context));
        } catch (Exception e) {

        }
    }

    static final String[] strings;
    static {
        String[] encoded = new String[] {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", ""
        };
        String[] s = new String[30];
        // decode the XOR-obfuscated string table
        for (int n = 0; n < s.length; n++) {
            char[] charArr = encoded[n].toCharArray();
            int len2 = charArr.length;
            int i = 0;
            while (i < len2) {
                int c1 = i % 5;
                charArr[i] = (char) (charArr[i] ^ (c1 == 0 ? 55
                                                   : c1 == 1 ? 39
                                                     : c1 == 2 ? 47
                                                       : c1 == 3 ? 31
                                                         : 100));
                i++;
            }
            // Interning makes equal entries share one String instance.
            s[n] = new String(charArr).intern();
        }
        strings = s;
    }
}
