/*
 * Right-side button bar for viewers: it builds on VDBarHolder's show and hide timing and adds
 * full-screen, content-switch, reward, chat and danmaku buttons plus a hand-raise holder.
 * showNorBtn and showFullBtn switch between two button layouts and record the active one in
 * isFullScreen, which later gates barrage changes. Clicks go to the OnVdBarListener or the host
 * activity, then either restart the auto-hide timer or hide the bar. initComp registers this
 * holder as a danmaku listener on the host activity, and resetStatus removes that registration and
 * clears the click listeners, so the two calls belong together.
 */
package com.gensee.glivesdk.holder.vdbar;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.HandHolder;
import com.gensee.glivesdk.view.Danmaku;
import com.gensee.utils.GenseeLog;

public abstract class ReceiverVDBarHolder extends VDBarHolder implements Danmaku.OnShowDanmakuListener, HandHolder.OnHandHolderListener {
    protected ImageView imgSwitchDanmaku;
    private ImageView imgFullScreen;
    private ImageView imgContentSwitch;
    private ImageView imgReward;
    private ImageView imgStartChat;
    private View defView;
    protected OnVdBarListener onVdBarListener;
    private HandHolder mHandHolder;
    /**
     * True after showFullBtn and false after showNorBtn; onBarrageEnabel only acts while it is
     * true.
     */
    private boolean isFullScreen;


    public void setOnVdBarListener(OnVdBarListener onVdBarListener) {
        this.onVdBarListener = onVdBarListener;
    }

    public ReceiverVDBarHolder(View root, Object vdBar) {
        super(root, vdBar);
    }


    @Override
    protected void initData(Object obj) {
    }

    /**
     * Does nothing before initComp has created the hand holder.
     */
    public void setImageHandVisible(boolean isVisible){
        if(null!=mHandHolder){
            mHandHolder.setImageHandVisible(isVisible);
        }
    }

    /**
     * Restarts the 3-second auto-hide so the bar stays up while the user works with the hand
     * button.
     */
    @Override
    public void onImageHandSelect() {
        delayDismissFloatBtns();
    }

    /**
     * Content switch hides the bar at once with no animation; reward and chat use the normal
     * dismissal; full-screen keeps the bar and restarts the auto-hide timer; the danmaku toggle
     * leaves the timer alone. The reward branch requires the holder's context to be a
     * BaseLiveActivity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgSwitchContent) {
            dismissOwnBtn();
            if (onVdBarListener != null) {
                onVdBarListener.onContentSwitchClick();
            }
        } else if (id == R.id.imgReward) {
            ((BaseLiveActivity)getContext()).onRewardBtnOnclick();
            dismisssFloatBtns();
        } else if (id == R.id.imgSwitchScreen) {
            if (onVdBarListener != null) {
                onVdBarListener.onSwitchToFullScreen();
            }
            delayDismissFloatBtns();
        } else if (id == R.id.imgStartChat) {
            if (onVdBarListener != null) {
                onVdBarListener.onShowInputDialog();
            }
            dismisssFloatBtns();
        } else if (id == R.id.imgSwitchDanmaku) {
            // Flips the selected state and reports the new value: an unselected button becomes
            // selected and the listener gets onShowDanmu(true).
            boolean isSelected = imgSwitchDanmaku.isSelected();
            imgSwitchDanmaku.setSelected(!isSelected);
            if (onVdBarListener != null) {
                onVdBarListener.onShowDanmu(!isSelected);
            }
        }
    }

    @Override
    protected void initComp(Object obj) {
        super.initComp(obj);
        // The hand holder is built on rightBar, which super.initComp must have looked up first.
        mHandHolder=new HandHolder(rightBar, null);

        // Full-screen, chat and danmaku buttons are used without null checks, so the layout must
        // contain them; content switch and reward are optional.
        imgFullScreen = (ImageView) rightBar.findViewById(R.id.imgSwitchScreen);
        imgFullScreen.setOnClickListener(this);
        imgContentSwitch = (ImageView) rightBar.findViewById(R.id.imgSwitchContent);
        if (imgContentSwitch != null) {
            imgContentSwitch.setOnClickListener(this);
        }
        imgReward = (ImageView) rightBar.findViewById(R.id.imgReward);
        if (imgReward != null) {
            imgReward.setOnClickListener(this);
        }
        imgStartChat = ((ImageView) rightBar.findViewById(R.id.imgStartChat));
        imgStartChat.setOnClickListener(this);
        imgSwitchDanmaku = (ImageView) rightBar.findViewById(R.id.imgSwitchDanmaku);
        imgSwitchDanmaku.setOnClickListener(this);
        // Initial danmaku visibility follows whether barrage is enabled for the live session.
        imgSwitchDanmaku.setVisibility(RTLive.getIns().isbBarrageEnable() ? View.VISIBLE : View.GONE);
        // defView may be absent, in which case showDefView does nothing. The registration that
        // follows needs a BaseLiveActivity context and is undone in resetStatus.
        defView = findViewById(R.id.relDef);
        ((BaseLiveActivity) getContext()).addDanmakuShowListener(this);
    }


    /**
     * Normal layout: hides content switch, reward, chat and danmaku, shows the full-screen button
     * unselected, and shows the hand button only when the live has started and isShowPublish is
     * true.
     */
    protected void showNorBtn(boolean isShowPublish, boolean isTest) {
        setImageHandVisible(RTLive.getIns().isLiveStart() && isShowPublish);
        if (imgContentSwitch != null) {
            imgContentSwitch.setVisibility(View.GONE);
        }
        showImgRewardBtn(false);
        imgFullScreen.setVisibility(View.VISIBLE);
        imgFullScreen.setSelected(false);
        imgStartChat.setVisibility(View.GONE);
        setDanmakuBtnVisibility(false);
        isFullScreen = false;
    }

