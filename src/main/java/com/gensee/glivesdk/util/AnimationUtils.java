package com.gensee.glivesdk.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations of the room's bars. The "in" animations expect the view already VISIBLE; the
 * "out" animations set it GONE when they end.
 */
public class AnimationUtils {
    private static final long DURATION = 300;

    public interface OnAnimationEndListener {
        void onAnimationEnd(boolean hasAnimated);

        /**
         * Whether the related view takes part in the animation.
         */
        boolean isVisible();
    }

    /** Slides in from the right. */
    public static void enterRight2Left(View view) {
        slide(view, 1, 0, 0, 0, false, null);
    }

    /** Slides in from the right by its whole width. */
    public static void enterRight2LeftWithAll(View view) {
        view.setVisibility(View.VISIBLE);
        slide(view, 1, 0, 0, 0, false, null);
    }

    /** Slides in from the left. */
    public static void enterLeft2RightVisible(View view) {
        view.setVisibility(View.VISIBLE);
        slide(view, -1, 0, 0, 0, false, null);
    }

    /** Slides in from above. */
    public static void enterUp2Bottom(View view) {
        slide(view, 0, 0, -1, 0, false, null);
    }

    /** Slides in from below. */
    public static void fromBottomToUp(View view) {
        slide(view, 0, 0, 1, 0, false, null);
    }

    /** Slides out to the right. */
    public static void enterLeft2Right(View view) {
        slide(view, 0, 1, 0, 0, true, null);
    }

    /** Slides out to the left. */
    public static void enterRight2LeftGone(View view) {
        slide(view, 0, -1, 0, 0, true, null);
    }

    /** Slides out upwards. */
    public static void enterBottom2Up(View view) {
        slide(view, 0, 0, 0, -1, true, null);
    }

    /** Slides both views out upwards. */
    public static void enterBottom2Up(View view, View related) {
        slide(view, 0, 0, 0, -1, true, null);
        slide(related, 0, 0, 0, -1, true, null);
    }

    /** Slides out downwards. */
    public static void fromUpToBottom(View view) {
        slide(view, 0, 0, 0, 1, true, null);
    }

    /**
     * Slides the view in from below; the related view rises with it when the listener says it
     * takes part. The listener is told whether it did.
     */
    public static void fromBottom2UpAnimations(View view, final View related, final OnAnimationEndListener listener) {
        final boolean withRelated = listener.isVisible();
        if (withRelated) {
            moveBy(related, view.getHeight(), 0);
        }
        slide(view, 0, 0, 1, 0, false, new Runnable() {
            @Override
            public void run() {
                listener.onAnimationEnd(withRelated);
            }
        });
    }

    /**
     * Slides the view out downwards, and the related view down with it when the listener says it
     * takes part; the listener is then told the related view is shown again.
     */
    public static void fromUp2BottomAnimations(final View view, final View related, final OnAnimationEndListener listener) {
        if (listener.isVisible()) {
            moveBy(related, -view.getHeight(), 0);
        }
        slide(view, 0, 0, 0, 1, true, new Runnable() {
            @Override
            public void run() {
                listener.onAnimationEnd(true);
            }
        });
    }

    private static void moveBy(View view, float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }

    /**
     * Moves the view between the given offsets, in parts of its own size.
     */
    private static void slide(final View view, float fromX, float toX, float fromY, float toY,
                              final boolean goneAtEnd, final Runnable onEnd) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (goneAtEnd) {
                    view.setVisibility(View.GONE);
                }
                if (onEnd != null) {
                    onEnd.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
