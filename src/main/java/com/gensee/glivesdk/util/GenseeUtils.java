/*
 * Collects static helpers for an Android live-session client: text trimming, time and money
 * formatting, soft keyboard and fullscreen control, device and screen classification, file and
 * image storage, and diagnostic log upload. The log-upload path runs preSendLog, a report call and
 * endSendLog on a new worker thread. For user-started uploads, the progress dialog and the result
 * toast are posted back to the UI thread. Session details such as title, share URL and site ID
 * come from two shared-preference singletons, RTSharedPref and GLiveSharePreferences, and each
 * getter falls back from one to the other. Several helpers cast the given Context to Activity or
 * BaseActivity, so callers must pass an activity there.
 */
package com.gensee.glivesdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gensee.chat.gif.SpanResource;
import com.gensee.common.RTSharedPref;
import com.gensee.common.ServiceType;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.net.AbsHandler;
import com.gensee.room.RTRoom;
import com.gensee.routine.UserInfo;
import com.gensee.rtlib.ChatResourceEx;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lint's default-locale warning is suppressed because several helpers (getTime, compareStr,
 * timeStamp2Date) format or lower-case text with the device's default locale.
 */
@SuppressLint("DefaultLocale")
public class GenseeUtils {

    /**
     * Base file name that getShareImgPath joins with ".png" inside the shareData folder.
     */
    public static final String GENSEE_SHARE_IMG_NAME = "gensee_share_img";
    private static final String TAG = "GenseeUtils";
    private static int sDecorViewDelta = 0;