    protected abstract void onSwitchToFullScreen();

    protected abstract void onContentSwitchClick();

    @Override
    protected void onShowFloatTitle(int isShow) {
    }

    /**
     * Full-screen layout: the hand button follows only the live-start state, reward appears only
     * if rewards are enabled, danmaku only if barrage is enabled, and the full-screen button shows
     * as selected.
     */
    protected void showFullBtn() {
        setImageHandVisible(RTLive.getIns().isLiveStart());
        if (imgContentSwitch != null) {
            imgContentSwitch.setVisibility(View.VISIBLE);
        }
        showImgRewardBtn(true);
        imgFullScreen.setVisibility(View.VISIBLE);
        imgFullScreen.setSelected(true);
        imgStartChat.setVisibility(View.VISIBLE);
        setDanmakuBtnVisibility(true);
        isFullScreen = true;
    }

    /**
     * 设置弹幕按钮可见性
     */
    public void setDanmakuBtnVisibility(boolean isShow) {
        // Both the caller's request and the session's barrage flag must be true; either one false
        // hides the button.
        if (isShow && RTLive.getIns().isbBarrageEnable()) {
            imgSwitchDanmaku.setVisibility(View.VISIBLE);
        } else {
            imgSwitchDanmaku.setVisibility(View.GONE);
        }

    }

    public void showImageFullScreen(boolean isShow) {
        imgFullScreen.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void selectImgFullScreen(boolean isSelected) {
        imgFullScreen.setSelected(isSelected);
    }

    /**
     * 排麦相关
     */
    public void updateHand(String userId,boolean remove) {
       if(null!=mHandHolder){
           mHandHolder.updateHand(userId,remove);
       }
    }

    /**
     * 显示无动态文档动画View
     */
    public void showDefView(boolean isShow) {
        GenseeLog.d("ReceiverVDBarHolder showDefView isShow = " + isShow);
        if (defView != null) {
            // Visibility is changed only when it differs, so repeated calls with the same value
            // leave the view untouched.
            if (isShow) {
                if (defView.getVisibility() != View.VISIBLE) {
                    defView.setVisibility(View.VISIBLE);
                }
            } else {
                if (defView.getVisibility() != View.GONE) {
                    defView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showImgRewardBtn(boolean isFullScreen) {
        if (imgReward != null) {
            // Example: in full screen with rewards disabled, isVisible is false and the button is
            // GONE; in the normal layout it is GONE whatever the flag.
            boolean isVisible = RTLive.getIns().isDashangEnable();
            imgReward.setVisibility(isFullScreen && isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void showImgContentSwitchBtn(boolean isShow) {
        if (imgContentSwitch != null) {
            imgContentSwitch.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void onBarrageEnabel(boolean enable) {
        // Outside full screen the call is ignored; the next showFullBtn applies the barrage flag
        // again through setDanmakuBtnVisibility.
        if (isFullScreen) {
            imgSwitchDanmaku.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    public void onDashangEnable(final boolean enable) {
        // The change is queued with post rather than applied directly, and the full-screen state
        // is not consulted, unlike showImgRewardBtn.
        post(new Runnable() {
            @Override
            public void run() {
                if (null != imgReward) {
                    imgReward.setVisibility(enable ? View.VISIBLE : View.GONE);
                }
            }
        });

    }

    /**
     * Keeps the toggle's selected state in step when danmaku display changes elsewhere; it does
     * not call back to the listener.
     */
    @Override
    public void showDanmaku(boolean test) {
        imgSwitchDanmaku.setSelected(test);
    }

    /**
     * Unregisters from the host activity's danmaku listeners and detaches the click handlers; the
     * buttons stay visible but stop responding.
     */
    public void resetStatus() {
        ((BaseLiveActivity) getContext()).removeDanmakuShowListener(this);
        if (imgFullScreen != null) {
            imgFullScreen.setOnClickListener(null);
        }

        if (imgContentSwitch != null) {
            imgContentSwitch.setOnClickListener(null);
        }

        if (imgReward != null) {
            imgReward.setOnClickListener(null);
        }

        if (imgStartChat != null) {
            imgStartChat.setOnClickListener(null);
        }

        if (imgSwitchDanmaku != null) {
            imgSwitchDanmaku.setOnClickListener(null);
        }
    }

    /**
     * Button callbacks; onShowFloatTitle receives View.VISIBLE (0) or View.GONE as subclasses such
     * as DocReceiverVdBarHolder forward bar show and hide.
     */
    public interface OnVdBarListener {

        void onContentSwitchClick();


        void onShowFloatTitle(int isShow);

        void onSwitchToFullScreen();

        void onShowInputDialog();

        void onShowDanmu(boolean show);

    }

}
