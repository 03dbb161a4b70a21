/*
 * Shows one remote user's video in a small floating window over the live room. RTLive reports
 * joins, leaves and frames. A join decides which user is played, asks the SDK to display that user
 * and shows the name. Frames for that user render into the GPU view and reveal the window on first
 * arrival. A leave hides it after 200 ms. The window can be dragged within the parent layout, and
 * a tap toggles a border that hides itself after 3 s. Tapping the close icon inside that border
 * closes the video. Size and position follow orientation and the activity's UI mode.
 */
package com.gensee.glivesdk.holder.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.CustomRelativeLayout;
import com.gensee.routine.UserInfo;
import com.gensee.view.GSGPUVideoView;

import java.util.Calendar;

public class UserVideoHolder extends BaseHolder implements RTLive.OnUserVideoListener, View.OnTouchListener, CustomRelativeLayout.OnScreenSizeChangeListener {
    private GSGPUVideoView userVideoView;
    /**
     * Id of the user whose video is shown; 0 means none, and join, leave and frame callbacks all
     * compare against it.
     */
    private long playingUserId;

    private GSListener gsListener;
    private GestureDetector detector;
    private ImageView ivClose;
    private RelativeLayout rlBorder;
    private TextView tvUserVideoName;

    /**
     * Implemented by the owner to learn of joins, leaves and close taps and to report which user
     * was opened locally (0 when none).
     */
    public interface OnUserVideoStatusListener {
        void onUserVideoJoin(long userId);

        void onUserVideoLeave(long userId);

        void onUserVideoCloseClick();

        long getClickOpenVideoUserId();
    }

    private OnUserVideoStatusListener onUserVideoStatusListener;
    /**
     * The tag passed at construction must be this RelativeLayout; its right and bottom bound
     * dragging and resizing.
     */
    private RelativeLayout parentRootView;

    public UserVideoHolder(View containerView, Object tag) {
        super(containerView, tag);

        // Registered in the constructor, so RTLive's user-video callbacks start reaching this
        // holder as soon as it exists.
        RTLive.getIns().setOnUserVideoListener(this);
        parentRootView = (RelativeLayout) tag;
    }

    public void setOnUserVideoStatusListener(OnUserVideoStatusListener onUserVideoStatusListener) {
        this.onUserVideoStatusListener = onUserVideoStatusListener;
    }

    @Override
    protected void initComp(Object tag) {
        userVideoView = (GSGPUVideoView) findViewById(R.id.userVideoView);
        tvUserVideoName = (TextView) findViewById(R.id.tvUserVideoName);
        ivClose = (ImageView) findViewById(R.id.userVideoCloseIv);

        // Created only once even if initComp runs again, so the GSListener is reused.
        if (detector == null) {
            gsListener = new GSListener();
            detector = new GestureDetector(getContext(), gsListener);
        }
        rlBorder = (RelativeLayout) findViewById(R.id.userVideoBorderRL);
        // All touches on the window go to onTouch, which handles drag and close taps itself.
        rootView.setOnTouchListener(this);
    }


    @Override
    protected void initData(Object tag) {

    }

    @Override
    public void onUserVideoJoin(final UserInfo userInfo) {
        // The status listener must be set before the first join, since it is read here directly.
        long userId = onUserVideoStatusListener.getClickOpenVideoUserId();

        //如果本地点击打开了视频且当前服务器上的有人视频用户不是本地点击的用户，那么去关闭掉此用户的视频
        if (playingUserId != 0 && playingUserId != userInfo.getUserId()) {
            if (userId == 0 || userId != userInfo.getId()) {
                RTLive.getIns().getRtSdk().roomCloseUserVideo(userInfo.getUserId(), null);
                return;
            }
        }

        // The first join, or an accepted switch, makes this user the one played.
        playingUserId = userInfo.getId();

        RTLive.getIns().getRtSdk().displayVideo(playingUserId, null);

        // UI work runs via post because RTLive callbacks may arrive off the main thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (onUserVideoStatusListener != null) {
                    onUserVideoStatusListener.onUserVideoJoin(playingUserId);
                }

