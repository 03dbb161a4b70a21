/*
 * Device helpers built on an Activity or Context: requesting camera, storage and audio
 * permissions, reading screen size, reporting storage and folder sizes as text, creating app
 * folders beside the cache directory, and colouring the status bar. Folder paths come from
 * mkdirParent, and getDownloadFileSize passes the download folder through getFolderSize and
 * getPrintSize. setMiuiStatusBarDarkMode first sets the bar colour, then picks how to set the
 * bar's text colour from the maker name that getManu normalises and from the SDK level. Both
 * screen-size methods write into one shared static DisplayMetrics.
 */
package com.alritec.commonlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class PhoneUtils {

    private static List<String> permissionArray = Arrays.asList(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    );

    /**
     * Returns true only when all three are granted; at the first missing one it requests the whole
     * list, granted ones included, under requestCode and returns false, so the answer arrives
     * later in the activity's onRequestPermissionsResult.
     */
    public static boolean checkPermission(Activity activity, int requestCode) {

        for (int i = 0; i < permissionArray.size(); i++) {
            if (ContextCompat.checkSelfPermission(activity, permissionArray.get(i)) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissionArray.toArray(new String[0]), requestCode);
                return false;
            }
        }
        return true;
    }


    /**
     * One instance reused and overwritten by getScreenWidth and getScreenHeight.
     */
    private static DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * Returns -1 for null; any other context must be an Activity, because it is cast before the
     * default display's metrics are read.
     */
    public static Integer getScreenWidth(Context context) {
        if (context == null) return -1;
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        return width;
    }

    public static Integer getScreenHeight(Context context) {
        if (context == null) return -1;
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        return height;
    }

    /**
     * 获取SD卡可用大小
     */
    public static String getSDUsefulSize(Context context) {
        // Free bytes are block size times available blocks, e.g. 4096 × 1,000,000 = 4,096,000,000,
        // rendered as text by formatFileSize for the context's locale.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableSize = stat.getAvailableBlocks();
        return Formatter.formatFileSize(context, blockSize * availableSize);
    }


    /**
     * 获取SD卡已用大小
     */
    public static String getSDUsedSize(Context context) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableSize = stat.getAvailableBlocks();
        long totalSize = stat.getBlockCount();
        // Used bytes are block size times the blocks not available, i.e. total blocks minus
        // available ones.
        return Formatter.formatFileSize(context, blockSize * (totalSize - availableSize));
    }

    /**
     * 下载目录文件大小
     */
    public static String getDownloadFileSize(Context context) {
        // getDownloadPath creates the folder when absent, so a fresh install reports 0B here.
        File file = new File(getDownloadPath(context));
        long folderSize = getFolderSize(file);

        String sizeString = getPrintSize(folderSize);
        return sizeString;
    }


    /**
     * 获取下载目录
     *
     * @param context
     */
    public static String getDownloadPath(Context context) {
        return mkdirParent(context, "download_files").getPath();
    }

    /**
     * 获取普通文件目录
     *
     * @param context
     */
    public static String getNormalPath(Context context) {
        return mkdirParent(context, "normal").getPath();
    }


    /**
     * 获取日志目录
     *
     * @param context
     */
    public static String getLogPath(Context context) {
        return mkdirParent(context, "logcat").getPath();
    }

    public static String getCrashPath(Context context) {
        return mkdirParent(context, "crash").getPath();
    }

    public static String getShortVideoPath() {
        // Points at a recorder folder under the external storage root, with a trailing separator,
        // and unlike the mkdirParent folders it is not created here.
        String path = Environment.getExternalStorageDirectory().toString() + File.separator + "recorder" + File.separator;
        return path;
    }

    @NonNull
    private static File mkdirParent(Context context, String dir) {
        // The folders sit beside the app's external cache dir. getExternalCacheDir returns null
        // when external storage is unavailable, so the internal cache dir is used then.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // The parent of the cache folder is the app's own directory, so each named folder becomes
        // a sibling of cache rather than a child of it.
        String parent = cacheDir.getParent();
        File file = new File(parent, dir);
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders.
            file.mkdirs();
        }
        return file;
    }


    /**
     * 取得文件夹大小
     */
    public static long getFolderSize(File f) {
        long size = 0;
        try {
            // listFiles returns null when f is not a readable directory; the exception that
            // follows is caught and the size summed so far is returned, which is 0 in that case.
            File[] flist = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    // Subfolders are summed recursively, so the result counts every file at any
                    // depth.
                    size = size + getFolderSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Example: 5,000,000 bytes gives kbSize 4882, and 4882/1024=4 is below 1024, so it formats
     * 5,000,000/1,048,576≈4.77 as "4.8MB"; String.format uses the default locale, which may print
     * a comma as the decimal mark.
     */
    public static String getPrintSize(long size) {
        //如果字节数少于1024，则直接以B为单位
        if (size < 1024) {
            return String.valueOf(size) + "B";
        }
        long kbSize = size / 1024;
        //如果原字节数除于1024之后，少于1024，则可以直接以KB作为单位
        if (kbSize < 1024) {
            return String.valueOf(kbSize) + "KB";
        }
        //MB和GB保留1位小数
        if (kbSize / 1024 < 1024) {
            return String.format("%.1f", size / 1024.0 / 1024.0) + "MB";
        } else {
            return String.format("%.1f", size / 1024.0 / 1024.0 / 1024.0) + "GB";
        }
    }

    /* *
    *  适用于MIUI最新的具有沉浸式通知栏style的
    * @param enable 是否改变字体颜色为深色
    * @param color 状态栏背景色
    * */
    public static void setMiuiStatusBarDarkMode(Activity activity, boolean enable,String color) {

        setStatusBarBackgroundColor(activity,color);
        String manu = getManu();
        // Branch order matters: the Xiaomi name on SDK 23 or lower takes the MIUI flag, any other
        // device on 23 or higher takes the view flag, and OPPO below 23 only gets a black bar
        // background.
        if("小米".equals(manu) && Build.VERSION.SDK_INT<=23){
            MUIfuncation(activity,enable);
        }else if(Build.VERSION.SDK_INT>= 23){
            //>=23 设置状态栏字体颜色
            versionM(activity,enable);
        }else if("OPPO".equals(manu)){
            setStatusBarBackgroundColor(activity,"#000000");
        }

    }


    /*
    *  >=6.0版本 需要使用这种方式改变状态栏字体颜色
    * */
    private static void versionM(Activity activity, final boolean darkmode) {

        final View decorView = activity.getWindow().getDecorView();
        // The change is posted to run 500 ms later on the decor view's queue; LIGHT_STATUS_BAR
        // asks for dark status bar icons and text.
        decorView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if(decorView != null){
                    // Reads the current flags first so only the LIGHT_STATUS_BAR bit changes and
                    // every other flag is kept.
                    int uivisibility = decorView.getSystemUiVisibility();
                    int flag;
                    if(darkmode){
                        flag = uivisibility|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

                    }else{
                        //清除LIGHT_STATUS_BAR对应的bit值
                        flag = uivisibility & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                    decorView.setSystemUiVisibility(flag);
                }

            }
        },500);


    }


    private static boolean MUIfuncation(Activity activity, boolean darkMode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();

        try {
            int darkModeFlag;
            // Reads the flag value from the MIUI LayoutParams class, then calls
            // setExtraFlags(value, mask) with that flag as the mask, setting the bit for dark mode
            // or clearing it otherwise; returns false when any reflective step throws, such as
            // when the class is absent.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            darkModeFlag = field.getInt(layoutParams);


            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取经过处理的制造厂商名称
     */
    public static String getManu() {
        //获取厂商
        String manu = android.os.Build.MANUFACTURER;
        //厂商简写
        String shortManu = manu.replace(" ", "");
        // After spaces are removed, the name is matched case-insensitively on its first one or two
        // letters: "Xiaomi" becomes 小米, "samsung" becomes 三星, while "HTC" or "Motorola" is
        // returned unchanged with its spaces kept; it needs at least two characters, or substring
        // throws.
        shortManu = shortManu.trim();
        String b = shortManu.substring(0, 1);
        String c = shortManu.substring(1, 2);
        //判断是否以三星、魅族、华为、OPPO、VIVO、小米开头
        if ("s".equalsIgnoreCase(b)) {
            manu = "三星";
        } else if ("m".equalsIgnoreCase(b)) {
            if ("e".equalsIgnoreCase(c)) {
                manu = "魅族";
            }
        } else if ("h".equalsIgnoreCase(b)) {
            if ("u".equalsIgnoreCase(c)) {
                manu = "华为";
            }
        } else if ("o".equalsIgnoreCase(b)) {
            manu = "OPPO";
        } else if ("v".equalsIgnoreCase(b)) {
            manu = "VIVO";
        } else if ("x".equalsIgnoreCase(b)) {
            if ("i".equalsIgnoreCase(c)) {
                manu = "小米";
            }
        }
        return manu;
    }
    private static void setStatusBarBackgroundColor(Activity activity,String color){
        Window window = activity.getWindow();
        // This flag is cleared on every call, even below SDK 21 or when the colour is empty.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 21){
            // With no colour the window flags stay as they are and no colour is set.
            if (color==null||color.isEmpty()){
                return;
            }
            // The translucent flag must be cleared and system bar backgrounds drawn by the window,
            // or the status bar colour has no effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            try {
                // parseColor throws on an unrecognised string such as "red1"; the exception is
                // swallowed and the bar keeps its current colour.
                Method method = window.getClass().getMethod("setStatusBarColor",Integer.TYPE);
                method.invoke(window,Color.parseColor(color));
            } catch (Exception e) {
            }
        }
    }

}
