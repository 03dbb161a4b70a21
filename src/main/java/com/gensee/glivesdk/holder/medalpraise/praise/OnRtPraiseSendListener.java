/*
 * Callbacks the praise send view uses to find the rostrum user, send a praise to them, request
 * their praise info and read the enable flags.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

import com.gensee.routine.UserInfo;

/**
 * 业务逻辑交互接口
 */
public interface OnRtPraiseSendListener {

    void onRtPraiseSend(UserInfo userInfo);

    long onRTGetRostrumId();

    UserInfo onRTGetUserInfoById(long userId);

    void onRTGetPraiseInfo(long userId);

    boolean onRTGetTeacherOrAssistantOnRostumOnEnable();

    boolean onRtGetPraiseSiteEnable();

    UserInfo getSelf();

    boolean isSiteTraining();
}
