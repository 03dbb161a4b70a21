/*
 * Receiver for MedalImpl's forwarded praise updates, which MedalImpl also asks for the current
 * user and that user's self label.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.routine.UserInfo;

public interface OnMedalInfoListener {

    void onPraiseNotify(PraiseUserInfo praiseUserInfo);

    void onPraiseRecvList(PraiseInfo[] praiseInfos);

    void onNotifyMedalCount(MedalCount medalCount);

    UserInfo onGetSelf();

    String getSelfResourceMe();
}
