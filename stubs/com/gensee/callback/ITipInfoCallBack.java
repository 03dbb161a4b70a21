/*
 * Stand-in for the Gensee SDK (not served by any registry): the reward (tip) events of a room.
 */
package com.gensee.callback;

import com.gensee.entity.PayInfo;
import com.gensee.entity.RewardResult;
import com.gensee.hongbao.TipInfo;

public interface ITipInfoCallBack {
    void onGotoPay(PayInfo payInfo);

    void onTipQueryTotalAmount(int result, int amount);

    void onTipQueryTopList(int result, TipInfo[] tipInfos);

    void onTipNotify(RewardResult result, int amount);
}
