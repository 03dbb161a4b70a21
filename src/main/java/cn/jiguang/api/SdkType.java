package cn.jiguang.api;

/** The SDKs that share the core. */
public enum SdkType {
    JPUSH, JANALYTICS, JSHARE, JCORE
}
