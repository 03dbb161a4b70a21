/*
 * Publisher's floating bar: it adds camera, microphone and local-video buttons, a temporary
 * sub-bar and a count bar to VDBarHolder. Each button click restarts the auto-hide timer and
 * passes the clicked view to OnVideoPublishVDBarListener, which also receives float-title changes.
 * Show and hide slide the bar vertically, and when OnRelateAnimationViewListener supplies a
 * companion view the two animate together, after which the listener learns whether the medal-count
 * view should be visible. release hands cleanup to the count bar holder.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.CountBarHolder;
import com.gensee.glivesdk.util.AnimationUtils;

/**
 * 发布者右侧按钮holder
 *
 */

public class VideoPublishVdBarHolder extends VDBarHolder {

    private ImageView imgCameraSwitch;
    private View tmpRightBar;
    private ImageView imgMicSwitch;
    private ImageView imgLocalVideoSwitch;
    /**
     * Created on rightBar in initComp; release and showCountBar skip it while null.
     */
    private CountBarHolder mCountBarHolder;
    private OnVideoPublishVDBarListener onVideoPublishVDBarListener;
    /**
     * Optional; without it, or without a companion view, show and hide use plain vertical
     * animations.
     */
    private OnRelateAnimationViewListener onRelateAnimationViewListener;

    public void setOnRelateAnimationViewListener(OnRelateAnimationViewListener onRelateAnimationViewListener) {
        this.onRelateAnimationViewListener = onRelateAnimationViewListener;
    }

    public void setOnVideoPublishVDBarListener(OnVideoPublishVDBarListener onVideoPublishVDBarListener) {
        this.onVideoPublishVDBarListener = onVideoPublishVDBarListener;
    }

    public VideoPublishVdBarHolder(View root, Object vdBar) {
        super(root, vdBar);
    }

    @Override
    protected void initComp(Object obj) {
        super.initComp(obj);
        // Camera, mic and local-video buttons are used without null checks, so the layout must
        // contain them.
        imgCameraSwitch = (ImageView) rightBar.findViewById(R.id.imgCameraSwitch);
        imgCameraSwitch.setOnClickListener(this);// 切换摄像头
        imgMicSwitch = (ImageView) rightBar.findViewById(R.id.imgMicSwitch);
        imgMicSwitch.setOnClickListener(this);// 切麦克风
        imgLocalVideoSwitch = (ImageView) rightBar.findViewById(R.id.imgLocalVideoSwitch);
        imgLocalVideoSwitch.setOnClickListener(this);
        tmpRightBar = rightBar.findViewById(R.id.tmpRightBar);
        mCountBarHolder = new CountBarHolder(rightBar, null);
    }

