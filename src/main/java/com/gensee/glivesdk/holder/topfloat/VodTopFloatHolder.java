/*
 * Drives the playback screen's top area: the title bar, the shared play bar, the more and share
 * popups, and the coordination between a video holder and a document holder that take turns on top
 * or in full screen. Which one is on top comes from the uimode bits via isTop, and float-button,
 * title-bar and layout decisions all follow it. The two holders are attached after construction
 * through setVodVideoHolder and setVodDocHolder, and callbacks such as onBackNorScreen and
 * onDelayDismissShowBtns expect both to be set.
 */
package com.gensee.glivesdk.holder.topfloat;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glive.vod.VodActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.doc.VodDocHolder;
import com.gensee.glivesdk.holder.video.vod.VodVideoHolder;
import com.gensee.glivesdk.holder.video.vod.VodVideoPlayBarHolder;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.popwindow.PopShare;
import com.gensee.glivesdk.view.popwindow.VodPopMore;

public class VodTopFloatHolder extends AbstractViewTopFloatHolder implements VodVideoPlayBarHolder.OnVodVideoPlayBarListener, VodPopMore.OnMoreItemClick, IVDClickListener {
    private VodDocHolder mVodDocHolder;
    private VodVideoHolder mVodVideoHolder;
    private VodVideoPlayBarHolder mVodVideoPlayBarHolder;

    private VodPopMore popMore;
    private PopShare popShare;

    public VodTopFloatHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initComp(Object data) {
        titleBar = findViewById(R.id.titleLayout);
        imgBack = (ImageView) titleBar.findViewById(R.id.imgBack);
        imgMore = (ImageView) titleBar.findViewById(R.id.imgMore);
        linPower = titleBar.findViewById(R.id.linPower);
        imgPower = (ImageView) linPower.findViewById(R.id.imgPower);
        txtPower = (TextView) linPower.findViewById(R.id.txtPowerPercent);
        txtTitle = (TextView) titleBar.findViewById(R.id.txtTitle);

        imgBack.setOnClickListener(this);
        imgMore.setOnClickListener(this);

        // The play bar is built here and reports both view-toggle clicks and play bar events back
        // to this holder; setVodVideoHolder later hands the same instance to the video holder.
        mVodVideoPlayBarHolder = new VodVideoPlayBarHolder(findViewById(R.id.vod_video_playe_bar_ly), data);
        mVodVideoPlayBarHolder.setVDListener(this);
        mVodVideoPlayBarHolder.setOnVodVideoPlayBarListener(this);
    }

    public void setVodVideoHolder(VodVideoHolder vodVideoHolder) {
        mVodVideoHolder = vodVideoHolder;
        mVodVideoHolder.setVDListener(this);
        mVodVideoHolder.setVodVideoPlayBarHolder(mVodVideoPlayBarHolder);
        // Touch handling is attached to this holder's root, so gestures over the top area reach
        // the video holder.
        mVodVideoHolder.initVodVideoTouchHolder(rootView);
    }

    public void setVodDocHolder(VodDocHolder vodDocHolder) {
        mVodDocHolder = vodDocHolder;
        mVodDocHolder.setVDLisener(this);
    }

    /**
     * 判断指定的视图当前是否位于上方(或全屏显示)
     *
     * @param type 1:video 2:doc
     * @return
     */
    @Override
    public boolean isTop(int type) {
        int uimode = getUIMode();
        // Type 2 is the document and type 1 the video; any other type is never on top. With uimode
        // 3 (full screen showing video), isTop(1) is true and isTop(2) false; in normal mode the
        // video-on-top bit decides instead.
        if (type == 2) {
            if ((uimode & UI_FULLSCREEN) == 1) {
                return (uimode & UI_FULLSCREEN_SHOW_VIDEO) != UI_FULLSCREEN_SHOW_VIDEO;
            }else{
                return (uimode & UI_NORSCREEN_TOP_VIDEO) != UI_NORSCREEN_TOP_VIDEO;
            }
        } else if (type == 1) {
            if ((uimode & UI_FULLSCREEN) == 1) {
                return (uimode & UI_FULLSCREEN_SHOW_VIDEO) == UI_FULLSCREEN_SHOW_VIDEO;
            }else{
                return (uimode & UI_NORSCREEN_TOP_VIDEO) == UI_NORSCREEN_TOP_VIDEO;
            }
        }
        return false;
    }

