/*
 * Ties the pad receiver's title bar to the video and document holders. onMessage takes room, hand,
 * status, video and mic events and passes them to both holders and the title-bar HandHolder.
 * Layout lives in the inherited uimode bit flags: 1 is full screen, 2 is video as main view in
 * full screen, 4 is video on top in the normal layout, and 8 is the other view floating small.
 * isTop, layoutRestore and the switch handlers read and rewrite these flags. setVideoHolder and
 * setDocHolder must be called before events arrive, because most paths use both holders without
 * null checks.
 */
package com.gensee.glivesdk.holder.pad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.HandHolder;
import com.gensee.glivesdk.holder.IPadVDClickListener;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.more.OnSettingHardDecoderListener;
import com.gensee.glivesdk.holder.topfloat.AbstractViewTopFloatHolder;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PadTopFloatHolder extends AbstractViewTopFloatHolder implements
        HandHolder.OnHandHolderListener, IPadVDClickListener,
        RTLive.OnBarrageEnableListener, OnSettingHardDecoderListener,
        RTLive.OnDocLabelEnableListener, OnFixOrientationListener {
    private PadReceiverLiveVideoHolder mVideoHolder;
    private PadReceiverLiveDocHolder mdDocHolder;
    private HandHolder mHandHolder;
    private PadMoreHolder mPadMoreHolder;
    /**
     * Spacer above the content, shown in full screen with the document as main view only while doc
     * labels are enabled (see processDocLabelSep).
     */
    private View relTmpTitleBar;
    private View relTmpTitleBottomBar;
    private TextView txtStatus;
    /**
     * Set to true only in showHongbaoRecordRed.
     */
    private boolean isHaveNewHongbao;

    /**
     * The fixOrientation preference defaults to true when it was never stored.
     */
    public PadTopFloatHolder(View root, Object obj) {
        super(root, obj);
        mCurrentOrient = 0;
        fixOrientation = GLiveSharePreferences.getIns().getBoolean("FIXORIENTATION", true);
    }

    /**
     * The toggled value is persisted, so the next construction reads it back, and
     * processSmallOrientation and processBigOrientation consult it on each call.
     */
    @Override
    public void switchFixOrientation() {
        fixOrientation = !fixOrientation;
        GLiveSharePreferences.getIns().putBoolean("FIXORIENTATION", fixOrientation);
    }

    private boolean fixOrientation;

    /**
     * Calls made before initComp has created the more panel are dropped.
     */
    public void setHongbaoImpl(HongbaoImpl hongbao) {
        if (mPadMoreHolder != null) {
            mPadMoreHolder.setHongbaoImpl(hongbao);
        }
    }

    /**
     * Single-thread executor that exists only while the own mic is open. It is created on event
     * 3000 and shut down on 3001 or onDestroy, so volume events (3002) arriving while the mic is
     * closed are not delivered.
     */
    private ExecutorService threadPool;

    private void closeMicLevel() {
        if (null != threadPool && !threadPool.isShutdown()) {
            // shutdownNow also discards level updates still queued. Nulling the field lets
            // showMicLevel build a fresh executor next time.
            threadPool.shutdownNow();
            threadPool = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeMicLevel();
    }

    private void showMicLevel() {
        // A repeated 3000 while the executor is alive reuses it instead of starting a second
        // thread.
        if (null == threadPool || threadPool.isShutdown()) {
            threadPool = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * A Runnable carrying one int, so a single instance can be resubmitted with a new value.
     */
    abstract class MyRunnable implements Runnable {
        protected int intTmp;
    }

    /**
     * Created on the first 3002 and then reused. Because the same object is resubmitted, a queued
     * run reports whatever intTmp holds when it executes, not when it was submitted. It calls
     * onLevel on the executor thread.
     */
    private MyRunnable micVlolumeRun;

    @Override
    public void onMessage(int type, Object object, Bundle bundle) {
        switch (type) {
            case 1000: // 加入房间
                // The object is the join result, with 0 meaning success. Float buttons are
                // scheduled to hide in either case.
                mVideoHolder.delayDismissFloatBtns();
                mdDocHolder.delayDismissFloatBtns();
                if ((Integer) object == 0) {
                    mVideoHolder.onRoomJoinSuccess();
                    mdDocHolder.onRoomJoinSuccess();
                    if (RTLive.getIns().isInitHostJoin()) {
                        txtStatus.setVisibility(View.GONE);
                    }
                    // When the restored mode is full screen, the activity is asked to enter full
                    // screen with the same flags.
                    if ((uimode & 1) == 1) {
                        ((PadReceiverActivity) getContext()).showFullScreen(uimode);
                    }
                }
                GenseeUtils.autoSendCrashLog(getContext());
                break;
            case 1004: // 举手
                // Resumes a countdown saved by a reconnect (1009). With no saved value the count
                // starts at 60. A saved value is replaced by -1 so it is used only once; for
                // example, a reconnect at 42 makes the next hand-up resume at 42 instead of 60.
                handCount = GLiveSharePreferences.getIns().getInt("HAND_STATUS");
                if (handCount <= 0) {
                    handCount = 60;
                } else {
                    GLiveSharePreferences.getIns().putInt("HAND_STATUS", -1);
                }
                // Removing the pending tick first keeps a repeated hand-up from running two
                // countdown chains at once.
                removeCallbacks(handUpdateRunnable);
                updateHandTime(0);
                break;
            case 1005: // 放下手
                removeCallbacks(handUpdateRunnable);
                // Zeroing the count also stops a tick that is already running from reposting
                // itself.
                handCount = 0;
                mVideoHolder.updateHand("", false);
                mdDocHolder.updateHand("", false);
                mHandHolder.updateHand("", false);
                break;
            case 1006: // 标题变化
                updateTitle((String) object, 0);
                break;
            case 1007: // 开播状态变化
                updateStatus((Byte) object);
                break;
            case 1009: // 重连
                // Saves the remaining seconds so the hand-up event after rejoining continues the
                // same countdown.
                if (handCount > 0) {
                    GLiveSharePreferences.getIns().putInt("HAND_STATUS", handCount);
                }
                titleBar.setVisibility(View.VISIBLE);
                // Re-applies the current uimode to both holders after the reconnect.
                layoutRestore();
                mVideoHolder.onRoomReconnect();
                mdDocHolder.onRoomReconnect();
                break;
            case 2000:
                mVideoHolder.onVideoStart();
                break;
            case 2001:
                mVideoHolder.switchVideoSomeStatus();
                mVideoHolder.onVideoEnd();
                break;
            case 2004:
                mVideoHolder.videoUnDisplay();
                break;
            case 2005:
                if (null != mVideoHolder) {
                    mVideoHolder.activedSelf((Boolean) object);
                    // When video becomes active while a full-screen layout shows the document as
                    // main view (bit 1 set, bit 2 clear), the video is floated as a small window,
                    // which also sets bit 8.
                    if ((Boolean) object &&
                            (uimode & 1) == 1
                            &&
                            (uimode & 2) != 2) {
                        onFullScreenVDClick(1, true);
                    }
                }
                break;
            case 3000: // 开启自己便麦克风
                // A null object counts as true. The toast is also skipped while the own user is on
                // the rostrum.
                if (object == null || (Boolean) object)
                    if (!VideosManager.getInstance().isSelfOnRostrum())
                        GenseeToast.showToast(getContext(), getString(R.string.gl_audio_opened), true, R.drawable.warming_bg, 0);
                mVideoHolder.onMicOpen();
                showMicLevel();
                break;
            case 3001: // 关闭自己的麦克风
                closeMicLevel();
                if (object == null || (Boolean) object)
                    GenseeToast.showToast(getContext(), getString(R.string.gl_audio_closed), true, R.drawable.warming_bg, 0);
                mVideoHolder.onMicClose();
                break;
            case 3002: { // 音量
                if (micVlolumeRun == null) {
                    micVlolumeRun = new MyRunnable() {
                        @Override
                        public void run() {
                            mVideoHolder.onLevel(intTmp);
                        }
                    };
                }
                // The payload is stored before submitting, since the shared runnable reads it only
                // when it runs.
                micVlolumeRun.intTmp = (Integer) object;
                if (null != threadPool && !threadPool.isShutdown()) {
                    threadPool.submit(micVlolumeRun);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Remaining seconds of the hand-raise countdown. 0 means no countdown and no hand shown.
     */
    private int handCount = 0;

    private Runnable handUpdateRunnable;

    /**
     * Builds the tick runnable once and schedules its first run after the given delay. Each tick
     * shows the count on whichever of video or document is on top (checked again every tick) and
     * on the hand holder, then decrements and reposts itself after 1000 ms. A tick that finds 0
     * hides the indicators and stops. Starting from 60, this gives 60 visible ticks and one final
     * hiding tick.
     */
    private void updateHandTime(long time) {
        if (null == handUpdateRunnable) {
            handUpdateRunnable = new Runnable() {

                @Override
                public void run() {
                    boolean show = handCount > 0;
                    String text = show ? String.valueOf(handCount) : "";
                    if (isTop(1)) {
                        mVideoHolder.updateHand(text, show);
                    } else {
                        mdDocHolder.updateHand(text, show);
                    }
                    mHandHolder.updateHand(text, show);
                    if (show) {
                        handCount--;
                        postDelayed(this, 1000);
                    }
                }
            };
        }
        postDelayed(handUpdateRunnable, time);
    }

    /**
     * Registers this holder as the video view's listener, so its clicks come back to
     * onFloatBtnShow, onSwitchToFull, onFullContentSwitch and onFullScreenVDClick.
     */
    public void setVideoHolder(
            PadReceiverLiveVideoHolder mPadReceiverLiveVideoHolder) {
        mVideoHolder = mPadReceiverLiveVideoHolder;
        mVideoHolder.setVDListener(this);
    }

    /**
     * Same registration for the document view.
     */
    public void setDocHolder(
            PadReceiverLiveDocHolder padReceiverLiveDocHolder) {
        mdDocHolder = padReceiverLiveDocHolder;
        mdDocHolder.setVDLisener(this);
    }

    // id 为 1 表示视频，2 表示文档；该视图置顶时返回true
    @Override
    public boolean isTop(int id) {
        // Example: uimode 3 (full screen, video main) gives isTop(1) true and isTop(2) false.
        // uimode 1 gives the reverse. uimode 4 puts video on top in the normal layout, and uimode
        // 0 puts the document on top. Ids other than 1 and 2 give false.
        boolean result = false;
        int tmpMode = getUIMode();
        if (id == 2) { // 文档
            if ((tmpMode & 1) == 1) {
                result = (tmpMode & 2) != 2;
            } else {
                result = (tmpMode & 4) != 4;
            }
        } else if (id == 1) {
            if ((tmpMode & 1) == 1) {
                result = (tmpMode & 2) == 2;
            } else {
                result = (tmpMode & 4) == 4;
            }
        }
        return result;
    }

    @Override
    public void onFloatBtnShow(int id, int show) {
        // Acts only in full screen, and only for the view that is currently the main one.
        if ((uimode & 1) != 1) {
            return;
        }
        if (isTop(id)) {
            // A show value of 0 brings the title bar in and re-evaluates the label spacer. Any
            // other value animates the title bar with enterBottom2Up, together with the spacer
            // when the document is the main view.
            if (show == 0) {
                onTitleBarShow();
                processDocLabelSep();
            } else {
                if (titleBar.getVisibility() != View.GONE) {
                    if ((uimode & 1) == 1 &&
                            (uimode & 2) != 2) {
                        AnimationUtils.enterBottom2Up(titleBar, relTmpTitleBar);
                    } else {
                        AnimationUtils.enterBottom2Up(titleBar);
                    }
                }
            }
        }
    }

    private void onTitleBarShow() {
        // Guards against replaying the entry animation on a bar that is already visible.
        if (titleBar.getVisibility() != View.VISIBLE) {
            titleBar.setVisibility(View.VISIBLE);
            AnimationUtils.enterUp2Bottom(titleBar);
        }
    }

    @Override
    public void onFullContentSwitch(int id) {
        int tmpMode = getUIMode();
        // Bit 2 set means video is the main view, so this branch makes the document the main view.
        // It restores the document to full size, hides the video, and moves the hand count to the
        // document.
        if ((tmpMode & 2) == 2) {
            processFullScreenVDSmallView(2, false);

            mVideoHolder.show(false);
            mdDocHolder.updateHand(handCount + "", handCount != 0);

            mdDocHolder.showFullScreen();
            mdDocHolder.show(true);

            updateUIMode(2, false);

            mdDocHolder.continueShowBtn();
            mdDocHolder.delayDismissFloatBtns();

            // If the other view was floating (bit 8) in full screen, its small window is reset to
            // the initial position before being shown small again.
            if ((tmpMode & 1) == 1) {
                if ((tmpMode & 8) == 8) {
                    mVideoHolder.initSmallPosition();
                }
            }

            processFullScreenVDSmallViewByUIMode(1);
        } else { // vd->doc or down
            processFullScreenVDSmallView(1, false);

            mdDocHolder.show(false);
            mVideoHolder.updateHand(handCount + "", handCount != 0);

            mVideoHolder.showFullScreen();
            mVideoHolder.show(true);

            updateUIMode(2, true);

            mVideoHolder.continueShowBtn();
            mVideoHolder.delayDismissFloatBtns();
            processVideoFullScreenLabelTip();

            if ((tmpMode & 1) == 1) {
                if ((tmpMode & 8) == 8) {
                    mdDocHolder.initSmallPosition();
                }
            }

            processFullScreenVDSmallViewByUIMode(2);
            relTmpTitleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSwitchToFull(int id) {
        // Acts as a toggle: in full screen the same click returns to the normal layout.
        if ((uimode & 1) == 1) {
            onBackNorScreen();
        } else {
            // Sets the full-screen flag and records whether video (id 1) or the document becomes
            // the main view.
            updateUIMode(1, true);
            updateUIMode(2, id == 1);

            if (id == 1) {
                // The hand count moves to the view that is going full screen, because in full
                // screen the hand is shown on the views rather than the title bar.
                mVideoHolder.updateHand(handCount + "", handCount != 0);
            } else {
                mdDocHolder.updateHand(handCount + "", handCount != 0);
            }

            // Landscape switches layout in place; otherwise portrait is requested and the
            // layout follows the rotation.
            if (mCurrentOrient == OREITATION_LANDSCAPE) {
                ((PadReceiverActivity) getContext())
                        .showFullScreen(getUIMode());
            } else {
                ((Activity) getContext())
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (id == 1) {
                processVideoFullScreenLabelTip();
            }

            // Hidden in full screen. onBackNorScreen shows it again.
            imgMore.setVisibility(View.GONE);
        }
    }

    /**
     * Pass true for full-screen layouts: the hand indicator then appears on the video and document
     * views and is hidden on the title-bar holder. false does the reverse.
     */
    private void setLinHandVisible(boolean isShow) {
        mVideoHolder.setImageHandVisible(isShow);
        mdDocHolder.setImageHandVisible(isShow);
        mHandHolder.setImageHandVisible(!isShow);
    }

    @Override
    public void layout(Bundle bundle) {
        // With no saved state, only bit 4 is added to the current flags. A saved bundle replaces
        // the whole mode, defaulting to 0.
        if (bundle == null) {
            uimode |= 4;
        } else {
            uimode = bundle.getInt("ui.mode.key", 0);
        }

        GenseeLog
                .i("TopFloatHolder layout uimode = " + uimode);
    }

    @Override
    public void layoutRestore() {
        // Does nothing until the document holder has been set.
        if (mdDocHolder != null) {
            if ((uimode & 1) == 1) {
                mVideoHolder.showFullScreen();
                mVideoHolder.showVideoFloatBtn(3);
                mdDocHolder.showDocFloatBtn(3);
                mdDocHolder.showFullScreen();

                // In full screen, only the main view is shown, and the other is re-floated if bit
                // 8 is set.
                if ((uimode & 2) == 2) {
                    mVideoHolder.show(true);
                    mdDocHolder.show(false);
                    processFullScreenVDSmallViewByUIMode(2);
                } else {
                    mVideoHolder.show(false);
                    mdDocHolder.show(true);
                    processFullScreenVDSmallViewByUIMode(1);
                }
                setLinHandVisible(true);
            } else {
                // In the normal layout, bit 4 chooses which arrangement of float buttons the two
                // views get.
                if ((uimode & 4) == 4) {
                    mVideoHolder.showNormalScreen();
                    mVideoHolder.showVideoFloatBtn(1);

                    mdDocHolder.showNormalScreen();
                    mdDocHolder.showDocFloatBtn(2);

                } else {
                    mVideoHolder.showNormalScreen();
                    mVideoHolder.showVideoFloatBtn(2);

                    mdDocHolder.show(true);
                    mdDocHolder.showDocFloatBtn(1);
                    mdDocHolder.showNormalScreen();
                }

                mVideoHolder.switchVideoSomeStatus();
                setLinHandVisible(false);
            }
        }

    }

    @Override
    protected void initComp(Object obj) {
        relTmpTitleBar = findViewById(R.id.relTmpTitle);
        relTmpTitleBottomBar = findViewById(R.id.relTempBottomTitle);
        titleBar = findViewById(R.id.titleLayout);
        imgBack = (ImageView) titleBar.findViewById(R.id.imgBack);
        imgMore = (ImageView) titleBar.findViewById(R.id.imgMore);

        linPower = titleBar.findViewById(R.id.linPower);
        imgPower = (ImageView) linPower.findViewById(R.id.imgPower);
        txtPower = (TextView) linPower.findViewById(R.id.txtPowerPercent);

        txtTitle = (TextView) titleBar.findViewById(R.id.txtTitle);
        txtStatus = (TextView) titleBar.findViewById(R.id.txtStatus);

        imgBack.setOnClickListener(this);
        imgMore.setOnClickListener(this);

        // Runs before any video holder is set, which the null check at the end of updateStatus
        // covers.
        updateStatus(0);

        mHandHolder = new HandHolder(titleBar, this);
        mHandHolder.setIsBg(false);
        mPadMoreHolder = new PadMoreHolder(findViewById(R.id.pad_more_ly), null);
        mPadMoreHolder.setImgMore(imgMore);
        mPadMoreHolder.setOnSettingHardDecoderListener(this);
        mPadMoreHolder.setOnFixOrientationListener(this);

        // Registers for barrage and doc-label switches from RTLive. Those callbacks are posted
        // back through post before touching views.
        RTLive.getIns().setOnBarrageEnableListener(this);
        RTLive.getIns().setOnDocLabelEnableListener(this);

    }

    @Override
    public void showHongbaoRecordRed() {
        // Before initComp has run, the red mark is not recorded at all.
        if (mPadMoreHolder != null) {
            isHaveNewHongbao = true;
            mPadMoreHolder.setHaveNewHongbao(true);
            mPadMoreHolder.showHongbaoRecordRed(isHaveNewHongbao);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.imgMore) {
            mPadMoreHolder.show(true);
        }
    }

    public void updateTitle(String title, int orientation) {
        if (!TextUtils.isEmpty(title)) {
            title = GenseeUtils.formatText(title, 8);
        }
        txtTitle.setText(title);
    }

    /**
     * Status 0, 1 and 3 restyle the status label. Any other value is only forwarded to the video
     * holder, if one is set.
     */
    public void updateStatus(int status) {
        if (status == 0) { // 未开播
            txtStatus.setBackgroundResource(R.drawable.icon_uncast);
            txtStatus.setTextColor(getContext().getResources().getColor(
                    R.color.gl_white));
            txtStatus.setText(R.string.gl_cast_status_unstart);
        } else if (status == 1) { // 直播中
            txtStatus.setBackgroundResource(R.drawable.icon_casting);
            txtStatus.setTextColor(getContext().getResources().getColor(
                    R.color.gl_status_ing));
            txtStatus.setText(R.string.gl_cast_status_ing);
            showHand();
            // Refreshes the video view when RTLive reports status 3 and isInitHostJoin is false.
            if (RTLive.getIns().getStatus() == 3 && !RTLive.getIns().isInitHostJoin())
                mVideoHolder.switchVideoSomeStatus();
        } else if (status == 3) { // 暂停
            txtStatus.setBackgroundResource(R.drawable.icon_uncast);
            txtStatus.setTextColor(getContext().getResources().getColor(
                    R.color.gl_white));
            txtStatus.setText(R.string.gl_cast_status_pause);
            showHand();
        }
        if (mVideoHolder != null) {
            mVideoHolder.updateStatus(status);
        }
    }

    private void showHand() {
        UserInfo userInfo = RTLive.getIns().getSelf();
        // Hosts and presenters keep their hand indicators unchanged.
        if (userInfo != null && (userInfo.IsHost() || userInfo.IsPresentor())) {
            return;
        }
        if ((getUIMode() & 1) == 1) {
            setLinHandVisible(true);
        } else {
            setLinHandVisible(false);
        }
    }

    @Override
    public void onSettingHardDecoder(boolean isHard) {
        mVideoHolder.setHardwareDecode(isHard);
    }

    /**
     * Returns true only when it actually left full screen, and false when already in the normal
     * layout. Only bit 1 is cleared here; bit 8 is cleared later by showFullScreen(false).
     */
    public boolean onBackNorScreen() {
        Activity activity = (Activity) getContext();
        if ((uimode & 1) == 1) {
            uimode &= ~1;
            // If onSwitchToFull forced portrait, landscape is requested and the layout follows the
            // rotation. Otherwise the normal layout is applied in place.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                ((PadReceiverActivity) getContext())
                        .showNorScreen(uimode);
            }
            mVideoHolder.continueShowBtn();
            mVideoHolder.delayDismissFloatBtns();

            mdDocHolder.continueShowBtn();
            mdDocHolder.delayDismissFloatBtns();

            imgMore.setVisibility(View.VISIBLE);
            return true;
        }

        return false;
    }

    @Override
    public void showFullScreen(boolean isFull) {
        if (isFull) {
            relTmpTitleBar.setVisibility(View.GONE);
            setLinHandVisible(true);
            titleBar.setBackgroundColor(getContext().getResources().getColor(
                    R.color.gl_pad_title_bar_bg_full));
        } else {
            // Dropping bit 8 keeps a floating small view from being restored after leaving full
            // screen.
            uimode &= ~8;

            relTmpTitleBar.setVisibility(View.VISIBLE);
            relTmpTitleBottomBar.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            // The same visibility is applied again 300 ms later.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    relTmpTitleBar.setVisibility(View.VISIBLE);
                    relTmpTitleBottomBar.setVisibility(View.VISIBLE);
                    titleBar.setVisibility(View.VISIBLE);
                }
            }, 300);

            setLinHandVisible(false);
            titleBar.setBackgroundColor(getContext().getResources().getColor(
                    R.color.gl_pad_title_bar_bg));
        }
        super.showFullScreen(isFull);
    }

    @Override
    public void onFullScreenVDClick(int layerType, boolean isFloatVideo) {
        // Bit 8 records whether a view floats as a small window. layerType names the view that is
        // shrunk: 2 is the document, 1 is the video.
        if (isFloatVideo) {
            uimode |= 8;
        } else {
            uimode &= ~8;
        }

        if (layerType == 2) {
            if (isFloatVideo) {
                mdDocHolder.initSmallPosition();
            }
            // While the document floats, the video bar's open-document button is hidden, and it is
            // shown again when the document stops floating.
            mVideoHolder.setImgOpenDocVisible(!isFloatVideo);
        } else if (layerType == 1) {
            mdDocHolder.setImgOpenVideoVisible(!isFloatVideo);
            if (isFloatVideo) {
                mVideoHolder.initSmallPosition();
            }
        }

        processFullScreenVDSmallView(layerType, isFloatVideo);
    }

    private void processFullScreenVDSmallViewByUIMode(int id) {
        // Acts only in full screen with a floating view, shrinking the view given by id.
        if ((uimode & 1) == 1 &&
                (uimode & 8) == 8) {
            if (id == 2) {
                processFullScreenVDSmallView(2, true);
            } else if (id == 1) {
                processFullScreenVDSmallView(1, true);
            }
        }
    }

    private void processFullScreenVDSmallView(int id, boolean isSmall) {
        if (id == 2) {
            mdDocHolder.onFullScreenSmallView(isSmall);
        } else if (id == 1) {
            mVideoHolder.onFullScreenSmallView(isSmall);
        }
    }

    @Override
    protected void processSmallOrientation() {
        // The choice between the small and big variants is inverted per device type. The big
        // variant is used when isPad82 equals fixOrientation. For example, a non-isPad82 device
        // with fixOrientation false uses the big variant here.
        Activity acitvity = GenseeUtils.getActivityFromView(rootView);
        if (GenseeUtils.isPad82(acitvity)) {
            if (fixOrientation) {
                super.processBigOrientation();
            } else {
                super.processSmallOrientation();
            }
        } else {
            if (!fixOrientation) {
                super.processBigOrientation();
            } else {
                super.processSmallOrientation();
            }
        }
    }

    @Override
    protected void processBigOrientation() {
        // Mirror of processSmallOrientation: the small variant is used when isPad82 equals
        // fixOrientation.
        Activity acitvity = GenseeUtils.getActivityFromView(rootView);
        if (GenseeUtils.isPad82(acitvity)) {
            if (fixOrientation) {
                super.processSmallOrientation();
            } else {
                super.processBigOrientation();
            }
        } else {
            if (!fixOrientation) {
                super.processSmallOrientation();
            } else {
                super.processBigOrientation();
            }
        }
    }

    @Override
    public void onImageHandSelect() {
    }

    @Override
    public void onBarrageEnabel(final boolean bEnabel) {
        // Deferred through post, then applied to both views together.
        post(new Runnable() {
            @Override
            public void run() {
                mdDocHolder.onBarrageEnabel(bEnabel);
                mVideoHolder.onBarrageEnabel(bEnabel);
            }
        });
    }

    private void processDocLabelSep() {
        boolean bLabelEnable = RTLive.getIns().isDocLabelEnable();
        // Only matters in full screen with the document as main view. In that layout the spacer is
        // shown when labels are enabled and the title bar is visible, and the bottom bar is always
        // hidden.
        if ((uimode & 1) == 1 &&
                (uimode & 2) != 2) {
            relTmpTitleBar.setVisibility(bLabelEnable && titleBar.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
            relTmpTitleBottomBar.setVisibility(View.GONE);
        }
    }

    private void processVideoFullScreenLabelTip() {
        // The tip is shown at most once per installation preference: the flag is cleared right
        // after the first display. It needs full screen with video as main view and doc labels
        // enabled.
        boolean bShowLabelTip = GLiveSharePreferences.getIns().getBoolean("FIRST_SHOW_LABEL_TIP", true);
        if (bShowLabelTip && RTLive.getIns().isDocLabelEnable() &&
                (uimode & 1) == 1 &&
                (uimode & 2) == 2) {
            ((BaseLiveActivity) getContext()).showCancelErrMsg(getString(R.string.gl_doc_lable_tip), getString(R.string.gl_i_known));
            GLiveSharePreferences.getIns().putBoolean("FIRST_SHOW_LABEL_TIP", false);
        }
    }

    @Override
    public void onDocLabelEnable(final boolean bEnable) {
        post(new Runnable() {
            @Override
            public void run() {
                processDocLabelSep();
                // The one-time tip is considered only when labels are switched on.
                if (bEnable) {
                    processVideoFullScreenLabelTip();
                }
                mdDocHolder.onDocLabelEnable(bEnable);
            }
        });
    }
}
