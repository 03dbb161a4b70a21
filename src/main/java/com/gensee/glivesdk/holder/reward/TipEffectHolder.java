/*
 * Shows incoming tip notices in two animation slots that can run at the same time. Each slot has a
 * banner that slides in with the sender's name and a bag whose frame animation plays between the
 * banner's entry and exit. addTipEffect gives a name to the first slot whose AtomicBoolean flag is
 * clear, or appends it to a shared wait queue when both slots are busy. When a slot's animation
 * set ends, the slot clears its flag and takes the next queued name, or hides its banner if the
 * queue is empty. showFullScreen and showNormal stop any running slot animation and then re-anchor
 * the root inside a RelativeLayout parent.
 */
package com.gensee.glivesdk.holder.reward;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class TipEffectHolder extends BaseHolder {
    /**
     * Text views receive the whole AnimationSet; bag views must have an AnimationDrawable
     * background, because stopAnim and playTipAnim cast it without checking.
     */
    private View animViewText1;
    private View animViewText2;
    private View animViewBag1;
    private View animViewBag2;

    private TextView tipName1;
    private TextView tipName2;

    //是否正在1显示动画
    private AtomicBoolean isAnim1Start = new AtomicBoolean(false);
    //是否正在2显示动画
    private AtomicBoolean isAnim2Start = new AtomicBoolean(false);

    /**
     * Duration in milliseconds of the banner slide-in and of its slide-out.
     */
    private static final int TEXT_DURAION = 300;
    /**
     * How long the bag frame animation stays visible, in milliseconds, counted from its 500 ms
     * start offset.
     */
    private static final int BAG_DURAION = 2400 ;
    private static final int WAIT_DURAION = 200;
    /**
     * FIFO queue of sender names waiting for a free slot; names are appended at the tail and taken
     * from the head by whichever slot finishes first.
     */
    private List<String> tipWaitList = new CopyOnWriteArrayList<>();

    public TipEffectHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initComp(Object data) {

        tipName1 = (TextView) findViewById(R.id.tip_effect_tv1);
        tipName2 = (TextView) findViewById(R.id.tip_effect_tv2);

        animViewText1 = findViewById(R.id.tip_effect_text_ly1);
        animViewBag1 = findViewById(R.id.tip_effect_bag_iv1);
        animViewText2 = findViewById(R.id.tip_effect_text_ly2);
        animViewBag2 = findViewById(R.id.tip_effect_bag_iv2);
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    public void onClick(View view) {

    }


    /**
     * Anchors the root to the parent's bottom with a 50 dp bottom margin; the parent must be a
     * RelativeLayout for these params to take effect.
     */
    public void showFullScreen() {
        stopAnim();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, GenseeUtils.dp2px(getContext(), 50));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.setLayoutParams(layoutParams);
    }

    /**
     * Moves the root directly in front of card_ly in the parent's child order, so card_ly is drawn
     * over it, then places it below midTabs.
     */
    public void showNormal() {
        stopAnim();
        if (rootView.getParent() != null) {
            RelativeLayout parent = (RelativeLayout) rootView.getParent();
            int index = parent.indexOfChild(parent.findViewById(R.id.card_ly));
            int myIndex = parent.indexOfChild(rootView);
            // The index of card_ly is read again after removal because removing the root shifts
            // later children down. Example: card_ly at 5 and root at 2; after removal card_ly is
            // at 4, the root goes back in at 4, and card_ly ends at 5.
            if (myIndex != index - 1) {
                parent.removeView(rootView);
                parent.addView(rootView, parent.indexOfChild(parent.findViewById(R.id.card_ly)));
            }
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW ,R.id.midTabs);
        rootView.setLayoutParams(layoutParams);
    }

    /**
     * Acts only on slots whose banner still has an animation attached: it cancels that animation,
     * stops the bag drawable and hides the bag.
     */
    protected void stopAnim() {
        if (animViewText1.getAnimation() != null) {
            animViewText1.getAnimation().cancel();
            ((AnimationDrawable) animViewBag1.getBackground()).stop();
            animViewBag1.setVisibility(View.INVISIBLE);
        }
        if (animViewText2.getAnimation() != null) {
            animViewText2.getAnimation().cancel();
            ((AnimationDrawable) animViewBag2.getBackground()).stop();
            animViewBag2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Synchronized so two concurrent callers cannot both see slot 1 as free. Slot 1 is tried
     * first, then slot 2; otherwise the name waits in the queue.
     */
    public synchronized void addTipEffect(String senderName) {
        if (!isAnim1Start.get()) {
            playTipAnim(animViewText1, animViewBag1, tipName1, senderName, isAnim1Start);
        } else if (!isAnim2Start.get()) {
            playTipAnim(animViewText2, animViewBag2, tipName2, senderName, isAnim2Start);
        } else {
            addToWaitList(senderName);
        }
    }

    private void addToWaitList(String senderName) {
        // Inserting at index size() appends to the tail, which keeps the queue in first-in,
        // first-out order.
        tipWaitList.add(tipWaitList.size(), senderName);
    }

    /**
     * Timeline of one tip, in ms from start: the banner slides in from 0 to 300, the bag shows and
     * animates from 500 to 2900, and the banner slides out from 2900 to 3200. The flag is set
     * first so addTipEffect sends the next name to the other slot or to the queue.
     */
    private void playTipAnim(final View textView, final View bagView, final TextView tvName,
                             String senderName, final AtomicBoolean isStart) {
        isStart.set(true);
        tvName.setText(senderName);
        AnimationSet animationSet = new AnimationSet(true);
        // Widths are read when the animation is built; a view that has not been laid out yet
        // reports 0, so the slide covers no distance.
        TranslateAnimation textAnim = new TranslateAnimation(-animViewText2.getWidth(), 0, 0, 0);
        textAnim.setDuration(TEXT_DURAION);
        textAnim.setFillAfter(true);
        textAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The banner is made visible only when its entry starts, because it is left
                // INVISIBLE after a round that found the queue empty.
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animationSet.addAnimation(textAnim);

        // Alpha going from 1 to 1 changes nothing on screen; this animation works only as a timer
        // whose start and end callbacks show, run, stop and hide the bag.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        alphaAnimation.setDuration(BAG_DURAION);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bagView.setVisibility(View.VISIBLE);
                ((AnimationDrawable) bagView.getBackground()).start();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((AnimationDrawable) bagView.getBackground()).stop();
                bagView.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Start offset of 500 ms lets the 300 ms slide-in finish before the bag appears; the bag
        // ends at 500 + 2400 = 2900 ms.
        alphaAnimation.setStartOffset(500);
        alphaAnimation.setFillAfter(true);

        animationSet.addAnimation(alphaAnimation);
        TranslateAnimation textExit = new TranslateAnimation(0, -textView.getWidth(), 0, 0);
        textExit.setDuration(TEXT_DURAION);
        // The exit starts at 2900 ms, just as the bag is hidden, so the set ends at 3200 ms.
        textExit.setStartOffset(2900);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is cleared before the next queued name is started; playTipAnim sets it
                // again, so addTipEffect does not treat the slot as free while a queued name
                // plays.
                isStart.set(false);
                if (tipWaitList.size() != 0) {
                    // Each queued name replays in the slot that just finished, from the callback
                    // of the set that ended, and the banner stays visible between rounds.
                    playTipAnim(textView, bagView, tvName, tipWaitList.remove(0), isStart);
                } else {
                    textView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        textAnim.setFillAfter(true);
        animationSet.addAnimation(textExit);
        // fillAfter keeps the slid-out end position until the next set starts on this view.
        animationSet.setFillAfter(true);
        textView.startAnimation(animationSet);
    }
}
