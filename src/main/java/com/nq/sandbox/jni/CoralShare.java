/*
 * Decides whether an outgoing intent is blocked, passed through to the host, or redirected to
 * sandbox apps, based on a share mode and an optional package whitelist. intentFilter clears
 * mIntent and calls intentFilterAll, which sends chooser intents to matchActionChooser and all
 * others to matchIntentAction. Both return 0 to block, 1 for host and 2 for sandbox, with skip,
 * matchSms and appFilter deciding the sub-cases. Helpers that rewrite an intent leave the result
 * in the static mIntent, which intentFilter clones and returns. The mode and whitelist are set
 * through setEnableShare or broadcastReceiverCallback, and blocked cases post a message code to
 * the main-looper handler.
 */
package com.nq.sandbox.jni;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.nq.sandbox.controller.CoralController;
import com.nq.sandboxImpl.jni.NativeSandboxBridge;
import com.nq.sandboxImpl.utils.NsLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class CoralShare {

    private static final String TAG = "CoralShare";

    // 分享模式：0 禁用分享，1 使用沙箱，2 全局，3 禁用蓝牙
    public static final int DISABLE = 0;
    public static final int ENABLE_SANDBOX = 1;
    public static final int ENABLE_GLOBAL = 2;
    public static final int DISABLE_BLUETOOTH = 3;

    private static final int POLICY_ALLOW = 1;
    private static final int POLICY_DENY = 0;
    private static final int POLICY_MATCH = 2;

    /**
     * Current share mode. It starts as ENABLE_GLOBAL, so until a mode is set, checkUrl accepts
     * every URL and the SEND/VIEW path in matchIntentAction returns host.
     */
    private static int mEnableShare = ENABLE_GLOBAL;
    /**
     * Packages allowed as share targets in ENABLE_SANDBOX mode. Null means there is no whitelist,
     * and appFilter then requires the cs_app meta-data instead.
     */
    private static List<String> mShareWhiteList = null;
    /**
     * Package names taken from a chooser's EXTRA_INITIAL_INTENTS. When it is non-empty, appFilter
     * keeps only activities whose package is in it, and appFilter clears it afterwards.
     */
    private static List<String> mAllList = null;
    /**
     * Activities found by the last appFilter call. The list object is reused, and
     * matchIntentAction and createChooserIntent read it after appFilter fills it.
     */
    private static List<MatchInfo> mMatchList = null;
    /**
     * Replacement intent built during one intentFilter call. When it is non-null, intentFilter
     * returns a clone of it instead of the original intent.
     */
    private static Intent mIntent = null;
    private static ShareHandler handler;
    private static String mPackageName;
    static {
        // The handler is bound to the main looper, so every message code posted from this class
        // goes to that looper whatever thread filters the intent.
        handler = new ShareHandler(Looper.getMainLooper());
        // The context may not be available yet. The exception is swallowed and mPackageName stays
        // null, and both setEnableShare overloads and intentFilterAll retry the lookup later.
        try {
            mPackageName = NativeSandboxBridge.getContext().getPackageName();
        } catch (Exception e) {
        }
    }

    /**
     * 发送获取分享模式的handler消息，并返回当前的分享模式
     *
     * @return 返回当前分享模式
     */
    public static int getEnableShare(boolean flag) {
        // A true flag also posts message 10004 before the mode is returned; a false flag only
        // reads the mode.
        if (flag) {
            handler.sendEmptyMessage(10004);
        }
        return mEnableShare;
    }

    /**
     * 获取分享白名单
     *
     * @return 返回分享白名单列表
     */
    public static List<String> getShareWhiteList() {
        // Returns the live internal list, which setEnableShare(int, List) refills in place. The
        // result is null when no whitelist is set.
        return mShareWhiteList;
    }

    /**
     * 根据不同的参数设置分享模式
     *
     * @param enableShare
     */
    public static void setEnableShare(int enableShare) {
        NsLog.d(TAG, "setEnableShare: " + enableShare);
        mEnableShare = enableShare;
        // Dropping the whitelist makes appFilter fall back to the cs_app meta-data check in
        // ENABLE_SANDBOX mode.
        mShareWhiteList = null;
        if(mPackageName == null) {
            mPackageName = NativeSandboxBridge.getContext().getPackageName();
        }
    }

    /**
     * 分享白名单模式，将传过来的分享白名单设置到分享中
     *
     * @param enableShare
     * @param shareWhiteList
     */
    public static void setEnableShare(int enableShare, List<String> shareWhiteList) {
        NsLog.d(TAG, "setEnableShare with whitelist: " + enableShare);
        if(mPackageName == null) {
            mPackageName = NativeSandboxBridge.getContext().getPackageName();
        }
        mEnableShare = enableShare;
        // Entries are copied into this class's own list, which is reused when present. A null
        // argument removes the whitelist entirely.
        if (shareWhiteList != null) {
            NsLog.d(TAG, "setEnableShare whitelist: " + shareWhiteList.toString());
            if (mShareWhiteList == null) {
                mShareWhiteList = new ArrayList<>();
            } else {
                mShareWhiteList.clear();
            }
            mShareWhiteList.addAll(shareWhiteList);
        } else {
            mShareWhiteList = null;
        }
    }

    /**
     * 广播回调，根据调用设置分享模式
     *
     * @param intent
     */
    public static void broadcastReceiverCallback(Intent intent) {
        // The extra is either a single digit mode, e.g. "1", or "mode|pkg,pkg", e.g.
        // "1|com.a,com.b", which gives mode 1 with whitelist [com.a, com.b].
        String shareFile = intent.getStringExtra("shareFile");
        NsLog.d(TAG, "broadcastReceiverCallback: " + shareFile);

        try {
            // Only a one-character value is treated as a bare mode. "10" goes to the split path,
            // and because it has no "|" part, split[1] throws and the catch applies.
            if (shareFile.length() == 1) {
                setEnableShare(Integer.parseInt(shareFile));
            } else {
                String[] split = shareFile.split("\\|");
                int enableShare = Integer.parseInt(split[0]);
                setEnableShare(enableShare, Arrays.asList(split[1].split(",")));
            }
        } catch (Exception excp) {
            // A null extra, a non-numeric mode or a missing list part all reset to ENABLE_GLOBAL
            // and clear the whitelist.
            setEnableShare(ENABLE_GLOBAL);
            excp.printStackTrace();
        }
    }

    /**
     * 判断安装的沙箱插件
     *
     * @param name
     * @return
     */
    private static boolean isInstallSandboxApp(String name) {
        // Returns true only when the package is installed and its manifest meta-data holds a
        // string under cs_app. A missing package throws from getApplicationInfo and gives false.
        boolean ret = false;
        try {
            PackageManager pm = NativeSandboxBridge.getContext().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(name, PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return false;
            }

            Bundle metaData = appInfo.metaData;

            if (metaData == null || metaData.getString("cs_app") == null) {
                ret = false;
            } else {
                ret = true;
            }
        } catch (Exception e) {
            return false;
        }

        return ret;
    }

    /**
     * 对url进行过滤
     *
     * @param url
     * @return
     */
    private static boolean filterUrl(String url) {
        // Returns true when the URL contains any of the listed login or share endpoints. Because
        // && binds tighter than ||, each "host && condition" group is its own alternative, so such
        // a host matches only when its condition on mPackageName or the install state also holds.
        if (url == null)
            return false;

        try {
            // In the group marked for a host without the plug-in, the URL matches when the current
            // package is not the compared one and that package either lacks the cs_app marker or
            // has it while the mode is DISABLE. isInstallSandboxApp may be queried twice here.
            return url.contains("accounts.google.com")
                    || url.contains("account.wps.cn") && !mPackageName.equals("cn.wps.moffice_eng")
                    || url.contains("wps-dropbox-partner-api.wps.com")
                    || url.contains("login.live.com")
                    || url.contains("app.yinxiang.com")
                        && !mPackageName.equals("com.evernote")
                        && (!isInstallSandboxApp("com.evernote")
                        || isInstallSandboxApp("com.evernote") && mEnableShare == DISABLE) // 宿主没有插件时
                    || url.contains("isub.snssdk.com") || url.contains(".weibo.com")
                    || url.contains(".weibo.cn")
                    || url.contains("passport.sina.cn/signup/signup")
                    || url.contains("sns.qzone.qq.com")
                    || url.contains("graph.qq.com") || url.contains(".t.qq.com")
                    || url.contains("openapi.baidu.com")
                    || url.contains("api.bshare.cn/share")
                    || url.contains("wappass.baidu.com")
                        && !mPackageName.equals("com.baidu.netdisk") || url.contains("m.facebook.com");
        } catch (Exception e) {
            // If a package-conditioned group is reached while mPackageName is null, it throws, and
            // the URL is treated as not matched.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过获取的URI, 检测是否能被沙箱打开, 如果能,返回true 反之false
     *
     * @param Uri
     * @return
     */
    public static boolean checkUrl(String Uri) {
        NsLog.d(TAG, "checkUrl uri: " + Uri);

        // 只要分享模式为全局，则默认只使用宿主空间
        if (mEnableShare == ENABLE_GLOBAL) {
            return true;
        } else if (filterUrl(Uri)) {
            handler.sendEmptyMessage(10004);
            return false;
        } else {
            return true;
        }

    }

    /**
     * 修改APK安装的路径
     *
     * @param intent
     * @return
     */
    private static Intent changeInstallApkPath(Intent intent) {
        // The URI is rewritten only when its path exists on disk; otherwise the intent is returned
        // unchanged. The path is mapped through JniGetCoralFileName and wrapped in a new URI.
        Uri uri = intent.getData();
        if (uri != null) {
            File filePath = new File(uri.getPath());
            if (filePath.exists()) {
                String file_path = NativeSandboxBridge.JniGetCoralFileName(uri.getPath());

                try {
                    if (Build.VERSION.SDK_INT >= 24) {
                        uri = FileProvider.getUriForFile(NativeSandboxBridge.getContext(), uri.getAuthority(), new File(file_path));
                    } else {
                        uri = Uri.fromFile(new File(file_path));
                    }
                } catch (Exception excp) {
                    uri = Uri.fromFile(new File(file_path));
                }
                // setDataAndType replaces both the data and the type, so the APK MIME type is set
                // again together with the new URI.
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }
        }
        return intent;
    }

    /**
     * 获取URI的字符串信息,根据信息跳过对分享意图的判断及处理
     *
     * @param intent
     */
    private static int skip(Intent intent) {
        // Returns 1 to pass the intent to the host, 0 to block it, or 2 to let matchIntentAction
        // keep evaluating. Exceptions and unmatched cases give 2.
        try {
            String intent_get = intent.toString();
            if (intent.getAction() != null) {
                if (intent.getAction().equals(Intent.ACTION_MAIN)) {
                    // ACTION_MAIN is passed only for home-category intents or intents aimed at
                    // this app by package or component; other MAIN intents go on to the extras and
                    // target checks.
                    if (intent.getCategories() != null && intent.getCategories().contains(Intent.CATEGORY_HOME)) {// 把自己定义为系统主页的应用可以跳转
                        return 1;
                    } else if (intent.getPackage() != null && intent.getPackage().equals(mPackageName)) {
                        return 1;
                    } else if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(mPackageName)) {
                        return 1;
                    }
                } else if (intent.getAction().equals(Intent.ACTION_VIEW)) {
                    String type = intent.getType();
                    if (type != null && type.equals("application/vnd.android.package-archive")) {
                        // An APK install view has its data rewritten into the sandbox path and
                        // stored in mIntent, so intentFilter returns the rewritten copy.
                        mIntent = changeInstallApkPath(intent);
                        return 1;
                    }
                } else if (intent.getAction().equals(Intent.ACTION_DELETE)) {
                    return 1;
                } else if (!intent_get.contains("android.intent")
                        && !intent_get.contains("android.media")
                        && !intent_get.contains("android.print")
                        && !intent_get.contains("com.android.camera.action")
                        && !intent_get.contains("com.tencent.QQBrowser.action.VIEW")) {
                    return 1;
                }
            }
            Bundle extras = intent.getExtras();
            // A blocked URL found anywhere in the extras text blocks the intent, whatever its
            // action.
            if (extras != null && !checkUrl(extras.toString())) {
                return 0;
            }
            // An intent aimed at this app by package passes. An explicit component in another
            // package, other than the system UI, goes on to evaluation with 2.
            if (mPackageName != null && intent.getPackage() != null && mPackageName.equals(intent.getPackage())) {
                return 1;
            } else if (intent.getComponent() != null && mPackageName != null && intent.getComponent().getPackageName() != null) {
                if (!mPackageName.equals(intent.getComponent().getPackageName()) && !intent.getComponent().getPackageName().equals("com.android.systemui")) {
                    return 2;
                } else {
                    return 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2;
    }

    /**
     * 将照相目录转换到沙箱文件路径
     *
     * @param intent
     * @return
     */
    private static Intent changeToSandboxFile(Intent intent) {
        // The file at the original EXTRA_OUTPUT path is deleted and recreated empty before the
        // path is mapped, so the empty file is created at the unmapped location. EXTRA_OUTPUT is
        // then replaced with a URI for the mapped path.
        try {
            Bundle bundle = intent.getExtras();
            // With no extras or no output URI this throws, and the intent is returned with
            // EXTRA_OUTPUT unchanged.
            Uri uri = (Uri) bundle.get(MediaStore.EXTRA_OUTPUT);
            String file_path = uri.getPath();

            //check file exists and delete
            File dst = new File(file_path);
            if (dst.exists()) {
                dst.delete();
            }
            dst.createNewFile();

            // 映射到沙箱文件路径
            file_path = NativeSandboxBridge.JniGetCoralFileName(file_path);


            try {
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(NativeSandboxBridge.getContext(), uri.getAuthority(), new File(file_path));
                } else {
                    uri = Uri.fromFile(new File(file_path));
                }
            } catch (Exception excp) {
                uri = Uri.fromFile(new File(file_path));
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }


    /**
     * 根据不同的类型进行过滤
     *
     * @param intent
     * @return (0 :block , 1 : host, 2 : sandbox or host )
     */
    private static int matchSms(Intent intent) {
        // This is a plain substring search of the intent text and then the extras text. For
        // example, data "smsto:123" contains "sms", and so does any package or extra that includes
        // those letters.
        String str = intent.toString();
        Bundle bundle = intent.getExtras();
        boolean match = false;
        if (str.contains("sms") || str.contains("mms")) {
            match = true;
        } else if (bundle != null) {
            str = bundle.toString();
            if (str.contains("sms") || str.contains("mms")) {
                match = true;
            }
        }

        if (match) {
            // A match gives 0 when SMS sending is disabled and 1 otherwise; no match gives 2, so
            // the caller applies the share rules.
            if (!CoralController.getEnableSendSms()) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return 2;
        }
    }

    /**
     * 根据action的不同跳转不同的进程
     */
    private static int matchIntentAction(Intent intent, int enableShare, boolean isFromChooser) {
        // skip runs first and may settle the result. The action then picks the permission to
        // check: calls, camera, media picking, contacts, or the share mode for SEND/VIEW and other
        // actions. Intents without an action are checked by their target package. The default and
        // any exception give 1.
        try {

            NsLog.d(TAG, "matchIntentAction: "+intent.toString()+"  type: "+enableShare+"" +
                    "   isChooser: "+isFromChooser);

            int ret = skip(intent);
            // Only skip's 2 continues; 1 and 0 are final.
            if (ret == 1 || ret == 0) {
                return ret;
            }

            String intent_get = intent.getAction();
            if (intent_get != null) {
                // ACTION_VIEW counts as a call only when its data starts with "tel:"; other VIEW
                // intents fall to the share branch below.
                if (Intent.ACTION_CALL.equals(intent.getAction()) ||
                    Intent.ACTION_CALL_BUTTON.equals(intent.getAction()) || Intent.ACTION_DIAL.equals(intent
                        .getAction()) ||
                    Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null &&
                            intent.getData().toString().startsWith("tel:")) {
                    NsLog.d(TAG, "====enable call===" + CoralController.getEnableCall());
                    if (!CoralController.getEnableCall()) {
                        handler.sendEmptyMessage(10016);
                        return 0;
                    }
                } else if (intent_get.contains(MediaStore.ACTION_IMAGE_CAPTURE) ||
                        intent_get.contains(MediaStore.ACTION_VIDEO_CAPTURE) ||
                        intent_get.contains(MediaStore.INTENT_ACTION_VIDEO_CAMERA)) {
                    NsLog.d(TAG, "====enable camera===" + CoralController.getEnableCamera());
                    if (!CoralController.getEnableCamera()) {
                        handler.sendEmptyMessage(10005);
                        return 0;
                    } else {
                        // When the camera is allowed, no value is returned here. Control reaches
                        // the final return 1, and intentFilter hands back the intent with its
                        // output path rewritten.
                        mIntent = changeToSandboxFile(intent);
                    }
                } else if (Intent.ACTION_PICK.equals(intent.getAction()) && (
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(intent.getData())
                                || MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(intent.getData())
                                || MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(intent.getData())
                                || MediaStore.Images.Media.INTERNAL_CONTENT_URI.equals(intent.getData())
                                || MediaStore.Video.Media.INTERNAL_CONTENT_URI.equals(intent.getData())
                                || MediaStore.Audio.Media.INTERNAL_CONTENT_URI.equals(intent.getData())
                                || intent.getType() != null
                                    && (intent.getType().contains("image/")
                                    || intent.getType().contains("video/")
                                    || intent.getType().contains("audio/"))
                        ) || Intent.ACTION_GET_CONTENT.equals(intent.getAction())
                                // a single row, such as a contact or a phone number, goes to the contacts check below
                                && (intent.getType() == null || !intent.getType().startsWith("vnd.android.cursor.item/"))
                        || Intent.ACTION_OPEN_DOCUMENT.equals(intent.getAction())) {
                    NsLog.d(TAG, "====enable media store===" + CoralController.getEnableMediaStore());
                    if (!CoralController.getEnableMediaStore()) {
                        handler.sendEmptyMessage(10017);
                        return 0;
                    }
                } else if (intent.getAction().equals(Intent.ACTION_PICK)) {
                    if (intent.toString().contains("contacts") && !CoralController.getEnableContacts()) {
                        handler.sendEmptyMessage(10020);
                        return 0;
                    }
                } else if (intent_get.equals(Intent.ACTION_INSERT_OR_EDIT) ||
                    intent_get.equals(Intent.ACTION_INSERT) || intent_get.equals(Intent.ACTION_EDIT)) {
                    if (!CoralController.getEnableContacts()) {
                        handler.sendEmptyMessage(10020);
                        return 0;
                    }
                } else if (intent_get.equals(Intent.ACTION_GET_CONTENT)) {
                    if (!CoralController.getEnableContacts()) {
                        handler.sendEmptyMessage(10020);
                        return 0;
                    }
                } else {
                    // Only send and view actions run the SMS check. Any other action goes straight
                    // to the share mode rules below.
                    if (intent_get.equals(Intent.ACTION_SEND)
                            || intent_get.equals(Intent.ACTION_SEND_MULTIPLE)
                            || intent_get.equals(Intent.ACTION_SENDTO)
                            || intent_get.equals(Intent.ACTION_VIEW)) {
                        int res = matchSms(intent);
                        if (res == 0) {
                            handler.sendEmptyMessage(10018);
                            return res;
                        } else {
                            if (res == 1) {
                                return res;
                            }
                            else {// res == 2
                                // Outside global mode, a non-SMS send falls through to the sandbox
                                // filtering below.
                                if(mEnableShare == ENABLE_GLOBAL) {
                                    return 1;
                                }
                            }
                        }
                    }

                    // 只要分享模式为沙箱，就会过滤进程； 如果是全局，则只使用宿主空间
                    if (enableShare == DISABLE) {
                        handler.sendEmptyMessage(10004);
                        return 0;
                    } else if (enableShare == ENABLE_SANDBOX|| enableShare == DISABLE_BLUETOOTH) {
                        // In the sandbox modes, data containing this URL is blocked before any
                        // target lookup.
                        if (intent.getData() != null && intent.getData().toString().contains("http://openmobile.qq.com")) {
                            handler.sendEmptyMessage(10004);
                            return 0;
                        }
                        // The returned list is ignored, and the result is read back from
                        // mMatchList, which appFilter filled.
                        appFilter(intent, enableShare, isFromChooser);
                        if (mMatchList != null && mMatchList.size() > 0) {
                            // A single match becomes an explicit intent. It copies the action,
                            // data and type, clip data, extras and categories, adds NEW_TASK, and
                            // on API 24+ also grants read and write URI access.
                            if (mMatchList.size() == 1) {
                                mIntent = new Intent(intent.getAction());
                                mIntent.setDataAndType(intent.getData(), intent.getType());
                                mIntent.setClipData(intent.getClipData());
                                MatchInfo m = mMatchList.get(0);
                                mIntent.setComponent(new ComponentName(m.packageName, m.name));
                                if (intent.getExtras() != null) {
                                    mIntent.putExtras(intent.getExtras());
                                }
                                Set<String> categories = intent.getCategories();
                                if (categories != null) {
                                    for (String iterable_element : categories) {
                                        mIntent.addCategory(iterable_element);
                                    }
                                }
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (Build.VERSION.SDK_INT >= 24) {
                                    mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                }
                                return 2;
                            } else {
                                // Two or more matches are offered through a chooser limited to
                                // those activities. If createChooserIntent returns null, mIntent
                                // is null and intentFilter returns the original intent.
                                mIntent = createChooserIntent(intent, "\u6c99\u7bb1\u5e94\u7528\u5217\u8868");
                                return 2;
                            }
                        } else {
                            // No allowed target was found, so the share is blocked.
                            handler.sendEmptyMessage(10004);
                            return 0;
                        }
                    }
                }
            } else {
                String packageName = intent.getPackage();
                // With no action, the target package comes from the package field or else the
                // component. An intent with neither target is passed.
                if (packageName == null) {
                    ComponentName componentName = intent.getComponent();
                    if (componentName != null) {
                        packageName = componentName.getPackageName();
                    }
                }

                if (packageName != null) {
                    PackageManager pm = NativeSandboxBridge.getContext().getPackageManager();
                    ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    if (appInfo != null) {
                        Bundle metaData = appInfo.metaData;
                        if (metaData != null) {
                            // A target app whose meta-data lacks cs_app is blocked. An app with no
                            // meta-data at all is passed, and an uninstalled package throws and
                            // ends at return 1.
                            if (metaData.getString("cs_app") == null) {
                                handler.sendEmptyMessage(10004);
                                return 0;
                            }
                        }
                    }
                }
            }
        } catch (Exception excp) {
            excp.printStackTrace();
        }

        return 1;
    }

    /**
     * 匹配chooser
     *
     * @param intent the intent
     * @return (0 :block , 1 : host, 2 : sandbox or host )
     */
    private static int matchActionChooser(Intent intent, int enableShare) {

        Bundle bundle = intent.getExtras();
        // A chooser without extras cannot carry a wrapped intent, so it is passed to the host.
        if (bundle == null) {
            return 1;
        }

        Parcelable[] initial_intents = intent.getParcelableArrayExtra(
                Intent.EXTRA_INITIAL_INTENTS);
        if (initial_intents != null) {
            if (mAllList == null) {
                mAllList = new ArrayList<String>();
            } else {
                mAllList.clear();
            }
            PackageManager pm = NativeSandboxBridge.getContext().getPackageManager();
            // Each initial intent's package is kept only if getApplicationInfo finds it. An intent
            // without a component throws for that entry alone, which is logged and skipped.
            for (int i = 0; i < initial_intents.length; i++) {
                Parcelable param = initial_intents[i];
                if (param instanceof Intent) {
                    Intent in = (Intent) param;
                    ComponentName componentname = in.getComponent();
                    try {
                        ApplicationInfo appInfo = pm.getApplicationInfo(componentname.getPackageName(), PackageManager.GET_META_DATA);
                        if (appInfo != null) {
                            mAllList.add(componentname.getPackageName());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            NsLog.d(TAG, "Intent.EXTRA_INITIAL_INTENTS null");
        }

        {
            // The wrapped intent is judged with isFromChooser true, so appFilter drops its package
            // and component and uses mAllList to limit the targets.
            Intent in = (Intent) bundle.get(Intent.EXTRA_INTENT);
            if (in != null) {
                NsLog.d(TAG, "extra_in: " + in.toString());
                return matchIntentAction(in, enableShare, true);
            } else {
                NsLog.d(TAG, "Intent.EXTRA_INTENT null");
            }
        }

        return 1;
    }

    /**
     * 根据action判断intent跳转
     *
     * @param intent
     * @return (0 :block , 1 : host, 2 : sandbox or host )
     */
    private static int intentFilterAll(Intent intent, int enableShare) {
        // Chooser detection is a substring test on the intent text. For example,
        // "act=android.intent.action.CHOOSER" contains both the action prefix and "CHOOSER".
        String findAction = intent.toString();

        try {
            // The package name is filled in lazily, because the static initializer may have left
            // it null.
            if(mPackageName == null || mPackageName.equals("")) {
                mPackageName = NativeSandboxBridge.getContext().getPackageName();
            }

            if ((findAction.contains("android.intent.action") || findAction.contains("com.huawei.intent.action")) && findAction.contains("CHOOSER")) {
                return matchActionChooser(intent, enableShare);
            } else {
                int res = matchIntentAction(intent, enableShare, false);
                // A result of 1 and any exception both end at return 1.
                if (res == 0 || res == 2) {
                    return res;
                }
            }
        } catch (Exception excp) {
            excp.printStackTrace();
        }

        return 1;
    }

    /**
     * 判断每一个intent是否被截获，如果被截获，返回null, 如果intent被放行，则返回原intent,
     * 如果intent被重定向，则返回重定向后的intent
     *
     * @param intent
     * @return
     */
    public static Intent intentFilter(Intent intent) {
        // A null intent returns null, the same value used for a blocked intent.
        if (intent == null)
            return null;

        try {

            NsLog.d(TAG, "intentFilter: " + mEnableShare + "," + intent.toString());
            if (intent.getExtras() != null) {
                NsLog.d(TAG, "extras:" + intent.getExtras());
            }
            // Clearing mIntent stops a replacement left over from an earlier call from being
            // returned for this intent.
            mIntent = null;
            int ret = intentFilterAll(intent, mEnableShare);
            // Null tells the caller to drop the intent.
            if (ret == 0) {
                return null;
            }
            if (mIntent == null) {
                return intent;
            } else {
                // The clone is returned and the field is cleared, so the static field does not
                // keep the replacement intent after the call.
                Intent clone = (Intent) mIntent.clone();
                mIntent = null;
                return clone;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return intent;
    }

    /**
     * 查询跳转应用的commponentName
     *
     * @param intent
     */
    private static List<MatchInfo> appFilter(Intent intent, int enableShare, boolean isInChooser) {
        // Resolves the activities for the intent's action, data, type and flags, then keeps those
        // allowed by the share mode. Extras and categories are not copied into the query intent,
        // so they do not affect the lookup.
        try {
            NsLog.d(TAG, "====appFilter===");

            Intent filterIntent = new Intent(intent.getAction());
            filterIntent.setDataAndType(intent.getData(), intent.getType());
            filterIntent.addFlags(intent.getFlags());

            String packageName = intent.getPackage();
            ComponentName currentName = intent.getComponent();
            // 不是来自chooser时保留原intent指定的包名和组件
            if (isInChooser == false) {
                if (packageName != null) {
                    filterIntent.setPackage(intent.getPackage());
                }
                if (currentName != null) {
                    filterIntent.setComponent(intent.getComponent());
                }
            }


            if (mMatchList == null) {
                mMatchList = new ArrayList<MatchInfo>();
            } else {
                mMatchList.clear();
            }

            PackageManager pm = NativeSandboxBridge.getContext().getPackageManager();
            // Every activity that resolves is then tested one by one against the mode and the
            // chooser list.
            List<ResolveInfo> lists = pm.queryIntentActivities(filterIntent, 0);
            if (!lists.isEmpty()) {
                for (ResolveInfo resolveInfo : lists) {
                    ActivityInfo activityInfo = resolveInfo.activityInfo;
                    // DISABLE keeps no activity. ENABLE_GLOBAL and other values skip all the
                    // checks below and keep every resolved activity.
                    if (enableShare == DISABLE) {
                        continue;
                    }
                    if (enableShare == ENABLE_SANDBOX) {
                        // With a whitelist, a package must be on it and, when a chooser list
                        // exists, also in that list.
                        if (mShareWhiteList != null) {
                            if (!mShareWhiteList.contains(activityInfo.packageName)
                                    || (mAllList != null && mAllList.size() > 0 && !mAllList.contains(activityInfo.packageName))) {
                                continue;
                            }
                        } else {
                            // A package that is not found throws here, which ends the loop and
                            // leaves only the activities added before it.
                            ApplicationInfo appInfo = pm.getApplicationInfo(activityInfo.packageName, PackageManager.GET_META_DATA);
                            if (appInfo != null) {
                                Bundle metaData = appInfo.metaData;
                                // 跳过非沙箱应用；mAllList为chooser显示的list，沙箱应用不在其中时也跳过
                                if (metaData == null || metaData.getString("cs_app") == null
                                        || metaData.getString("cs_app") != null && mAllList != null
                                        && mAllList.size() > 0 && !mAllList.contains(activityInfo.packageName)) {
                                    continue;
                                }
                            }
                        }
                    } else if (enableShare == DISABLE_BLUETOOTH && (activityInfo.packageName.contains("bluetooth")
                            || activityInfo.name.contains("bluetooth")
                            || mAllList != null && mAllList.size() > 0 && !mAllList.contains(activityInfo.packageName))) {
                        continue;
                    }
                    NsLog.d(TAG, "appFilter packageName: " + activityInfo.packageName);
                    MatchInfo m = new MatchInfo(activityInfo.packageName, activityInfo.name);
                    mMatchList.add(m);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing the chooser list here makes it limit only this one lookup.
        if(mAllList != null) {
            mAllList.clear();
        }
        return mMatchList;
    }

    /**
     * 创建一个chooser的intent, 从新添加一个解析intent
     *
     * @param intent
     * @param title  the title
     * @return a chooserIntent for IntentSandbox , otherwise null
     */
    private static Intent createChooserIntent(Intent intent, CharSequence title) {
        NsLog.d(TAG, "createChooserIntent");

        // Builds one explicit intent per match, copying the action, data and type, extras and
        // flags, and adding NEW_TASK. The first intent becomes the chooser target and the rest go
        // into EXTRA_INITIAL_INTENTS, so three matches give one target and two initial intents.
        Intent returnIntent = null;
        try {
            if (mMatchList != null && mMatchList.size() > 0) {
                List<Intent> targetIntents = new ArrayList<Intent>();
                for (MatchInfo m : mMatchList) {
                    Intent i = new Intent(intent.getAction());
                    i.setDataAndType(intent.getData(), intent.getType());
                    if (intent.getExtras() != null) {
                        i.putExtras(intent.getExtras());
                    }
                    i.addFlags(intent.getFlags());
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setComponent(new ComponentName(m.packageName, m.name));
                    targetIntents.add(i);
                }

                returnIntent = Intent.createChooser(targetIntents.remove(0), title);
                returnIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[0]));
            } else {
                NsLog.d(TAG, "mMatchList: null");

                // With no matches, the chooser wraps an empty Intent. Any exception returns null.
                returnIntent = Intent.createChooser(new Intent(), title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnIntent;
    }

    /**
     * Package name and activity class name of one resolved activity, used to build a ComponentName
     * for a redirected intent.
     */
    static class MatchInfo {
        public String packageName;
        public String name;

        public MatchInfo(String _packageName, String _name) {
            this.packageName = _packageName;
            this.name = _name;
        }
    }
}
