/*
 * Runs the config client as a process-wide singleton. init checks the manifest meta-data and
 * authorization code, stores the server address and ids, registers TimerReceiver, starts a
 * repeating alarm and then performs the first fetch, whose result reaches the caller through
 * InitListenerAdapter. fetchAppConfigs builds a JSON request from app and device data and posts
 * it, with JsonLoadCallback handling the reply. Shared static state is appContext, which fetches
 * need and only init sets, and refreshIntervalMs, which JsonLoadCallback may change before
 * restarting the timer. appLogout removes the receiver and alarm so init can run again.
 */
package com.nq.configsdk.config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.nq.configsdk.api.IConfig;
import com.nq.configsdk.network.HttpJsonPoster;
import com.nq.configsdk.receiver.TimerReceiver;
import com.nq.configsdk.util.AppInfo;
import com.nq.configsdk.util.ConfigUtils;
import com.nq.configsdk.util.DeviceUtil;
import com.nq.configsdk.util.DigestUtil;
import com.nq.configsdk.util.FileLogger;

import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

/**
 * SDK 配置入口类.
 */
public class ConfigImpl implements IConfig {
    /**
     * Action of the alarm broadcast; startTimer sends it and TimerReceiver listens for it.
     */
    public static final String TIMER_BROADCAST_ACTION = "load_config_timer_broadcast";

    /**
     * Sent by the sandbox SDK (H) when the first activity of the app starts.
     */
    public static final String RESUME_BROADCAST_ACTION = "com.nq.sandbox.resume.load.config";

    /**
     * Polling period, 30 × 60 × 1000 = 1,800,000 ms by default; a server value in minutes replaces
     * it, e.g. "15" gives 900,000 ms.
     */
    static long refreshIntervalMs = 30 * 60 * 1000;

    /**
     * Application context captured by init; it stays null until init runs, and every fetch and the
     * timer depend on it.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    private static IConfig instance;

    private String tenantId;

    private String loginId;

    private String serverAddress;

    private TimerReceiver timerReceiver;

    private AlarmManager alarmManager;

    private PendingIntent timerIntent;

    /**
     * Creates the instance lazily, rechecking inside the class lock after the first unlocked
     * check.
     */
    public static IConfig getInstance() {
        if (instance == null) {
            synchronized (ConfigImpl.class) {
                if (instance == null) {
                    instance = new ConfigImpl();
                }
            }
        }
        return instance;
    }

    private ConfigImpl() {
    }

    @Override
    public void init(Context context, String serverIp, String loginId, String tenantId, InitConfigListener listener) {
        FileLogger.debug("ConfigImpl", " ConfigSDK init ...");

        if (context == null) {
            throw new IllegalArgumentException("Context must not be null!");
        }

        if (listener == null) {
            throw new IllegalArgumentException("InitConfigListener must not be null!");
        }

        // Set before the auth check, because isAuthCodeInvalid reads the package name from it.
        appContext = context.getApplicationContext();
        Bundle bundle = AppInfo.getMetaData(appContext);
        if (bundle == null) {
            throw new IllegalArgumentException("Please configure your meta_data correctly");
        }

        String authorizationCode = bundle.getString("CONFIG_SDK_AUTHORIZATION_CODE");
        FileLogger.debug("ConfigImpl", "config sdk authCode:" + authorizationCode);
        if (TextUtils.isEmpty(authorizationCode)) {
            throw new IllegalArgumentException("Please configure your CONFIG_SDK_AUTHORIZATION_CODE meta_data");
        }

        // On a bad code init returns without calling the listener, and AppStopper stops the app
        // 3000 ms later while the long toast shows. new Handler() binds to the calling thread's
        // Looper, so this path needs a thread that has one.
        if (isAuthCodeInvalid(authorizationCode)) {
            FileLogger.debug("ConfigImpl", "config sdk auth code is illegal, app will exit");
            Handler handler = new Handler();
            handler.postDelayed(new AppStopper(this, context), 3000);
            Toast.makeText(context, "您的ConfigSDK授权码错误，程序即将退出", Toast.LENGTH_LONG).show();
            return;
        }

        String ip = serverIp;
        // The four-argument init passes "", so it always falls back to the SAG_SERVER_IP
        // meta-data.
        if (TextUtils.isEmpty(ip)) {
            ip = bundle.getString("SAG_SERVER_IP");
        }
        if (TextUtils.isEmpty(ip)) {
            throw new IllegalArgumentException("Please configure your SAG_SERVER_IP meta_data");
        }

        // -1 marks a missing value: Bundle.getInt returns the default when the key is absent or
        // not an int.
        int port = bundle.getInt("SAG_SERVER_PORT", -1);
        if (port == -1) {
            throw new IllegalArgumentException("Please configure your SAG_SERVER_PORT meta_data");
        }

        // Stored as "ip:port", e.g. ip "host" with port 8080 gives "host:8080", and handed to
        // HttpJsonPoster on each fetch.
        this.serverAddress = ip + ":" + port;
        this.loginId = loginId;
        this.tenantId = tenantId;

        FileLogger.debug("ConfigImpl", "====registerTimerBroadcastReceiver===");
        // A registration failure is only logged; init still starts the timer and fetches, but
        // alarm and resume broadcasts then reach no receiver.
        try {
            timerReceiver = new TimerReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(TIMER_BROADCAST_ACTION);
            // The sandbox SDK asks for a fresh config when the app comes to the foreground.
            filter.addAction(RESUME_BROADCAST_ACTION);
            appContext.registerReceiver(timerReceiver, filter);
        } catch (Exception e) {
            FileLogger.error("ConfigImpl", "==registerTimerBroadcastReceiver exception==" + e);
        }

        startTimer();

        FileLogger.cleanExpiredLogs();

        // The empty appId makes JsonLoadCallback take the sandbox path, so the first fetch also
        // applies the server interval and broadcasts the sandbox config before the adapter calls
        // onSuccess.
        fetchAppConfigs("", new InitListenerAdapter(this, listener));
    }

