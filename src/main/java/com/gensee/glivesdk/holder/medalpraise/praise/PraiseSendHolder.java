/*
 * Drives the praise send button: it is enabled only when a teacher or assistant is on the rostrum
 * and the current user has praises left, a click sends a praise to the rostrum user, and the
 * button is then locked for a 60-second countdown shown in a temporary layout that slides in and
 * out. As an OnPraiseInfoListener it refreshes the own count label, formats praise chat messages
 * and forwards the rostrum user's received count to MedalPraiseCountHolder. An OnPraiseEnableEvent
 * from the RxBus refreshes both the button state and the rostrum count.
 */
package com.gensee.glivesdk.holder.medalpraise.praise;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseCountHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.praise.PraiseUserInfo;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 奖章送出.
 */
public class PraiseSendHolder extends BaseHolder implements OnPraiseInfoListener {
    private static final String TAG = "PraiseSendHolder";
    private TextView tvPraiseCount;
    private TextView tvPraiseSend;
    private TextView tvTmpPraiseSend;
    private RelativeLayout rlPraiseSend;
    private View praiseSendView;
    private OnRtPraiseSendListener onRtPraiseSendListener;
    private PraiseEffectHolder praiseEffectHolder;
    private PraiseImpl praiseImpl;
    private MedalPraiseCountHolder countHolder;
    private View lyPraise;
    private View lyTmpPraise;
    /**
     * Duration in milliseconds of each slide animation; countDown's parameter of the same name
     * hides it inside that method.
     */
    private static final int time = 200;
    /**
     * Set from a successful click until the countdown completes; while set the click area stays
     * disabled.
     */
    private AtomicBoolean isPraiseCountDown = new AtomicBoolean(false);
    /**
     * Length of the lock after a send, in seconds, and the number of ticks taken from the
     * interval.
     */
    private static final int PRAISE_TOTAL_TIME = 60;


    public PraiseSendHolder(View itemView, Object object, Object... objects) {
        super(itemView, object, objects);


    }

    public void setCountHolder(MedalPraiseCountHolder countHolder) {
        this.countHolder = countHolder;
    }

    /**
     * Refreshes the button state at once, so praiseImpl and the views must already be in place
     * when this is set.
     */
    public void setOnRtPraiseSendListener(OnRtPraiseSendListener onRtPraiseSendListener) {
        this.onRtPraiseSendListener = onRtPraiseSendListener;
        enablePraise();
    }

