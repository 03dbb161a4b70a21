/*
 * Supplies the rostrum user id and the medal, praise and rostrum enable flags to callers.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

/**
 * 数据回调接口
 */
public interface OnRtMedalPraiseCountListener {
    long onRTGetRostrumId();

    boolean onRTGetTeacherOrAssistantOnRostumOnEnable();

    boolean onRtGetMedalEnable();

    boolean onRtGetPraiseSiteEnable();
}
