/*
 * Holds process-wide share state. The needShare flag tells the popup whether to open at all. The
 * codes are switched on by ShareController. Each target has a single-element JSONArray that the
 * share plugins read as their arguments. packageShareInfo rebuilds all four arrays together.
 */
package com.zxy.studentapp.business.share;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共享参数配置中心
 */
public class Constants {
    //是否需要分享
    public static boolean needShare = true;
    //分享回调码
    public static final int WECHAT_CODE=17;
    public static final int WECHAT_FRIENDS_CODE=18;
    public static final int QQ_ZONE_CODE=19;
    public static final int WEIBO_CODE=20;
    //分享集合参数
    public static JSONArray wechatArgs;
    public static JSONArray qqzoneArgs;
    public static JSONArray weiboArgs;
    public static JSONArray collectArgs;

    /**
     * 调用前，需要确认一下参数的收集是否成功
     */
    public static void packageShareInfo(JSONObject wechatInfo,JSONObject qqzoneInfo,JSONObject weiboInfo,JSONObject collectInfo){
        try {
            // Each info object sits at index 0 of a fresh array; ShareController reads it back
            // with optJSONObject(0) or getJSONObject(0).
            wechatArgs=new JSONArray();
            wechatArgs.put(0,wechatInfo);
            qqzoneArgs=new JSONArray();
            qqzoneArgs.put(0,qqzoneInfo);
            weiboArgs=new JSONArray();
            weiboArgs.put(0,weiboInfo);
            collectArgs=new JSONArray();
            collectArgs.put(0,collectInfo);
            // Sharing is turned off only when all four objects are null; any non-null one keeps
            // the popup available.
            if (wechatInfo==null&&weiboInfo==null&&qqzoneInfo==null&&collectInfo==null){
                needShare=false;
            }else {
                needShare=true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure while building the arrays also turns sharing off.
            needShare=false;
        }

    }


}
