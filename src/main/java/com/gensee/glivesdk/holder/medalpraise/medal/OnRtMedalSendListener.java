/*
 * Session callbacks for the medal holders: MedalSendHolder sends medals through it, and
 * MedalListHolder requests the list and checks whether medals are enabled.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

import com.gensee.routine.UserInfo;

public interface OnRtMedalSendListener {

    void onRtMedalSend(UserInfo userInfo);

    boolean onRtGetMedalEnable();

    void onRtGetMedalList();

    UserInfo getSelf();

    void onRTGetMedalInfo(long userId);

    UserInfo onRTGetUserInfoById(long userId);

    long onRTGetRostrumId();

    boolean onRTGetTeacherOrAssistantOnRostumOnEnable();

    boolean isSiteTraining();

}
