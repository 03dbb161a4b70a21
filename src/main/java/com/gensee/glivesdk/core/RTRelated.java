/*
 * Adapts the trophy, like and multi-party video interfaces to the live-room singletons: each
 * method forwards to RTLive, RTRoom, UserManager or RTSharedPref and keeps no state of its own.
 * Trophies and likes use the same sendPraise and getPraiseInfo calls, told apart only by the type
 * string "medal" or "favour".
 */
package com.gensee.glivesdk.core;

import com.gensee.common.RTSharedPref;
import com.gensee.glivesdk.holder.medalpraise.medal.OnRtMedalSendListener;
import com.gensee.glivesdk.holder.medalpraise.praise.OnRtMedalPraiseCountListener;
import com.gensee.glivesdk.holder.medalpraise.praise.OnRtPraiseSendListener;
import com.gensee.glivesdk.smallclass.LocalVideoMediator;
import com.gensee.glivesdk.smallclass.OnSmallClassMultiListener;
import com.gensee.room.RTRoom;
import com.gensee.routine.UserInfo;
import com.gensee.user.UserManager;

public class RTRelated implements OnRtMedalSendListener, OnRtPraiseSendListener , OnRtMedalPraiseCountListener
        , OnSmallClassMultiListener, LocalVideoMediator.OnLocalVideoSceneListener {

    //传送奖杯
    @Override
    public void onRtMedalSend(UserInfo mUserInfo) {
        // Sends a praise of type medal to the user's id and name, with empty extra text and no
        // callback; mUserInfo must not be null because its fields are read directly.
        RTLive.getIns().getRtSdk().sendPraise("medal", mUserInfo.getId(), mUserInfo.getName(), "", null);
    }

    //获取奖杯信息
    @Override
    public void onRtGetMedalList() {
        // Requests the received-praise list for the medal type; nothing is returned here.
        RTLive.getIns().getPraiseRecvList("medal");
    }

    //获取奖杯站点属性
    @Override
    public boolean onRtGetMedalEnable() {
        //判断medal.enable开启
        return RTSharedPref.getIns().getInt("medal.enable", 0) == 1;
    }

    //传送赞
    @Override
    public void onRtPraiseSend(UserInfo mUserInfo) {
        // Same call as onRtMedalSend, with the type favour marking a like instead of a trophy.
        RTLive.getIns().getRtSdk().sendPraise("favour", mUserInfo.getId(), mUserInfo.getName(), "", null);
    }

    //获取赞站点属性
    @Override
    public boolean onRtGetPraiseSiteEnable() {
        //判断praise.enable开启
        return RTSharedPref.getIns().getInt("praise.enable", 0) == 1;
    }

    //获取老师或助教是否在讲台上
    @Override
    public boolean onRTGetTeacherOrAssistantOnRostumOnEnable() {
        //老师或助教是否在讲台上
        return RTLive.getIns().isTeacherOrAssistantOnRostrum();
    }

    //获取讲台id
    @Override
    public long onRTGetRostrumId() {
        return RTLive.getIns().getRostrumId();
    }

    /**
     * Looks the id up in the shared UserManager and returns its answer unchanged.
     */
    @Override
    public UserInfo onRTGetUserInfoById(long userId) {
        return UserManager.getIns().getUserByUserId(userId);
    }

    @Override
    public void onRTGetPraiseInfo(long userId) {
        // Requests like info for one user; no callback is passed, so no result comes back through
        // this method.
        RTRoom.getIns().getRoutine().getPraiseInfo("favour", userId, null);
    }

    @Override
    public void onRTGetMedalInfo(long userId) {
        // Same request as onRTGetPraiseInfo, for the medal type.
        RTRoom.getIns().getRoutine().getPraiseInfo("medal", userId, null);
    }
    ////////////////////////////////////////////////////
    //----------------连麦------------------////
    /////////////////////////////////////////////////////

    @Override
    public UserInfo getSelf() {
        // Multi-party video section: these methods delegate to RTLive with no checks of their own,
        // the queries returning its current state and the open and close calls acting on the local
        // camera and mic.
        return  RTLive.getIns().getSelf();
    }

    @Override
    public boolean isSiteTraining() {
        return RTLive.getIns().isSiteTraining();
    }

    @Override
    public boolean isMicOpen() {
        return  RTLive.getIns().isMicOpen();
    }

    @Override
    public boolean isCameraOpen() {
        // Maps the interface's camera query onto RTLive's video-camera state.
        return  RTLive.getIns().isVideoCameraOpen();
    }

    @Override
    public void openVideo() {
        RTLive.getIns().videoOpenCamera();
    }

    @Override
    public void closeVideo() {
        RTLive.getIns().videoCloseCamera();
    }

    @Override
    public void openMic() {
        RTLive.getIns().audioOpenMic();
    }

    @Override
    public void closeMic() {
        RTLive.getIns().audioCloseMic();
    }


    /**
     * Shared instance; as the class has no instance fields, all callers can use this one object.
     */
    public static final RTRelated rtRelated = new RTRelated();


}
