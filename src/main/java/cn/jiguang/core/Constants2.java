package cn.jiguang.core;

import android.content.Context;

/** Values the SDK's parts share. */
public final class Constants2 {

    /** The system property whose value goes into the device-info report. */
    public static final String PROPERTY_KEY = "ro.build.display.id";

    /** The action of the messages that the core's own handler takes; others are routed. */
    public static final String defaultAction = "cn.jiguang.action.CORE";

    /** The application's context, set by the SDK's start (SdkManager.init). */
    public static Context appContext;

    private Constants2() {
    }
}
