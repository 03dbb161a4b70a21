package cn.jiguang.a.a.deviceinfo;

/** One installed app, as InstalledAppsHelper lists it. */
public class AppInfo {
    public String appName;
    public String packageName;
    public String versionName;
    public int versionCode;

    public AppInfo() {
    }
}
