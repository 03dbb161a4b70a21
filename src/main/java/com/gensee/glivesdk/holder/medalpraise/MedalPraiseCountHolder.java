/*
 * Shows one badge with a name and a count for the rostrum user's praise or medal tally, and
 * decides whether the badge may appear. Callers push counts through showPraiseMsg or showMedalMsg.
 * These post to the view's thread, set the texts and pass through show, which checks the
 * listener's rostrum and feature flags, doc full-screen mode, the animation flag and whether
 * RTLive reports LOD playback. An OnGoneMedalCountEvent on the bus goes to processGoneStatus,
 * which subclasses can override to decide the badge's visibility themselves.
 */
package com.gensee.glivesdk.holder.medalpraise;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.OnGeUIModeListener;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalCount;
import com.gensee.glivesdk.holder.medalpraise.praise.OnRtMedalPraiseCountListener;
import com.gensee.glivesdk.holder.medalpraise.praise.PraiseCount;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class MedalPraiseCountHolder extends BaseHolder {

    protected TextView tvName;
    protected TextView tvCount;
    protected ImageView tvTip;
    /**
     * Defaults to false, so while a count listener is set the badge stays hidden until
     * setAnimationVisible(true) has been called.
     */
    private boolean bAnimationVisible;
    protected OnRtMedalPraiseCountListener onRtMedalPraiseCountListener;
    private OnGeUIModeListener onGeUIModeListener;

    public void setOnGeUIModeListener(OnGeUIModeListener onGeUIModeListener) {
        this.onGeUIModeListener = onGeUIModeListener;
    }

    public void setOnRtMedalPraiseCountListener(OnRtMedalPraiseCountListener onRtMedalPraiseCountListener) {
        this.onRtMedalPraiseCountListener = onRtMedalPraiseCountListener;
    }

    public void setAnimationVisible(boolean bAnimationVisible) {
        this.bAnimationVisible = bAnimationVisible;
    }

    public MedalPraiseCountHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initComp(Object data) {
        tvName = (TextView) findViewById(R.id.medal_praise_name_tv);
        tvCount = (TextView) findViewById(R.id.medal_praise_count_tv);
        tvTip = (ImageView) findViewById(R.id.medal_praise_tip_tv);
        // RxDisposableManager holds the subscription, so it is disposed outside this holder; each
        // event calls processGoneStatus(false), which hides the badge here.
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.OnGoneMedalCountEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    processGoneStatus(false);
                });

        RxDisposableManager.getIns().addDisposable(disposable);
    }

    protected void processGoneStatus(boolean isShow) {
        show(isShow);
    }

    @Override
    protected void initData(Object data) {

    }

    public void showPraiseMsg(PraiseCount praiseCount) {
        post(() -> {
            show(true);
            // A count of -1 is shown as "0"; for example -1 gives "0" and 7 gives "7".
            tvCount.setText(praiseCount.getCount() == -1 ? "0" : praiseCount.getCount() + "");
            // The unselected tip image marks a praise count; showMedalMsg selects it to mark a
            // medal count.
            tvTip.setSelected(false);
            tvName.setText(GenseeUtils.filterMedalPraiseNickName(praiseCount.getName()));
        });
    }

    public void showMedalMsg(MedalCount praiseCount) {
        post(() -> {
            show(true);
            tvCount.setText(praiseCount.getCount() == -1 ? "0" : praiseCount.getCount() + "");
            tvTip.setSelected(true);
            tvName.setText(GenseeUtils.filterMedalPraiseNickName(praiseCount.getName()));
        });
    }

    @Override
    public void show(boolean isShow) {
        if (onRtMedalPraiseCountListener != null) {
            boolean isDocFS = false;
            if (onGeUIModeListener != null)
                isDocFS = onGeUIModeListener.isDocFullScreen();

            long rostrumId = onRtMedalPraiseCountListener.onRTGetRostrumId();
            boolean isTAUserIdOnRostrum = onRtMedalPraiseCountListener.onRTGetTeacherOrAssistantOnRostumOnEnable();

            // The badge shows only outside doc full screen, and only when either a teacher or
            // assistant is on the rostrum with praise enabled, or another user (rostrum id > 0) is
            // on it with medals enabled. For example, rostrumId 42, no teacher or assistant,
            // medals enabled and animation visible give true. With no listener set, isShow passes
            // through unchanged.
            isShow = !isDocFS && ((isTAUserIdOnRostrum && isShow && bAnimationVisible && onRtMedalPraiseCountListener.onRtGetPraiseSiteEnable())
                    || (rostrumId > 0 && !isTAUserIdOnRostrum
                    && isShow && bAnimationVisible && onRtMedalPraiseCountListener.onRtGetMedalEnable()));
        }
        // LOD playback hides the badge whatever the flags above say.
        super.show(isShow && !RTLive.getIns().isLodPlaying());
    }

    /**
     * Returns the root view under the same rostrum and enable rules as show, or null in full
     * screen; unlike show it ignores doc full screen and bAnimationVisible, and it needs both
     * listeners to be set.
     */
    public View getAnimationView() {
        long rostrumUserId = onRtMedalPraiseCountListener.onRTGetRostrumId();
        boolean isTAUserIdOnRostrum = onRtMedalPraiseCountListener.onRTGetTeacherOrAssistantOnRostumOnEnable();
        if (onGeUIModeListener.isFullScreen()) {
            return null;
        } else {
            if ((isTAUserIdOnRostrum && onRtMedalPraiseCountListener.onRtGetPraiseSiteEnable())
                    || (rostrumUserId > 0 && !isTAUserIdOnRostrum && onRtMedalPraiseCountListener.onRtGetMedalEnable()))
                return rootView;
            else
                return null;
        }
    }
}
