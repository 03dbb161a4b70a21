/*
 * Carries out the actions offered by the share popup: collecting or uncollecting the current item
 * over HTTP, and sharing to the four targets named by the Constants codes. Sharing takes two
 * steps. dispatchShareBusiness calls a plugin's installed check with checkVersion true.
 * handleIsInstalled then calls the same dispatch method with false to perform the share.
 * handleShare reports the share outcome. ShareCallBackContext carries this controller, the code
 * and a flag that is true for the check call and false for the share call. All request data comes
 * from the static arrays in Constants. Collect state is the collectId field of the collect object:
 * updateCollectStatus writes it and isCollected reads it.
 */
package com.zxy.studentapp.business.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zxy.studentapp.R;
import com.zxy.studentapp.common.http.HttpUtils;
import com.zxy.studentapp.common.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;

import me.vanpan.qqsdk.QQSDKPlugin;
import me.vanpan.weibosdk.WeiboSDKPlugin;

import okhttp3.Response;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xu.li.cordova.wechat.Wechat;

public class ShareController implements ShareCallBack{
    private Context context;
    /**
     * Null until setUpdateCallback; both collect and cancel callbacks call it without a null
     * check, so it must be set before dispatchCollectBusiness.
     */
    private UpdateCallback updateCallback=null;

   public ShareController(Context context){
       this.context=context;
   }

    public void setUpdateCallback(UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    public boolean  isCollected(){
       // A null collectArgs or a missing object at index 0 throws here and is caught, so the item
       // counts as not collected.
       try {
           String collectId=Constants.collectArgs.optJSONObject(0).optString("collectId");
           return !TextUtils.isEmpty(collectId);
       } catch (Exception e) {
           e.printStackTrace();
           return false;
       }
    }

    /**
     * Writes collectId into the existing object, using an empty string when clearing. It then
     * wraps that same object in a new single-element array, so collectArgs keeps the shape the
     * other methods expect.
     */
    private void updateCollectStatus(String collectId){
        try {
            JSONObject data=null;
            if (TextUtils.isEmpty(collectId)){
                data=Constants.collectArgs.optJSONObject(0).put("collectId","");
            }else {
                data=Constants.collectArgs.optJSONObject(0).put("collectId",collectId);
            }
            Constants.collectArgs=new JSONArray();
            Constants.collectArgs.put(0,data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void collectBusiness(){
        JSONObject collectArgs=Constants.collectArgs.optJSONObject(0);
        // Missing string fields become "" through optString, and a missing count becomes "0"
        // because optInt defaults to 0; a count of 3 is sent as "3".
        String url= collectArgs.optString("collectUrl");
        HashMap<String,String> map=new HashMap<>();
        map.put("businessId", collectArgs.optString("businessId"));
        map.put("businessType", collectArgs.optString("businessType"));
        map.put("collectName",collectArgs.optString("collectName"));
        map.put("uploadMemberId", collectArgs.optString("uploadMemberId"));
        map.put("collectionMemberCount", "" + collectArgs.optInt("collectionMemberCount"));
        map.put("fileType", collectArgs.optString("fileType"));

        HttpUtils.getInsatance(context).simplePostRequest(url, map, new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                boolean isSuc=response.isSuccessful();
                // On success the body is parsed as CollectBean and its id stored as collectId, so
                // the next tap cancels instead of collecting again.
                if (isSuc){
                    showResult(context.getString(R.string.collect_suc));
                    String data=response.body().string();
                    Gson gson=new Gson();
                    CollectBean collectBean= gson.fromJson(data,CollectBean.class);
                    updateCollectStatus(collectBean.getId());
                }else {
                    showResult(context.getString(R.string.collect_failed));
                }
                // The icon shows collected only when the POST succeeded.
                updateCallback.updataCollectView(isSuc);
            }

            @Override
            public void failedCallback(String error) {
                showResult(context.getString(R.string.collect_failed));
                updateCallback.updataCollectView(false);
            }
        });
    }

    private void cancelCollectBusiness(){
        JSONObject collectArgs=Constants.collectArgs.optJSONObject(0);
        String url= collectArgs.optString("collectUrl");
        String id= collectArgs.optString("collectId");
        HashMap<String,String> map=new HashMap<>();
        // The stored collectId is appended as a path segment, giving collectUrl + "/" + id; the
        // map is empty.
        HttpUtils.getInsatance(context).delectRequest(url+"/"+id, map, new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                boolean isSuc=response.isSuccessful();
                if (isSuc){
                    showResult(context.getString(R.string.cancel_collect_suc));
                    updateCollectStatus(null);
                }else {
                    showResult(context.getString(R.string.cancel_collect_failed));
                }
                // Success means no longer collected, so the view gets false; an HTTP error gives
                // true and keeps the collected icon.
                updateCallback.updataCollectView(!isSuc);
            }

            @Override
            public void failedCallback(String error) {
                // A network failure only shows a toast and leaves the icon unchanged.
                showResult(context.getString(R.string.cancel_collect_failed));
            }
        });
    }

