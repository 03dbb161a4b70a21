/*
 * Declares the SDK contract and its callbacks: init reports through InitConfigListener, config
 * fetches through LoadConfigListener, and both share onFailed, which also carries server result
 * codes and HTTP codes besides 201.
 */
package com.nq.configsdk.api;

import android.content.Context;

public interface IConfig {
    interface OnFailedListener {
        /**
         * 配置失败回调 <p>
         * 失败的code：<p>
         * 201 - 内部处理错误码
         *
         * @param errorCode
         * @param errorMessage
         */
        void onFailed(int errorCode, String errorMessage);
    }

    /**
     * SDK初始化回调.
     */
    interface InitConfigListener extends OnFailedListener {
        void onSuccess();
    }

    interface LoadConfigListener extends OnFailedListener {
        /**
         * With an empty appId the string is the sandbox config section of the response; otherwise
         * it is the section for that appId.
         */
        void onSuccess(String jsonResult);
    }

    /**
     * SDK初始化方法接口.
     */
    void init(Context context, String serverIp, String loginId, String tenantId, InitConfigListener listener);

    /**
     * SDK初始化方法接口，服务器地址取自meta_data.
     */
    void init(Context context, String loginId, String tenantId, InitConfigListener listener);

    /**
     * 拉取Config配置信息
     */
    void fetchAppConfigs(String appId, LoadConfigListener listener);

    /**
     * App登出或切换账号. 停止定时拉取配置
     */
    void appLogout();
}
