/*
 * Runs the button bar for the small video window and forwards its actions. Clicks on the open,
 * close and switch controls go through onClick to the three OnSmallHolderListener calls, and the
 * open button hides itself first. As the OnSmallViewEventListener for the touch holder, it hands
 * out the close and switch images for hit testing, reports whether the right bar is visible, and
 * turns plain taps into float-button display. initComp points the inherited rightBar at the right
 * bar layout so VDBarHolder's show and dismiss logic acts on it, while the inner
 * OpenSmallViewHolder applies the same logic to the open-small area.
 */
package com.gensee.glivesdk.holder.small;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.vdbar.VDBarHolder;
import com.gensee.glivesdk.util.AnimationUtils;

/**
 * 小班逻辑View主控
 */
public class SmallHolder extends VDBarHolder implements SmallVideoViewTouchHolder.OnSmallViewEventListener {
    private ImageView ivCloseSmall;
    private ImageView ivSwicthSamll;
    private ImageView ivOpenSamll;
    private RelativeLayout rlScreenFull;
    private RelativeLayout rlScreenRight;//大按钮界面

    /**
     * A second VDBarHolder over the rlopenSmall area; the five OpenSmall methods near the end only
     * delegate to it.
     */
    private OpenSmallViewHolder openSmallViewHolder;

    /**
     * May be null; each forwarding method checks it before calling.
     */
    private OnSmallHolderListener onSmallHolderListener;

    public void setOnSmallHolderListener(OnSmallHolderListener onSmallHolderListener) {
        this.onSmallHolderListener = onSmallHolderListener;
    }

    public SmallHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initComp(Object data) {
        // super.initComp runs first, so the assignment to rightBar below leaves this layout in
        // place even if the base setup assigns one.
        super.initComp(data);
        ivOpenSamll = (ImageView) findViewById(R.id.openSmall);
        ivOpenSamll.setOnClickListener(this);

        // These two images get no listener here; their taps arrive through the touch holder, which
        // hit-tests them and calls onSmallViewEventClose or onSmallViewEventSwitch.
        ivCloseSmall = (ImageView) findViewById(R.id.fullscreen_small_close);
        ivSwicthSamll = (ImageView) findViewById(R.id.fullscreen_small_switch);

        rlScreenRight = (RelativeLayout) findViewById(R.id.full_screen_small_rl);
        // This layout may be absent, so setRlScreenRightVisibility null-checks it.
        rlScreenFull = (RelativeLayout) findViewById(R.id.doc_full_screen_small_rl);
        rightBar = rlScreenRight;
        openSmallViewHolder = new OpenSmallViewHolder(findViewById(R.id.rlopenSmall), null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.openSmall) {
            openSmall();
        } else if (id == R.id.fullscreen_small_close) {
            closeSmall();
        } else if (id == R.id.fullscreen_small_switch) {
            switchSamll();
        }
    }

    /**
     * Hides the open button before notifying; setImgOpenVisibility(true) is the way to bring it
     * back.
     */
    private void openSmall() {
        ivOpenSamll.setVisibility(View.GONE);
        if (onSmallHolderListener != null) {
            onSmallHolderListener.onOpenSmall();
        }
    }

    private void closeSmall() {
        if (onSmallHolderListener != null) {
            onSmallHolderListener.onCloseSamll();
        }
    }

    private void switchSamll() {
        if (onSmallHolderListener != null) {
            onSmallHolderListener.onSwitchSmall();
        }
    }

    public void setImgOpenVisibility(boolean visible) {
        ivOpenSamll.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the right bar and the full-screen layout together; on show it calls the
     * inherited continueShowBtn and then delayDismissFloatBtns to restart the float-button
     * handling.
     */
    public void setRlScreenRightVisibility(boolean visivle) {
        rlScreenRight.setVisibility(visivle ? View.VISIBLE : View.GONE);

        if (rlScreenFull != null) {
            rlScreenFull.setVisibility(visivle ? View.VISIBLE : View.GONE);
        }

        if (visivle) {
            continueShowBtn();
            delayDismissFloatBtns();
        }
    }

    public RelativeLayout getScreenFullView() {
        return rlScreenFull;
    }

    @Override
    public void onSmallViewEventClick() {
        showFloatBtns();
    }

    @Override
    public ImageView onSmallViewEventGetCloseImg() {
        return ivCloseSmall;
    }

    @Override
    public ImageView onSmallViewEventGetSwitchImg() {
        return ivSwicthSamll;
    }

    @Override
    public void onSmallViewEventClose() {
        // Routes through onClick with the image itself, whose id selects closeSmall, so the
        // touch-hit path and the click path share one dispatch.
        onClick(ivCloseSmall);
    }

    @Override
    public void onSmallViewEventSwitch() {
        onClick(ivSwicthSamll);
    }

    @Override
    public boolean isSmallRightVisible() {
        // Returns false before initComp or while the bar is hidden; the touch holder hit-tests
        // close and switch only while this is true.
        return rlScreenRight != null && rlScreenRight.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    protected void onShowFloatTitle(int VISIBLE_OR_GONE) {

    }

    public interface OnSmallHolderListener {
        public void onOpenSmall();

        public void onCloseSamll();

        public void onSwitchSmall();
    }

    public void showOpenSmallFloatBtns() {
        openSmallViewHolder.showFloatBtns();
    }

    public void dismisssOpenSmallFloatBtns() {
        openSmallViewHolder.dismisssFloatBtns();
    }

    public void continueOpenSmallShowBtn() {
        openSmallViewHolder.continueShowBtn();
    }

    public void delayOpenSmallDismissFloatBtns() {
        openSmallViewHolder.delayDismissFloatBtns();
    }

    public void dismissOpenSmallOwnBtn() {
        openSmallViewHolder.dismissOwnBtn();
    }

    /**
     * Reuses VDBarHolder with its own root as the bar; onClick, initData and onShowFloatTitle do
     * nothing, so only showFloat and dismisssFloatBtns act.
     */
    private class OpenSmallViewHolder extends VDBarHolder {
        public OpenSmallViewHolder(View rootView, Object data) {
            super(rootView, data);
            this.rightBar = rootView;
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        protected void initData(Object data) {
        }

        @Override
        protected void onShowFloatTitle(int VISIBLE_OR_GONE) {
        }


        @Override
        protected void showFloat() {
            // The cast means this holder must be created inside a LiveAcitivity.
            LiveAcitivity liveActivity = (LiveAcitivity) getContext();
            int uiMode = liveActivity.getUIMode();
            if ((uiMode & 1) == 1
                    && (uiMode & 8) != 8) {
                // 横屏，非小班界面模式下
                if (rightBar.getVisibility() != View.VISIBLE) {
                    rightBar.setVisibility(View.VISIBLE);
                    // A bar with zero width has not been measured yet, so it is just made visible;
                    // the slide-in runs only once it has a size.
                    if (rightBar.getWidth() > 0) {
                        AnimationUtils.enterLeft2RightVisible(rightBar);
                    }
                }
                onShowFloatTitle(View.VISIBLE);
            }

        }


        @Override
        public void dismisssFloatBtns() {
            // A bar that is already gone is skipped; otherwise it slides out when measured or is
            // hidden at once, and the title hook is told GONE.
            if (rightBar.getVisibility() != View.GONE) {
                if (rightBar.getWidth() > 0) {
                    AnimationUtils.enterRight2LeftGone(rightBar);
                } else {
                    rightBar.setVisibility(View.GONE);
                }
                onShowFloatTitle(View.GONE);
            }
        }

    }
}