                tvUserVideoName.setText(userInfo.getName());
            }
        });

    }

    @Override
    public void onUserVideoLeave(long userId) {

        // Leaves of other users are ignored, so a stray leave cannot hide the current video.
        if (playingUserId != userId) {
            return;
        }

        playingUserId = 0;
        if (onUserVideoStatusListener != null) {
            onUserVideoStatusListener.onUserVideoLeave(userId);
        }

        if (hideRunner == null) {
            hideRunner = new Runnable() {
                @Override
                public void run() {
                    show(false);
                }
            };
        }

        // Hides after 200 ms; frames arriving in that window trigger a show that cancels
        // hideRunner.
        postDelayed(hideRunner, 200);
    }

    private Runnable hideRunner;

    @Override
    public void onUserVideoDataRender(long userId, int width, int height, byte[] data) {
        // Frames are rendered only for the played user and only once a status listener is set.
        if (onUserVideoStatusListener != null && userId == playingUserId) {
            userVideoView.onReceiveFrame(data, width, height);
            showWhenVideoDataComing();
        }
    }

    private void showWhenVideoDataComing() {
        // Called for every frame, so the layout is set up only on the first frame after the window
        // was hidden.
        if (isShow()) {
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                removeCallbacks(hideRunner);

                userVideoView.renderDefault();

                show(true);
                processVideoViewSize();

                // Inner view size depends on the orientation requested by the activity, which must
                // be a LiveAcitivity for initDefaultPosition below.
                if (((Activity) getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setPotraitLayoutParams();
                } else {
                    setLandScapeParams();
                }

                initDefaultPosition();
                showBorder(true);

            }
        });
    }

    private RelativeLayout.LayoutParams portraitLayoutParams;

    /**
     * Sizes the inner video at width W and height 4W/3, then uses negative margins to trim it to a
     * 16:9 window; for W=480, height is 640, the visible part 270, so nHideH is 370 and each
     * margin -185.
     */
    private void setPotraitLayoutParams() {
        portraitLayoutParams = new RelativeLayout.LayoutParams(userVideoView.getLayoutParams());
        portraitLayoutParams.width = getVideoReactWidth();
        portraitLayoutParams.height = portraitLayoutParams.width * 4 / 3;

        int nHideH = portraitLayoutParams.height - portraitLayoutParams.width * 9 / 16;
        portraitLayoutParams.topMargin = -nHideH / 2;
        portraitLayoutParams.bottomMargin = -nHideH / 2;
        portraitLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        userVideoView.setLayoutParams(portraitLayoutParams);
    }

    private RelativeLayout.LayoutParams landScapeLayoutParams;

    /**
     * Same trim with a 4:3 inner height: for W=480, height 360, visible 270, so nHideH is 90 and
     * margins are -45.
     */
    private void setLandScapeParams() {
        landScapeLayoutParams = new RelativeLayout.LayoutParams(userVideoView.getLayoutParams());
        landScapeLayoutParams.width = getVideoReactWidth();
        landScapeLayoutParams.height = landScapeLayoutParams.width * 3 / 4;

        int nHideH = landScapeLayoutParams.height - landScapeLayoutParams.width * 9 / 16;
        landScapeLayoutParams.topMargin = -nHideH / 2;
        landScapeLayoutParams.bottomMargin = -nHideH / 2;
        landScapeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        userVideoView.setLayoutParams(landScapeLayoutParams);
    }

    /**
     * Current left and top margins of the floating window, in parent pixels; -1 until
     * initDefaultPosition runs.
     */
    private int portraitLeft = -1;
    private int portraitTop = -1;
    /**
     * Both margins stay 0 in this class, so the drag clamps reduce to the parent's top, left,
     * right and bottom.
     */
    private int nBottomMargin = 0;
    private int nLeftMargin = 0;

    /**
     * A touch counts as a tap when it moves at most 10 px on each axis and lasts at most 300 ms.
     */
    private static int SINGLE_CLICK_DISTANCE = 10;
    private static int SINGLE_CLICK_TIME_INTERVER = 300;

    private int nDownx, nDowny;
    private long nDownTimeStamp;

    private int lastLeft = 0, lastTop = 0;

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Masking the action folds pointer indices away so multi-touch events match the plain
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastLeft = (int) event.getRawX();
                lastTop = (int) event.getRawY();

                nDownx = lastLeft;
                nDowny = lastTop;
                nDownTimeStamp = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();

                // Offsets are taken from the previous event, not from the down point, so each move
                // adds only its own step.
                int offsetX = x - lastLeft;
                int offsetY = y - lastTop;

                portraitLeft += offsetX;
                // Clamp order keeps the window inside: left edge first, then right edge wins if
                // the window is wider than the space.
                if (portraitLeft < nLeftMargin) {
                    portraitLeft = nLeftMargin;
                }
                if (portraitLeft + rootView.getWidth() > parentRootView.getRight()) {
                    portraitLeft = parentRootView.getRight() - rootView.getWidth();
                }

                portraitTop += offsetY;
                if (portraitTop < 0) {
                    portraitTop = 0;
                }
                if (portraitTop + rootView.getHeight() > parentRootView.getBottom() - nBottomMargin) {
                    portraitTop = parentRootView.getBottom() - rootView.getHeight() - nBottomMargin;
                }

                // Stored raw rather than clamped, so dragging past an edge does not build up a lag
                // when moving back.
                lastLeft = (int) event.getRawX();
                lastTop = (int) event.getRawY();
                setPosition();

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // Close taps count only while the border is visible.
                if (rlBorder.getVisibility() != View.VISIBLE) {
                    break;
                }

                int nx = (int) event.getRawX();
                int ny = (int) event.getRawY();
                long ntimeStamp = Calendar.getInstance().getTimeInMillis();

                // Example: down at (100,200), up at (105,207) after 250 ms passes all three checks
                // and counts as a tap.
                if (Math.abs(nx - nDownx) <= SINGLE_CLICK_DISTANCE &&
                        Math.abs(ny - nDowny) <= SINGLE_CLICK_DISTANCE &&
                        ntimeStamp - nDownTimeStamp <= SINGLE_CLICK_TIME_INTERVER) {
                    int[] pos = new int[2];
                    ivClose.getLocationOnScreen(pos);
                    // The hit test uses the down point against the close icon's on-screen
                    // rectangle.
                    if (nDownx >= pos[0] && nDownx <= pos[0] + ivClose.getWidth()
                            && nDowny >= pos[1] && nDowny <= pos[1] + ivClose.getHeight()) {
                        onClick(ivClose);
                    }
                }
                break;
            default:
                break;
        }

        // Every event also feeds the gesture detector so single taps toggle the border; returning
        // true keeps the rest of the gesture coming here.
        detector.onTouchEvent(event);
        return true;
    }

    private class GSListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Toggles the border on each single tap; showing it also restarts the 3 s auto-hide.
            boolean isShow = rlBorder.getVisibility() == View.VISIBLE;
            showBorder(!isShow);
            return false;
        }

    }

    /**
     * 根据视频尺寸调整视频漫游区大小
     */
    private void processVideoViewSize() {
        // The window width comes from GenseeUtils and its height is 16:9; for 480 px wide the
        // window is 270 px tall.
        int nWidth = getVideoReactWidth();
        int nHeight = nWidth * 9 / 16;

        RelativeLayout.LayoutParams rootViewParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        rootViewParams.width = nWidth;
        rootViewParams.height = nHeight;

        rootView.setLayoutParams(rootViewParams);
    }

    /**
     * 初始化默认的位置
     */
    public void initDefaultPosition() {
        Activity activity = (Activity) getContext();
        // Bit 0 of the UI mode marks full screen; for example mode 3 has it set, mode 2 does not.
        int nUIMode = ((LiveAcitivity) getContext()).getUIMode();
        // 竖屏且非全屏模式（UI模式第1位）
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && (nUIMode & 1) != 1) {
            // Portrait without full screen docks the window at the left, at the top given by the
            // activity.
            portraitLeft = 0;
            portraitTop = ((LiveAcitivity) getContext()).getReceiveLocalVideoTop();
        } else {
            int nmarginLeft = getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_show_left);
            // Otherwise it sits at the dimension-given left offset, and its top leaves room for
            // two video heights plus the bottom and middle spacing; with height 1080 and videoH
            // 270 the top is 540 minus both spacings.
            portraitLeft = Math.max(nLeftMargin, nmarginLeft);

            int videoH = getVideoReactWidth() * 9 / 16;
            portraitTop = getContext().getResources().getDisplayMetrics().heightPixels - 2 * videoH
                    - getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_show_bottom)
                    - getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_show_mid);
        }

        setPosition();
    }

    private void setPosition() {
        // Position is applied as left and top margins of the root view within the RelativeLayout
        // parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        params.leftMargin = portraitLeft;
        params.topMargin = portraitTop;

        rootView.setLayoutParams(params);
    }

    /**
     * 显示border区域
     */
    private void showBorder(boolean bShow) {
        // GONE removes the border from layout; showing it schedules dismissRunnable, hiding
        // cancels it.
        rlBorder.setVisibility(bShow ? View.VISIBLE : View.GONE);
        if (bShow) {
            delayDismissRunnable();
        } else {
            removeCallbacks(dismissRunnable);
        }
    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            showBorder(false);
        }
    };


    private void delayDismissRunnable() {
        // Removing first makes repeated calls restart the 3 s timer instead of stacking hides.
        removeCallbacks(dismissRunnable);
        postDelayed(dismissRunnable, 3000);
    }

    private int getVideoReactWidth() {
        return GenseeUtils.getWidth3to10Rate(getContext());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.userVideoCloseIv) {
            if (onUserVideoStatusListener != null) {
                onUserVideoStatusListener.onUserVideoCloseClick();
            }
            // Clearing the id drops later frames for this user until a new join.
            playingUserId = 0;
            show(false);
        }
    }

    @Override
    public void onScreenSizeChange() {
        Activity activity = (Activity) getContext();
        int nUIMode = ((LiveAcitivity) getContext()).getUIMode();
        // In docked portrait mode the position is fixed, so a size change does nothing here.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                && (nUIMode & 1) != 1) {
            return;
        }

        int nWidth = getVideoReactWidth();
        int nHeight = nWidth * 9 / 16;

        // Pulls the window back inside the parent if the new 16:9 size would cross its right or
        // bottom edge.
        if (portraitLeft + nWidth > parentRootView.getRight()) {
            portraitLeft = parentRootView.getRight() - nWidth;
        }
        if (portraitTop + nHeight > parentRootView.getBottom() - nBottomMargin) {
            portraitTop = parentRootView.getBottom() - nHeight - nBottomMargin;
        }

        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setPotraitLayoutParams();
        } else {
            setLandScapeParams();
        }

        // Order matters: inner video params, then window size, then margins, so setPosition uses
        // the clamped values.
        processVideoViewSize();
        setPosition();
    }

    public void setOrientation(int nOrientation) {
        // Ignored while hidden; the first frame sets the layout when the window next appears.
        if (!isShow()) {
            return;
        }

        if (nOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setPotraitLayoutParams();
        } else {
            setLandScapeParams();
        }

        // Resets to the default position for the new orientation, discarding any drag.
        initDefaultPosition();
    }
}
