/*
 * Bridges JavaScript calls from the Cordova web view to native Android features: EPUB, PDF, web
 * and QR-scanner screens, network and storage queries, and language, color, orientation,
 * full-screen and screen-capture settings. execute dispatches on the action name. Handlers that
 * reply mostly store their CallbackContext in the shared callback field, and sendMsgToJS,
 * onActivityResult and onConfigurationChanged answer through whichever context was stored last,
 * with keepCallback set so it can be reused. Each screen is started for a result under its own
 * request code, which onActivityResult turns into a message for JS.
 */
package com.veldetra.utils;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.nq.configsdk.api.ConfigSDK;
import com.nq.configsdk.api.IConfig;
import com.nq.sandboxImpl.utils.SPUtils;
import com.zbar.lib.CaptureActivity;
import com.alritec.commonlib.constants.GlobalConstants;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.ceair.R;
import com.zxy.studentapp.business.epub.activity.EpubMainActivity;
import com.zxy.studentapp.business.pdf.SimplePDFActivity;
import com.zxy.studentapp.business.share.Constants;
import com.zxy.studentapp.business.web.WebViewActivity;
import com.zxy.studentapp.common.utils.NetUtils;
import com.zxy.studentapp.common.utils.StringUtils;
import com.zxy.studentapp.common.utils.WindowManagerUtils;
import com.zxy.video.VideoPlayerIJK;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class AndUtilPlugin extends CordovaPlugin {

    /**
     * Static, so the last path passed from JS is shared by every instance until it is overwritten.
     */
    private static String docFile;
    private static String apkPath;

    /**
     * The single reply channel: each action that assigns it replaces the previous context, so a
     * late activity result goes to whichever action ran most recently.
     */
    private CallbackContext callback;
    private Gson mGson = new Gson();
    /**
     * Set by the EPUB, PDF and web launchers and cleared in onDestroy; resumeToJs and pauseToJs do
     * nothing while it is null.
     */
    public static AndUtilPlugin andUtilPlugin;

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if ("versionDownload".equals(action)) {
            // The argument becomes the VIEW intent's data URI in gotoWB. Returning false makes
            // Cordova's plugin manager answer with an invalid-action status, and no context is
            // stored.
            apkPath = args.getString(0);
            gotoWB();
            return false;
        } else if ("docTurnTo".equals(action)) {
            // Kept so onActivityResult can send "0" when the EPUB screen closes. Arguments 1 to 4
            // are optional share objects passed to Constants.packageShareInfo before launch.
            callback = callbackContext;
            docFile = args.getString(0);
            Constants.packageShareInfo(args.optJSONObject(1), args.optJSONObject(2), args.optJSONObject(3), args.optJSONObject(4));
            gotoEpubDoc();
            return true;
        }  else if ("videoDisplay".equals(action)) {
           // No reply is sent; the visibility change is applied on the UI thread.
           videoDisplay(args);
           return true;
        } else if ("setToken".equals(action)) {
            GlobalConstants.token = args.optString(0);
            // Only the text after the first "=" is kept: "token=abc" becomes "abc", and a value
            // without "=" stays whole because indexOf returns -1 and the substring starts at 0.
            GlobalConstants.token = GlobalConstants.token.substring(GlobalConstants.token.indexOf("=") + 1,GlobalConstants.token.length());
            SPUtils spUtils = SPUtils.getInstance();
            // init is called with the application before saveStr on every call; the token is
            // persisted under the key "setToken".
            spUtils.init(cordova.getActivity().getApplication());
            spUtils.saveStr("setToken",GlobalConstants.token);
            return false;
        } else if ("setConfig".equals(action)) {
            // This branch has no return, so control reaches super.execute at the end and its
            // result is returned.
            setConfig(args.optString(0));
        } else if ("setBackendUrl".equals(action)) {
            GlobalConstants.backendUrl = args.optString(0);
            return false;
        } else if ("netinfo".equals(action)) {
            this.callback = callbackContext;
            // Replies with the text "true" or "false", whereas getNetWorkState replies "0" or "1".
            judgeNet();
            return true;
        } else if ("webUrl".equals(action)) {
            this.callback = callbackContext;
            // Argument 0 is the URL and argument 1 the title; onActivityResult later returns the
            // screen's special_url extra.
            gotoWebWithUrl(args.getString(0),args.getString(1));
            return true;
        } else if ("setLanguage".equals(action)) {
            setLanguage(args.optString(0));
            return true;
        } else if ("setWaterMask".equals(action)) {
            WaterMask.getInsatance().init(args.optString(0),args.optString(1),cordova.getActivity());
            return true;
        } else if ("sdSize".equals(action)) {
            getSdSize(callbackContext);
            return true;
        } else if ("permission".equals(action)) {
            // Flag 0 is the only permission checked from JS, and the call is answered only when
            // the check passes.
            checkPermission(0, callbackContext);
            return true;
        } else if ("scanner".equals(action)) {
            callback = callbackContext;
            gotoScanner();
            return true;
        } else if ("pdfTurnTo".equals(action)) {
            callback = callbackContext;
            // Share objects come from arguments 2 to 5 here, because 0 and 1 are the PDF URL and
            // title.
            Constants.packageShareInfo(args.optJSONObject(2), args.optJSONObject(3), args.optJSONObject(4), args.optJSONObject(5));
            gotoPdfDoc(args);
            return true;
        } else if ("fullScreen".equals(action)) {
            callback = callbackContext;
            changeScreen(args);
            return true;
        } else if ("orientation".equals(action)) {
            callback = callbackContext;
            changeOrientation(args);
            return true;
        } else if ("transColor".equals(action)) {
            callback = callbackContext;
            dispatchColor(args);
            return true;
        } else if ("statusbartext".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PhoneUtils.setMiuiStatusBarDarkMode(cordova.getActivity(), true, "#ffffff");
                }
            });
            return true;
        } else if ("inputState".equals(action)) {
            callback = callbackContext;
            WindowManagerUtils.inputResize(cordova.getActivity(), args.getString(0));
            return true;
        } else if ("getNetWorkState".equals(action)) {
            callback = callbackContext;
            if(NetUtils.isConnected(cordova.getActivity())) {
                // "0" means connected and "1" not connected.
                sendMsgToJS("0");
            } else {
                sendMsgToJS("1");
            }
            return true;
        } else if ("enablePrevent".equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // optBoolean yields false when the argument is missing or not a boolean, which
                    // clears FLAG_SECURE and allows screenshots again.
                    if(args.optBoolean(0)) {
                        cordova.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
                    } else {
                        cordova.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            });
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    private void judgeNet() {
        boolean isCon = NetUtils.isConnected(cordova.getActivity());
        sendMsgToJS(isCon + "");
    }

    private void videoDisplay(CordovaArgs args) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean display = args.optBoolean(0);
                // The player exists only when the current layout contains it; otherwise the
                // request is ignored.
                VideoPlayerIJK videoPlayerIJK = cordova.getActivity().findViewById(R.id.video_ijk);
                if(videoPlayerIJK!=null) {
                    videoPlayerIJK.videoDisplay(display);
                }
            }
        });
    }

    private void setConfig(String token) {
        // An empty or missing token logs out of ConfigSDK instead of initializing it. Both init
        // callbacks are empty, so JS learns no outcome.
        if(TextUtils.isEmpty(token)) {
            ConfigSDK.appLogout();
        } else {
            ConfigSDK.init(cordova.getActivity(), token, "mdm",
                    new IConfig.InitConfigListener() {
                        @Override
                        public void onSuccess() {
                            //配置成功
                        }
                        @Override
                        public void onFailed(int errorCode, String desc) {

                        }
                    });
        }
    }

    private void setLanguage(String language) {
        // Configuration.setLocale needs API 17, so older devices keep their locale.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        Resources resources = cordova.getActivity().getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Only "en" and "zh" change the locale; any other value reapplies the current
        // configuration unchanged.
        switch (language) {
            case "en": //英语
                config.setLocale(Locale.ENGLISH);
                break;
            case "zh": //中文
                config.setLocale(Locale.SIMPLIFIED_CHINESE);
                break;
            default:
        }
        resources.updateConfiguration(config, dm);
    }

    private void dispatchColor(CordovaArgs args) {
        try {
            // Argument 0 is a JSON string with themeColor, navBg and navIcon; every "#" is removed
            // before conversion, so "#336699" is passed on as "336699".
            JSONObject color = new JSONObject(args.getString(0));
            String titleBg = color.getString("themeColor");
            String statusBg = color.getString("navBg");
            String statusTextColor = color.getString("navIcon");

            titleBg = titleBg.replace("#", "");
            int titleBgNum = StringUtils.colorNumTrans(titleBg);
            statusBg = statusBg.replace("#", "");
            int statusBgNum = StringUtils.colorNumTrans(statusBg);
            int statusTextColorNum = StringUtils.colorNumTrans(statusTextColor.replace("#", ""));

            // navBg feeds DEFAULT_BG_COLOR, navIcon feeds both DEFAULT_IMG_COLOR and
            // DEFAULT_TEXT_COLOR, and themeColor feeds both scanner colors.
            GlobalConstants.DEFAULT_BG_COLOR = statusBgNum;
            GlobalConstants.DEFAULT_IMG_COLOR = statusTextColorNum;
            GlobalConstants.DEFAULT_TEXT_COLOR = statusTextColorNum;

            GlobalConstants.DEFAULT_SCANNER_COLOR = titleBgNum;
            GlobalConstants.DEFAULT_SCANNER_PRE_COLOR = titleBgNum;
        } catch (JSONException e) {
            // A missing key or malformed JSON resets to black images and text on white with a
            // fixed scanner color; no reply is sent either way.
            GlobalConstants.DEFAULT_IMG_COLOR = Color.BLACK;
            GlobalConstants.DEFAULT_TEXT_COLOR = Color.BLACK;
            GlobalConstants.DEFAULT_BG_COLOR = Color.WHITE;

            GlobalConstants.DEFAULT_SCANNER_COLOR = -12332371;
            GlobalConstants.DEFAULT_SCANNER_PRE_COLOR = -12332371;
            e.printStackTrace();
        }

    }

    private void changeOrientation(CordovaArgs args) {
        try {
            // Both arguments are read before posting to the UI thread, so a bad argument is only
            // logged and nothing changes.
            boolean port = args.getBoolean(0);
            int orientationType = args.getInt(1);
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With port true, orientationType 1 selects landscape and 2 reverse landscape,
                    // and any other value leaves the orientation as it is; with port false the
                    // screen is forced to portrait.
                    if(port) {
                        if (orientationType == 1) {
                            cordova.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (orientationType == 2) {
                            cordova.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        }
                    } else {
                        cordova.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void changeScreen(CordovaArgs args) {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Read inside the UI runnable, so a missing or invalid argument falls back to
                    // the non-full-screen layout in the catch block.
                    boolean isFull = args.getBoolean(0);
                    if (isFull) {
                        WindowManagerUtils.fullScreen(cordova.getActivity());
                    } else {
                        WindowManagerUtils.smallScreen(cordova.getActivity());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    WindowManagerUtils.smallScreen(cordova.getActivity());
                }
            }
        });
    }

    /**
     * 跳转二维码
     */
    private void gotoScanner() {
        Intent intent = new Intent(cordova.getActivity(), CaptureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0x1110 is matched in onActivityResult to forward the scan text.
        cordova.startActivityForResult(this, intent, 0x1110);
    }

    /**
     * sd卡剩余容量
     */
    private void getSdSize(CallbackContext callbackContext) {
        // Replies with a JSON object holding sdUsefulSize, sdUsedSize and downloadSize as
        // PhoneUtils reports them.
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("sdUsefulSize", PhoneUtils.getSDUsefulSize(cordova.getActivity()));
        infoMap.put("sdUsedSize", PhoneUtils.getSDUsedSize(cordova.getActivity()));
        infoMap.put("downloadSize", PhoneUtils.getDownloadFileSize(cordova.getActivity()));
        Gson gson = new Gson();
        PluginResult result = new PluginResult(PluginResult.Status.OK, gson.toJson(infoMap));
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
    }

    /**
     * 跳转插件
     */
    private void gotoEpubDoc() {
        Intent intent = new Intent(cordova.getActivity(), EpubMainActivity.class);
        intent.putExtra("path", docFile);
        cordova.startActivityForResult(this, intent, 0x1111);
        // Registered after launch so the document screen can reach the web view through resumeToJs
        // and pauseToJs.
        andUtilPlugin = this;
    }

    /**
     * 跳转pdf插件
     */
    private void gotoPdfDoc(CordovaArgs args) {
        try {
            Intent intent1 = new Intent(cordova.getActivity(), SimplePDFActivity.class);
            // Only the file name of the URL in argument 0 is used, joined to the app's download
            // directory. Any exception, including a missing argument, is logged and nothing
            // launches, so the stored context gets no reply.
            intent1.putExtra("path", PhoneUtils.getDownloadPath(cordova.getActivity()) + File.separator + StringUtils.getUrlName(args.getString(0)));
            intent1.putExtra("title", args.getString(1));
            cordova.startActivityForResult(this, intent1, 0x1112);
            andUtilPlugin = this;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转下载
     */
    private void gotoWB() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(apkPath));
        // apkPath opens in the first activity found for a browsable http link; if none is found
        // nothing starts and JS is not told.
        ActivityInfo ri = getDefaultWebViewInfo();
        if (ri != null) {
            intent.setClassName(ri.packageName, ri.name);
            cordova.getActivity().startActivity(intent);
        }
    }

    /**
     * 跳转webView
     */
    private void gotoWebWithUrl(String url,String title) {
        Intent intent = new Intent(cordova.getActivity(), WebViewActivity.class);
        intent.putExtra("webUrl",url);
        intent.putExtra("webTitle",title);
        cordova.startActivityForResult(this, intent, 0x0090);
        andUtilPlugin = this;
    }

    /**
     * 获取系统默认浏览器
     */
    private ActivityInfo getDefaultWebViewInfo() {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addCategory("android.intent.category.BROWSABLE");
        Uri uri = Uri.parse("http://");
        intent.setDataAndType(uri, null);
        PackageManager packageManager = cordova.getActivity().getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        if (resolveInfo != null && resolveInfo.size() > 0) {
            return resolveInfo.get(0).activityInfo;
        }
        return null;
    }

    /**
     * 申请某项权限
     */
    private boolean checkPermission(int flag, CallbackContext callbackContext) {
        // Returns true and never calls error, so a failed check leaves the JS call without a
        // reply.
        boolean hasPermission = PhoneUtils.checkPermission(cordova.getActivity(), flag);
        if(hasPermission) {
            callbackContext.success();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 0x1110:
                // Sends JSON such as {"text":"abc","code":"-1"}, where code is the result code as
                // text (-1 is RESULT_OK); without extras nothing is sent.
                if (intent != null && intent.getExtras() != null) {
                    String result = intent.getExtras().getString("result");
                    Map<String, String> scanner = new HashMap<>();
                    scanner.put("text", result);
                    scanner.put("code", resultCode + "");
                    sendMsgToJS(mGson.toJson(scanner));
                }
                break;
            case 0x1111:
                // Closing the EPUB or PDF screen sends "0" through the stored context.
                sendMsgToJS("0");
                break;
            case 0x1112:
                sendMsgToJS("0");
                break;
        }
        // Handled apart from the switch: the web screen's special_url extra, which may be null, is
        // sent as the message.
        if(requestCode == 0x0090){
            if(intent!=null) {
                String specialUrl = intent.getStringExtra("special_url");
                sendMsgToJS(specialUrl);
            }
        }
    }

    public void sendMsgToJS(String json) {
        // Messages are dropped when no action has stored a context yet.
        if (callback == null) {
            return;
        }
        PluginResult result = new PluginResult(PluginResult.Status.OK, json);
        result.setKeepCallback(true);
        callback.sendPluginResult(result);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a change to portrait is reported, as the text "por"; landscape changes send
        // nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            PluginResult por = new PluginResult(PluginResult.Status.OK, "por");
            por.setKeepCallback(true);
            if (callback != null) {
                callback.sendPluginResult(por);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        andUtilPlugin = null;
    }

    public static void resumeToJs(String info) {
        if (andUtilPlugin == null) {
            return;
        }
        // info is inserted as raw JavaScript, so callers pass a literal such as a JSON object or a
        // quoted string; the try block keeps a missing window.docResumeCallBack from raising an
        // error.
        String judgeFunc = "try {window.docResumeCallBack(%s);}catch(e){}";
        String javaScript = String.format(judgeFunc, info);
        andUtilPlugin.webView.loadUrl("javascript:" + javaScript);
    }

    public static void pauseToJs(String info) {
        if (andUtilPlugin == null) {
            return;
        }
        // Same pattern as resumeToJs, calling window.docPauseCallBack instead.
        String judgeFunc = "try {window.docPauseCallBack(%s);}catch(e){}";
        String javaScript = String.format(judgeFunc, info);
        andUtilPlugin.webView.loadUrl("javascript:" + javaScript);
    }
}
