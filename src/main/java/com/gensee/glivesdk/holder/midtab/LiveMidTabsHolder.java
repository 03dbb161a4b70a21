/*
 * Drives the live-room tab strip: the base four tabs plus a fifth tab, a question-count badge on
 * tab 3, and a pulse animation on tab 1. At setup it subscribes to question-notify events on the
 * RxBus and writes each count into tab 3 on the main thread. It also joins the activity's
 * skin-switch list so that onSwitchSkin repaints the strip. When the document changes page,
 * onDocGotoPage decides whether tab 1 pulses, using the active tab and bit 4 of the activity's UI
 * mode. activeTabId, inherited from the base holder, is the shared state that layout, the
 * animation checks and isSelectDocOrUserTab all read.
 */
package com.gensee.glivesdk.holder.midtab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.doc.ReceiverLiveDocHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.OnCheckSelectDocTabListener;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxDisposableManager;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.utils.GenseeLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class LiveMidTabsHolder extends MidTabsHolder implements ReceiverLiveDocHolder.OnDocMidTabListener, OnCheckSelectDocTabListener {

    protected Button tab5;
    protected RelativeLayout lyTab5;
    public static final byte ACTIVE_TAB5 = 5;


    public LiveMidTabsHolder(View v, Object listener) {
        super(v, listener);
    }

    @Override
    protected void initComp(Object params) {
        super.initComp(params);
        // Tab 5 is looked up and wired here because the base initComp only binds tabs 1 to 4.
        tab5 = (Button) findViewById(R.id.btnTab5);
        lyTab5 = (RelativeLayout) findViewById(R.id.lyTab5);
        lyTab5.setOnClickListener(this);

        ((LiveAcitivity) getContext()).addToSkinSwitchList(this);

        // Each event's qaSize is re-emitted on the io scheduler and then observed on the main
        // thread, so updateQAText only ever touches the Button on the UI thread; errors are only
        // logged.
        Disposable disposable = RxBus.getInstance().toObserverable(RxEvent.OnQaNotifyEvent.class)
                .flatMap((Function<RxEvent.OnQaNotifyEvent, ObservableSource<? extends Integer>>) notifyEvent -> Observable.<Integer>create(
                        emitter -> {
                            emitter.onNext(notifyEvent.qaSize);
                            emitter.onComplete();
                        }).subscribeOn(Schedulers.io())
                ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    updateQAText(s);
                }, throwable -> {
                    GenseeLog.i("LiveMidTabsHolder",throwable.getMessage());
                });

        // The subscription is handed to the shared disposable manager rather than kept in a field,
        // so its disposal is left to that manager.
        RxDisposableManager.getIns().addDisposable(disposable);
    }

    /**
     * Caches tab 3's label as it was on the first update, so each new count replaces the previous
     * one instead of being appended after it.
     */
    private String qaText;

    public void updateQAText(int qaSize) {
        // Counts above 200 are capped: 35 shows as "35", 250 as "200+".
        String qa = qaSize > 200 ? "200+" : qaSize + "";

        if (TextUtils.isEmpty(qaText)) {
            qaText = tab3.getText().toString();
        }
        SpannableString str = new SpannableString(qaText + qa);
        // Only the count is shrunk to 10dip; for a label of length 3 and the count "35", the span
        // covers characters 3 to 5.
        str.setSpan(new AbsoluteSizeSpan(10, true), qaText.length(), qaText.length() + qa.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tab3.setText(str);
    }

    @Override
    public void layout(Bundle savedInstence) {

        // A restored tab-5 selection is handled here because the base layout only recognises tabs
        // 1 to 4; it would leave tab 5 unselected and skip the listener.
        if (savedInstence != null) {
            activeTabId = savedInstence.getInt(ACTIVE_ID, R.id.lyTab1);
            if (activeTabId == R.id.lyTab5) {
                onClick(lyTab5);
                return;
            }
        }
        super.layout(savedInstence);

    }

    @Override
    public void updateTabText(int id, String text) {

        // The parent's switch ignores 5 and cancels the tab1 animation.
        if (id == ACTIVE_TAB5) {
            tab5.setText(text);
        }
        super.updateTabText(id, text);
    }

    protected void activeTab(View view) {
        // The base call clears tabs 1 to 4 and cancels the animation; tab 5 must then be synced so
        // it is selected or cleared along with them.
        super.activeTab(view);
        activeTab(view, lyTab5);
    }

    @Override
    protected void activeTab(int place, String text) {
        // Unlike the base path, tab 5's text is set before the tab is selected, and null or empty
        // text keeps its current label.
        if (place == ACTIVE_TAB5) {
            if (text != null && !"".equals(text)) {
                tab5.setText(text);
            }
            activeTab(lyTab5);
        } else {
            super.activeTab(place, text);
        }
    }

    private AnimatorSet aminmSet = null;

    /**
     * Pulses tab 1 three times (repeat count 2). The set's 2000 ms is applied to each child, so a
     * full run lasts about 6 seconds. Scale goes 1.0 to 1.2 and back, and the colour goes from
     * normal to the skin-dependent colour and back.
     */
    private void startAnimation() {

        // Prevents a second page change from restarting a pulse that is already playing.
        if (aminmSet != null && (aminmSet.isRunning() || aminmSet.isStarted())) {
            return;
        }

        int txt1Color = getContext().getResources().getColor(ResManager.getColorId("gl_mid_tab_text_nor"));

        ObjectAnimator txtScaleXAnim = ObjectAnimator.ofFloat(tab1, "scaleX",
                1.0f, 1.2f, 1.0f);

        ObjectAnimator txtScaleYAnim = ObjectAnimator.ofFloat(tab1, "scaleY",
                1.0f, 1.2f, 1.0f);

        ObjectAnimator txtColorAnim = ObjectAnimator.ofObject(tab1, "textColor",
                new ArgbEvaluator(), txt1Color, getTab1AnimToColor(), txt1Color);

        txtScaleXAnim.setRepeatCount(2);
        txtScaleYAnim.setRepeatCount(2);
        txtColorAnim.setRepeatCount(2);

        aminmSet = new AnimatorSet();

        aminmSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The animator leaves a fixed text colour behind, so the selector colour list is
                // restored to get selected and unselected colours back.
                tab1.setTextColor(
                        getContext().getResources().getColorStateList(ResManager.getDrawableId("gl_selector_mid_tab_txt")));
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel can stop mid-pulse, so the scale is reset here as well as the colour.
                tab1.setScaleX(1.0f);
                tab1.setScaleY(1.0f);
                tab1.setTextColor(
                        getContext().getResources().getColorStateList(ResManager.getDrawableId("gl_selector_mid_tab_txt")));
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        aminmSet.setInterpolator(new AccelerateDecelerateInterpolator());
        aminmSet.playTogether(txtScaleXAnim, txtScaleYAnim, txtColorAnim);
        aminmSet.setDuration(2000);
        aminmSet.start();
    }

    /**
     * Returns the colour the pulse peaks at, depending on skin and on whether tab 1 is the active
     * tab.
     */
    private int getTab1AnimToColor() {
        int colorID;
        if (ResManager.isDaySkin()) {
            //日间模式，动画中间状态的文字颜色，区分是否选中
            colorID = activeTabId == R.id.lyTab1 ? R.color.gl_mid_tab_text_nor_select_day
                    : R.color.gl_mid_tab_text_nor_day;
        } else {
            //夜间模式并且选中为白色，未选中为灰色
            colorID = activeTabId == R.id.lyTab1 ? R.color.gl_white
                    : R.color.gl_mid_tab_text_nor;
        }

        return getContext().getResources().getColor(colorID);
    }

    @Override
    protected void cancelAnimation() {
        // Bit 4 of the activity's UI mode is the same flag onDocGotoPage tests before starting the
        // pulse.
        int uiMode = ((LiveAcitivity) GenseeUtils.getActivityFromView(tab1)).getUIMode();
        // Cancels when tab 1 is active or bit 4 is clear; in every other case a running pulse is
        // left to finish.
        if (activeTabId == R.id.lyTab1 || (uiMode & 4) != 4) {
            if (aminmSet != null) {
                aminmSet.cancel();
                aminmSet = null;
            }
        }
    }

    @Override
    public void onDocGotoPage() {
        // The decision is posted to the view's queue, so it runs on the UI thread after the
        // page-change callback returns.
        post(new Runnable() {
            @Override
            public void run() {
                int uiMode = ((LiveAcitivity) GenseeUtils.getActivityFromView(tab1)).getUIMode();
                // Pulses only when another tab is active and bit 4 is set. The else branch is the
                // exact complement, so cancelAnimation's own condition always holds there.
                if (activeTabId != R.id.lyTab1 && (uiMode & 4) == 4) {
                    startAnimation();
                } else {
                    cancelAnimation();
                }
            }
        });
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        rootView.setBackgroundResource(ResManager.getDrawableId("tab_nor_bg"));
        // Assumes the root is a LinearLayout whose every child is a RelativeLayout; any other
        // child type would make the cast throw.
        LinearLayout linearLayout = (LinearLayout) rootView;
        for (int index = 0; index < linearLayout.getChildCount(); index++) {
            RelativeLayout relativeLayout = (RelativeLayout) linearLayout.getChildAt(index);
            for (int childpos = 0; childpos < relativeLayout.getChildCount(); childpos++) {
                View child = relativeLayout.getChildAt(childpos);
                // Buttons get the selector colour list back and ImageViews get the underline
                // background; other child views are left untouched.
                if (child instanceof Button) {
                    ((Button) child).setTextColor(getContext().getResources().
                            getColorStateList(ResManager.getDrawableId("gl_selector_mid_tab_txt")));
                } else if (child instanceof ImageView) {
                    ((ImageView) child).setBackgroundResource(
                            ResManager.getColorId("gl_mid_tab_text_nor_underline")
                    );
                }
            }
        }
    }

    public void showTab5(boolean s) {
        lyTab5.setVisibility(s ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isSelectDocOrUserTab() {
        // True when the active tab is tab 1 or tab 5; every other id gives false.
        if (activeTabId == R.id.lyTab1 || activeTabId == R.id.lyTab5) {
            return true;
        }
        return false;
    }
}
