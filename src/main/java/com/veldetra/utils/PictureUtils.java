/*
 * Opens an image picker in single or multiple mode, then uploads the chosen files one at a time to
 * a URL given by JavaScript, reporting through a kept-alive callback. execute stores the callback,
 * URL and selection limit, checks the camera permission, and either opens the picker or leaves
 * that to onRequestPermissionResult once the request is granted. onActivityResult passes the
 * picked paths to upload, which fills picList and drives UploadHandler through numbered messages.
 * Message 3 sends "1" and clears old results, 4 takes the next path and starts an HTTP upload, and
 * the upload callbacks post 1 (keep the body, continue) or 0 (send "0"). When no path is left, 2
 * sends all bodies as one list string.
 */
package com.veldetra.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.yongchun.library.view.ImageSelectorActivity;
import com.zxy.ceair.R;
import com.zxy.studentapp.common.http.HttpUtils;
import com.zxy.studentapp.common.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

/**
 * @Description: 文件上传工具类
 */
public class PictureUtils extends CordovaPlugin {

    private static final String ACTION_PHOTO_SINGAL = "photoSingal";
    private static final String ACTION_PHOTO_MULTIPLE = "photoMultiple";
    private static final String ACTION_CAP = "capture";
    private static final String REQUEST_PERMISSION = "permission";
    private CallbackContext mCallbackContext = null;
    private Activity mContext = null;
    /**
     * Static, so it is shared by all instances; each picker action overwrites it, and startUp
     * reads it when each upload begins.
     */
    private static String hostUrl;
    private ArrayList<String> picList = new ArrayList<>();
    /**
     * 1 << 12 is 4096; the three codes differ so onRequestPermissionResult can tell which action
     * asked for permission.
     */
    public static final int CAMERA_REQUEST_CODE = 1 << 12;
    public static final int PICTURE_REQUEST_CODE = 4112;
    public static final int NORMAL_REQUEST_CODE = 4368;
    /**
     * A Handler made with no looper argument binds to the thread that constructs the plugin, so
     * every upload step and callback message is handled in queue order on that thread.
     */
    private final Handler jsHander = new UploadHandler();
    /**
     * Overwritten by each picker action's second argument; a value of 0 makes judgeNum refuse to
     * open the picker.
     */
    private static int MAX_NUM = 3;
    private static String apkPath;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        mCallbackContext = callbackContext;
        mContext = cordova.getActivity();
        if (ACTION_PHOTO_SINGAL.equals(action)) {//打开单张图片选择
            // Argument 0 is the upload URL and argument 1 the most pictures the picker may return.
            hostUrl = args.getString(0);
            MAX_NUM = args.getInt(1);
            // When the camera permission is missing, the picker opens later from
            // onRequestPermissionResult with the same request code, once it is granted.
            if (!checkPermission(CAMERA_REQUEST_CODE)) {
                return true;
            }
            gotoSingal();
            return true;
        } else if (ACTION_PHOTO_MULTIPLE.equals(action)) {//打开多张图片选择
            hostUrl = args.getString(0);
            MAX_NUM = args.getInt(1);
            if (!checkPermission(PICTURE_REQUEST_CODE)) {
                return true;
            }
            gotoMutil();
            return true;
        } else if (REQUEST_PERMISSION.equals(action)) {
            // Only asks for the permissions; a grant for this code does nothing and sends no
            // message to JavaScript.
            checkPermission(NORMAL_REQUEST_CODE);
            return true;
        }