    /**
     * 位于上方的视图显示或隐藏浮动按钮时, 同步显示或隐藏标题栏和播放栏
     *
     * @param type  1:video,2:doc
     * @param state 0 表示显示
     */

    @Override
    public void onFloatBtnShow(int type, int state) {
        // Only the view currently on top controls the title bar, so events from the lower view
        // leave it alone.
        if (isTop(type)) {
            if (state == 0) {
                onTitleBarShow();
            } else {
                // The hide path runs only while the title bar is not GONE, so repeated hide events
                // do not replay the animation.
                if (titleBar.getVisibility() != View.GONE) {
                    AnimationUtils.enterBottom2Up(titleBar);
                    mVodVideoPlayBarHolder.onVodPlayBarShow(false);
                }
            }
        }
    }

    /**
     * @param isFull true is FullScreen false not FullScreen
     */
    @Override
    public void showFullScreen(boolean isFull) {
        // Layout params are swapped before super changes the back icon; the play bar's full-screen
        // button is hidden and marked selected in full screen, and any open popup is closed.
        if (isFull) {
            rootView.setLayoutParams(getFullParam());
        } else {
            rootView.setLayoutParams(getTopLayoutParam());
        }
        super.showFullScreen(isFull);

        mVodVideoPlayBarHolder.setIvFullScreenVisibility(!isFull);
        mVodVideoPlayBarHolder.setIvFullScreenSelected(isFull);
        dismissPopMore();
    }

    private void dismissPopMore() {
        if (popMore != null && popMore.isShowing()) {
            popMore.dismiss();
        }

        mVodVideoPlayBarHolder.dismissSpeedPopMore();
    }

    private void onTitleBarShow() {
        // Guarded on visibility so a bar that is already shown is not animated again.
        if (titleBar.getVisibility() != View.VISIBLE) {
            titleBar.setVisibility(View.VISIBLE);
            AnimationUtils.enterUp2Bottom(titleBar);
            mVodVideoPlayBarHolder.onVodPlayBarShow(true);
        }
    }