    /**
     * Selects the local-video button and forwards it as a click would, but unlike onClick it does
     * not restart the auto-hide timer.
     */
    public void onLocalVideoSwitchClick() {
        imgLocalVideoSwitch.setSelected(true);
        if (onVideoPublishVDBarListener != null) {
            onVideoPublishVDBarListener.onLocalVideoSwitchClick(imgLocalVideoSwitch);
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch restarts the 3-second auto-hide before forwarding, so the bar stays while
        // the user keeps pressing buttons; other ids are ignored.
        int id = v.getId();
        if (id == R.id.imgLocalVideoSwitch) {
            delayDismissFloatBtns();
            if (onVideoPublishVDBarListener != null) {
                onVideoPublishVDBarListener.onLocalVideoSwitchClick(v);
            }
        } else if (id == R.id.imgMicSwitch) {
            delayDismissFloatBtns();
            if (onVideoPublishVDBarListener != null) {
                onVideoPublishVDBarListener.onMicSwitchClick(v);
            }
        } else if (id == R.id.imgCameraSwitch) {
            delayDismissFloatBtns();
            if (onVideoPublishVDBarListener != null) {
                onVideoPublishVDBarListener.onCameraSwitchClick(v);
            }
        }
    }

    protected void onMicSwitchClick(View v) {
    }

    public void showMicSwitchBth(boolean isShow) {
        imgMicSwitch.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 选择麦克风按钮
     */
    public void selectMicSwitchBtn(boolean isSelect) {
        imgMicSwitch.setSelected(isSelect);
    }

    public void showCameraSwitchBtn(boolean isShow) {
        imgCameraSwitch.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showLocalVideoSwitchBtn(boolean isShow) {
        imgLocalVideoSwitch.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置本地视频开关按钮的选中状态
     */
    public void setLocalVideoSwitchBtnSelected(boolean isSelected) {
        imgLocalVideoSwitch.setSelected(isSelected);
    }


    /**
     * Shows all three publish controls without changing their selected states.
     */
    public void showPublishButtons() {
        imgCameraSwitch.setVisibility(View.VISIBLE);
        showLocalVideoSwitchBtn(true);
        showMicSwitchBth(true);
    }

    public void showTmpRightBar(boolean isShow) {
        tmpRightBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void onLocalVideoSwitchClick(View v) {

    }


    @Override
    protected void initData(Object obj) {

    }

    @Override
    protected void onShowFloatTitle(int isShow) {
        if (onVideoPublishVDBarListener != null) {
            onVideoPublishVDBarListener.onShowFloatTitle(isShow);
        }
    }

    public void release() {
        if (mCountBarHolder != null) {
            mCountBarHolder.release();
        }
    }

    public void showCountBar(boolean isShow) {
        if (mCountBarHolder != null) {
            mCountBarHolder.showCountRel(isShow);
        }
    }

    public interface OnVideoPublishVDBarListener {
        void onLocalVideoSwitchClick(View view);

        void onMicSwitchClick(View view);

        void onCameraSwitchClick(View view);

        void onShowFloatTitle(int isShow);
    }

    @Override
    protected void showFloat() {
        // Set when the paired animation starts, so its end callback sends the title notification
        // instead of the check at the bottom, which would otherwise send a second one.
        boolean isAnimated = false;
        if (rightBar.getVisibility() != View.VISIBLE) {
            rightBar.setVisibility(View.VISIBLE);
            // Animation runs only once the bar has a measured height; otherwise it just becomes
            // visible and the title is notified at once.
            if (rightBar.getHeight() > 0) {
                if (onRelateAnimationViewListener != null && onRelateAnimationViewListener.onGetRelateAnimationView() != null) {
                    isAnimated = true;
                    AnimationUtils.fromBottom2UpAnimations(rightBar, onRelateAnimationViewListener.onGetRelateAnimationView(), new AnimationUtils.OnAnimationEndListener() {
                        // Runs when the paired animation finishes; the hasAnimated value from
                        // AnimationUtils decides the medal-count visibility.
                        @Override
                        public void onAnimationEnd(boolean hasAnimated) {
                            onShowFloatTitle(0);
                            onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(hasAnimated);
                        }

                        // The companion view counts as visible only outside full screen.
                        @Override
                        public boolean isVisible() {
                            return !onRelateAnimationViewListener.isFullScreen();
                        }
                    });
                } else {
                    // No companion view: a plain slide-up, and the medal-count view is reported
                    // hidden because isAnimated is still false here.
                    AnimationUtils.fromBottomToUp(rightBar);
                    if (onRelateAnimationViewListener != null) {
                        onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(isAnimated);
                    }
                }
            }
        }
        // Covers the already-visible, unmeasured and plain-animation cases.
        if (!isAnimated) {
            onShowFloatTitle(0);
        }
    }

    /**
     * 隐藏文档右侧浮动按钮
     */
    @Override
    public void dismisssFloatBtns() {
        // An already hidden bar needs nothing, not even a title notification.
        if (rightBar.getVisibility() == View.GONE) {
            return;
        }
        // Mirrors showFloat: a measured bar slides down, paired with the companion view when one
        // exists; an unmeasured bar is hidden directly.
        if (rightBar.getHeight() > 0) {
            if (onRelateAnimationViewListener != null && onRelateAnimationViewListener.onGetRelateAnimationView() != null) {
                AnimationUtils.fromUp2BottomAnimations(rightBar, onRelateAnimationViewListener.onGetRelateAnimationView(), new AnimationUtils.OnAnimationEndListener() {
                    // Medal-count visibility follows whether the paired animation actually ran.
                    @Override
                    public void onAnimationEnd(boolean hasAnimated) {
                        onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(hasAnimated);
                    }

                    // Reports the companion view as not visible while the bar hides.
                    @Override
                    public boolean isVisible() {
                        return false;
                    }
                });
            } else {
                // Without a companion view, the medal-count view is reported visible as soon as
                // the bar starts sliding away.
                AnimationUtils.fromUpToBottom(rightBar);
                if (onRelateAnimationViewListener != null) {
                    onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(true);
                }
            }
        } else {
            rightBar.setVisibility(View.GONE);
        }
        // Sent right away without waiting for any animation, unlike the paired show path, which
        // waits for the animation to end.
        onShowFloatTitle(View.GONE);
    }

}
