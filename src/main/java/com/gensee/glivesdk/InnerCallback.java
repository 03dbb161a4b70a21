package com.gensee.glivesdk;

import android.app.Activity;
import android.content.Context;

import com.gensee.entity.PayInfo;

/**
 * 内部调用接口
 */
public interface InnerCallback {
    /**
     * 服务协议
     * @param context
     */
    void onServiceAgreementClick(Context context);

    /**
     * 隐私政策
     * @param context
     */
    void onPrivacyPolicyClick(Context context);

    /**
     * 跳转支付，返回true表示使用内部默认支付
     * @param act 直播页面Activity
     * @param payInfo 购买信息
     * @return boolean 返回true表示走内部支付，false表示不走内部支付
     */
    boolean onGotoPay(Activity act, PayInfo payInfo);
}
