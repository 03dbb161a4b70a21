/*
 * Turns an InitParam and a GSLiveConfig into the intent that opens a playback or live room.
 * jumpToRoom sends VOD mode straight to VodActivity. For other modes it copies the room details
 * into JoinParams, maps the LiveMode to a numeric publish mode, saves the publishing video
 * settings in GLiveSharePreferences, and calls jumpToLiveRoom. jumpToLiveRoom picks the activity
 * from the publish mode and device type, reads those settings back to write the video size and
 * ratio into RTSharedPref, and starts the activity with a Bundle of extras.
 */
package com.gensee.glivesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gensee.common.RTSharedPref;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.entity.LoginResEntity;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.config.GSLiveConfig;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.config.PublishVideoConfig;
import com.gensee.glivesdk.entity.JoinParams;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glive.live.PortraitLiveActivity;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glive.vod.VodActivity;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.utils.GenseeLog;

public class GSRoomManager {

    private static final String TAG = "GSRoomManager";

    /**
     * Static flag. jumpToRoom passes its current value to the room rather than taking it per call.
     */
    public static boolean isShowShare;
    public static boolean isFromLiveList;

    /**
     * 房间跳转
     *
     * @param act
     * @param initParam
     * @param gsLiveConfig
     */
    public static void jumpToRoom(Activity act, InitParam initParam, GSLiveConfig gsLiveConfig) {
        GenseeLog.i(TAG, "jumpToRoom gsLiveConfig=" + gsLiveConfig);
        // On the VOD path initParam only travels in the intent; none of its fields are read here.
        if (gsLiveConfig.getLiveMode() == LiveMode.VOD) {
            jumpToVodRoom(act, initParam, isShowShare);
        } else {
            final JoinParams joinParams = new JoinParams();
            joinParams.setDomain(initParam.getDomain());
            joinParams.setName(initParam.getNickName());
            joinParams.setNumber(initParam.getNumber());
            joinParams.setLiveId(initParam.getLiveId());
            joinParams.setLoginAccount(initParam.getLoginAccount());
            joinParams.setLoginPwd(initParam.getLoginPwd());
            joinParams.setPwd(initParam.getJoinPwd());
            joinParams.setK(initParam.getK());
            joinParams.setUserId(initParam.getUserId());
            joinParams.setShowShare(isShowShare);
            // TRAINING maps to 1 and every other service type maps to 0; GSLiveJoinHelper uses
            // this value to choose the share-link format.
            joinParams.setAppServiceType(
                    initParam.getServiceType().equals(ServiceType.TRAINING) ? 1 : 0);
            // Starts at 0, so a LiveMode not matched below is treated as watching.
            int pubMode = 0;
            LiveMode liveMode = gsLiveConfig.getLiveMode();
            if (liveMode == LiveMode.WATCH) {
                pubMode = 0;
            } else if (liveMode == LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE) {
                pubMode = 1;
            } else if (liveMode == LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT) {
                pubMode = 2;
            } else if (liveMode == LiveMode.PUBLISH_VIDEO_DOC) {
                pubMode = 3;
            }
            joinParams.setPubMode(pubMode);
            PublishVideoConfig publishVideoConfig = gsLiveConfig.getPublishVideoConfig();
            // Without a PublishVideoConfig nothing is written, so jumpToLiveRoom reads the values
            // saved earlier or falls back to its defaults of 1.
            if (publishVideoConfig != null) {
                // Stored as enum ordinals, so reordering the quality or ratio constants changes
                // what the saved values mean.
                int quality = publishVideoConfig.quality.ordinal();
                GLiveSharePreferences.getIns().putInt("glive.pub.video.quality", quality);
                int ratio = publishVideoConfig.ratio.ordinal();
                GLiveSharePreferences.getIns().putInt("glive.pub.video.ratio", ratio);
                GLiveSharePreferences.getIns().putBoolean("glive.pub.video.encode.type", publishVideoConfig.isHardEncode());
            }
            // This path sends no launch code or login entity, and the calling activity stays open.
            jumpToLiveRoom(act, "APP_GSLIVE_SDK_START", pubMode, "", null, joinParams, false);
        }
    }