    private void enablePraise() {
        onRtPraiseSendListener.onRtGetPraiseSiteEnable();
        boolean onEnable = onRtPraiseSendListener.onRTGetTeacherOrAssistantOnRostumOnEnable();
        boolean isHavePraise = praiseImpl.isSelfHavePraiseCount();
        // Example: a teacher on the rostrum with 0 remaining praises gives enabled false.
        boolean enabled = onEnable && isHavePraise;

        if (onRtPraiseSendListener.getSelf() != null) {
            onRtPraiseSendListener.getSelf().isHost();
        }

        onRtPraiseSendListener.isSiteTraining();
        tvPraiseSend.setEnabled(enabled);
        tvPraiseCount.setEnabled(enabled);
        // The click area also stays off during the countdown, even when sending would otherwise be
        // allowed.
        rlPraiseSend.setEnabled(enabled && !isPraiseCountDown.get());
        // The count label is hidden, keeping its space, whenever the click area is off, including
        // during the countdown.
        tvPraiseCount.setVisibility(rlPraiseSend.isEnabled() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        ResManager.setTextColorColorStateList(tvPraiseCount, "gl_selector_praise_count_tv");
        ResManager.setTextColorColorStateList(tvTmpPraiseSend, "gl_selector_praise_count_tv");
        ResManager.setBackgroundDrawableResource(tvPraiseSend, "gl_selector_praise_iv");
        ResManager.setBackgroundDrawableResource(tvTmpPraiseSend, "gl_selector_praise_iv");
    }

    @Override
    protected void initComp(Object object) {
        // praiseImpl stays null unless the holder is created with a PraiseImpl, while enablePraise
        // and processMedalPraiseCount dereference it.
        if (object != null && object instanceof PraiseImpl) {
            praiseImpl = (PraiseImpl) object;
        }

        tvTmpPraiseSend = (TextView) findViewById(R.id.tmp_praise_tv);
        lyTmpPraise = findViewById(R.id.tmp_praise_ly);
        lyPraise = findViewById(R.id.praise_ly);

        rlPraiseSend = (RelativeLayout) findViewById(R.id.praiseSendRl);
        praiseSendView = findViewById(R.id.praise_send_ly);

        tvPraiseCount = (TextView) findViewById(R.id.praise_count_tv);
        tvPraiseSend = (TextView) findViewById(R.id.praise_tv);

        rlPraiseSend.setOnClickListener(this);
        // The effect holder subscribes to batch events itself, so this holder only has to create
        // it.
        praiseEffectHolder = new PraiseEffectHolder(findViewById(R.id.praise_effect_rl), null);
        // Delivered on the main thread because both handlers touch views.
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.OnPraiseEnableEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    enablePraise();
                    processMedalPraiseCount();
                });
        RxDisposableManager.getIns().addDisposable(disposable);

    }

    @Override
    protected void initData(Object object) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.praiseSendRl) {
            if (onRtPraiseSendListener != null) {
                // The praise always goes to the rostrum user; with no user info for that id
                // nothing is sent and the button is not locked.
                long stremarId = onRtPraiseSendListener.onRTGetRostrumId();

                UserInfo userInfo = onRtPraiseSendListener.onRTGetUserInfoById(stremarId);
                if (userInfo != null) {
                    onRtPraiseSendListener.onRtPraiseSend(userInfo);
                    // The flag is set before enablePraise so the click area turns off immediately,
                    // blocking a second send.
                    isPraiseCountDown.set(true);
                    enablePraise();
                    // Shows 59 and starts the slide-in animation before the first tick, which
                    // comes one second later.
                    countDown(-1);

                    // Emits 0 to 59 once a second; take(60) ends the stream so the completion
                    // handler unlocks the button after about 60 seconds. The subscription is
                    // registered with RxDisposableManager like the others.
                    Disposable countDownDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                            .take(PRAISE_TOTAL_TIME)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    countDown(aLong);
                                }
                            }, throwable -> {
                                ThrowableExtension.printStackTrace(throwable);
                            }, () -> {
                                isPraiseCountDown.set(false);
                                enablePraise();
                            });
                    RxDisposableManager.getIns().addDisposable(countDownDisposable);
                } else {
                    GenseeLog.e(TAG, "onRtPraiseSend userInfo is NULL");
                }
            }
        }

    }

    /**
     * 显示奖章数
     *
     * @param praiseCount 奖章数
     */
    @Override
    public void onNotifyPraiseCount(int praiseCount) {
        // Moves to the main thread so the views are updated there whatever thread the caller is
        // on.
        Observable.fromArray(praiseCount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    //刷新是否可以发送奖章操作
                    enablePraise();
                    tvPraiseCount.setText("" + String.valueOf(s));
                });
    }

    /**
     * 奖章消息展示定制化
     *
     * @param fromUserId 发送人id
     * @param fromName   发送人名称
     * @param targetId   对方id
     * @param targetName 对方名称
     * @return 奖章含义
     */
    @Override
    public String onGetPraiseNotifyMsg(long fromUserId, String fromName, long targetId, String targetName) {
        // Example: when the current user praises someone, the sender name becomes the gl_chat_me
        // string and the target name is passed through filterMedalPraiseNickName before both fill
        // the gl_praise_chat_msg pattern.
        UserInfo userInfo = RTLive.getIns().getSelf();
        boolean isSendMe = false;
        boolean isToYou = false;

        if (userInfo != null && fromUserId == userInfo.getId()) {
            isSendMe = true;
        }

        if (userInfo != null && targetId == userInfo.getId()) {
            isToYou = true;
        }

        if (isSendMe) {
            fromName = getString(R.string.gl_chat_me);
        } else {
            fromName = GenseeUtils.filterMedalPraiseNickName(fromName);
        }

        if (isToYou) {
            targetName = getString(R.string.gl_chat_me);
        } else {
            targetName = GenseeUtils.filterMedalPraiseNickName(targetName);
        }

        return String.format(getString(R.string.gl_praise_chat_msg), fromName, targetName);
    }

    @Override
    public void onNotifyPraiseList(List<PraiseUserInfo> praiseCountList) {

    }

    /**
     * 处理奖章排行
     */
    private void processMedalPraiseCount() {
        // No rostrum user (id 0 or below) means there is nothing to show.
        long rostumId = onRtPraiseSendListener.onRTGetRostrumId();
        if (rostumId <= 0) {
            return;
        }
        // Creates a placeholder with user id -1 on first use, which also lets PraiseImpl record
        // later updates for this user.
        PraiseCount praiseCount = praiseImpl.getPraiseCountByUserId(rostumId);
        boolean enable = onRtPraiseSendListener.onRTGetTeacherOrAssistantOnRostumOnEnable();
        // A positive user id means the entry is already known and is shown directly.
        if (praiseCount.getUserid() > 0 && enable) {
            showPraiseMsg(praiseCount);
        } else {
            if (enable) {
                // Setting the id makes the next call take the first branch; the entry is shown
                // with what it holds now and onRTGetPraiseInfo asks for that user's data, while
                // any later update through PraiseImpl.processPraiseCount reaches
                // onNotifyPraiseCount(PraiseCount).
                praiseCount.setUserid(rostumId);
                showPraiseMsg(praiseCount);
                onRtPraiseSendListener.onRTGetPraiseInfo(rostumId);
            }
        }
    }

    @Override
    public void onNotifyPraiseCount(PraiseCount praiseCount) {
        // Counts for anyone other than the current rostrum user are ignored, as are all counts
        // while the rostrum flag is off.
        if (praiseCount.getUserid() == onRtPraiseSendListener.onRTGetRostrumId() &&
                onRtPraiseSendListener.onRTGetTeacherOrAssistantOnRostumOnEnable()) {
            showPraiseMsg(praiseCount);
        }
    }

    /**
     * Prefers the live name from the user lookup over the stored one and writes it back into the
     * shared entry before countHolder shows it; countHolder must have been set.
     */
    private void showPraiseMsg(PraiseCount praiseCount) {
        String name = praiseCount.getName();
        if (onRtPraiseSendListener != null) {
            UserInfo user = onRtPraiseSendListener.onRTGetUserInfoById(praiseCount.getUserid());
            if (user != null) {
                name = user.getName();
            }
        }
        praiseCount.setName(name);
        countHolder.showPraiseMsg(praiseCount);
    }

    private void countDown(long time) {
        // Example: countDown(-1) gives time 1 and shows 59; tick 0 shows 58, tick 58 shows 1, and
        // tick 59 runs the end animation and gives 0, which is clamped to 1.
        if (time == -1) {//开始
            time = 0;
            animationPraiseStart();
        } else if (time == PRAISE_TOTAL_TIME - 1) {//快结束
            animationPraiseEnd();
        }
        time++;
        long count = PRAISE_TOTAL_TIME - time;
        //最少显示1
        if (count <= 1) {
            count = 1;
        }
        tvTmpPraiseSend.setText("" + count);
    }

    /**
     * Slides the normal layout down by the send height while the countdown layout slides in from
     * above by its own height, both over 200 ms, and hides the normal layout once the slide-in
     * ends.
     */
    private void animationPraiseStart() {
        lyTmpPraise.setVisibility(View.VISIBLE);
        int offset = getContext().getResources().getDimensionPixelSize(R.dimen.gl_praise_send_height_tv);


        int tmpOffset = getContext().getResources().getDimensionPixelSize(R.dimen.gl_praise_tmp_send_height_tv);
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, offset);
        animation.setDuration(time);
        lyPraise.startAnimation(animation);

        TranslateAnimation tmpAnimation = new TranslateAnimation(0f, 0f, -tmpOffset, 0f);
        tmpAnimation.setDuration(time);
        tmpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lyPraise.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        lyTmpPraise.startAnimation(tmpAnimation);
    }

    /**
     * Reverse of animationPraiseStart: the normal layout is shown and slides in from above while
     * the countdown layout slides down and is hidden when the slide-in ends. It runs on the last
     * tick, about 60 seconds after the send.
     */
    private void animationPraiseEnd() {
        int offset = getContext().getResources().getDimensionPixelSize(R.dimen.gl_praise_send_height_tv);
        int tmpOffset = getContext().getResources().getDimensionPixelSize(R.dimen.gl_praise_tmp_send_height_tv);

        lyPraise.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, tmpOffset);
        animation.setDuration(time);
        lyTmpPraise.startAnimation(animation);

        TranslateAnimation tmpAnimation = new TranslateAnimation(0f, 0f, -offset, 0f);
        tmpAnimation.setDuration(time);
        tmpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lyTmpPraise.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        lyPraise.startAnimation(tmpAnimation);
    }

}
