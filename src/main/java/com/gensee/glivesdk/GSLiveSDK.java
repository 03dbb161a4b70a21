/*
 * Static entry points for host apps: set up the SDK once with an Application, open a room, and
 * read room details stored in GLiveSharePreferences. join posts GSRoomManager.jumpToRoom to the
 * activity's UI thread. getShareUrl returns whatever share address was last stored during joining.
 */
package com.gensee.glivesdk;

import android.app.Activity;
import android.app.Application;

import com.gensee.entity.InitParam;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.GSLiveConfig;

/**
 * 班级直播相关入口
 */
public class GSLiveSDK {

    public static void init(Application application) {
        // Same as init with no GSLiveCallback.
        init(application, null);
    }

    /**
     * 初始化miniSDK所需要的基本信息
     *
     * @param application 需要传application对象，用来做初始化等逻辑
     * @param gsLiveCallback 主应用业务回调
     */
    public static void init(Application application, GSLiveCallback gsLiveCallback) {
        if (application == null) {
            throw new NullPointerException("初始化MiniSDK的application不能为空!");
        }
        GLiveApplication.init(application, gsLiveCallback);
    }

    /**
     * 加入房间
     *
     * @param initParam    房间信息
     * @param gsLiveConfig 房间配置信息
     */
    public static void join(final Activity activity, final InitParam initParam, final GSLiveConfig gsLiveConfig) {
        // activity must be non-null; a null value throws here before anything is posted.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GSRoomManager.jumpToRoom(activity, initParam, gsLiveConfig);
            }
        });
    }

    /**
     * 获取房间主题
     * @return 房间主题
     */
    public static String getRoomSubject() {
        return GLiveSharePreferences.getIns().getSubject();
    }

    /**
     * 房间分享链接
     * @return 分享链接
     */
    public static String getShareUrl() {
        return GLiveSharePreferences.getIns().getShareAddr();
    }
}
