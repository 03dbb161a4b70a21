/*
 * Stand-in for the Gensee SDK (not served by any registry): the red-envelope events of a room.
 */
package com.gensee.callback;

import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.hongbao.UserGrabInfo;

public interface IHongbaoCallBack {
    void onHongbaoCreate(int result, String hongbaoId);

    void onHongbaoGrabHongbao(int result, String hongbaoId, int money);

    void onHongbaoQueryHongbaoList(HongbaoInfo[] hongbaoInfos);

    void onHongbaoQueryHongbaoGrabList(String hongbaoId, GrabInfo[] grabInfos);

    void onHongbaoQuerySelfGrabList(UserGrabInfo[] userGrabInfos);

    void onHongbaoQueryBalance(boolean success, int balance);

    void onHongbaoComingNotify(HongbaoInfo hongbaoInfo);

    void onHongbaoGrabbedNotify(String hongbaoId, GrabInfo grabInfo, int left);
}