    public void dispatchCollectBusiness(){
        // Toggles the state: an existing collectId makes this click cancel, otherwise it collects.
        if (isCollected()){
            cancelCollectBusiness();
        }else {
            collectBusiness();
        }
    }

    /**
     * 点击图标后的第1步：先检查客户端是否安装，结果通过回调继续处理
     */
    public void dispatchShareBusiness(int shareCode){
        try {
            // Codes other than the four known ones match no case and do nothing.
            switch (shareCode){
                case Constants.WECHAT_CODE:
                    dispatchWechatShareBusiness(true);
                    break;
                case Constants.WECHAT_FRIENDS_CODE:
                    dispatchWechatFriendsShareBusiness(true);
                    break;
                case Constants.QQ_ZONE_CODE:
                    dispatchQQzoneShareBusiness(true);
                    break;
                case Constants.WEIBO_CODE:
                    dispatchWeiboShareBusiness(true);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void handleIsInstalled(PluginResult result,int shareCode){
        // Only the OK and ERROR statuses are acted on, compared by ordinal with
        // result.getStatus(). OK repeats the dispatch with checkVersion false to share. ERROR asks
        // the user to install the client. Any other status is ignored.
        switch (shareCode){
            case Constants.WECHAT_CODE:
                if (PluginResult.Status.OK.ordinal()==result.getStatus()){
                    dispatchWechatShareBusiness(false);
                }
                if (PluginResult.Status.ERROR.ordinal()==result.getStatus()){
                    showResult(context.getString(R.string.please_install_weixin_client));
                }
                break;
            case Constants.WECHAT_FRIENDS_CODE:
                if (PluginResult.Status.OK.ordinal()==result.getStatus()){
                    dispatchWechatFriendsShareBusiness(false);
                }

                if (PluginResult.Status.ERROR.ordinal()==result.getStatus()){
                    showResult(context.getString(R.string.please_install_weixin_client));
                }
                break;
            case Constants.QQ_ZONE_CODE:
                if (PluginResult.Status.OK.ordinal()==result.getStatus()){
                    dispatchQQzoneShareBusiness(false);
                }

                if (PluginResult.Status.ERROR.ordinal()==result.getStatus()){
                    showResult(context.getString(R.string.please_install_qq_client));
                }
                break;
            case Constants.WEIBO_CODE:
                if (PluginResult.Status.OK.ordinal()==result.getStatus()){
                    dispatchWeiboShareBusiness(false);
                }
                if (PluginResult.Status.ERROR.ordinal()==result.getStatus()){
                    showResult(context.getString(R.string.please_install_weibo_client));
                }
                break;
        }
    }

    @Override
    public void handleShare(PluginResult result, int shareCode) {
        // On ERROR the plugin's message is appended after a comma to the failure text.
        switch (shareCode) {
            case Constants.WECHAT_CODE:
                if (PluginResult.Status.OK.ordinal() == result.getStatus()) {
                    showResult(context.getString(R.string.share_wechat_suc));
                }
                if (PluginResult.Status.ERROR.ordinal() == result.getStatus()) {
                    showResult(context.getString(R.string.share_wechat_failed)+","+result.getMessage());
                }
                break;
            case Constants.WECHAT_FRIENDS_CODE:
                if (PluginResult.Status.OK.ordinal() == result.getStatus()) {
                    showResult(context.getString(R.string.share_friend_suc));
                }
                if (PluginResult.Status.ERROR.ordinal() == result.getStatus()) {
                    showResult(context.getString(R.string.share_friend_failed)+","+result.getMessage());
                }
                break;
            case Constants.QQ_ZONE_CODE:
                if (PluginResult.Status.OK.ordinal() == result.getStatus()) {
                    showResult(context.getString(R.string.share_zone_suc));
                }

                if (PluginResult.Status.ERROR.ordinal() == result.getStatus()) {
                    showResult(context.getString(R.string.share_zone_failed)+","+result.getMessage());
                }
                break;
            case Constants.WEIBO_CODE:
                if (PluginResult.Status.OK.ordinal() == result.getStatus()) {
                    showResult(context.getString(R.string.share_weibo_suc));
                }

                if (PluginResult.Status.ERROR.ordinal() == result.getStatus()) {
                    showResult(context.getString(R.string.share_weibo_failed)+","+result.getMessage());
                }
                break;
        }
    }

    private void dispatchWechatShareBusiness(boolean checkVersion){
        try {
            // If the WeChat plugin has no instance, nothing is sent and no callback will follow.
            if (Wechat.instance == null) {
                return;
            }
            if (checkVersion) {
                Wechat.instance.execute("isWXAppInstalled", new CordovaArgs(Constants.wechatArgs), new ShareCallBackContext("", null, this,Constants.WECHAT_CODE, true));
            } else {
                // Sets scene 0 on the shared argument object; the friends path writes scene 1 into
                // the same object, so the value left in wechatArgs is the one from the last share.
                JSONObject dataObj = Constants.wechatArgs.getJSONObject(0);
                dataObj.put("scene", 0);
                Constants.wechatArgs=new JSONArray();
                Constants.wechatArgs.put(0,dataObj);
                Wechat.instance.execute("share", new CordovaArgs(Constants.wechatArgs), new ShareCallBackContext("", null, this,Constants.WECHAT_CODE, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchWechatFriendsShareBusiness(boolean checkVersion){
        try {
            if (Wechat.instance == null) {
                return;
            }
            if (checkVersion) {
                Wechat.instance.execute("isWXAppInstalled", new CordovaArgs( Constants.wechatArgs), new ShareCallBackContext("", null, this,Constants.WECHAT_FRIENDS_CODE, true));
            } else {
                // Same as the WeChat share but with scene 1; both targets read and rewrite
                // wechatArgs.
                JSONObject dataObj = Constants.wechatArgs.getJSONObject(0);
                dataObj.put("scene", 1);
                Constants.wechatArgs=new JSONArray();
                Constants.wechatArgs.put(0,dataObj);
                Wechat.instance.execute("share", new CordovaArgs(Constants.wechatArgs), new ShareCallBackContext("", null, this,Constants.WECHAT_FRIENDS_CODE, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchWeiboShareBusiness(boolean checkVersion){
        try {
            if (WeiboSDKPlugin.instance == null) {
                return;
            }
            if (checkVersion) {
                // Weibo gets weiboArgs unchanged for both the check and the share.
                WeiboSDKPlugin.instance.execute("checkClientInstalled", new CordovaArgs( Constants.weiboArgs), new ShareCallBackContext("", null, this,Constants.WEIBO_CODE, true));
            } else {
                WeiboSDKPlugin.instance.execute("shareToWeibo", new CordovaArgs( Constants.weiboArgs), new ShareCallBackContext("", null, this, Constants.WEIBO_CODE,false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void dispatchQQzoneShareBusiness(boolean checkVersion){
        try {
            if (QQSDKPlugin.instance == null) {
                return;
            }
            if (checkVersion) {
                QQSDKPlugin.instance.execute("checkClientInstalled", new CordovaArgs( Constants.qqzoneArgs), new ShareCallBackContext("", null, this,Constants.QQ_ZONE_CODE, true));
            } else {
                // The QQ share runs on a separate thread; results shown through showResult are
                // posted back to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // ShareController.this is needed because this inside the Runnable
                            // refers to the Runnable.
                            QQSDKPlugin.instance.execute ("shareNews", new CordovaArgs(Constants.qqzoneArgs), new ShareCallBackContext("", null, ShareController.this, Constants.QQ_ZONE_CODE,false));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showResult(final String result) {
        // Toasts only when context is an Activity, posting to its UI thread; with any other
        // context the message is dropped.
        if (context instanceof  Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(context, result);
                }
            });
        }
    }

}
