/*
 * Routes the SDK's praise callbacks by praise type: the string "medal" goes to MedalImpl and any
 * other type goes to PraiseImpl. Each callback logs its arguments first, then forwards the result
 * code and payload without the type string. A callback whose handler has not been set is logged
 * and then dropped.
 */
package com.gensee.glivesdk.holder.medalpraise;

import com.gensee.callback.IMedalPraiseCallback;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalImpl;
import com.gensee.glivesdk.holder.medalpraise.praise.PraiseImpl;
import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.utils.GenseeLog;

public class MedalPraiseImpl implements IMedalPraiseCallback {

    private final static String TAG = "MedalPraiseImpl";
    private MedalImpl medalImpl;
    private PraiseImpl praiseImpl;
    public static int MEDAL_COUNT = 10000;
    public static int PRAISE_COUNT = 10;

    public void setMedalImpl(MedalImpl medalImpl) {
        this.medalImpl = medalImpl;
    }

    public void setPraiseImpl(PraiseImpl praiseImpl) {
        this.praiseImpl = praiseImpl;
    }

    @Override
    public void onPraiseInfo(int i, String s, PraiseUserInfo praiseUserInfo) {
        GenseeLog.d(TAG, "onPraiseInfo result = " + i + " praiseType = " + s + " userInfo = " + praiseUserInfo);
        // The type match is case sensitive and calls equals on s, so a null type throws
        // NullPointerException before any routing.
        if (s.equals("medal")) {
            if (medalImpl != null) {
                medalImpl.onPraiseInfo(i, praiseUserInfo);
            }
        } else {
            if (praiseImpl != null) {
                praiseImpl.onPraiseInfo(i, praiseUserInfo);
            }
        }
    }

    @Override
    public void onPraiseTotal(int i, String s, int i1) {
        GenseeLog.d(TAG, "onPraiseTotal result = " + i + " praiseType = " + s + " total = " + i1);
        if (s.equals("medal")) {
            if (medalImpl != null) {
                medalImpl.onPraiseTotal(i, i1);
            }
        } else {
            if (praiseImpl != null) {
                praiseImpl.onPraiseTotal(i, i1);
            }
        }
    }

    @Override
    public void onPraiseRecvList(int i, String s, PraiseInfo[] praises) {
        // The array is concatenated as a reference, so the log shows its identity, not its
        // elements.
        GenseeLog.d(TAG, "onPraiseRecvList result = " + i + " praiseType = " + s + " praises = " + praises);
        if (s.equals("medal")) {
            if (medalImpl != null) {
                medalImpl.onPraiseRecvList(i, praises);
            }
        } else {
            if (praiseImpl != null) {
                praiseImpl.onPraiseRecvList(i, praises);
            }
        }
    }

    @Override
    public void onPraiseNotify(String s, int i, PraiseUserInfo praiseUserInfo, PraiseUserInfo praiseUserInfo1, String s1) {
        GenseeLog.d(TAG, "onPraiseNotify praiseType = " + s + " time = " + i + " senderInfo = " + praiseUserInfo + " receiverInfo = " + praiseUserInfo1);
        if (s.equals("medal")) {
            if (medalImpl != null) {
                medalImpl.onPraiseNotify(i, praiseUserInfo, praiseUserInfo1);
            }
        } else {
            if (praiseImpl != null) {
                praiseImpl.onPraiseNotify(i, praiseUserInfo, praiseUserInfo1);
            }
        }
    }
}