        // Any other action goes to the base class.
        return super.execute(action, args, callbackContext);
    }


    /**
     * Returns false and shows a toast only when the limit is exactly 0; any other value, negative
     * ones included, lets the picker open.
     */
    private boolean judgeNum(){
        if (MAX_NUM == 0) {
            ToastUtils.show(cordova.getActivity(), cordova.getActivity().getString(R.string.too_many_pic));
            return false;
        }
        return true;
    }

    /**
     * 单张选择
     */
    private void gotoSingal() {
        if(judgeNum()){
            // Single mode passes 2 where multiple mode passes 1; both use request code 66, which
            // is the only code onActivityResult acts on.
            Intent gotoCa = ImageSelectorActivity.getInitIntent(mContext, MAX_NUM, 2, true, false, true, 1, false);
            cordova.startActivityForResult(this, gotoCa, 66);
        }
    }

    /**
     * 多张选择
     */
    private void gotoMutil() {
        if(judgeNum()) {
            Intent gotoPhoto = ImageSelectorActivity.getInitIntent(mContext, MAX_NUM, 1, true, false, true, 1, false);
            cordova.startActivityForResult(this, gotoPhoto, 66);
        }
    }

    /**
     * Only CAMERA is checked, but CAMERA and WRITE_EXTERNAL_STORAGE are both requested; false
     * tells the caller to stop and wait for onRequestPermissionResult.
     */
    private boolean checkPermission(int request) {
        //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cordova.requestPermissions(this, request, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
            return false;
        }
        return true;
    }


    public void sendMessageToJS(String message) {
        // Does nothing before any execute call has stored a callback.
        if(mCallbackContext != null){
            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, message);
            // Kept alive because one batch sends several results on the same callback: "1", then
            // the list or "0".
            mPlugin.setKeepCallback(true);
            mCallbackContext.sendPluginResult(mPlugin);
        }

    }

    /**
     * path must not be null, since addAll would throw. A new selection replaces picList, dropping
     * paths still pending from an earlier batch.
     */
    public void upload(ArrayList<String> path) {
        picList.clear();
        picList.addAll(path);
        // Both messages go through the same looper queue in order, so results are cleared before
        // the first upload starts.
        jsHander.sendEmptyMessage(3);//清空返回数组
        jsHander.sendEmptyMessage(4);//图片上传
    }

    private void startUp(String path) {
        HashMap<String, String> map = new HashMap<>();
        map.put("file", path);//文件统一为file,自带图片名
        map.put("cutSize", "300,300");
        // Results are posted to jsHander rather than handled in the callbacks, so resList and
        // picList are changed only inside handleMessage.
        HttpUtils.getInsatance(cordova.getActivity()).uploadFile(hostUrl, map, MediaType.parse("image/png"), new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                Message msg = jsHander.obtainMessage();
                msg.what = 1;
                // The body is read here and passed on as a string in msg.obj.
                msg.obj = response.body().string();
                jsHander.sendMessage(msg);
            }

            @Override
            public void failedCallback(String error) {
                Message msg = jsHander.obtainMessage();
                // No body is sent on failure, and no message 4 follows, so the remaining paths
                // stay in picList until the next upload clears it.
                msg.what = 0;
                jsHander.sendMessage(msg);
            }
        });
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode The request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its setResult().
     * @param intent      An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Activity activity = cordova.getActivity();
        // A cancelled or failed picker result is dropped, and JavaScript receives nothing.
        if(resultCode == activity.RESULT_OK){
            if(requestCode == 66){
                // The picker returns its chosen paths as a serializable list under "outputList".
                ArrayList<String> outputList = (ArrayList<String>) intent.getSerializableExtra("outputList");
                upload(outputList);
            }
        }
    }

    /**
     * Process the result of permission request
     *
     * @param requestCode  The code to get request action
     * @param permissions  The collection of permissions
     * @param grantResults The result of grant
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        // An empty result array, which can occur when the request is interrupted, ends here with
        // nothing done.
        if (grantResults.length == 0) {
            return;
        }
        // A single denied permission stops here without opening the picker or sending any message.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        switch (requestCode) {
            case CAMERA_REQUEST_CODE: {
                    // The picker is reopened only when every requested permission was granted.
                    gotoSingal();
                break;

            }
            case PICTURE_REQUEST_CODE: {
                    gotoMutil();
                break;
            }
            case NORMAL_REQUEST_CODE: {
                break;
            }
        }
    }

    /**
     * 文件上传处理
     */
    class UploadHandler extends Handler {

        /**
         * Holds the response bodies of the current batch; message 3 empties it before the batch
         * starts.
         */
        ArrayList<String> resList = new ArrayList<>();

        public UploadHandler() {
        }

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0://请求失败，结束送出
                    sendMessageToJS("0");
                    break;
                case 1://成功上传，添加成功列表后判断是否还有文件继续上传
                    // Example with two paths A and B: 3 sends "1"; 4 uploads A; 1 adds A's body
                    // and posts 4, which uploads B; 1 adds B's body; the next 4 finds the list
                    // empty and posts 2, which sends "[bodyA, bodyB]".
                    resList.add((String) msg.obj);
                    this.sendEmptyMessage(4);
                    break;
                case 2://所有文件完成，执行回调
                    // ArrayList.toString joins the bodies as "[a, b]" without escaping; an empty
                    // selection gives "[]".
                    sendMessageToJS(resList.toString());
                    break;
                case 3://开始上传，清空已有记录
                    sendMessageToJS("1");
                    resList.clear();
                    break;
                case 4://判断是否继续上传
                    try {
                        // remove(0) on an empty list throws IndexOutOfBoundsException, which marks
                        // the end of the batch; an exception thrown by startUp is caught here as
                        // well and also posts 2.
                        String picPath = picList.remove(0);
                        startUp(picPath);
                    } catch (Exception e) {
                        this.sendEmptyMessage(2);
                    }
                    break;
            }
        }
    }


}
