/*
 * Coordinates the medal UI: a sort button, a medal list, the medal effect animation and the shared
 * count badge. When built with a MedalImpl, it registers itself as that object's info listener.
 * Received lists and notifications become list updates and sort-button visibility, and medal
 * counts for the rostrum user become badge updates. An OnShowMedalCountEvent refreshes the badge
 * from MedalImpl's count for the rostrum user and may request fresh medal info. setCountHolder and
 * setOnRtMedalSendListener must be called before these paths run.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseCountHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.praise.PraiseInfo;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.routine.UserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class MedalHolder extends BaseHolder implements OnMedalInfoListener {
    private MedalPraiseCountHolder countHolder;
    private MedalListHolder medalListHolder;
    private RelativeLayout rlMedalSort;
    private MedalEffectHolder medalEffectHolder;
    private OnRtMedalSendListener onRtMedalSendListener;
    private OnCheckSelectDocTabListener onCheckSelectDocOrUserTabListener;
    private MedalImpl medalImpl;

    public void setCountHolder(MedalPraiseCountHolder countHolder) {
        this.countHolder = countHolder;
    }

    public void setOnCheckSelectDocOrUserTabListener(OnCheckSelectDocTabListener onCheckSelectDocOrUserTabListener) {
        this.onCheckSelectDocOrUserTabListener = onCheckSelectDocOrUserTabListener;
    }

    public MedalHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        medalListHolder.onSwitchSkin();
    }

    @Override
    protected void initComp(Object data) {
        rlMedalSort = (RelativeLayout) findViewById(R.id.medal_sort_rl);
        rlMedalSort.setOnClickListener(this);
        medalListHolder = new MedalListHolder(findViewById(R.id.medal_list_rl), null);
        // Data must be a MedalImpl for showRlMedalSort and processMedalCount, which dereference
        // medalImpl.
        if (data instanceof MedalImpl) {
            medalImpl = (MedalImpl) data;
            medalImpl.setOnMedalInfoListener(this);
        }
        medalEffectHolder = new MedalEffectHolder(findViewById(R.id.medal_effect_rl), null);
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.OnShowMedalCountEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> processMedalCount());

        RxDisposableManager.getIns().addDisposable(disposable);
    }

    public void setOnRtMedalSendListener(OnRtMedalSendListener onRtMedalSendListener) {
        this.onRtMedalSendListener = onRtMedalSendListener;
        medalListHolder.setOnRtMedalSendListener(onRtMedalSendListener);

    }

    public void showRlMedalSort(boolean isShow) {
        if (onCheckSelectDocOrUserTabListener != null) {
            // A selected doc or user tab hides the button even when showing is requested.
            isShow = isShow && !onCheckSelectDocOrUserTabListener.isSelectDocOrUserTab();
        }
        // Visible only if showing is requested, medals are enabled in the list holder and
        // MedalImpl reports data; if any of these fails, the button is GONE.
        rlMedalSort.setVisibility(!isShow || !medalListHolder.isMedalEnable() || !medalImpl.isHaveData() ? View.GONE : View.VISIBLE);
    }

    public void showMedalListHolder(boolean isShow) {
        medalListHolder.show(isShow);
    }

    public void restoreMedalListHolderStatus() {
        medalListHolder.restoreMedalListHolderStatus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.medal_sort_rl) {
            medalListHolder.getMedalListInfos();
        }
    }

    @Override
    public void onPraiseRecvList(PraiseInfo[] praises) {
        medalListHolder.onPraiseRecvList(praises);
        // Posted to the view's thread; an empty list passes false, so the button is hidden.
        post(() -> showRlMedalSort(praises.length > 0));
    }

    @Override
    public void onNotifyMedalCount(MedalCount medalCount) {
        // The badge updates only for the current rostrum user and only when no teacher or
        // assistant is on the rostrum; onRtMedalSendListener must be set.
        if (medalCount.getUserid() == onRtMedalSendListener.onRTGetRostrumId()
                && !onRtMedalSendListener.onRTGetTeacherOrAssistantOnRostumOnEnable())
            showMedalMsg(medalCount);
    }

    @Override
    public void onPraiseNotify(PraiseUserInfo senderInfo) {
        post(() -> {
            // A notification re-checks a hidden sort button for showing; the tab or enable checks
            // may still keep it hidden.
            if (rlMedalSort.getVisibility() != View.VISIBLE) {
                showRlMedalSort(true);
            }
            medalListHolder.onPraiseNotify(senderInfo);
        });
    }

    @Override
    protected void initData(Object data) {

    }

    protected void processMedalCount() {
        long rostrumUserId = onRtMedalSendListener.onRTGetRostrumId();
        MedalCount medalCount = medalImpl.getMedalCountByUserId(rostrumUserId);
        // A record with a positive user id for a rostrum without a teacher or assistant is shown
        // directly. Otherwise the record is tagged with the rostrum id, shown as it is, and fresh
        // medal info for that user is requested.
        if (medalCount.getUserid() > 0 && !onRtMedalSendListener.onRTGetTeacherOrAssistantOnRostumOnEnable()) {
            showMedalMsg(medalCount);
        } else {
            medalCount.setUserid(rostrumUserId);
            showMedalMsg(medalCount);
            onRtMedalSendListener.onRTGetMedalInfo(rostrumUserId);
        }
    }

    private void showMedalMsg(MedalCount medalCount) {
        // Falls back to the record's own name when there is no listener or no user info; the
        // record is renamed in place before the badge reads it.
        String nickName = medalCount.getName();
        if (onRtMedalSendListener != null) {
            UserInfo userInfo = onRtMedalSendListener.onRTGetUserInfoById(medalCount.getUserid());
            if (userInfo != null) {
                nickName = userInfo.getName();
            }
        }
        medalCount.setName(nickName);
        // countHolder must have been set through setCountHolder first.
        countHolder.showMedalMsg(medalCount);
    }

    @Override
    public UserInfo onGetSelf() {
        // Returns null until a send listener has been set.
        if (onRtMedalSendListener == null) {
            return null;
        }
        return onRtMedalSendListener.getSelf();
    }

    @Override
    public String getSelfResourceMe() {
        return getString(R.string.gl_chat_me);
    }
}
