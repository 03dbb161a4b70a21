/*
 * Stand-in for the Gensee SDK (not served by any registry): the medal and praise events of a room.
 */
package com.gensee.callback;

import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;

public interface IMedalPraiseCallback {
    void onPraiseInfo(int result, String type, PraiseUserInfo userInfo);

    void onPraiseTotal(int result, String type, int total);

    void onPraiseRecvList(int result, String type, PraiseInfo[] praises);

    void onPraiseNotify(String type, int count, PraiseUserInfo from, PraiseUserInfo to, String desc);
}
