/*
 * Shows and hides the bottom video-control bar for a receiver. initComp stores the bottom bar in
 * the inherited rightBar field, builds a HandHolder over it, and routes the video, camera,
 * local-video and full-screen buttons to onClick. onClick schedules the bar's delayed dismissal
 * and forwards each button to OnReceiverVideoBarBottomListenr. Which buttons may appear depends on
 * bit 0 of listener.getUIMode(), which marks full screen. showFloat and dismisssFloatBtns slide
 * the bar in or out, either alone or together with a view from OnRelateAnimationViewListener, and
 * report the float title's visibility.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.HandHolder;
import com.gensee.glivesdk.util.AnimationUtils;

public class VideoReceiverBottomVdBarHolder extends VDBarHolder{

    /**
     * Receives the four button clicks and float-title changes; when it is null, clicks still
     * schedule the bar's delayed dismissal.
     */
    private OnReceiverVideoBarBottomListenr onVideoBarBottomListenr;

    /**
     * Hand control built over the same bar in initComp; every call is null-checked, so calls made
     * before it exists do nothing.
     */
    private HandHolder mHandHolder;

    private ImageView imgCameraSwitch;

    private ImageView imgLocalVideoSwitch;

    private ImageView imgVideoSwitch;

    private ImageView imgFullScreen;


    public void setOnRelateAnimationViewListener(OnRelateAnimationViewListener onRelateAnimationViewListener) {
        this.onRelateAnimationViewListener = onRelateAnimationViewListener;
    }

    /**
     * Supplies a second view to animate together with the bar; when this is null or returns no
     * view, the bar slides alone.
     */
    private OnRelateAnimationViewListener onRelateAnimationViewListener;

    private boolean isFullScreen;
    public VideoReceiverBottomVdBarHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    public void setOnVideoBarBottomListenr(OnReceiverVideoBarBottomListenr listenr) {
        onVideoBarBottomListenr = listenr;
    }

    public void updateHand(String userId, boolean isJoin) {
        if (mHandHolder != null) {
            mHandHolder.updateHand(userId, isJoin);
        }
    }

    @Override
    protected void initComp(Object obj) {
        // The bottom bar goes into the inherited rightBar field, so the show and dismiss logic
        // below works on it; all four buttons are looked up inside it and send their clicks to
        // onClick.
        rightBar = findViewById(R.id.bottomBar);
        mHandHolder = new HandHolder(rightBar, null);
        imgVideoSwitch = rightBar.findViewById(R.id.imgVideoSwitch);
        imgVideoSwitch.setOnClickListener(this);
        imgCameraSwitch = rightBar.findViewById(R.id.imgCameraSwitch);
        imgCameraSwitch.setOnClickListener(this);
        imgLocalVideoSwitch = rightBar.findViewById(R.id.imgLocalVideoSwitch);
        imgLocalVideoSwitch.setOnClickListener(this);
        imgFullScreen = rightBar.findViewById(R.id.imgSwitchScreen);
        imgFullScreen.setOnClickListener(this);
    }

    @Override
    protected void initData(Object obj) {

    }

    /**
     * 根据模式显示浮动按钮
     *
     */
    public void showVideoFloatBtn(int uiMode) {
        // Modes 1 and 2 use the normal layout and 3 the full-screen layout; any other value
        // changes nothing, and the buttons shown still follow listener.getUIMode() rather than
        // this argument.
        switch (uiMode) {
            case 1:
                showNorBtn(true, true);
                break;
            case 2:
                showNorBtn(false, true);
                break;
            case 3:
                showFullBtn();
                break;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgVideoSwitch) {
            delayDismissFloatBtns();
            if (onVideoBarBottomListenr != null) {
                onVideoBarBottomListenr.onVideoSwitchClick(v);
            }
        } else if (id == R.id.imgLocalVideoSwitch){
            delayDismissFloatBtns();
            if (onVideoBarBottomListenr != null) {
                onVideoBarBottomListenr.onLocalVideoSwitchClick(v);
            }
        } else if (id == R.id.imgCameraSwitch) {
            delayDismissFloatBtns();
            if (onVideoBarBottomListenr != null) {
                onVideoBarBottomListenr.onCameraSwitchClick(v);
            }
        }else if(id==R.id.imgSwitchScreen){
            if(onVideoBarBottomListenr!=null){
                onVideoBarBottomListenr.onSwitchToFullScreen();
            }
            delayDismissFloatBtns();
        }
    }




    /**
     * 处于全屏模式
     */
    protected void showFullBtn() {
        // Full screen hides the video switch, the full-screen button and the hand; the camera and
        // local-video buttons are left as they are.
        imgVideoSwitch.setVisibility(View.GONE);
        showImageFullScreen(false);
        setImageHandVisible(false);
    }

    public void setImageHandVisible(boolean imageHandVisible) {
        if (mHandHolder != null) {
            mHandHolder.setImageHandVisible(imageHandVisible);
        }
    }

    public void showImageFullScreen(boolean show) {
        // Bit 0 of the UI mode marks full screen, and a missing listener counts as full screen.
        // Example: mode 2 gives 2 & 1 = 0, so show true makes the button visible; mode 3 gives 1,
        // so it is hidden whatever show is.
        boolean isFull = listener == null || (listener.getUIMode() & 1) == 1;
        imgFullScreen.setVisibility(show && !isFull ? View.VISIBLE : View.GONE);
    }

    public void selectImgFullScreen(boolean select) {
        imgFullScreen.setSelected(select);
    }

    /**
     * 处于半屏模式
     */
    protected void showNorBtn(boolean isAudio, boolean showSwitch) {
        // Each button still checks the current UI mode, so in mode 1 the video switch and
        // full-screen button stay hidden while the hand is shown.
        showVideoSwitchBtn(showSwitch);
        setImageHandVisible(true);
        showImageFullScreen(true);
    }

    /**
     * Attendees lose the camera and local-video buttons and keep only the video switch, subject to
     * the UI-mode check; the hand and full-screen button are not touched.
     */
    public void showAttendeeButtons() {
        imgCameraSwitch.setVisibility(View.GONE);
        imgLocalVideoSwitch.setVisibility(View.GONE);
        showVideoSwitchBtn(true);
    }

    public void showCameraSwitchBtn(boolean isShow) {
        imgCameraSwitch.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showLocalVideoSwitchBtn(boolean isShow) {
        imgLocalVideoSwitch.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setLocalVideoSwitchBtnSelected(boolean select) {
        imgLocalVideoSwitch.setSelected(select);
    }

    public void showVideoSwitchBtn(boolean isShow) {
        // Visible only when bit 0 of the UI mode is clear: mode 2 with isShow true shows the
        // button, mode 1 or 3 hides it.
        boolean isHalf = (listener.getUIMode() & 1) != 1;
        imgVideoSwitch.setVisibility(isHalf && isShow ? View.VISIBLE : View.GONE);
    }

    public void selectVideoSwitchBtn(boolean isSelect) {
        imgVideoSwitch.setSelected(isSelect);
    }


    public boolean isVideoSwitchSelected() {
        return imgVideoSwitch.isSelected();
    }


    public void onLocalVideoSwitchClick(View v) {

    }


    protected void onMicSwitchClick(View v) {

    }


    protected void onSwitchToFullScreen() {

    }

    /**
     * Host callbacks for the bottom bar; onShowFloatTitle receives View.VISIBLE or View.GONE as
     * the bar is shown or hidden.
     */
    public interface OnReceiverVideoBarBottomListenr {
        public void onCameraSwitchClick(View v);

        public void onLocalVideoSwitchClick(View v);

        public void onVideoSwitchClick(View v);

        public void onSwitchToFullScreen();

        public void onShowFloatTitle(int visible);
    }


    @Override
    protected void onShowFloatTitle(int visible) {
        // Float-title changes go to the bottom-bar listener and are dropped when none is set.
        if(onVideoBarBottomListenr!=null){
            onVideoBarBottomListenr.onShowFloatTitle(visible);
        }
    }

    @Override
    protected void showFloat() {
        // Set only when the paired animation runs; that animation then reports the float title
        // from its end callback instead of the check at the end.
        boolean showSuccess = false;
        // An already visible bar is left alone, but the float title is still reported visible
        // below.
        if (rightBar.getVisibility() != View.VISIBLE) {
            rightBar.setVisibility(View.VISIBLE);
            // A height of 0 means the bar has not been measured yet, so it is only made visible,
            // without animation.
            if (rightBar.getHeight() > 0) {
                if(onRelateAnimationViewListener==null|| onRelateAnimationViewListener.onGetRelateAnimationView()==null) {
                    AnimationUtils.fromBottomToUp(rightBar);
                    if (onRelateAnimationViewListener != null) {
                        // After a solo slide-up the listener is told to hide the medal-count view.
                        onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(false);
                    }
                }else{
                    showSuccess=true;
                    AnimationUtils.fromBottom2UpAnimations(rightBar, onRelateAnimationViewListener.onGetRelateAnimationView(), new AnimationUtils.OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd(boolean showSucess) {
                            onShowFloatTitle(View.VISIBLE);
                            onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(showSucess);
                        }

                        @Override
                        public boolean isVisible() {
                            // The paired animation treats the bar as visible only while the host
                            // is not in full screen.
                            return !onRelateAnimationViewListener.isFullScreen();
                        }
                    });
                }
            }
        }
        if(!showSuccess){
            onShowFloatTitle(View.VISIBLE);
        }
    }

    @Override
    public void dismisssFloatBtns() {
        // Acts only when the bar is not already gone; an unmeasured bar is hidden at once, a
        // measured one slides down.
        if(rightBar.getVisibility()!=View.GONE){
            if(rightBar.getHeight()>0){
                if(onRelateAnimationViewListener==null|| onRelateAnimationViewListener.onGetRelateAnimationView()==null){
                    AnimationUtils.fromUpToBottom(rightBar);
                    if (onRelateAnimationViewListener != null) {
                        // After a solo slide-down the medal-count view is allowed to show again.
                        onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(true);
                    }
                }else{
                    AnimationUtils.fromUp2BottomAnimations(rightBar, onRelateAnimationViewListener.onGetRelateAnimationView(), new AnimationUtils.OnAnimationEndListener() {
                        @Override
                        public void onAnimationEnd(boolean showSucess) {
                            onRelateAnimationViewListener.onNotifyMedalCountHolderViewVisible(showSucess);
                        }

                        @Override
                        public boolean isVisible() {
                            // Unlike showFloat, the paired hide always reports the bar as not
                            // visible.
                            return false;
                        }
                    });
                }
            }else{
                rightBar.setVisibility(View.GONE);
            }
            // The float title is hidden right away, without waiting for either animation to end.
            onShowFloatTitle(View.GONE);
        }
    }
}