    @Override
    public void init(Context context, String loginId, String tenantId, InitConfigListener listener) {
        init(context, "", loginId, tenantId, listener);
    }

    /**
     * Compares the code with a DigestUtil digest of a string built from the package name; a
     * missing digest algorithm counts as invalid.
     */
    private static boolean isAuthCodeInvalid(String authCode) {
        if (TextUtils.isEmpty(authCode)) {
            return true;
        }

        String access = "NQ_EMM_Config_SDK_" + appContext.getPackageName() + "^Sky";
        try {
            return !DigestUtil.digest(access).equals(authCode);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public void fetchAppConfigs(String appId, LoadConfigListener listener) {
        FileLogger.debug("ConfigImpl", "====fetchAppConfigs===" + "appId:" + appId);

        // Any exception while building or posting the request, including the null appContext
        // dereference when called before init, is reported as 201 "Unknown error".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("flowNum", "");
            jsonObject.put("clientVersion", AppInfo.getVersionName(appContext));
            jsonObject.put("clientVersionNum", AppInfo.getVersionCode(appContext));
            jsonObject.put("tenant_id", tenantId);
            jsonObject.put("functionCode", 16003);
            jsonObject.put("platform", "1");
            jsonObject.put("udid", "");
            jsonObject.put("loginId", loginId);

            JSONObject data = new JSONObject();
            data.put("pkgName", appContext.getPackageName());

            Configuration config = appContext.getResources().getConfiguration();
            // Keeps only the screen-size bits; LARGE and XLARGE report modelType 2, SMALL and
            // NORMAL report 1.
            int layout = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            boolean isTablet = ((layout != Configuration.SCREENLAYOUT_SIZE_UNDEFINED) && (layout >= Configuration.SCREENLAYOUT_SIZE_LARGE));

            int modelType = isTablet ? 2 : 1;
            data.put("modelType", modelType);
            data.put("model", android.os.Build.MODEL);
            data.put("oSVersion", android.os.Build.VERSION.RELEASE);
            data.put("imei", DeviceUtil.getIMEI(appContext));
            data.put("wifiMac", DeviceUtil.getWifiMac(appContext));
            data.put("sn", DeviceUtil.getSerialNumber());

            jsonObject.put("data", data);
            String postData = jsonObject.toString();

            HttpJsonPoster.postJson(appId, serverAddress, postData, new JsonLoadCallback(this, listener));
        } catch (Exception e) {
            FileLogger.debug("ConfigImpl", "fetchAppConfigs exception: " + e);
            listener.onFailed(201, "Unknown error");
        }
    }

    @Override
    public void appLogout() {
        FileLogger.debug("ConfigImpl", "====appLogout===");
        try {
            FileLogger.debug("ConfigImpl", "====unregisterReceiver===");
            try {
                // Clearing the field after unregistering makes a repeated logout skip the
                // unregister call; a later init registers a new receiver.
                if (timerReceiver != null) {
                    appContext.unregisterReceiver(timerReceiver);
                    timerReceiver = null;
                }
            } catch (Exception e) {
                FileLogger.error("ConfigImpl", "==unregisterReceiver exception==" + e);
            }
            stopTimer();
        } catch (Exception e) {
            FileLogger.error("ConfigImpl", "==appLogout exception==" + e);
        }
    }

    final void startTimer() {
        FileLogger.debug("ConfigImpl", "====startTimer===");
        try {
            Intent intent = new Intent(TIMER_BROADCAST_ACTION);
            intent.setPackage(appContext.getPackageName());
            // Request code 100 with FLAG_CANCEL_CURRENT cancels any earlier matching
            // PendingIntent, so a restart replaces the old one; setPackage keeps the broadcast
            // inside this app.
            timerIntent = PendingIntent.getBroadcast(appContext, 100, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);

            String time = ConfigUtils.formatNow();
            // ConfigUtils derives the first trigger time from the formatted current time and the
            // interval; later triggers repeat every refreshIntervalMs.
            long startTime = ConfigUtils.nextAlignedTime(time, refreshIntervalMs);

            ConfigUtils.setAlarmRepeating(alarmManager, startTime, refreshIntervalMs, timerIntent);
        } catch (Exception e) {
            FileLogger.error("ConfigImpl", "==startTimer exception==" + e);
        }
    }

    final void stopTimer() {
        FileLogger.debug("ConfigImpl", "====stopTimer===");
        try {
            if (timerIntent != null) {
                alarmManager.cancel(timerIntent);
            }
        } catch (Exception e) {
            FileLogger.error("ConfigImpl", "==stopTimer exception==" + e);
        }
    }
}
