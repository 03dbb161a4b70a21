/*
 * Thin facade that turns notification calls into new event objects and posts each to the shared
 * RxBus instance, so callers need no direct bus access. Subscribers without their own scheduler
 * run synchronously on the calling thread.
 */
package com.gensee.glivesdk.rx;

import com.gensee.glivesdk.holder.watermark.WaterMarkNameEvent;

public class RxNotify {

    //通知问答列表
    public void onNotifyQAList(int qaSize) {
        RxBus.getInstance().post(new RxEvent.OnQaNotifyEvent(qaSize));
    }

    //通知用户列表
    public void onNotifyUser() {
        RxBus.getInstance().post(new RxEvent.OnUserNotifyEvent());
    }

    //通知权限点赞功能改变
    public void onNotifyPraiseEnable(boolean isSiteEnable, boolean isTeacherOrAssistantOnRoster) {
        RxEvent.OnPraiseEnableEvent praiseEnableEvent = new RxEvent.OnPraiseEnableEvent(isSiteEnable, isTeacherOrAssistantOnRoster);
        RxBus.getInstance().post(praiseEnableEvent);
    }

    //通知显示点赞信息
    public void onNotifyShowMedalCount() {
        RxBus.getInstance().post(new RxEvent.OnShowMedalCountEvent());
    }

    //通知隐藏点赞信息
    public void onNotifyGoneMedalPraiseHolder() {
        RxBus.getInstance().post(new RxEvent.OnGoneMedalCountEvent());
    }

    //通知登上讲台事件
    public void onNotifyRostrumEvent() {
        RxBus.getInstance().post(new RxEvent.OnRostrumEvent());
    }

    //通知点赞状态
    public void onNotifyMedalEnable() {
        RxBus.getInstance().post(new RxEvent.OnMedalEnable());
    }

    //通知我的名字
    public void onNotifyMyName(String name) {
        // Posts a WaterMarkNameEvent rather than an RxEvent type, so subscribers must filter on
        // that class to receive the name.
        RxBus.getInstance().post(new WaterMarkNameEvent(name));
    }

}
