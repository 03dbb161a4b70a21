/*
 * Receives hongbao events from the SDK through IHongbaoCallBack, logs each one, and routes them to
 * three single-slot listeners. The notify listener gets coming hongbao, grab results and one
 * hongbao's grab list. The self-query listener gets the user's own grab list, and the grabbed
 * listener gets grabbed notices. Create, list and balance callbacks only log. Coming notifications
 * and onHongbaoClosed share the lock on this; a close drops the hongbao from the coming list and
 * re-notifies with the new head.
 */
package com.gensee.glivesdk.holder.hongbao.impl;

import android.util.Log;

import com.gensee.callback.IHongbaoCallBack;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.hongbao.GrabInfo;
import com.gensee.hongbao.HongbaoInfo;
import com.gensee.hongbao.UserGrabInfo;

import java.util.ArrayList;

/**
 * Forwards SDK hongbao callbacks to the listeners set on it; a callback with no listener set is
 * dropped (the portrait and pure-video rooms set only the grabbed listener).
 */
public class HongbaoImpl implements IHongbaoCallBack {

    /**
     * Each field holds at most one listener; the matching setter overwrites it, and passing null
     * detaches it.
     */
    private OnHongbaoNotifyListener onHongbaoNotifyListener;
    private OnHongbaoQuerySelfListener onHongbaoQuerySelfListener;
    private OnHongbaoGrabbedNotifyListener onHongbaoGrabbedNotifyListener;
    public static final int GRAB_RESULT_SUCCESS = 0;    // 红包抢到
    public static final int GRAB_RESULT_REPEAT = 10104;    // 红包重复领取
    public static final int GRAB_RESULT_IS_EMPTY = 10105;    // 红包被抢完
    public static final int GRAB_RESULT_EXPIRE = 10106;    // 红包过期
    public static final int GRAB_RESULT_DIRECT = 10107;

    /**
     * Compared against HongbaoInfo.getType(); only HONGBAO_TYPE_DIRECT is tested in this class.
     */
    public static final int HONGBAO_TYPE_RANDOM = 0;
    public static final int HONGBAO_TYPE_AVERAGE = 1;
    public static final int HONGBAO_TYPE_DIRECT = 3;


    /**
     * Changed in onHongbaoClosed under the lock on this.
     */
    private ArrayList<HongbaoInfo> comingHongbaoList = new ArrayList<>();

    private static final String TAG = "HongbaoImpl";

    public void setOnHongbaoQuerySelfListener(OnHongbaoQuerySelfListener listener) {
        this.onHongbaoQuerySelfListener = listener;
    }

    public void setOnHongbaoNotifyListener(OnHongbaoNotifyListener listener) {
        this.onHongbaoNotifyListener = listener;
    }

    public void setOnHongbaoGrabbedNotifyListener(OnHongbaoGrabbedNotifyListener listener) {
        this.onHongbaoGrabbedNotifyListener = listener;
    }


    /**
     * Returns the live list itself, not a copy, so callers share and can change it.
     */
    public ArrayList<HongbaoInfo> getComingHongbaoList() {
        return comingHongbaoList;
    }


    @Override
    public void onHongbaoCreate(int i, String s) {
        // Only logs; the result and id are not forwarded to any listener.
        Log.d(TAG, "onHongbaoCreate() called with: result = [" + i + "], id = [" + s + "]");
    }

    @Override
    public void onHongbaoGrabHongbao(int result, String id, int money) {
        Log.d(TAG, "onHongbaoGrabHongbao() called with: result = [" + result + "], id = [" + id + "], money = [" + money + "]");
        // The grab result, id and money are passed through unchanged.
        if (onHongbaoNotifyListener != null) {
            onHongbaoNotifyListener.onHongbaoGrabHongbao(result, id, money);
        }
    }

    @Override
    public void onHongbaoQueryHongbaoList(HongbaoInfo[] hongbaoInfos) {
        // String concatenation prints the array's type and hash, not its entries.
        Log.d(TAG, "onHongbaoQueryHongbaoList() called with: hongbaoInfos = [" + hongbaoInfos + "]");
    }