    /**
     * 全屏时回到非全屏, 否则切换到全屏
     *
     * @param index 1:video
     */
    @Override
    public void onSwitchToFull(int index) {
        // Acts as a toggle: from full screen it returns via onBackNorScreen, otherwise it records
        // whether video (index 1) is the full-screen content before switching.
        if (((uimode & UI_FULLSCREEN) == 1)) {
            onBackNorScreen();
        } else {
            updateUIMode(UI_FULLSCREEN_SHOW_VIDEO, index == 1);
            // When the listener last saw portrait, VodActivity is told directly with the current
            // mode; otherwise a landscape request is made on the activity.
            if (mCurrentOrient == OREITATION_PORTRAIT) {
                ((VodActivity) getContext()).showFullScreen(getUIMode());
                ((VodActivity) getContext()).showNorScreen(getUIMode());
            } else {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            // Full screen shows the battery indicator in place of the more button; onBackNorScreen
            // reverses this.
            linPower.setVisibility(View.VISIBLE);
            imgMore.setVisibility(View.GONE);
        }
    }


    @Override
    public void onFullContentSwitch(int index) {

    }

    /**
     * 从全屏回到非全屏
     *
     * @return 是否处理了回退
     */
    public boolean onBackNorScreen() {
        Activity activity = (Activity) getContext();

        // Returns false outside full screen so the caller can treat the back press normally.
        if ((uimode & UI_FULLSCREEN) == 1) {
            uimode &= ~UI_FULLSCREEN;
            if (activity.getRequestedOrientation() == OREITATION_PORTRAIT) {
                ((VodActivity) getContext()).showNorScreen(uimode);
            } else {
                activity.setRequestedOrientation(OREITATION_PORTRAIT);
            }

            // Both holders keep their float buttons visible and then schedule them to hide, so the
            // controls appear briefly after leaving full screen; both holders must be set by now.
            mVodVideoHolder.continueShowBtn();
            mVodVideoHolder.delayDismissFloatBtns();

            mVodDocHolder.continueShowBtn();
            mVodDocHolder.delayDismissFloatBtns();

            linPower.setVisibility(View.GONE);
            imgMore.setVisibility(View.VISIBLE);
            return true;
        } else {
            return false;
        }
    }

    public void onResume() {
        if (mVodVideoPlayBarHolder != null) {
            mVodVideoPlayBarHolder.onResume();
        }
    }

    /**
     * 在横竖屏旋转的时候 调整视图的布局参数
     */
    @Override
    public void layoutRestore() {
        // Does nothing until a document holder is attached; with the document on top in normal
        // mode, no layout is changed here.
        if (null != mVodDocHolder) {
            RelativeLayout.LayoutParams rl = mVodDocHolder.getLayoutParam();
            if ((uimode & UI_FULLSCREEN) == 1) {
                mVodVideoHolder.showFullScreen();
                // Float button mode 3 is used for both holders in full screen, while normal mode
                // gives the video 1 and the document 2.
                mVodVideoHolder.showVideoFloatBtn(3);
                mVodDocHolder.showDocFloatBtn(3);
                mVodDocHolder.showFullScreen();

                if ((uimode & UI_FULLSCREEN_SHOW_VIDEO) == UI_FULLSCREEN_SHOW_VIDEO) {
                    mVodVideoHolder.show(true);
                    mVodDocHolder.show(false);
                } else {
                    mVodVideoHolder.show(false);
                    mVodDocHolder.show(true);
                }
            } else {
                if ((uimode & UI_NORSCREEN_TOP_VIDEO) == UI_NORSCREEN_TOP_VIDEO) {
                    mVodVideoHolder.layout(getTopLayoutParam());
                    mVodVideoHolder.showVideoFloatBtn(1);

                    mVodDocHolder.layout(rl);
                    mVodDocHolder.showDocFloatBtn(2);

                }
            }
        }
    }

    @Override
    public void onContinueShowBtns() {
        // Keeps only the top view's buttons shown, while onDelayDismissShowBtns schedules hiding
        // on both.
        if (isTop(1)) {
            mVodVideoHolder.continueShowBtn();
        } else {
            mVodDocHolder.continueShowBtn();
        }
    }

    @Override
    public void onDelayDismissShowBtns() {
        mVodDocHolder.delayDismissFloatBtns();
        mVodVideoHolder.delayDismissFloatBtns();
    }

    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.imgMore) {
            showMoreWindow(v);
        }
    }

    public void showMoreWindow(View v) {
        // where is 1 only when the more icon triggered this, and only then are the top view's
        // buttons held visible while the popup is open.
        int where = v.getId() == R.id.imgMore ? 1 : 0;
        // A new popup is built on each call, so the dismiss listener below always belongs to the
        // popup being shown.
        popMore = new VodPopMore(getContext(), this);
        popMore.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // On dismiss, both holders schedule their buttons to hide again.
                mVodVideoHolder.delayDismissFloatBtns();
                mVodDocHolder.delayDismissFloatBtns();
            }
        });

        if (!popMore.isShowing()) {
            popMore.showWindow(imgMore, true);
            if (where == 1) {
                if (isTop(1)) {
                    mVodVideoHolder.continueShowBtn();
                } else {
                    mVodDocHolder.continueShowBtn();
                }
            }
        }
    }

    @Override
    public void onItemShare() {
        // The share popup is created once and reused for later shares.
        if (popShare == null) {
            popShare = new PopShare(getContext());
        }
        popShare.showAtLocation(rootView, this);
    }

    @Override
    public void onItemSendErrorMsg() {
        GenseeUtils.directSendLog(getContext(),false);
    }

    @Override
    public void onFullScreenVDClick(int type, boolean video) {

    }
}
