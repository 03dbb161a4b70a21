package com.nq.configsdk.api;

import android.content.Context;

import com.nq.configsdk.config.ConfigImpl;

/**
 * Config SDK对外接口类
 *
 */
public class ConfigSDK {
    /**
     * Every static call delegates to this one shared ConfigImpl instance, so state set by init is
     * seen by fetchAppConfigs and appLogout.
     */
    private static IConfig configSDK = ConfigImpl.getInstance();

    /**
     * 初始化SDK配置模块, context, serverIp和tenantId参数请与Warp的login接口保持一致。<p>
     * loginId为App中配置的登录参数的值，例如以QQ为登录ID，填入对应值即可
     *
     * @param context 上下文
     * @param serverIp Warp地址
     * @param loginId App登录ID
     * @param tenantId 与Warp登录接口中保持一致
     * @param listener 回调接口
     */
    public static void init(Context context, String serverIp, String loginId, String tenantId, IConfig.InitConfigListener listener) {
        // Throws IllegalArgumentException on a null context or listener, or on missing meta_data;
        // an empty serverIp falls back to the SAG_SERVER_IP meta_data.
        configSDK.init(context, serverIp, loginId, tenantId, listener);
    }

    /**
     * 初始化SDK配置模块, context和tenantId参数请与Warp的login接口保持一致。<p>
     * loginId为App中配置的登录参数的值，例如以QQ为登录ID，填入对应值即可
     *
     * @param context 上下文
     * @param loginId App登录ID
     * @param tenantId 与Warp登录接口中保持一致
     * @param listener 回调接口
     */
    public static void init(Context context, String loginId, String tenantId, IConfig.InitConfigListener listener) {
        // Same as the five-argument form with an empty serverIp, so the address always comes from
        // SAG_SERVER_IP meta_data.
        configSDK.init(context, loginId, tenantId, listener);
    }

    /**
     * 拉取配置信息。<p>
     * appId是除Config SDK接入App外，其他App需要下发Config SDK的策略时使用，appId为Config SDK填写的APPID
     *
     * @param appId Config SDK App ID，可为空
     * @param listener 回调接口
     */
    public static void fetchAppConfigs(String appId, IConfig.LoadConfigListener listener) {
        // Pass an empty appId to get the sandbox config and, as a side effect, the server's
        // refresh interval and a sandbox broadcast.
        configSDK.fetchAppConfigs(appId, listener);
    }

    /**
     * App登出、切换账号会调用该方法. 该方法会停止配置文件定时拉取任务<p>
     * 在切换账号前，需要先调用该方法。然后可以调用：<p>
     * 1. init(Context context, String loginId, String tenantId, InitConfigListener listener)或者<p>
     * 2. init(Context context, String serverIp, String loginId, String tenantId, InitConfigListener listener)<p>
     * 进行Config SDK的初始化<p>
     * 注意，必须要调用成功之后，在进行后面的操作
     */
    public static void appLogout() {
        // Unregisters the timer receiver and cancels the alarm; calling it twice is harmless
        // because both steps check for null.
        configSDK.appLogout();
    }
}