    /**
     * 查看某个红包领取信息
     */
    @Override
    public void onHongbaoQueryHongbaoGrabList(String id, GrabInfo[] grabInfos) {
        if (onHongbaoNotifyListener != null) {
            onHongbaoNotifyListener.onHongbaoQueryGrabList(id, grabInfos);
        }
        Log.d(TAG, "onHongbaoQueryHongbaoGrabList() called with: id = [" + id + "], grabInfos = [" + grabInfos + "]");
        // Runs after the listener call, so a null grabInfos reaches the listener first and is
        // skipped here.
        for (int i = 0; grabInfos != null && i < grabInfos.length; i++) {
            Log.d(TAG, "onHongbaoQueryHongbaoGrabList() called with: grabInfos" + i + "->" + grabInfos[i]);
        }
    }

    @Override
    public void onHongbaoQuerySelfGrabList(UserGrabInfo[] userGrabInfos) {
        // Logs the array, then each entry, before handing the same array on.
        Log.d(TAG, "onHongbaoQuerySelfGrabList() called with: userGrabInfos = [" + userGrabInfos + "]");
        // A null userGrabInfos is skipped here, so the null branch in the listener is reached
        // through this path.
        for (int i = 0; userGrabInfos != null && i < userGrabInfos.length; i++) {
            Log.d(TAG, "onHongbaoQuerySelfGrabList: userGrabInfos:" + i + "->" + userGrabInfos[i]);
        }
        if (onHongbaoQuerySelfListener != null) {
            onHongbaoQuerySelfListener.onHongbaoQuerySelfGrabList(userGrabInfos);
        }
    }

    @Override
    public void onHongbaoQueryBalance(boolean b, int i) {
        // Only logs; neither the ok flag nor the balance is forwarded.
        Log.d(TAG, "onHongbaoQueryBalance() called with: ok = [" + b + "], balance = [" + i + "]");
    }

    @Override
    public void onHongbaoComingNotify(HongbaoInfo hongbaoInfo) {
        Log.d(TAG, "onHongbaoComingNotify() called with: hongbaoInfo = [" + hongbaoInfo + "],RTLive.getIns().getSelf().getId():" + RTLive.getIns().getSelf().getId());
        // Uses the same lock as onHongbaoClosed, so a new hongbao and a close are not handled at
        // the same time. Example: a type 3 hongbao addressed to user 42 while the self id is 7
        // returns early. Random and average types always pass to the listener.
        synchronized (this) {
            // a directed hongbao is only shown to its receiver
            if (hongbaoInfo.getType() == HONGBAO_TYPE_DIRECT && hongbaoInfo.getToUser() != RTLive.getIns().getSelf().getId()) {
                return;
            }
            if (onHongbaoNotifyListener != null) {
                onHongbaoNotifyListener.onHongbaoComingNotify(hongbaoInfo);
            }
        }
    }

    /**
     * Removes the hongbao by equals and, if any remain, notifies the first remaining one. Example:
     * with [A, B], closing A leaves [B] and B is notified; with only [A], nothing further is
     * shown.
     */
    public void onHongbaoClosed(HongbaoInfo hongbaoInfo) {
        synchronized (this) {
            comingHongbaoList.remove(hongbaoInfo);
            if (comingHongbaoList.size() > 0) {
                onHongbaoNotifyListener.onHongbaoComingNotify(comingHongbaoList.get(0));
            }
        }
    }

    @Override
    public void onHongbaoGrabbedNotify(String s, GrabInfo grabInfo, int i) {
        // The listener interface names s and i as id and type.
        Log.d(TAG, "onHongbaoGrabbedNotify() called with: s = [" + s + "], grabInfo = [" + grabInfo + "], hongbaoType = [" + i + "]");
        if (onHongbaoGrabbedNotifyListener != null) {
            onHongbaoGrabbedNotifyListener.onHongbaoGrabbedNotify(s, grabInfo, i);
        }
    }

    /**
     * Set through setOnHongbaoNotifyListener.
     */
    public interface OnHongbaoNotifyListener {
        void onHongbaoComingNotify(HongbaoInfo hongbaoInfo);

        void onHongbaoQueryGrabList(String id, GrabInfo[] grabInfos);

        void onHongbaoGrabHongbao(int result, String id, int money);
    }

    public interface OnHongbaoQuerySelfListener {
        void onHongbaoQuerySelfGrabList(UserGrabInfo[] userGrabInfos);
    }

    public interface OnHongbaoGrabbedNotifyListener {
        void onHongbaoGrabbedNotify(String id, GrabInfo grabInfo, int type);
    }

}
