/*
 * Receives praise callbacks from the SDK and keeps two kinds of state: the current user's
 * remaining praise count and a map of per-user received counts. Changes to either are pushed to
 * the OnPraiseInfoListener, which has to be set before callbacks arrive because the own-count and
 * message paths call it directly. Praise-from-to notifications are collected for one second after
 * the first one, then posted on the RxBus as separate OnPraiseNotify events followed by one
 * OnPraiseTotalEvent carrying the batch size.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.holder.medalpraise.OnMedalPraiseSepCallback;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.routine.UserInfo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 相关业务逻辑实现.
 * 1、记录自己当前的奖章总数
 * 2、增加接口，通知上层数据更新
 * 3、记录当前奖章排行
 */
public class PraiseImpl implements OnMedalPraiseSepCallback {

    private static final String TAG = "PraiseImpl";
    /**
     * Praises the current user can still send, taken from getRemain of the user's own
     * PraiseUserInfo.
     */
    private AtomicInteger selfPraiseCount = new AtomicInteger(0);//默认总数为0
    private OnPraiseInfoListener onPraiseInfoListener;

    private static final int PRAISE_DELAY_TIMER = 1;
    private List<RxEvent.OnPraiseNotify> praiseNotifys = new ArrayList<>();
    /**
     * Per-user entries; processPraiseCount only updates users already present, so an entry has to
     * be created first through getPraiseCountByUserId.
     */
    private Map<Long, PraiseCount> praiseCountMap = new ConcurrentHashMap<>();

    /**
     * Returns the entry for a user, inserting a placeholder with count -1 and user id -1 when
     * absent; the placeholder marks the user as not yet loaded and lets later praise updates for
     * that user be recorded.
     */
    public PraiseCount getPraiseCountByUserId(Long userId) {
        if (!praiseCountMap.containsKey(userId)) {
            praiseCountMap.put(userId, new PraiseCount("", -1, -1));
        }
        return praiseCountMap.get(userId);
    }

    public PraiseImpl() {

    }

    public void setOnPraiseInfoListener(OnPraiseInfoListener onPraiseInfoListener) {
        this.onPraiseInfoListener = onPraiseInfoListener;
    }

    @Override
    public void onPraiseTotal(int type, int total) {

    }

    @Override
    public void onPraiseInfo(int type, PraiseUserInfo praiseUserInfo) {
        if (praiseUserInfo != null) {
            UserInfo user = RTLive.getIns().getSelf();
            // Only info about the current user changes the own remaining count; info about anyone
            // updates that user's entry if the user is tracked.
            if (user != null && praiseUserInfo.getUserId() == user.getId()) {
                selfPraiseCount.set(praiseUserInfo.getRemain());
                onNotifyPraiseCountChanged();
            }
            processPraiseCount(praiseUserInfo);
        }
    }

    /**
     * 获取自己奖章总数
     *
     * @return 奖章总数
     */
    public int getSelfPraiseCount() {
        return selfPraiseCount.get();
    }

    /**
     * 检查自己是否有奖章
     *
     * @return 有返回true, 否则返回false
     */
    public boolean isSelfHavePraiseCount() {
        return selfPraiseCount.get() > 0;
    }

    @Override
    public void onPraiseNotify(int type, PraiseUserInfo praiseFrom, PraiseUserInfo praiseTo) {
        if (praiseFrom != null) {
            UserInfo user = RTLive.getIns().getSelf();
            // Only the sender side can change the own remaining count here.
            if (user != null && user.getId() == praiseFrom.getUserId()) {
                selfPraiseCount.set(praiseFrom.getRemain());
                onNotifyPraiseCountChanged();
            }
        }

        // The message text comes from the listener, so its wording is decided by the UI layer.
        if (praiseFrom != null && praiseTo != null) {
            addPraiseNotifyMsg(new RxEvent.OnPraiseNotify(praiseTo.getUserId(),
                    praiseTo.getUserName(),
                    praiseFrom.getUserId(),
                    praiseFrom.getUserName(),
                    onPraiseInfoListener.onGetPraiseNotifyMsg(praiseFrom.getUserId(), praiseFrom.getUserName(),
                            praiseTo.getUserId(), praiseTo.getUserName())));
        }

        // The receiver's received count goes into the per-user map.
        if (praiseTo != null) {
            processPraiseCount(praiseTo);
        }
    }

    private void onNotifyPraiseCountChanged() {
        onPraiseInfoListener.onNotifyPraiseCount(selfPraiseCount.get());
    }


    /**
     * The first message of an empty batch schedules a flush one second later on the io scheduler,
     * and messages added before the flush join the same batch. Example: notifications at 0.0s,
     * 0.3s and 0.8s give one flush at about 1.0s with three OnPraiseNotify events and
     * OnPraiseTotalEvent(3).
     */
    private synchronized void addPraiseNotifyMsg(RxEvent.OnPraiseNotify onPraiseNotify) {
        if (praiseNotifys.size() <= 0) {
            Observable.timer(PRAISE_DELAY_TIMER, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe(aLong -> {
                        processPraiseNotifyMsg();
                    });
        }
        praiseNotifys.add(onPraiseNotify);
    }

    /**
     * Runs under the same lock as addPraiseNotifyMsg so adding and flushing never interleave;
     * clearing the list is what lets the next message start a new timer.
     */
    private synchronized void processPraiseNotifyMsg() {
        Observable.fromIterable(praiseNotifys).subscribe(onPraiseNotify -> {
            RxBus.getInstance().post(onPraiseNotify);
        });
        RxBus.getInstance().post(new RxEvent.OnPraiseTotalEvent(praiseNotifys.size()));
        praiseNotifys.clear();
    }

    /**
     * 处理奖章排行
     *
     * @param praiseUserInfo 奖章相关
     */
    private void processPraiseCount(PraiseUserInfo praiseUserInfo) {
        // Untracked users are ignored; entries enter the map only through getPraiseCountByUserId.
        if (praiseCountMap.containsKey(praiseUserInfo.getUserId())) {
            PraiseCount praiseCount = praiseCountMap.get(praiseUserInfo.getUserId());
            if (praiseCount == null) {
                praiseCount = new PraiseCount(praiseUserInfo.getUserName(), praiseUserInfo.getRecv(),
                        praiseUserInfo.getUserId());
                praiseCountMap.put(praiseUserInfo.getUserId(), praiseCount);
            } else {
                // The existing object is updated in place, so a PraiseCount already handed out,
                // such as the one held by the send view, sees the new name and count.
                praiseCount.setName(praiseUserInfo.getUserName());
                praiseCount.setCount(praiseUserInfo.getRecv());
                praiseCount.setUserid(praiseUserInfo.getUserId());
            }
            if (onPraiseInfoListener != null) {
                onPraiseInfoListener.onNotifyPraiseCount(praiseCount);
            }
        }
    }

    @Override
    public void onPraiseRecvList(int type, PraiseInfo[] rankings) {

    }
}
