/*
 * Offers two ways to enter a live room with the same InitParam. startLive drives the fast SDK with
 * a GSFastConfig, where publishing follows isHost. startLiveByGLiveSdk joins through GSLiveSDK in
 * video-plus-document publish mode with hardware-encoded 16:9 high-quality video.
 * initConfiguration only prepares chat resources, and the application calls it at startup.
 */
package com.zxy.gensee;

import android.app.Activity;
import android.content.Context;

import com.gensee.entity.InitParam;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.fastsdk.core.GSLive;
import com.gensee.fastsdk.util.ResManager;
import com.gensee.glivesdk.GSLiveSDK;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.config.PublishVideoConfig;
import com.gensee.glivesdk.config.PublishVideoQuality;
import com.gensee.glivesdk.config.PublishVideoRatio;

public class GenseeLive {
    public static void startLive(Context context, InitParam initParam, boolean isHost) {
        GSFastConfig fastConfig = new GSFastConfig();
        // With isHost false the session is configured not to publish.
        fastConfig.setPublish(isHost);
        fastConfig.setPublishScreenMode(0);
        fastConfig.setWatchScreenMode(1);
        fastConfig.setHardEncode(true);
        fastConfig.setPubQuality(0);

        // Chat resources and ResManager are initialized before GSLive.startLive; this is the same
        // chat setup initConfiguration performs at startup.
        ChatResource.initChatResource(context.getApplicationContext());
        ResManager.getIns().init(context);
        GSLive.getIns().startLive(context, fastConfig, initParam);
    }

    public static void startLiveByGLiveSdk(Activity activity, InitParam initParam) {
        GSLiveConfig liveConfig = new GSLiveConfig();
        // 设置视频加文档直播模式
        liveConfig.setLiveMode(LiveMode.PUBLISH_VIDEO_DOC);

        // 推流配置：硬编码、画面比例、画质
        liveConfig.setPublishVideoConfig(new PublishVideoConfig().setHardEncode(true)
                .setPublishVideoRatio(PublishVideoRatio.RATIO_16_9)
                .setVideoQuality(PublishVideoQuality.QUALITY_HIGH)
        );

        GSLiveSDK.join(activity, initParam, liveConfig);
    }

    public static void initConfiguration(Context context) {
        ChatResource.initChatResource(context.getApplicationContext());
    }
}
