/*
 * Plays a Lottie medal animation with the receiver's name for each medal notification from the
 * bus, one at a time. Notifications that arrive while an animation plays are queued and played in
 * order as each one ends. When the queue empties, the holder hides and the next event plays
 * straight away.
 */
package com.gensee.glivesdk.holder.medalpraise.medal;

import android.animation.Animator;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class MedalEffectHolder extends BaseHolder {

    /**
     * True from the first event until the queue drains; while it is true, new events go to
     * giftList instead of starting a second animation.
     */
    private AtomicBoolean isAnimStart = new AtomicBoolean(false);
    private ConcurrentLinkedQueue<RxEvent.OnMedalNotify> giftList = new ConcurrentLinkedQueue<>();
    private LottieAnimationView lottieAnimView;
    private TextView tvMedalName;

    public MedalEffectHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initComp(Object data) {
        lottieAnimView = (LottieAnimationView) findViewById(R.id.lottieMedalAnimView);
        lottieAnimView.useHardwareAcceleration(true);
        lottieAnimView.setAnimation("medal.json");

        tvMedalName = (TextView) findViewById(R.id.medal_effect_name_tv);

        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.OnMedalNotify.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMedalNotify);
        RxDisposableManager.getIns().addDisposable(disposable);
    }

    private void onMedalNotify(RxEvent.OnMedalNotify event) {
        if (event != null) {
            // Events are observed on the main thread, so this check and set run in sequence with
            // the end-of-animation handling.
            if (!isAnimStart.get()) {
                isAnimStart.set(true);
                playAnim(event);
            } else {
                giftList.offer(event);
            }
        }
    }

    private void playAnim(RxEvent.OnMedalNotify event) {
        tvMedalName.setText(GenseeUtils.filterMedalPraiseNickName(event.getName()) + getString(R.string.gl_medal_receiver_msg));
        show(true);
        // Each play adds a fresh listener, and onAnimationEnd removes it, so each animation
        // advances the queue once.
        lottieAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the listeners before the next play keeps this listener from firing
                // again when the next animation ends.
                lottieAnimView.removeAllAnimatorListeners();
                // For example, three medals in quick succession play one after another; the holder
                // hides only after the third ends.
                if (giftList.size() > 0) {
                    playAnim(giftList.poll());
                } else {
                    isAnimStart.set(false);
                    show(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lottieAnimView.playAnimation();
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    public void onClick(View v) {

    }
}
