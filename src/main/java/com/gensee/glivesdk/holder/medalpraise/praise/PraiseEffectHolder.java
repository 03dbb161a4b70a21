/*
 * Plays a Lottie medal animation with an "x<total>" label each time a batch of praises is posted
 * as an OnPraiseTotalEvent on the RxBus. initComp loads the animation and subscribes on the main
 * thread. onPraiseNotify either starts playback or queues the event when one is already running,
 * and the end listener of playAnim then drains the queue one event at a time and hides the view
 * once it is empty. isAnimStart and the queue are the state shared between these steps.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

import android.animation.Animator;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 奖章特效.
 */
public class PraiseEffectHolder extends BaseHolder {
    /**
     * True from the first playAnim until the queue is found empty at an animation end; decides
     * whether a new event plays now or waits.
     */
    private AtomicBoolean isAnimStart = new AtomicBoolean(false);
    private LottieAnimationView lottieAnimView;
    private TextView tvMedalName;
    /**
     * Events that arrived while an animation was running, played in arrival order.
     */
    private ConcurrentLinkedQueue<RxEvent.OnPraiseTotalEvent> giftList = new ConcurrentLinkedQueue<>();


    public PraiseEffectHolder(View itemView, Object object) {
        super(itemView, object);
    }

    @Override
    protected void initComp(Object object) {
        lottieAnimView = (LottieAnimationView) findViewById(R.id.praiseMedalAnimView);
        lottieAnimView.useHardwareAcceleration(true);
        lottieAnimView.setAnimation("praise.json");
        tvMedalName = (TextView) findViewById(R.id.praise_effect_name_tv);
        // Delivered on the main thread so the view and the flag are touched from one thread; the
        // subscription is handed to RxDisposableManager for disposal.
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.OnPraiseTotalEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onPraiseTotalEvent -> {
                    onPraiseNotify(onPraiseTotalEvent);
                });
        RxDisposableManager.getIns().addDisposable(disposable);
    }

    /**
     * Example: totals 3 then 2 arrive while idle; 3 plays at once and 2 waits in the queue until
     * the animation for 3 ends.
     */
    private void onPraiseNotify(RxEvent.OnPraiseTotalEvent onPraiseTotalEvent) {
        if (onPraiseTotalEvent != null) {
            if (!isAnimStart.get()) {
                isAnimStart.set(true);
                playAnim(onPraiseTotalEvent);
            } else {
                giftList.offer(onPraiseTotalEvent);
            }
        }
    }

    private void playAnim(RxEvent.OnPraiseTotalEvent onPraiseTotalEvent) {
        // The label shows the batch size, e.g. a total of 3 gives "x3".
        tvMedalName.setText("x" + onPraiseTotalEvent.getnTotal());
        show(true);
        lottieAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Listeners are cleared before the next playAnim adds a fresh one; otherwise every
                // finished run would leave a listener behind that fires again at the next end.
                lottieAnimView.removeAllAnimatorListeners();
                // Chains straight into the next queued event without resetting isAnimStart, so new
                // events keep queueing until the queue is empty.
                if (giftList.size() > 0) {
                    playAnim(giftList.poll());
                } else {
                    isAnimStart.set(false);

                    show(false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        lottieAnimView.playAnimation();
    }

    @Override
    protected void initData(Object object) {

    }

    @Override
    public void onClick(View v) {

    }
}
