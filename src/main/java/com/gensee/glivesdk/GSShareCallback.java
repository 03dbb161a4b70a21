package com.gensee.glivesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * 分享相关
 */
public interface GSShareCallback {

    /**
     *  微信朋友圈，文本分享
     *
     * @param context
     */
    void onShareWXFriend(Context context);

    /**
     * 微信好友，文本分享
     *
     * @param context
     */
    void onShareWX(Context context);

    /**
     * QQ ,文本分享
     *
     * @param context
     */
    void onShareQQ(Context context);

    /**
     * 复制链接 文本
     *
     * @param context
     */
    void onShareCopy(Context context);

    /**
     * 新浪微博，无sdk按文本分享
     *
     * @param context
     * @param handler
     */
    void onShareSinaWeiboByActivity(Context context, Handler handler);

    /**
     * 微信朋友圈,图片分享
     *
     * @param ac
     * @param urlPic
     */
    void onShareWXFriendImage(Activity ac, String urlPic);

    /**
     * 微信好友,图片分享
     *
     * @param ac
     * @param urlPic
     */
    void onShareWXImage(Activity ac, String urlPic);

    /**
     * qq分享图片
     *
     * @param ac
     * @param urlPic
     */
    void onShareQQImage(Activity ac, String urlPic);

    /**
     * 新浪微博,sdk按图片方式分享
     *
     * @param act
     * @param handler
     * @param urlPic
     */
    void onShareSinaWeiboImage(Activity act, Handler handler, String urlPic);
}