    /**
     * 回放跳转
     *
     * @param act    Activity
     * @param initParam 回放初始化参数
     * @param isShowShare 是否显示分享按钮
     */
    public static void jumpToVodRoom(Activity act, InitParam initParam, boolean isShowShare) {
        Intent intent = new Intent(act, VodActivity.class);
        intent.putExtra("VOD_JOIN_PARAM", initParam);
        intent.putExtra("VOD_SHOW_SHARE", isShowShare);
        act.startActivity(intent);
    }

    /**
     * 直播跳转
     *
     * @param act         Activity
     * @param startTypeApp sdk标识
     * @param pubMode     开启直播模式 0=直播，1=纯视频模式, 2=纯视频竖屏模式, 3=视频文档模式
     * @param launchCode  展示码
     * @param entity      由code获取到直播所需要的信息实体
     * @param joinParams  加入直播所需要的信息实体
     * @param needFinish  调用直播后是否需要关闭该Acitivity
     */
    public static void jumpToLiveRoom(Activity act, String startTypeApp, int pubMode, String launchCode, LoginResEntity entity, JoinParams joinParams, boolean needFinish) {

        // Any nonzero mode counts as publishing, and this flag becomes the APP_PUB_DEF_PUBLISH
        // extra.
        boolean publish = pubMode != 0;
        Intent intent = new Intent();
        // Default for watching on phones and for mode 3. Modes 1 and 2 have their own activities,
        // and watching on a pad uses PadReceiverActivity.
        Class clazz = LiveAcitivity.class;
        if (pubMode == 1) {
            clazz = PureVideoLiveActivity.class;
        } else if (pubMode == 2) {
            clazz = PortraitLiveActivity.class;
        } else if (!publish) {
            if (GenseeUtils.isPad(act)) {
                clazz = PadReceiverActivity.class;
            }
        }
        // Watching always saves 320x240; publishing overwrites these values from the saved
        // quality.
        int vWidth = 320;
        int vHeight = 240;
        if (pubMode != 0) {
            int quality = GLiveSharePreferences.getIns().getInt("glive.pub.video.quality", 1);
            // Quality 0 gives 960x720, 2 gives 320x240, and 1 or any other value gives 640x480.
            // For example, a missing setting reads as 1 and yields 640x480.
            switch (quality) {
                case 0:
                    vWidth = 960;
                    vHeight = 720;
                    break;
                case 2:
                    vWidth = 320;
                    vHeight = 240;
                    break;
                case 1:
                default:
                    vWidth = 640;
                    vHeight = 480;
                    break;
            }
            RTSharedPref.getIns().putInt("save.video.width", vWidth);
            RTSharedPref.getIns().putInt("save.video.height", vHeight);
            int ratio = GLiveSharePreferences.getIns().getInt("glive.pub.video.ratio", 1);
            // Only ratio 1 stores 1, which is logged as 4:3; any other value stores 0, logged as
            // 16:9.
            int dRatio = 1 == ratio ? 1 : 0;
            RTSharedPref.getIns().putInt("KEY_VIDEO_DOC_RATIO", dRatio);
            GenseeLog.i(TAG, "jumpToLiveRoom w=" + vWidth + ",h=" + vHeight +
                    ",ratio=" + (dRatio != 0 ? "4:3" : "16:9"));
        } else {
            RTSharedPref.getIns().putInt("save.video.width", vWidth);
            RTSharedPref.getIns().putInt("save.video.height", vHeight);
        }
        intent.setClass(act, clazz);
        Bundle bundle = new Bundle();
        bundle.putBoolean("APP_PUB_DEF_PUBLISH", publish);
        bundle.putString("APP_START_TYPE", startTypeApp);
        bundle.putSerializable("APP_LAUNCH_CODE", launchCode);
        bundle.putSerializable("APP_LAUNCH_ENTITY", entity);
        bundle.putSerializable("APP_INIT_PARAMS", joinParams);
        intent.putExtras(bundle);
        act.startActivity(intent);
        // finish runs after startActivity, so the room has already been requested when the caller
        // closes.
        if (needFinish) {
            act.finish();
        }
    }
}
