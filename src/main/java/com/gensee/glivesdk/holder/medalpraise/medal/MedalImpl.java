/*
 * Turns praise callbacks into per-user medal counts and list updates for the medal UI. A user is
 * tracked only after getMedalCountByUserId has registered them; praise for anyone else is still
 * forwarded, but the count map is left unchanged. Each praise notification posts an RxBus event,
 * refreshes any tracked count, marks that data exists and then forwards the user to
 * OnMedalInfoListener. Received lists are forwarded as they are and set the data flag from their
 * length.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

import com.gensee.glivesdk.holder.medalpraise.OnMedalPraiseSepCallback;
import com.gensee.glivesdk.holder.smallclass.OnMedalsAskListener;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.routine.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class MedalImpl implements OnMedalPraiseSepCallback {

    /**
     * True once a non-empty received list or any praise notification has arrived; a later empty
     * list sets it back to false.
     */
    private AtomicBoolean isHaveData = new AtomicBoolean(false);
    private OnMedalInfoListener onMedalInfoListener;
    /**
     * Maps a user id to the MedalCount object handed out to callers. Entries are updated in place,
     * so anyone holding a returned object sees later counts without asking again.
     */
    private Map<Long, MedalCount> medalCountMap = new ConcurrentHashMap<>();
    private OnMedalsAskListener onMedalsAskListener;

    /**
     * Returns the live entry for a user, first inserting a placeholder with an empty name, count
     * -1 and id -1 if none exists. That insertion is what makes processMedalCount start updating
     * this user.
     */
    public MedalCount getMedalCountByUserId(Long userId){
        if (!medalCountMap.containsKey(userId)){
            medalCountMap.put(userId,new MedalCount("",-1,-1L));
        }
        return medalCountMap.get(userId);
    }

    public void setOnMedalInfoListener(OnMedalInfoListener onMedalInfoListener) {
        this.onMedalInfoListener = onMedalInfoListener;
    }

    public void setOnMedalsAskListener(OnMedalsAskListener onMedalsAskListener) {
        this.onMedalsAskListener = onMedalsAskListener;
    }

    @Override
    public void onPraiseInfo(int i, PraiseUserInfo praiseUserInfo) {
        if (praiseUserInfo != null){
            processMedalCount(praiseUserInfo);
        }
    }

    @Override
    public void onPraiseTotal(int i, int i1) {
    }

    @Override
    public void onPraiseRecvList(int i, PraiseInfo[] praiseInfos) {
        if (onMedalInfoListener!= null){
            onMedalInfoListener.onPraiseRecvList(praiseInfos);
        }
        // Reflects only the latest list, so an empty array clears any earlier true value.
        isHaveData.set(praiseInfos.length > 0);
    }

    public boolean isHaveData() {
        return isHaveData.get();
    }

    @Override
    public void onPraiseNotify(int i, PraiseUserInfo praiseUserInfo, PraiseUserInfo praised) {
        // A null praised is checked before it is dereferenced here and below.
        if (praised == null) {
            return;
        }
        // The event carries the praised user's own name, except when that user's id equals the
        // current user's id; then the listener's self label is used instead.
        String praiseUserName = praised.getUserName();
        if (onMedalInfoListener!= null){
            UserInfo userInfo = onMedalInfoListener.onGetSelf();
            if (userInfo!= null && userInfo.getId() == praised.getUserId()){
                praiseUserName = onMedalInfoListener.getSelfResourceMe();
            }
        }
        RxBus.getInstance().post(new RxEvent.OnMedalNotify(praiseUserName,praised.getUserId()));

        processMedalCount(praised);
        isHaveData.set(true);
        if (onMedalInfoListener != null) {
            onMedalInfoListener.onPraiseNotify(praised);
        }
    }

    private void processMedalCount(PraiseUserInfo praiseUserInfo){
        // Users never looked up through getMedalCountByUserId are skipped here, and neither
        // listener is told about them.
        if (medalCountMap.containsKey(praiseUserInfo.getUserId())){
            MedalCount medalCount = medalCountMap.get(praiseUserInfo.getUserId());
            // ConcurrentHashMap stores no null values, so this branch runs only if the entry
            // disappears between containsKey and get; a fresh object is then stored.
            if (medalCount == null){
                medalCount = new MedalCount(praiseUserInfo.getUserName(),praiseUserInfo.getRecv(),praiseUserInfo.getUserId());
                medalCountMap.put(praiseUserInfo.getUserId(),medalCount);
            }else {
                // Overwrites the placeholder fields, so the -1 id and count become real values on
                // the first update.
                medalCount.setName(praiseUserInfo.getUserName());
                medalCount.setCount(praiseUserInfo.getRecv());
                medalCount.setUserid(praiseUserInfo.getUserId());
            }
            // Both listeners receive the same shared object.
            if (onMedalInfoListener!= null){
                onMedalInfoListener.onNotifyMedalCount(medalCount);
            }
            if (onMedalsAskListener!= null){
                onMedalsAskListener.onNotifyMedalCount(medalCount);
            }
        }
    }
}
