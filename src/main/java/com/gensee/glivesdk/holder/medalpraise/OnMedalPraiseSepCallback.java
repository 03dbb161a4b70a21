/*
 * Declares the four praise callbacks in a per-type form, with the same results and payloads as the
 * SDK callback but without its praise-type string.
 */
package com.gensee.glivesdk.holder.medalpraise;

import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;

public interface OnMedalPraiseSepCallback {

    void onPraiseInfo(int result, PraiseUserInfo userInfo);

    void onPraiseTotal(int result, int total);

    void onPraiseRecvList(int result, PraiseInfo[] praises);

    void onPraiseNotify(int time, PraiseUserInfo senderInfo, PraiseUserInfo receiverInfo);
}