    /**
     * Formats epoch milliseconds with the pattern, or with "yyyy-MM-dd HH:mm:ss" when the pattern
     * is null or empty. A null tz keeps the device zone. An unknown zone ID falls back to GMT, as
     * TimeZone.getTimeZone does. For example, 0 with tz "UTC" gives "1970-01-01 00:00:00".
     */
    public static String timeStamp2Date(long timestamp, String format, String tz) {
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        // SimpleDateFormat is built fresh on every call with the default locale, so no instance is
        // shared across threads.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        if (tz != null) {
            sdf.setTimeZone(TimeZone.getTimeZone(tz));
        }
        sdf.format(new Date((timestamp)));
        return sdf.format(new Date(timestamp));
    }

    /**
     * Keeps names of up to 12 chars unchanged and otherwise cuts them to 12 chars plus "...". For
     * example, "abcdefghijklmn" (14 chars) becomes "abcdefghijkl...". Null passes through as null.
     */
    public static String filterNickName(String nickName) {
        int defaultNumber = 12;
        return nickName != null && nickName.length() > defaultNumber ? nickName.substring(0,
                defaultNumber) + "..." : nickName;
    }

    /**
     * Same cut as filterNickName but at 7 chars, so "abcdefghij" becomes "abcdefg...".
     */
    public static String filterMedalPraiseNickName(String nickName) {
        int defaultNumber = 7;
        return nickName != null && nickName.length() > defaultNumber ? nickName.substring(0,
                defaultNumber) + "..." : nickName;
    }


    /**
     * The view's context must wrap an Activity, because the result of getActivityFromView is
     * dereferenced directly. new Handler() binds to the calling thread's Looper, so this must run
     * on a thread with a Looper, normally the UI thread.
     */
    public static void showSoftInput(@NonNull final View view, int flags) {
        Activity activity = GenseeUtils.getActivityFromView(view);
        final InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // The view is made focusable and focused before asking for the keyboard, since the input
        // method only attaches to the focused view.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        imm.showSoftInput(view, flags, new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // If the input method reports that the keyboard stayed or became hidden, the
                // callback toggles it once more to force it visible.
                if (resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN
                        || resultCode == InputMethodManager.RESULT_HIDDEN) {
                    toggleSoftInput(imm);
                }
            }
        });
        // This toggle runs right after the showSoftInput request, before the asynchronous result
        // arrives; the receiver above then corrects a hidden state.
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Null-safe wrapper that flips the keyboard between shown and hidden with no flags.
     */
    public static void toggleSoftInput(InputMethodManager imm){
        if (imm == null) {
            return;
        }
        imm.toggleSoftInput(0, 0);
    }

    /**
     * 关闭键盘输入
     *
     * @param context
     */
    public static void hideSoftInputmethod(Context context) {
        // The context is cast to Activity, so a non-activity context throws ClassCastException.
        // Nothing happens when no view currently has focus.
        Activity activity = (Activity) context;
        if (activity.getCurrentFocus() != null){
            ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Hides the keyboard for the view's window and reports the outcome to receiver. As with
     * showSoftInput, the view's context must wrap an Activity.
     */
    public static void hideSoftInputmethod(View view, ResultReceiver receiver) {
        Activity activity = getActivityFromView(view);
        ((InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS, receiver);
    }

    /**
     * 设置全屏和非全屏
     */
    public static void full(Context context, boolean enable) {
        // Adds or removes FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS together, so content can draw
        // under the status bar only while fullscreen. The context must be an Activity.
        Activity activity = (Activity) context;
        if (enable) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(lp);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    // 获得软件版本名称
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // "2.x" is returned when the package lookup throws, and versionName itself may be null if
        // the manifest sets none.
        String versionName = "2.x";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getAppName(Context context) {
        // Returns "" for a null context, otherwise the application label as shown in the launcher.
        String appName = "";
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = context.getApplicationInfo();
            appName = ai.loadLabel(pm).toString();
        }
        return appName;
    }

    public static String getAppNameAndVersion(Context context) {
        // Joins name and version with no separator, so label "Demo" and version "1.0" give
        // "Demo1.0". The fixed fallback is used only for a null context.
        String nv = "GLive2.x";
        if (context != null) {
            nv = getAppName(context) + getVersionName(context);
        }
        return nv;
    }

    /**
     * Resolves the icon through the application context so the lookup does not depend on the
     * caller's activity; the method is synchronized on the class.
     */
    public static synchronized Drawable getAppIcon(Context context) {
        PackageManager pm = null;
        Drawable icon = null;
        ApplicationInfo ai = null;
        try {
            context = context.getApplicationContext();
            pm = context.getPackageManager();
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }

        icon = pm.getApplicationIcon(ai);
        return icon;
    }

    /**
     * Picks the camera size whose longer side is closest to h, first among sizes whose short/long
     * ratio is within 0.05 of w/h. If none matches, it picks among all sizes. It returns null only
     * for a null list.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.05;
        if (sizes == null)
            return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        // w and h are expected in portrait terms (short side / long side), since each candidate is
        // normalised the same way below.
        double targetRatio = (double) w / h;

        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {
            // Each size is normalised to short/long so landscape camera sizes compare against a
            // portrait target. For example, with w=720 and h=1280 (ratio 0.5625), 1920x1080 passes
            // with a gap of 640 and 1280x720 passes with a gap of 0. So 1280x720 wins.
            int width = size.width > size.height ? size.height : size.width;
            int height = size.width > size.height ? size.width : size.height;
            double ratio = (double) width / height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            if (Math.abs(height - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(height - h);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            // Fallback pass: the aspect ratio is ignored and only the longer side's distance to h
            // counts.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                int target = size.width > size.height ? size.width : size.height;
                if (Math.abs(target - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(target - h);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Opens the system chooser for a plain-text ACTION_SEND, with title as the chooser heading.
     */
    public static void share(Activity activity, String content, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setType("text/plain");
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * 获得总时刻串
     *
     * @param totalSec
     * @return
     */
    public static String getTimeHHMMSS(int totalSec) {
        // Hours are not wrapped at 24, so 3725 gives "01:02:05" and 90000 gives "25:00:00".
        // Negative input yields negative fields.
        return String.format(Locale.CHINESE, "%02d:%02d:%02d", totalSec / 3600,
                (totalSec / 60) % 60,
                totalSec % 60);
    }

    /**
     * 设置全屏和非全屏
     */
    public static void full(boolean enable, Activity activity) {
        // Same flag handling as full(Context, boolean), but takes the Activity directly instead of
        // casting.
        if (enable) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(lp);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(attr);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 判断网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetEnable(Context context) {
        // Delegates to the network helper in AbsHandler.
        return AbsHandler.isNetConneced(context);
    }

    /**
     * Builds the upload description from app name and version. Background uploads are marked as
     * "stack log auto upload" when a zipped stack file exists and as "auto upload" otherwise.
     * Foreground uploads are marked "upload by user".
     */
    private static String getLogDesc(Context context, boolean isBackground) {
        String logDesc = null;
        String appVer = getAppNameAndVersion(context);
        if (isBackground) {
            if (GenseeLog.containsZipStackFile()) {
                logDesc = String.format("Android %s stack log auto upload", appVer);
            } else {
                logDesc = String.format("Android %s auto upload", appVer);
            }
        } else {
            logDesc = String.format("Android %s upload by user", appVer);
        }

        return logDesc;
    }

    /**
     * Only user-started uploads show a progress dialog. The context must then be a BaseActivity,
     * and the dialog is posted to the UI thread because this runs on the worker thread.
     */
    private static void preSendLog(final Context context, final boolean isBackground) {
        if (!isBackground) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) context).showProgressDialog(R.string.gl_diagnosis_ing);
                }
            });
        }
    }

    /**
     * For foreground uploads only, dismisses the dialog and shows a result toast on the UI thread.
     * Background uploads finish silently.
     */
    private static void endSendLog(final Context context, final boolean isBackground, final
    String reportRet) {
        if (!isBackground) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) context).dismissProgressDialog();
                    // "REPORT_NO_FILE" is checked first and gets its own toast. The early return
                    // stops the generic success or failure toast from also showing.
                    if (reportRet != null && reportRet.equals("REPORT_NO_FILE")) {
                        GenseeToast.showToast(context, "    " + context.getString(R.string
                                .gl_diagnosis_fail_nofile) + "    ", true, R.drawable.warming_bg, R
                                .drawable.diagnose_failure);
                        return;
                    }
                    // Success is a reply containing "<result>ok</result>" or ".zip". A null reply
                    // counts as failure.
                    boolean isOk = reportRet != null && (reportRet.contains("<result>ok</result>")
                            || reportRet.contains(".zip"));
                    GenseeToast.showToast(context, context.getString(isOk ? R.string
                            .gl_diagnosis_end : R.string
                            .gl_diagnosis_fail), true, R.drawable.warming_bg, isOk ? R.drawable
                            .diagnose_ok : R.drawable.diagnose_failure);
                }
            });
        }
    }

    /**
     * 自动上传日志
     *
     * @param context
     */
    public static void autoSendCrashLog(Context context) {
        // Runs only when a stack file exists. It reads the identifiers saved in
        // GLiveSharePreferences, which are passed to sendLog as a background upload.
        if (GenseeLog.containsStackFile()) {
            // A site ID of 0 or less becomes "" in the sendLog call.
            int siteId = GLiveSharePreferences.getIns().getInt("site.id", 0);
            String webClsId = GLiveSharePreferences.getIns().getString("training.class.id", "");
            String nickName = GLiveSharePreferences.getIns().getString("training.user.my.id", "");
            String userId = GLiveSharePreferences.getIns().getString("training.user.my.name", "");
            sendLog(context, true, siteId > 0 ? siteId + "" : "", webClsId, nickName, userId);
            // After the upload is started, the current RTSharedPref values are copied into
            // GLiveSharePreferences, so the next crash upload uses this session's values. The copy
            // must follow the read above, or the old values would be lost.
            GLiveSharePreferences.getIns().putInt("site.id", RTSharedPref.getIns().getInt
                    ("site.id", 0));
            GLiveSharePreferences.getIns().putString("training.class.id", RTSharedPref.getIns()
                    .getString("training.class.id", ""));
            GLiveSharePreferences.getIns().putString("training.user.my.id", RTSharedPref.getIns()
                    .getString("training.user.my.id", ""));
            GLiveSharePreferences.getIns().putString("training.user.my.name", RTSharedPref.getIns()
                    .getString("training.user.my.name", ""));
        }
    }

    /**
     * 诊断
     *
     * @param context
     */
    public static void selfSendLog(Context context) {
        // User-started variant: reads the current identifiers straight from RTSharedPref and
        // uploads in the foreground, so a progress dialog and toast appear.
        int siteId = RTSharedPref.getIns().getInt("site.id", 0);
        String webClsId = RTSharedPref.getIns().getString("training.class.id", "");
        String nickName = RTSharedPref.getIns().getString("training.user.my.id", "");
        String userId = RTSharedPref.getIns().getString("training.user.my.name", "");
        sendLog(context, false, siteId > 0 ? siteId + "" : "", webClsId, nickName, userId);
    }

    /**
     * 上传日志到日志系统
     *
     * @param context
     * @param silent    静默上传
     */
    public static void directSendLog(final Context context, final boolean silent) {
        // Flushes buffered log output before the worker thread starts, so the report includes the
        // latest entries.
        GenseeLog.flush();
        new Thread(new Runnable() {
            @Override
            public void run() {
                preSendLog(context, silent);

                boolean ret = false;
                String reportRet = null;
                String logDesc = null;
                logDesc = getLogDesc(context, silent);
                if (logDesc != null) {
                    // The last argument to reportDiagonse is true only for non-silent uploads.
                    ret = !silent;
                    reportRet = GenseeLog.reportDiagonse(context, logDesc, ServiceType.WEBCAST,
                            ret);
                }
                endSendLog(context, silent, reportRet);
            }
        }).start();
    }

    /**
     * 上传日志到日志系统
     *
     * @param context
     * @param siteId
     * @param webcastId
     * @param nickName
     * @param userId
     */
    public static void sendLog(final Context context, final boolean isBackGround, final String
            siteId,
                               final String webcastId, final String nickName,
                               final String userId) {
        // Runs on a new thread per call, so the report call stays off the UI thread. Concurrent
        // calls each start their own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                preSendLog(context, isBackGround);

                boolean ret = false;
                String reportRet = null;
                String logDesc = null;
                logDesc = getLogDesc(context, isBackGround);
                if (logDesc != null) {
                    ret = !isBackGround;
                    // This path reports through the RTRoom singleton, while directSendLog reports
                    // through GenseeLog with ServiceType.WEBCAST.
                    reportRet = RTRoom.getIns().reportDiagonse(logDesc, isBackGround, ret);
                }
                endSendLog(context, isBackGround, reportRet);
            }
        }).start();
    }

    /**
     * 获得标题
     *
     * @return
     */
    public static String getTitle() {
        // Prefers the class name stored in RTSharedPref and falls back to GLiveSharePreferences'
        // subject only when it is exactly "".
        String webCastTitle = RTSharedPref.getIns().getString("training.class.name", "");
        if ("".equals(webCastTitle)) {
            webCastTitle = GLiveSharePreferences.getIns().getSubject();
        }
        return webCastTitle;
    }

    /**
     * 获得主讲人名称
     *
     * @return
     */
    public static String getPresenterName() {
        // Returns the first non-null user marked as presenter, in list order, or "" when there is
        // none. The user list itself must not be null.
        List<UserInfo> userList = UserManager.getIns().getUserList();
        for (int i = 0; i < userList.size(); i++) {
            UserInfo userInfo = userList.get(i);
            if (userInfo == null) {
                continue;
            }
            if (userInfo.isPresenter()) {
                return userInfo.getName();
            }

        }
        return "";
    }

    /**
     * 获取网址
     *
     * @return
     */
    public static String getUrl() {
        // Prefers the saved share address and falls back to the web-player preview URL when it is
        // "". A null share address is returned as is.
        String webCastUrl = GLiveSharePreferences.getIns().getShareAddr();
        if ("".equals(webCastUrl)) {
            webCastUrl = RTSharedPref.getIns().getString("url.for.preview.of.webplayer", "");
        }
        return webCastUrl;
    }

    public static boolean checkPackagePermission(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        // Checks the permission against the caller's own package.
        return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sets the list's height to the measured heights of adapter items 0 through visibleCount, plus
     * divider heights. Nothing changes when there is no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView, int visibleCount) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // The loop breaks only when i exceeds visibleCount, so with 10 items and visibleCount 3 it
        // measures items 0 to 3.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            if (i > visibleCount) {
                break;
            }
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            if (listItem != null) {
                // 计算子项View 的宽高
                listItem.measure(0, 0);
                // 统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Divider count is visibleCount - 1 when there are more items than visibleCount, otherwise
        // item count - 1. With 10 items and visibleCount 3, two dividers are added.
        totalHeight += listView.getDividerHeight() * ((listAdapter.getCount() > visibleCount ?
                visibleCount - 1 : listAdapter.getCount() - 1));

        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * 是否为横屏
     *
     * @return
     */
    public static boolean isLandscape(Context context) {
        return (context.getResources().getConfiguration().orientation == Configuration
                .ORIENTATION_LANDSCAPE);
    }

    /**
     * Maps PORTRAIT to 1, or to 10 when the saved "orientation.portrait.uncrop" flag is set. Every
     * other value, landscape included, maps to 2.
     */
    public static int getVideoCaptureOrientation(int action) {
        boolean bUnFitScreen = GLiveSharePreferences.getIns().getBoolean("orientation." +
                "portrait.uncrop");
        int cmd;
        switch (action) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (bUnFitScreen)
                    cmd = 10;
                else
                    cmd = 1;

                break;
            default:
                cmd = 2;
                break;
        }

        return cmd;
    }

    /**
     * Rounds to the nearest pixel. At density 2.0, 10.3dp gives 20.6 + 0.5 = 21.1, so 21.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dp2px with the same rounding. At density 3.0, 31px gives 10.33 + 0.5, so 10.
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 标题10个字符限制
     *
     * @param title
     * @return
     */
    public static String formatTitleLength(String title) {
        // The limit of 10 counts CJK ideographs as 2 units and other chars as 1, out of a budget
        // of 20 units.
        return formatText(title, 10);
    }

    /**
     * 用户名12个字符以内
     *
     * @param userName
     * @return
     */
    public static String formatUserNameLength(String userName) {
        // Budget of 24 units under formatText's counting.
        return formatText(userName, 12);
    }

    /**
     * 字符截断
     *
     * @param content
     * @param limit   　最大限制字数 ,中文为两字节，英文算一个字节
     * @return
     */
    public static String formatText(String content, int limit) {
        // Empty or null content, or a limit below 1, returns null rather than the input.
        if (TextUtils.isEmpty(content) || limit < 1) {
            return null;
        }
        int len = 0;
        // Matches one char in the common CJK ideograph block; each such char counts 2, everything
        // else 1.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        for (int i = 0; i < content.length(); i++) {
            String cStr = content.substring(i, i + 1);
            if (p.matcher(cStr).matches()) {
                len += 2;
            } else {
                len += 1;
            }
            // When the running count first exceeds limit*2, the text is cut before the current
            // char. With limit 10 and eleven CJK chars, the 11th brings the count to 22 > 20, so
            // ten chars and "..." remain. Text within budget is returned unchanged.
            if (len > limit * 2) {
                content = content.substring(0, i) + "...";
                break;
            }
        }
        return content;
    }

    /**
     * Decodes a bitmap from the app's assets folder. It returns null if the file cannot be opened
     * or read, and also when decodeStream cannot decode it.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    public static String getShareImgPath(Context context) {
        // Can be null when external storage is unavailable; the internal files dir is used then.
        File file = context.getExternalFilesDir(null);
        if (file == null) {
            file = context.getFilesDir();
        }
        // Creates the shareData folder if needed. The file name is fixed, so every call returns
        // the same path and a later save replaces the earlier image.
        String dirPath = file + File.separator + "shareData";
        File dir = new File(dirPath);
        if (!dir.exists()){
            dir.mkdirs();
        }
        String imgPath =  dirPath + File.separator + GENSEE_SHARE_IMG_NAME + ".png";
        GenseeLog.i("getShareImgPath imgPath:" + imgPath);
        return imgPath;
    }

    public static String saveToPublicPictures(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        // The display name is the current local time to the second, so two saves within one second
        // get the same name.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        Date date = new Date();
        String dateStr = format.format(date);
        String displayName = dateStr + ".png";
        String title = displayName;

        // MediaStore returns the new image's content URI as a string, or null when the insert
        // fails.
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                displayName, title);
        return url;
    }

    /**
     * Writes only when external storage is MEDIA_MOUNTED and returns false otherwise. PNG is
     * lossless, so the quality value 80 has no effect on the output.
     */
    public static boolean saveToSDCard(Bitmap bitmap, String path) {
        File file = new File(path);
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream fos = null;
            try {
                // createNewFile does nothing if the file exists, and FileOutputStream then
                // truncates it, so an existing file is overwritten.
                file.createNewFile();
                fos = new FileOutputStream(file);
                if (null != fos) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
                    fos.flush();
                    fos.close();
                    return true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Looks for the running process whose name equals the package name. It is treated as
     * background unless its importance is IMPORTANCE_FOREGROUND. It returns false when the process
     * list is null or has no match.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // The name of the process that this object is associated with.
                if (appProcess.processName.equals(context.getPackageName())) {
                    return appProcess.importance != ActivityManager.RunningAppProcessInfo
                            .IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context
                .KEYGUARD_SERVICE);
        // True while the keyguard restricts input, meaning the lock screen is shown.
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Replaces every match of the pattern with "[Emoji]" and returns "" for null input.
     */
    public static String checkEmoji(String source) {
        String result = "";
        if (source == null) {
            return result;
        }
        String reg = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
        Pattern pattern = Pattern.compile(reg, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(source);
        result = source;
        while (matcher.find()) {
            // String.replace swaps every occurrence of the matched text at once. Later finds of
            // the same text then change nothing, and the matcher keeps scanning the original
            // source.
            result = result.replace(matcher.group(), "[Emoji]");
        }
        return result;
    }

    public static String getTime(long millres) {
        // Whole seconds only; the remainder under 1000 ms is dropped. For example, 3,725,999 ms
        // gives 3725 s, which is "01:02:05".
        long totalseconds = millres / 1000;
        long hour = totalseconds / 3600;
        long minutes = (totalseconds % 3600) / 60;
        long seconds = totalseconds % 60;
        return String.format("%02d", hour) + ":" + String.format("%02d", minutes) + ":" + String
                .format("%02d", seconds);
    }

    /**
     * 将字符串进行md5编码
     *
     * @param str 需要编码的字符串
     * @return 返回md5十六进制字符串
     */
    public static String encoderByMd5(String str) {
        if (str == null) {
            return "";
        }

        try {
            // 确定计算方法
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // 摘要结果
            byte[] md5Bytes = md5.digest(str.getBytes());
            StringBuffer digest = new StringBuffer();
            String tmp;
            for (int i = 0; i < md5Bytes.length; i++) {
                tmp = Integer.toHexString(md5Bytes[i] & 0xFF);
                // toHexString drops leading zeros, so a byte 0x0A gives "a" and needs the "0" pad
                // to keep two digits per byte.
                if (tmp.length() == 1) {
                    digest.append("0" + tmp);
                } else {
                    digest.append(tmp);
                }
            }
            return digest.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Walks the ContextWrapper base-context chain until it reaches an Activity. It returns null
     * when the chain ends without one, for example with an application context.
     */
    public static Activity getActivityFromView(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 大于等于7英寸
     *
     * @param ac
     * @return
     */
    public static boolean isPad(Activity ac) {
        // Large-or-bigger screen layouts count as pad at once. Otherwise the physical diagonal
        // decides.
        if (isPadByGoogle(ac)) {
            GenseeLog.i(TAG, "isPadByGoogle return true");
            return true;
        }

        boolean bIsPad = false;
        WindowManager wm = (WindowManager) ac.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Diagonal inches come from pixels divided by dpi per axis. For example, 1200x1920 at 240
        // dpi gives 5 and 8 inches, sqrt(25+64) = 9.43, so it counts as pad.
        double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        GenseeLog.i(TAG, "isPad screenInches:" + screenInches);
        if (screenInches >= 7.0) {// 大于等于7英寸则为Pad
            bIsPad = true;
        }

        return bIsPad;
    }

    /**
     * 屏幕尺寸类别为large及以上
     *
     * @param context
     * @return
     */
    private static boolean isPadByGoogle(Context context) {
        // Compares the screen-size bucket of the layout mask, so LARGE and XLARGE both count.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 大于等于8.2英寸
     *
     * @param ac
     * @return
     */
    public static boolean isPad82(Activity ac) {
        boolean bIsPad = false;
        WindowManager wm = (WindowManager) ac.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
        double screenInches = Math.sqrt(x + y);// 屏幕尺寸
        // Same diagonal as isPad with an 8.2-inch threshold and no screen-layout shortcut. Devices
        // whose lower-cased Build.MODEL contains the fixed string are never treated as pad.
        if (screenInches >= 8.2) {

            if (Build.MODEL == null || !Build.MODEL.toLowerCase().contains("lenovo")) {
                bIsPad = true;
            }
        }
        return bIsPad;
    }

    /**
     * Only logs; nothing is returned or stored. For 90 and 270 degree rotations, width and height
     * are swapped to recover the device's natural orientation. For example, a 1920x1080 display at
     * ROTATION_90 logs portrait 1080x1920.
     */
    public static void getDefaultOrientation(Activity ac) {
        WindowManager windowManager = ac.getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int width = 0;
        int height = 0;
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                GenseeLog.i(TAG, "Rotation is: 0 or 180");
                width = display.getWidth();
                height = display.getHeight();
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                GenseeLog.i(TAG, "Rotation is: 90 or 270");
                width = display.getHeight();
                height = display.getWidth();
                break;
        }
        if (width > height) {
            GenseeLog.i(TAG, "Natural Orientation is landscape:" + width + "x" + height);
        } else {
            GenseeLog.i(TAG, "Natural Orientation is portrait:" + width + "x" + height);
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Activity context) {
        // Returns -1 when the system "status_bar_height" dimension is not found, so callers must
        // treat negative values as unknown.
        int statusBarHeight = -1;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static int getWindowVisibleHeight(View decorView) {
        Rect rect = new Rect();
        // The visible frame excludes areas covered by system windows such as the status bar or
        // keyboard.
        decorView.getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }

    /***
     * 格式整为RGB565，要求是16的倍数
     *
     * @param len
     * @param width
     * @param height
     * @return
     */
    public static boolean isRGG565(int len, int width, int height) {
        // Both sides are rounded up to multiples of 16 before comparing. With len 14336 and a
        // 100x50 frame, the padded size is 112x64, and 112*64*2 bytes matches.
        if (width % 16 != 0) {
            width += 16 - width % 16;
        }

        if (height % 16 != 0) {
            height += 16 - height % 16;
        }

        return len == width * height * 2;
    }

    /**
     * 获取SD卡剩余空间
     *
     * @return
     */
    public static long getSDFreeSize() {
        // 获取SD卡上一个block的大小，单位是Byte
        long availableSpare = 500;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = stat.getBlockSize();

            // 获取可供程序使用的Block数量
            long availableBlocks = stat.getAvailableBlocks();
            // 将这两个数值相乘，就能得到可用的剩余空间
            long free = blockSize * availableBlocks / 1024 / 1024;
            availableSpare = free;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return availableSpare;
    }

    /**
     * 扫描本地的文本文件
     *
     * @return
     */
    public static List<File> queryFiles(Context context) {

        long startTime = Calendar.getInstance().getTimeInMillis();
        List<File> listFiles = new ArrayList<File>();

        UploadFileFilter filter = new UploadFileFilter();

        // The storage root and two fixed folders are scanned only one level deep. The third fixed
        // folder is scanned recursively.
        queryListFiles(listFiles, Environment.getExternalStorageDirectory(), filter, false);
        File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/tencent/QQfile_recv/");
        queryListFiles(listFiles, f, filter, false);
        f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/tencent/MicroMsg/Download/");
        queryListFiles(listFiles, f, filter, false);
        f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/BaiduNetdisk/");
        queryListFiles(listFiles, f, filter, true);

        // On SDK 20 and above, the public Documents and Downloads folders are also scanned
        // recursively.
        if (Build.VERSION.SDK_INT > 19) {
            query4_4(context, listFiles, filter);
        }
        long endTime = Calendar.getInstance().getTimeInMillis();
        GenseeLog.d("queryfiles timelong = " + (endTime - startTime));
        return listFiles;
    }

    private static void queryListFiles(List<File> listFiles, File file, UploadFileFilter filter,
                                       boolean recursion) {
        // Directories appear only if the filter accepts them, so recursion reaches a subfolder
        // only when UploadFileFilter lets it through. A missing or unreadable folder yields null
        // and is skipped.
        File TXTSTFiles[] = file.listFiles(filter);
        if (TXTSTFiles != null) {
            for (File f : TXTSTFiles) {
                if (f.isDirectory()) {
                    if (recursion)
                        queryListFiles(listFiles, f, filter, recursion);
                }
                else {
                    listFiles.add(f);
                }
            }
        }
    }

    private static void query4_4(Context context, List<File> listFiles, UploadFileFilter filter) {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                .toString();
        File file = null;
        if (path != null) {
            file = new File(path);
            queryListFiles(listFiles, file, filter, true);
        }
        path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .toString();
        if (path != null) {
            file = new File(path);
            queryListFiles(listFiles, file, filter, true);
        }
    }

    /**
     * Converts fen to yuan with two decimals; 1234 gives "12.34" and 5 gives "0.05".
     */
    public static String getRMBText(int fen) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(fen / 100.0);
    }

    public static int getWidth3to10Rate(Context context) {
        Activity act = (Activity) context;
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 30% of the longer screen side, rounded up to a multiple of 16. A 1000px side gives 300,
        // and 300 % 16 = 12 lifts it to 304.
        int w = (int) (Math.max(metrics.widthPixels, metrics.heightPixels) * 0.3);
        if (w % 16 > 0) {
            w = w + 16 - w % 16;
        }
        return w;
    }

    /**
     * Case-insensitive comparison in the default locale. A null src returns -1, but compara must
     * be non-null.
     */
    public static int compareStr(String src, String compara) {
        if (src == null) {
            return -1;
        }

        compara = compara.toLowerCase();
        src = src.toLowerCase();
        return src.compareTo(compara);
    }

    public static boolean isMainThread() {
        boolean is = Looper.myLooper() == Looper.getMainLooper();
        return is;
    }

    public static void initChatResource(Context mContext) {
        // Initialises chat resources with the application context only when no brow map exists
        // yet, so repeated calls do not reload them.
        if (SpanResource.getBrowMap(mContext) == null) {
            ChatResourceEx.initChatResource(mContext.getApplicationContext());
        }
    }

    /**
     * Recursively sums the byte lengths of all files under file. Returns 0 for null, for missing
     * paths, and for folders that cannot be listed.
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        if(file == null){
            return size;
        }
        if (file.isFile()) {
            size = file.length();
        } else if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            if (fileList != null) {
                for (File f : fileList) {
                    size += getFolderSize(f);
                }
            }
        }
        return size;
    }

    public static boolean isTelephonyCalling(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context
                .TELEPHONY_SERVICE);
        // OFFHOOK (call active) or RINGING both count as a call in progress.
        if (TelephonyManager.CALL_STATE_OFFHOOK == telephonyManager.getCallState()
                || TelephonyManager.CALL_STATE_RINGING == telephonyManager.getCallState()) {
            return true;
        } else {
            return false;
        }
    }

    public static Uri getUriFromFile(Context context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(file);
        } else {
            String authority = context.getApplicationContext().getPackageName() + ".fileprovider";
            uri = FileProvider.getUriForFile(context.getApplicationContext(), authority, file);
        }
        return uri;
    }

    public static void shareCopy(Context context) {
        String webCastUrl = getUrl();
        if (webCastUrl != null) {
            // API 11 and below uses the text-only clipboard. Newer versions place a plain-text
            // ClipData with no label. The URL is trimmed in both cases.
            if (Build.VERSION.SDK_INT <= 11) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context
                        .CLIPBOARD_SERVICE);
                cm.setText(webCastUrl.trim());
            } else {
                android.content.ClipboardManager cm = (android.content.ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(null, webCastUrl.trim());
                cm.setPrimaryClip(clipData);
            }
        }
    }


    public static String checkStr(String src) {
        // Maps null to "" and returns other strings unchanged.
        if (src == null)
            return "";
        return src;
    }

    public static boolean is4G(Context mContext) {
        return false;
    }

}
