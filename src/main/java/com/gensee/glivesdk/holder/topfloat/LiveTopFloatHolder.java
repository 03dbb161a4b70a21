/*
 * Runs the top floating title bar of a live room screen and coordinates the main video view with
 * the document view. It keeps the inherited bit mask uimode: bit 1 marks fullscreen, bit 2 marks
 * video as the fullscreen content, bit 4 marks video in the top area of the normal layout, and bit
 * 8 marks the small overlay view in fullscreen. Collaborating holders are injected through
 * setters. onMessage sends numeric room events to them, and click callbacks from the video and doc
 * holders drive swapping, entering and leaving fullscreen, and title bar visibility. A hand-raise
 * countdown is driven by a self-reposting runnable that shares the handCount field.
 */
package com.gensee.glivesdk.holder.topfloat;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.as.AsEventImpl;
import com.gensee.entity.LiveInfo;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.doc.AbstractLiveDocHolder;
import com.gensee.glivesdk.holder.doc.ReceiverLiveDocHolder;
import com.gensee.glivesdk.holder.doc.VideoDocLabelHolder;
import com.gensee.glivesdk.holder.hongbao.ReceivedHBHolder;
import com.gensee.glivesdk.holder.introduction.IntrodutionHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseCountHolder;
import com.gensee.glivesdk.holder.midtab.MidTabsHolder;
import com.gensee.glivesdk.holder.more.MoreIdcHolder;
import com.gensee.glivesdk.holder.more.MorePageHolder;
import com.gensee.glivesdk.holder.more.OnSettingHardDecoderListener;
import com.gensee.glivesdk.holder.more.PhoneMoreSettingHolder;
import com.gensee.glivesdk.holder.pad.PadMicHolder;
import com.gensee.glivesdk.holder.reward.TipBoardHolder;
import com.gensee.glivesdk.holder.smallclass.videodoc.MultiVideosHolder;
import com.gensee.glivesdk.holder.video.AbstractLiveVideoHolder;
import com.gensee.glivesdk.holder.video.PublishLiveVideoHolder;
import com.gensee.glivesdk.holder.video.ReceiverLiveVideoHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.Danmaku;
import com.gensee.glivesdk.view.popwindow.PopMore;
import com.gensee.glivesdk.view.popwindow.PopShare;
import com.gensee.room.RTRoom;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;
import com.gensee.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One object receives the more-page menu items, the hard-decoder setting, danmaku and barrage
 * callbacks, doc-label callbacks and the video/doc click events, so all of them can read and
 * change the same uimode and holder references.
 */
public class LiveTopFloatHolder extends AbstractViewTopFloatHolder implements PopMore.OnMoreItemClick,
        MorePageHolder.MorePageItemClick,
        OnSettingHardDecoderListener,
        Danmaku.OnShowDanmakuListener,
        RTLive.OnBarrageEnableListener,
        IVDClickListener,
        RTLive.OnDocLabelEnableListener{

    protected static final String TAG = "LiveTopFloatHolder";

    /**
     * Toggle for danmaku display; it is hidden in fullscreen and whenever barrage is disabled.
     */
    private ImageView imgDanmaku;
    /**
     * Entry to the tip board; it is made visible only after joining as init host with tipping
     * enabled.
     */
    private View lyTipBoard;
    /**
     * Looked up by several message cases but never created here, so each check on it is false
     * unless it is assigned elsewhere.
     */
    private PopMore popMore;
    private PopShare popShare;
    private IntrodutionHolder introdutionHolder;

    /**
     * Banner filled by showAutoCloseTip and hidden either by videoHaveRunnable or by the close
     * button.
     */
    private RelativeLayout rlVideoHave;
    /**
     * @see #showAutoCloseTip(String, boolean)
     */
    private TextView tvVideoHave;
    private ImageView ivVideoHaveClose;

    /**
     * Mic level bar built in initComp over the pad_mic_rel view; processMicBarBottom moves the
     * same view.
     */
    private PadMicHolder mPadMicHolder;
    /**
     * The hosting context, cast in initComp; onItemSwitch tells it whether video ended up in the
     * top area.
     */
    private IVideoDocSwitcher switcher;

    public void setMorePageHolder(MorePageHolder holder){
        morePageHolder = holder;
    }

    /**
     * Also registers this holder as the hard-decoder listener, so onSettingHardDecoder is called;
     * the holder passed in must not be null.
     */
    public void setPhoneMoreSettingHolder(PhoneMoreSettingHolder holder){
        phoneMoreSettingHolder = holder;
        phoneMoreSettingHolder.setOnSettingHardDecoderListener(this);
    }

    public void setMedalPraiseCountHolder(MedalPraiseCountHolder holder){
        medalPraiseCountHolder = holder;
    }

    /**
     * Gives out the live list, so callers can add holders that doSkinSwitch later notifies.
     */
    public List<BaseHolder> getSkinSwitchList() {
        return skinSwitchList;
    }

    public void setTipBoardHolder(TipBoardHolder holder){
        tipBoardHolder = holder;
    }

    public void setVideoDocLabelHolder(VideoDocLabelHolder holder){
        this.mVideoDocLabelHolder = holder;
    }

    /**
     * Implemented by the hosting context, which initComp casts to this type.
     */
    public interface IVideoDocSwitcher{

        /**
         * 通过view调换获取开关
         * @param isVideoTop 是否音视频主屏显示
         */
        void onVideoTop(boolean isVideoTop);
    }

    public void setIntrodutionHolder(IntrodutionHolder holder){
        introdutionHolder = holder;
    }

    public void setMidTabsHolder(MidTabsHolder holder){
        midTabsHolder = holder;
    }

    public void setReceivedHBHolder(ReceivedHBHolder holder){
        receivedHBHolder = holder;
    }

    public LiveTopFloatHolder(View rootView, Object context) {
        super(rootView, context);
    }

    /**
     * Besides storing the holder, registers this object for its click callbacks. Many message
     * cases and callbacks dereference mVideoHolder without a null check, so it must be set before
     * those arrive.
     */
    public void setVideoHolder(AbstractLiveVideoHolder holder){
        this.mVideoHolder = holder;
        mVideoHolder.setVDListener(this);
    }

    /**
     * Registers this object as the doc holder's click listener. Like the video holder, it is used
     * unguarded in most message cases.
     */
    public void setDocHolder(AbstractLiveDocHolder holder){
        this.mdDocHolder = holder;
        mdDocHolder.setVDLisener(this);
    }

    public void setIdcHolder(MoreIdcHolder idcHolder) {
        this.mIdcHolder = idcHolder;
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own ids first, then the ids below are matched.
        super.onClick(v);
        int id = v.getId();
        // Closing the banner also cancels the pending auto-hide, so a stale 5-second timer can't
        // act on a later banner.
        if (id == R.id.video_have_close_iv){
            rlVideoHave.setVisibility(View.GONE);
            removeCallbacks(videoHaveRunnable);
        }else if (id == R.id.imgDanmaku){
            // Flips the button state and forwards the new value to the activity; showDanmaku keeps
            // the button in step when the change comes from elsewhere.
            imgDanmaku.setSelected(!imgDanmaku.isSelected());
            ((LiveAcitivity)getContext()).showDanmaku(imgDanmaku.isSelected());
        }else if (id == R.id.imgMore){
            showMoreWindow(v);
        }else if (id == R.id.ll_tip_board){
            if (tipBoardHolder != null){
                tipBoardHolder.show(true);
            }
        }
    }

    /**
     * Opens the more page instead of a popup anchored to the view.
     */
    public void showMoreWindow(View anchorView) {
        // While the title bar has slid away (set in onFloatBtnShow), the more page is not opened.
        if (bTitleBarExit){
            return;
        }
        morePageHolder.show(true);
    }

    @Override
    protected void initData(Object o) {

    }

    @Override
    protected void initComp(Object context) {
        // The context must implement IVideoDocSwitcher, or this cast throws ClassCastException.
        switcher = (IVideoDocSwitcher) context;

        titleBar = findViewById(R.id.titleLayout);

        imgBack = (ImageView) titleBar.findViewById(R.id.imgBack);
        imgMore = (ImageView) titleBar.findViewById(R.id.imgMore);

        linPower = titleBar.findViewById(R.id.linPower);
        imgPower = (ImageView) linPower.findViewById(R.id.imgPower);
        txtPower = (TextView) linPower.findViewById(R.id.txtPowerPercent);

        txtTitle = (TextView) titleBar.findViewById(R.id.txtTitle);
        txtStatus = (TextView) titleBar.findViewById(R.id.txtStatus);
        txtTipAmount = (TextView) titleBar.findViewById(R.id.txtTipAmount);
        lyTipBoard = titleBar.findViewById(R.id.ll_tip_board);
        lyTipBoard.setOnClickListener(this);

        mPadMicHolder = new PadMicHolder(findViewById(R.id.pad_mic_rel),null);

        imgBack.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        // A red more icon is shown until the live card is clicked, but only when an inner callback
        // is registered; onItemHongbao and onItemLiveCard restore the normal icon.
        if (!GLiveSharePreferences.getIns().isClickedLiveCard()
                && GLiveApplication.getInnerCallback() != null){
            imgMore.setImageResource(R.drawable.icon_more_red);
        }


        // Shows the not-started text from the start. txtStatus must already be bound above, and
        // the video-holder step in updateStatus is skipped while mVideoHolder is still null.
        updateStatus(0);

        rlVideoHave = (RelativeLayout) findViewById(R.id.video_have_rl);
        tvVideoHave = (TextView) findViewById(R.id.video_have_tv);
        ivVideoHaveClose = (ImageView) findViewById(R.id.video_have_close_iv);
        ivVideoHaveClose.setOnClickListener(this);

        imgDanmaku = (ImageView) findViewById(R.id.imgDanmaku);
        imgDanmaku.setSelected(false);
        imgDanmaku.setOnClickListener(this);
        // Initial visibility follows the barrage flag; onBarrageEnabel updates it when the flag
        // changes later.
        imgDanmaku.setVisibility(!RTLive.getIns().isbBarrageEnable()
                ? View.GONE : View.VISIBLE);
        ((LiveAcitivity)getContext()).addDanmakuShowListener(this);
        // Registers for barrage and doc-label flag changes, which arrive in onBarrageEnabel and
        // onDocLabelEnable.
        RTLive.getIns().setOnBarrageEnableListener(this);
        RTLive.getIns().setOnDocLabelEnableListener(this);

        // Starts empty; entries are added through getSkinSwitchList.
        skinSwitchList = new ArrayList<>();
    }

    /**
     * Converts the amount on the calling thread, then queues only the setText through post.
     */
    public void onTotalAmountChange(int totalInt) {
        final String totalString = GenseeUtils.getRMBText(totalInt);
        post(new Runnable() {
            @Override
            public void run() {
                txtTipAmount.setText(totalString);
            }
        });
    }

    /**
     * Only the title text is used; the time argument has no effect here.
     */
    public void updateTitle(String title, int time) {
        txtTitle.setText(title);
    }

    /**
     * Handles status 0, 1 and 3; any other value skips the text change and only reaches the
     * receiver video holder at the end.
     */
    public void updateStatus(int status) {
        // The status label is forced visible for anyone who did not join as init host; for the
        // init host, message 1000 hides it.
        if (!RTLive.getIns().isInitHostJoin()){
            txtStatus.setVisibility(View.VISIBLE);
        }
        if (status == 0) {
            txtStatus.setText(R.string.gl_cast_status_unstart);
        } else if (status == 1) {
            txtStatus.setText(R.string.gl_cast_status_ing);
            showHand();
            // When the room status reads 3 and this user did not join as init host, the receiver
            // video refreshes its status-dependent state.
            if (RTLive.getIns().getStatus() == 3
                    && !RTLive.getIns().isInitHostJoin()){
                if (mVideoHolder instanceof ReceiverLiveVideoHolder){
                    ((ReceiverLiveVideoHolder)mVideoHolder).switchVideoSomeStatus();
                }
            }
        } else if (status == 3) {
            txtStatus.setText(R.string.gl_cast_status_pause);
            showHand();
        }
        // The instanceof test also covers null, so this is skipped before a video holder is set.
        if (mVideoHolder != null && mVideoHolder instanceof ReceiverLiveVideoHolder){
            ((ReceiverLiveVideoHolder)mVideoHolder).updateStatus(status);
        }
    }

    /**
     * 主持人 老師要隐藏举手图标
     */
    private void showHand() {
        // Hosts and presenters return early; a null self user falls through and gets the hand
        // icon.
        UserInfo userInfo = RTLive.getIns().getSelf();
        if (userInfo != null){
            if (userInfo.IsHost()||userInfo.IsPresentor()){
                return;
            }
        }
        // Example: a mode with bit 1 set (fullscreen) shows the icon on both views; mode 4 shows
        // it on video only; mode 0 shows it on the doc only.
        int mode = getUIMode();
        if ((mode & 1) == 1){
            if (mVideoHolder != null){
                mVideoHolder.setImageHandVisible(true);
            }
            if (mdDocHolder != null){
                mdDocHolder.setImageHandVisible(true);
            }

        }else if ((mode & 4) == 4){
            if (mVideoHolder != null){
                mVideoHolder.setImageHandVisible(true);
            }
        }else if (mdDocHolder != null){
            mdDocHolder.setImageHandVisible(true);
        }
    }

    /**
     * 全屏实现
     *
     * @param isFullScreen
     */
    @Override
    public void showFullScreen(boolean isFullScreen) {
        // The order of the bit-8 clear and the layout change relative to super.showFullScreen is
        // kept, so the base class sees the updated mode and layout.
        if (isFullScreen) {
            imgDanmaku.setVisibility(View.GONE);
            rootView.setLayoutParams(getFullParam());
        } else {
            // Leaving fullscreen drops the small-overlay bit, so the overlay state does not carry
            // into the next fullscreen.
            uimode &= ~8;
            imgDanmaku.setVisibility(RTLive.getIns().isbBarrageEnable()
                    ? View.VISIBLE : View.GONE);
            rootView.setLayoutParams(getTopLayoutParam());
        }
        super.showFullScreen(isFullScreen);
    }

    @Override
    public RelativeLayout.LayoutParams getFullParam(){
        // The full size is rebuilt from the current display metrics on every call, so it follows
        // rotation.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        fullParam = new RelativeLayout.LayoutParams(dm.widthPixels, dm.heightPixels);
        // 竖屏时给下方的多视频区域留出高度
        int height = 0;
        // Only in portrait inside a LiveAcitivity is room reserved for the multi-video strip.
        // Example: a 1080x1920 screen with a strip height of 400 gives height 1920 - 400 = 1520.
        if (!GenseeUtils.isLandscape(getContext())){
            if (getContext() instanceof LiveAcitivity){
                height = ((Integer) MultiVideosHolder.initVideoParam(getContext()).second).intValue();
            }
        }
        fullParam.height = dm.heightPixels - height;
        return fullParam;
    }

    @Override
    public void onMessage(int msg, Object arg1, Bundle bundle) {
        // Dispatches room events by number. Most cases use mVideoHolder, mdDocHolder or
        // mVideoDocLabelHolder without null checks, and casts arg1 to the type that each case
        // expects.
        switch (msg) {
            case 1000:
                mVideoDocLabelHolder.onRoomJoinSuccess();
                // Float buttons are scheduled to hide only when no more popup is showing.
                if (popMore == null || !popMore.isShowing()) {
                    mVideoHolder.delayDismissFloatBtns();
                    mdDocHolder.delayDismissFloatBtns();
                }
                // arg1 is unboxed to int; only 0 runs the join handlers and the role-based UI
                // below.
                if ((int)arg1 == 0){
                    mVideoHolder.onRoomJoinSuccess();
                    mdDocHolder.onRoomJoinSuccess();
                    if (RTLive.getIns().isInitHostJoin()){
                        txtStatus.setVisibility(View.GONE);
                        if (RTLive.getIns().isDashangEnable()){
                            lyTipBoard.setVisibility(View.VISIBLE);
                        }
                    }else{
                        lyTipBoard.setVisibility(View.GONE);
                    }
                    //如果是在全屏状态下进入直播页面,则设置对应的UI样式
                    if ((uimode & 1) == 1) {
                        ((LiveAcitivity)getContext()).showFullScreen(uimode);
                    }
                }
                GenseeUtils.autoSendCrashLog(getContext());
                break;
            case 1004:
                // A positive saved HAND_STATUS (stored on 1009 before a reconnect) resumes the
                // countdown, and the pref is reset to -1 so it is used once. Otherwise the count
                // starts at 60. Example: a reconnect at 42 saves 42, and the next 1004 resumes
                // from 42.
                handCount = GLiveSharePreferences.getIns().getInt("HAND_STATUS");
                if (handCount <= 0) {
                    handCount = 60;
                } else {
                    GLiveSharePreferences.getIns().putInt("HAND_STATUS", -1);
                }
                // Removes any running chain before starting again; two chains would each decrement
                // handCount every second.
                removeCallbacks(handUpdateRunnable);
                updateHandTime(0);
                break;
            case 1005:
                removeCallbacks(handUpdateRunnable);
                // A count of 0 makes a tick that is already queued clear the hand display and
                // stop.
                handCount = 0;

                mVideoHolder.updateHand("", false);
                mdDocHolder.updateHand("", false);

                break;
            case 1006:
                updateTitle((String) arg1, 0);
                break;
            case 1007:
                // arg1 must be a Byte here; it is unboxed and widened to int.
                updateStatus((Byte) arg1);
                break;
            case 1009:
                // Saves the remaining seconds so that the 1004 after the reconnect can resume
                // them.
                if (handCount > 0) {
                    GLiveSharePreferences.getIns().putInt("HAND_STATUS", handCount);
                }
                layoutRestore();

                mVideoHolder.onRoomReconnect();
                mdDocHolder.onRoomReconnect();
                mVideoDocLabelHolder.onRoomReconnect();
                break;
            case 3000:
                boolean needShowTip = false;
                // For the init host, the toast is skipped on the first occurrence only. For
                // others, it needs arg1 true and the user not on the rostrum.
                if (RTLive.getIns().isInitHostJoin()){
                    if (!isFirstOpen){
                        needShowTip = true;
                    }else{
                        isFirstOpen = false;
                    }
                }else{
                    if (arg1 != null && (boolean) arg1){
                        needShowTip = !VideosManager.getInstance().isSelfOnRostrum();
                    }
                }
                if (needShowTip){
                    GenseeToast.showToast(getContext(),getString(R.string.gl_audio_opened), true,R.drawable.warming_bg, 0);
                }
                mVideoHolder.onMicOpen();
                // Hosts never get the level bar; for others showMicLevel also requires not being
                // an asker.
                if (RTLive.getIns().isHost()){
                    closeMicLevel();
                }else{
                    showMicLevel();
                }
                break;
            case 3001:
                closeMicLevel();
                // A null arg1 counts as true, so the closed toast is shown.
                if (arg1 == null || (boolean) arg1){
                    GenseeToast.showToast(getContext(),getString(R.string.gl_audio_closed), true,R.drawable.warming_bg, 0);
                }

                // openMicTime is added to the total only while the room status is 4; otherwise the
                // total restarts at 0.
                if (RTLive.getIns().getStatus() == 4){
                    totalOpenMicTime += openMicTime;
                }else{
                    totalOpenMicTime = 0;
                }
                openMicTime = 0;
                break;
            case 3002:
                // arg1 must be an Integer level.
                mPadMicHolder.onLevel((int)arg1);
                break;
            case 5000:
                // Dismisses the popup and drops the reference, so later checks see null.
                if (popMore != null && popMore.isShowing()) {
                    popMore.dismiss();
                    popMore = null;
                }
                break;
            case 6005:
                if (popMore != null && popMore.isShowing()) {
                    popMore.dismiss();
                    popMore = null;
                }
                ((LiveAcitivity) getContext()).onRoleHostDowngrade();
                break;
            case 1014:
                if (introdutionHolder != null){
                    LiveInfo liveInfo = (LiveInfo) arg1;
                    // A null LiveInfo changes nothing; with all three texts empty, the
                    // introduction tab and holder are hidden, which needs midTabsHolder set.
                    if (liveInfo != null){
                        String des = liveInfo.getDescription();
                        String scheduleInfo = liveInfo.getScheduleInfo();
                        String speakInfo = liveInfo.getSpeakerInfo();
                        if (!StringUtil.isEmpty(des) || !StringUtil.isEmpty(scheduleInfo)
                                || !StringUtil.isEmpty(speakInfo)){
                            introdutionHolder.setInfo(liveInfo);
                        }else{
                            midTabsHolder.showTab4(false);
                            introdutionHolder.show(false);
                        }
                    }

                }
                break;
            case 2000:
                if (mVideoHolder instanceof ReceiverLiveVideoHolder){
                    ((ReceiverLiveVideoHolder)mVideoHolder).onVideoStart();
                }
                break;
            case 2001:
                if (mVideoHolder instanceof ReceiverLiveVideoHolder){
                    ((ReceiverLiveVideoHolder)mVideoHolder).switchVideoSomeStatus();
                    ((ReceiverLiveVideoHolder)mVideoHolder).onVideoEnd();
                }
                break;
            case 2004:
                if (mVideoHolder instanceof ReceiverLiveVideoHolder){
                    ((ReceiverLiveVideoHolder)mVideoHolder).videoUnDisplay();
                }
                break;
            case 2005:
                // With arg1 true in fullscreen, the only action is leaving fullscreen; the break
                // skips the rest.
                if ((uimode & 1) == 1
                        && (boolean)arg1){
                    onBackNorScreen();
                    break;
                }
                // With arg1 true, video not on top, and neither lod nor as playing, the views are
                // swapped so that video becomes the main view.
                if ((uimode & 4) != 4
                        && (boolean)arg1 && !RTLive.getIns().isLodPlaying()
                        && !RTLive.getIns().isAsPlaying()){
                    onItemSwitch();
                }
                if (mVideoHolder != null &&
                        mVideoHolder instanceof ReceiverLiveVideoHolder){
                    ((ReceiverLiveVideoHolder)mVideoHolder).activedSelf((boolean)arg1);
                    // When deactivated with the camera open, the local receiver view is put back
                    // in its position.
                    if (!(boolean)arg1 && RTLive.getIns().isVideoCameraOpen()){
                        ((ReceiverLiveVideoHolder)mVideoHolder).initReceiverLocalPosition();
                    }
                }
                // The doc's own activation is forwarded only in fullscreen.
                if (mdDocHolder != null && mdDocHolder instanceof ReceiverLiveDocHolder
                        && (uimode & 1) == 1){
                    ((ReceiverLiveDocHolder)mdDocHolder).activedSelf((boolean)arg1);
                }

                break;
            case 7000:
                // Cases 7000 to 7002 act only when the video holder is the publishing type.
                if (mVideoHolder != null && mVideoHolder instanceof PublishLiveVideoHolder){
                    ((PublishLiveVideoHolder)mVideoHolder).publishLodStart();
                }
                break;
            case 7001:
            case 7002:
                if (mVideoHolder != null && mVideoHolder instanceof PublishLiveVideoHolder){
                    ((PublishLiveVideoHolder)mVideoHolder).publishLodEnd();
                }
                break;
            case 8001:
                processAsEndStatus();
                break;
            default:
                break;
        }
    }

    /**
     * Queues through post, so it can be called from any thread that may use the holder's post.
     */
    public void showAutoCloseTip(final String msg, final boolean needAutoClose){
        post(new Runnable() {
            @Override
            public void run() {
                // Cancels an earlier auto-hide first, so a previous 5-second timer can't hide this
                // new message early.
                removeCallbacks(videoHaveRunnable);
                tvVideoHave.setText(msg);
                rlVideoHave.setVisibility(View.VISIBLE);
                if (needAutoClose){
                    postDelayed(videoHaveRunnable,5 * 1000);
                }
                // The close button is shown only for auto-closing tips; otherwise it is INVISIBLE,
                // keeping its layout space.
                ivVideoHaveClose.setVisibility(needAutoClose ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    private void closeMicLevel() {
        mPadMicHolder.setMicVisible(false);
    }

    private void showMicLevel() {
        if (!VideosManager.getInstance().isSelfOnAsker()){
            mPadMicHolder.setMicVisible(true);
        }
    }

    @Override
    public void showDanmaku(boolean isShow) {
        imgDanmaku.setSelected(isShow);
    }

    /**
     * The runnable is built once on first use and reused. Each tick shows handCount on whichever
     * view is on top, decrements it and reposts itself after 1000 ms; at 0 or below it clears both
     * views and stops. Example: starting at 60, it shows 60 down to 1 and then clears on the 61st
     * tick.
     */
    private void updateHandTime(long time) {
        if (handUpdateRunnable == null) {
            handUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    GenseeLog.d(TAG, "updateHandTime " + handCount);
                    if (handCount <= 0) {
                        mVideoHolder.updateHand("", false);
                        mdDocHolder.updateHand("", false);
                        return;
                    }
                    if (isTop(1)) {
                        mVideoHolder.updateHand(handCount + "",true);
                    } else {
                        mdDocHolder.updateHand(handCount + "",true);
                    }
                    handCount--;
                    postDelayed(this, 1000);
                }
            };
        }
        // The time argument is only the delay before the first tick; message 1004 passes 0.
        postDelayed(handUpdateRunnable, time);
    }

    @Override
    public void onItemSwitch() {
        // The doc's current params are read before any layout changes, so each view can take the
        // other's place.
        RelativeLayout.LayoutParams doclp = mdDocHolder.getLayoutParam();
        // With bit 4 set, video moves into the doc's old params and the doc takes the top area,
        // and the bit is cleared. Otherwise the reverse happens and the bit is set.
        boolean isDocTop = (uimode & 4) == 4;
        if (isDocTop){
            mVideoHolder.layout(doclp);
            mVideoHolder.showVideoFloatBtn(2);
            mdDocHolder.show(true);
            mdDocHolder.layout(getTopLayoutParam());
            mdDocHolder.showDocFloatBtn(1);
            mdDocHolder.continueShowBtn();
            uimode &= ~4;
        }else{
            mVideoHolder.show(true);
            mVideoHolder.showVideoFloatBtn(1);
            mVideoHolder.continueShowBtn();

            mVideoHolder.layout(getTopLayoutParam());
            mdDocHolder.layout(doclp);
            mdDocHolder.showDocFloatBtn(2);
            uimode |= 4;
        }
        if (mVideoHolder instanceof ReceiverLiveVideoHolder){
            ((ReceiverLiveVideoHolder)mVideoHolder).switchVideoSomeStatus();
        }

        // The flag passed is the inverse of the old bit 4, which is true exactly when video is in
        // the top area afterwards.
        if (switcher != null) {
            switcher.onVideoTop(!isDocTop);
        }
    }

    @Override
    public void layoutRestore() {
        // 视频放回原位置
        if (mdDocHolder == null){
            return ;
        }
        RelativeLayout.LayoutParams doclp = mdDocHolder.getLayoutParam();
        // In fullscreen, bit 2 picks which view is visible, and each restores its small overlay
        // when bit 8 is set. In normal layout, bit 4 picks which view gets the top area.
        // Float-button mode 1 goes with the top area, 2 with the secondary slot and 3 with
        // fullscreen.
        if ((uimode & 1) == 1){
            mVideoHolder.showFullScreen();
            mVideoHolder.showVideoFloatBtn(3);
            mdDocHolder.showDocFloatBtn(3);

            mdDocHolder.showFullScreen();
            if ((uimode & 2) == 2){
                mVideoHolder.show(true);
                mdDocHolder.show(false);
                processFullScreenVDSmallViewByUIMode(2);
                if (mVideoHolder instanceof ReceiverLiveVideoHolder){
                    ((ReceiverLiveVideoHolder)mVideoHolder).showMultiVideoAtFullscreen(true);
                }
            }else{
                mVideoHolder.show(false);
                mdDocHolder.show(true);
                processFullScreenVDSmallViewByUIMode(1);
                if (mdDocHolder instanceof ReceiverLiveDocHolder){
                    ((ReceiverLiveDocHolder)mdDocHolder).showMultiVideoAtFullscreen(true);
                }
            }

        }else{
            mVideoHolder.showNormalScreen();
            mdDocHolder.showNormalScreen();
            if ((uimode & 4) == 4){
                //原本视频主屏显示
                mVideoHolder.layout(getTopLayoutParam());
                mVideoHolder.showVideoFloatBtn(1);

                mdDocHolder.layout(doclp);
                mdDocHolder.showDocFloatBtn(2);
            }else{
                mVideoHolder.layout(doclp);
                mVideoHolder.showVideoFloatBtn(2);

                mdDocHolder.show(true);
                mdDocHolder.showDocFloatBtn(1);
                mdDocHolder.layout(getTopLayoutParam());
            }
            if (mVideoHolder instanceof ReceiverLiveVideoHolder){
                ((ReceiverLiveVideoHolder)mVideoHolder).switchVideoSomeStatus();
            }
        }
    }

    @Override
    public void onItemShare() {
        // The share popup is created on first use and reused afterwards.
        if (popShare == null) {
            popShare = new PopShare(getContext());
        }
        popShare.showAtLocation(rootView, this);
    }

    @Override
    public void onItemSetting() {
        if (phoneMoreSettingHolder != null){
            phoneMoreSettingHolder.show(true);
        }
    }

    @Override
    public void onItemSendErrorMsg() {
        GenseeUtils.selfSendLog(getContext());
    }


    /**
     * Mode 1 asks about video and mode 2 about the doc; any other mode returns false. In
     * fullscreen, bit 2 decides; otherwise bit 4 decides. Example: uimode 3 gives isTop(1) true
     * and isTop(2) false; uimode 0 gives isTop(2) true.
     */
    @Override
    public boolean isTop(int mode) {
        int currentMode = getUIMode();
        boolean result = false;
        if (mode == 2) {
            if ((currentMode & 1) == 1) {
                result = !((currentMode & 2) == 2);
            } else {
                result = !((currentMode & 4) == 4);
            }
        } else if (mode == 1) {
            if ((currentMode & 1) == 1) {
                result = ((currentMode & 2) == 2);
            } else {
                result = ((currentMode & 4) == 4);
            }
        }
        return result;
    }

    /**
     * Returns true only when it actually left fullscreen, so callers can tell whether anything
     * changed.
     */
    public boolean onBackNorScreen() {
        Activity ownerActivity = (Activity) getContext();
        if ((uimode & 1) == 1) {
            // Bit 1 is cleared before the activity is called, so showNorScreen receives the
            // non-fullscreen mode.
            uimode &= ~1;
            // Already portrait: the activity applies the normal layout at once. Otherwise only
            // portrait orientation is requested here.
            if (ownerActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((LiveAcitivity)getContext()).showNorScreen(uimode);
                mVideoHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
                mdDocHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            } else {
                ownerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Float buttons on both views are shown again and then scheduled to hide.
            mVideoHolder.continueShowBtn();
            mVideoHolder.delayDismissFloatBtns();
            mdDocHolder.continueShowBtn();
            mdDocHolder.delayDismissFloatBtns();

            // 全屏下电量和网络状态
            linPower.setVisibility(View.GONE);
            // 全屏下更多按钮
            imgMore.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public void onSelectIdc() {
        if (mIdcHolder != null) {
            mIdcHolder.selectIdc();
        }
    }

    /**
     * In fullscreen the title bar is always kept hidden. Otherwise it follows the float buttons of
     * the view on top, and clicks from the other view are ignored.
     */
    @Override
    public void onFloatBtnShow(int mode, int visibility) {
        if ((uimode & 1) == 1) {
            if (titleBar.getVisibility()!= View.GONE) {
                titleBar.setVisibility(View.GONE);
            }
        }else if (isTop(mode)){
            if (visibility == View.VISIBLE){
                bTitleBarExit = false;
                onTitleBarShow();
            }else{
                if (titleBar.getVisibility()!= View.GONE) {
                    // Marks the bar as gone so showMoreWindow refuses to open while it slides
                    // away.
                    bTitleBarExit = true;
                    AnimationUtils.enterBottom2Up(titleBar);
                }
            }
        }
    }

    private void onTitleBarShow() {
        // The bar is animated in only when it is not already visible, which avoids replaying the
        // animation.
        if (titleBar.getVisibility() != View.VISIBLE) {
            titleBar.setVisibility(View.VISIBLE);
            AnimationUtils.enterUp2Bottom(titleBar);
        }
    }

    @Override
    public void onFullScreenVDClick(int mode, boolean isFulls) {
        // Bit 8 follows the small-overlay state that was just clicked.
        uimode = isFulls ? uimode | 8 : uimode & ~8;
        if (mdDocHolder instanceof ReceiverLiveDocHolder
                && mVideoHolder instanceof ReceiverLiveVideoHolder){
            // The mode is the clicked view: with 2, the doc's small view is reset to its start
            // position and the video's open-small button hides; mode 1 is the mirror case. Both
            // holders must be receiver types.
            if (mode == 2){
                if (isFulls){
                    ((ReceiverLiveDocHolder)mdDocHolder).initSmallPosition();
                }
                ((ReceiverLiveVideoHolder)mVideoHolder).setImgOpenSmallVisible(!isFulls);
            }else if (mode == 1){
                ((ReceiverLiveDocHolder)mdDocHolder).setImgOpenSmallVisible(!isFulls);
                if (isFulls){
                    ((ReceiverLiveVideoHolder)mVideoHolder).initSmallPosition();
                }
            }
        }

        processFullScreenVDSmallView(mode, isFulls);

    }

    /**
     * 同时是全屏图片和直播全屏的情况下，把小的view显示出来，叠加到clickView上
     */
    private void processFullScreenVDSmallView(int mode, boolean isFullsceen){
        // Mode 2 toggles the doc's small view and mode 1 the video's; nothing happens unless both
        // holders are receiver types.
        if (mdDocHolder instanceof ReceiverLiveDocHolder
                && mVideoHolder instanceof ReceiverLiveVideoHolder){
            if (mode == 2){
                ((ReceiverLiveDocHolder)mdDocHolder).onFullScreenSmallView(isFullsceen);
            }else if (mode == 1){
                ((ReceiverLiveVideoHolder)mVideoHolder).onFullScreenSmallView(isFullsceen);
            }
        }
    }
    @Override
    public void onFullContentSwitch(int mode) {
        int currentMode = getUIMode();
        // Bit 2 set means video is the fullscreen content, so this switches to the doc, and the
        // else branch switches to video. The old small overlay is removed before the swap. The
        // hand countdown display moves to the newly visible view, showing only when handCount is
        // non-zero.
        if ((currentMode & 2) == 2) {
            // 视频全屏,切换到图片全屏
            // 主屏小屏交换前，先移除小屏显示
            processFullScreenVDSmallView(2, false);

            mVideoHolder.show(false);
            //切换全屏时判断是否还在举手并更新UI
            mdDocHolder.updateHand(handCount + "",handCount!= 0);
            // Records the doc as the fullscreen content before the doc holder switches to
            // fullscreen.
            updateUIMode(2, false);

            mdDocHolder.showFullScreen();
            mdDocHolder.show(true);

            mdDocHolder.showLinDocLoadNetDisconnected();
            
            // Makes video the small overlay if bit 8 is set, placed where the doc's overlay was.
            processSmallFullContentSwitch(1);
            mdDocHolder.continueShowBtn();
            mdDocHolder.delayDismissFloatBtns();
            mVideoHolder.dismissOwnBtn();
            // The medal praise count is shown only while video is the fullscreen content.
            medalPraiseCountHolder.show(false);
        } else {
            // 图片全屏，切换到视频全屏
            // 主屏小屏交换前，先移除小屏显示
            processFullScreenVDSmallView(1, false);

            mdDocHolder.show(false);
            //切换全屏时判断是否还在举手并更新UI
            mVideoHolder.updateHand(handCount + "",handCount!= 0);

            updateUIMode(2, true);
            mVideoHolder.showFullScreen();
            mVideoHolder.show(true);
            mdDocHolder.showLinDocLoadNetDisconnected();

            // Runs after bit 2 is set, since the one-time label tip checks for video fullscreen.
            processVideoFullScreenLabelTip();

            processSmallFullContentSwitch(2);
            mVideoHolder.continueShowBtn();
            mVideoHolder.delayDismissFloatBtns();
            mdDocHolder.dismissOwnBtn();
            medalPraiseCountHolder.show(true);
        }
        // Applies the label, mic bar and small-video margins for the new content.
        processShowDocLabel();
    }

    /**
     * Mode 1 shows the video as the overlay and copies the doc's portrait left and top into it;
     * mode 2 is the mirror case. The copy needs fullscreen, bit 8, and both holders of receiver
     * type.
     */
    private void processSmallFullContentSwitch(int mode) {
        if (mode == 1) {
            processFullScreenVDSmallViewByUIMode(1);
            if ((uimode & 1) == 1
                    && (uimode & 8) == 8
                    && mVideoHolder instanceof ReceiverLiveVideoHolder
                    && mdDocHolder instanceof ReceiverLiveDocHolder){
                ((ReceiverLiveVideoHolder)mVideoHolder).setPortraitLeftAndTop(((ReceiverLiveDocHolder)mdDocHolder).getPortraitLeft(),((ReceiverLiveDocHolder)mdDocHolder).getPortraitTop());
            }
        } else {
            processFullScreenVDSmallViewByUIMode(2);
            if ((uimode & 1) == 1
                    && (uimode & 8) == 8
                    && mdDocHolder instanceof ReceiverLiveDocHolder
                    && mVideoHolder instanceof ReceiverLiveVideoHolder){
                ((ReceiverLiveDocHolder)mdDocHolder).setPortraitLeftAndTop(((ReceiverLiveVideoHolder)mVideoHolder).getPortraitLeft(),((ReceiverLiveVideoHolder)mVideoHolder).getPortraitTop());
            }
        }
    }

    @Override
    public void onSwitchToFull(int mode) {
        // A request while already fullscreen acts as a toggle and returns to normal layout.
        if ((uimode & 1) == 1) {
            onBackNorScreen();
        } else {
            // Mode 1 (video) records video as the fullscreen content; any other mode records the
            // doc.
            updateUIMode(2, mode == 1);
            if (mode == 1) {//视频时
                mVideoHolder.updateHand(handCount + "",handCount != 0);
            }else{//图片时
                mdDocHolder.updateHand(handCount + "",handCount != 0);

            }
            // In portrait the activity gets both calls with the current mode and the holders are
            // told portrait; otherwise landscape orientation is requested.
            if (mCurrentOrient == OREITATION_PORTRAIT) {
                ((LiveAcitivity) getContext()).showFullScreen(getUIMode());
                ((LiveAcitivity) getContext()).showNorScreen(getUIMode());
                mVideoHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
                mdDocHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            } else {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo
                        .SCREEN_ORIENTATION_LANDSCAPE);
            }

            if (mode == 1){
                processVideoFullScreenLabelTip();
            }

            // 全屏下电量和网络状态
            linPower.setVisibility(View.VISIBLE);
            // 全屏下更多按钮
            imgMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemLiveSwitch() {
        // Not started gives only a toast. Otherwise publishing and recording are switched together
        // between paused and running.
        if (!RTLive.getIns().isLiveStart()) {
            GenseeToast.showToast(getContext(), getString(R.string.gl_live_not_start), true,R.drawable.warming_bg, 0);
        }else{
            if (!RTLive.getIns().isLivePause()) {
                RTLive.getIns().roomPublish(State.S_PAUSED.getValue());
                RTLive.getIns().roomRecord(State.S_PAUSED.getValue());
            } else {
                RTLive.getIns().roomPublish(State.S_RUNNING.getValue());
                RTLive.getIns().roomRecord(State.S_RUNNING.getValue());
            }
        }

    }

    @Override
    public void onItemBeauty() {
        // Defaults to true when never stored, so the first toggle stores false.
        boolean isOpen = GLiveSharePreferences.getIns().getBoolean("is.beauty.open",true);
        isOpen = !isOpen;
        GLiveSharePreferences.getIns().putBoolean("is.beauty.open",isOpen);
        if (mVideoHolder != null && mVideoHolder instanceof PublishLiveVideoHolder){
            ((PublishLiveVideoHolder)mVideoHolder).switchBeauty(isOpen);
        }
    }

    @Override
    public void onItemHongbao() {
        // The normal icon comes back only if the live card was already clicked; the new-red-packet
        // flag is then cleared and the query starts.
        if (GLiveSharePreferences.getIns().isClickedLiveCard()){
            imgMore.setImageResource(R.drawable.icon_more);
        }
        isHaveNewHongbao = false;
        receivedHBHolder.startQuerySelfGrabList();
    }

    @Override
    public boolean isHaveNewHongbao() {
        return isHaveNewHongbao;
    }

    @Override
    public void onItemLiveCard() {
        // The red icon stays while a new red packet is still pending.
        if (GLiveSharePreferences.getIns().isClickedLiveCard() && !isHaveNewHongbao){
            imgMore.setImageResource(R.drawable.icon_more);
        }
    }

    @Override
    public void onItemAsStart() {
        // Sharing is refused while a lod is present, with a message dialog.
        if (RTLive.getIns().isHaveLod()){
            ((BaseActivity)getContext()).showCancelErrMsg(getString(R.string.gl_lod_playing_no_as),
                    getString(R.string.gl_i_known));
            return;
        }
        if (mVideoHolder != null && mVideoHolder instanceof PublishLiveVideoHolder){
            // Starts sharing when self is not sharing, otherwise stops it. RTRoom's as event must
            // be an AsEventImpl or this cast throws.
            if (!((AsEventImpl) RTRoom.getIns().getAsEvent()).isSelfAsPlaying()){
                ((PublishLiveVideoHolder)mVideoHolder).asStart();
            }else{
                ((PublishLiveVideoHolder)mVideoHolder).asStop();
            }
        }
    }

    public void processAsEndStatus() {
        if (popMore != null){
            popMore.setAsText();
        }
    }

    @Override
    public void onItemSkinSwitch() {
        ((LiveAcitivity)getContext()).skinSwitch();
    }

    public void doSkinSwitch(){
        // Null entries in the list are skipped.
        for (BaseHolder holder : skinSwitchList
                ) {
            if (holder == null){
                continue;
            }
            holder.onSwitchSkin();
        }

    }

    @Override
    public void showHongbaoRecordRed() {
        // The more page is rebuilt only if it is open, so it picks up the flag through
        // isHaveNewHongbao.
        isHaveNewHongbao = true;
        if (morePageHolder.isShow()){
            morePageHolder.reInit();
        }
    }

    @Override
    public void onSettingHardDecoder(boolean isHardDecoder) {
        // Applies the setting to the video holder and also broadcasts it on RxBus for other
        // subscribers.
        mVideoHolder.setHardwareDecode(isHardDecoder);
        RxBus.getInstance().post(new RxEvent.OnSettingHardDecoder(isHardDecoder));
    }

    @Override
    public void onBarrageEnabel(final boolean bEnable) {
        // The view and holder updates are queued through post rather than run on the caller's
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                imgDanmaku.setVisibility(bEnable ? View.VISIBLE : View.GONE);
                mdDocHolder.onBarrageEnabel(bEnable);
                mVideoHolder.onBarrageEnabel(bEnable);
            }
        });
    }

    /**
     * 视频全屏时提示显示标签，只在第一次打开时显示一次
     */
    private void processVideoFullScreenLabelTip(){
        // The stored flag makes this tip appear at most once. It is cleared only when the tip is
        // actually shown, which needs labels enabled and video fullscreen.
        if (GLiveSharePreferences.getIns().getBoolean("FIRST_SHOW_LABEL_TIP",true)){
            if (RTLive.getIns().isDocLabelEnable()
                    && (uimode & 1) == 1
                    && (uimode & 2) == 2){
                ((BaseLiveActivity)getContext()).showCancelErrMsg(getString(R.string.gl_doc_lable_tip),
                        getString(R.string.gl_i_known));
                GLiveSharePreferences.getIns().putBoolean("FIRST_SHOW_LABEL_TIP",false);
            }
        }
    }

    @Override
    public void onDocLabelEnable(final boolean bEnable) {
        // The init host ignores label changes.
        if (RTLive.getIns().isInitHostJoin()){
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                //视频全屏时单独处理
                if ((uimode & 1) == 1
                        && (uimode & 2) == 2){
                    // In video fullscreen the label bar is not shown; enabling only triggers the
                    // one-time tip.
                    if (bEnable){
                        processVideoFullScreenLabelTip();
                    }
                    return;
                }

                mVideoDocLabelHolder.onDocLabelEnable(bEnable);
                processMicBarBottom();
                processSmallVideoPosition();
            }
        });

    }

    /**
     * Runs the label holder first, then places the mic bar and small video against the label state
     * it has set.
     */
    public void processShowDocLabel() {
        mVideoDocLabelHolder.processShowDocLabel(uimode);
        processMicBarBottom();
        processSmallVideoPosition();
    }

    /**
     * 处理上麦样式，和出现标签时的相对位置
     */
    private void processMicBarBottom(){
        // The bottom margin becomes the label size plus the default margin only for a portrait doc
        // fullscreen with labels on; otherwise the default. Example: label 40 px and margin 20 px
        // give 60 px. Layout params are written only when the value changes.
        RelativeLayout mRelPadMic = (RelativeLayout) findViewById(R.id.pad_mic_rel);
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) mRelPadMic.getLayoutParams();
        int defaultMicMarginBottom = getContext().getResources().getDimensionPixelSize(R.dimen.gl_mic_bar_margin_bottom);
        /**
         * 竖屏文档全屏且有标签时，上麦条往上挪
         * 其余情况按照原样
         */
        if (RTLive.getIns().isDocLabelEnable() && mCurrentOrient == OREITATION_PORTRAIT
                && (uimode & 1) == 1
                && (uimode & 2) != 2){
            int offset = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
            offset += getContext().getResources().getDimensionPixelSize(R.dimen.gl_mic_bar_margin_bottom);
            if (offset != lps.bottomMargin){
                lps.bottomMargin = offset;
                mRelPadMic.setLayoutParams(lps);
            }
        }else{
            if (defaultMicMarginBottom != lps.bottomMargin){
                lps.bottomMargin = defaultMicMarginBottom;
                mRelPadMic.setLayoutParams(lps);
            }
        }
    }

    /**
     * Video fullscreen uses no margins. Labels off means no margins. For a landscape doc
     * fullscreen with labels on, the left margin is the label size. Otherwise the bottom margin is
     * used.
     */
    private void processSmallVideoPosition(){
        if (mVideoHolder instanceof ReceiverLiveVideoHolder){
            if ((uimode & 1) == 1
                    && (uimode & 2) == 2){
                ((ReceiverLiveVideoHolder)mVideoHolder).setBottomAndLeftMargin(0,0);
            }else{
                if (RTLive.getIns().isDocLabelEnable()){
                    int labelHeight = getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
                    // In landscape the label bar runs down the left edge.
                    if ((uimode & 1) == 1
                            && (uimode & 2) != 2
                            && mCurrentOrient == OREITATION_LANDSCAPE){
                        ((ReceiverLiveVideoHolder)mVideoHolder).setBottomAndLeftMargin(0,labelHeight);
                    }else{
                        // The bottom offset is doubled when someone is asking on a training site.
                        // Example: a 40 px label gives 80.
                        if (VideosManager.getInstance().isSomeoneOnAsk() && RTLive.getIns().isSiteTraining()){
                            labelHeight += getContext().getResources().getDimensionPixelSize(R.dimen.gl_doc_videodoc_label_size);
                        }
                        ((ReceiverLiveVideoHolder)mVideoHolder).setBottomAndLeftMargin(labelHeight,0);
                    }
                }else{
                    ((ReceiverLiveVideoHolder)mVideoHolder).setBottomAndLeftMargin(0,0);
                }
            }
        }
    }

    /**
     * @param mode 被点击的View的模式
     */
    private void processFullScreenVDSmallViewByUIMode(int mode){
        // Nothing is shown unless the view is in fullscreen and bit 8 is set; mode then picks
        // which holder's small view appears.
        if ((uimode & 1) == 1
                && (uimode & 8) == 8){
            if (mode == 2){
                processFullScreenVDSmallView(2, true);
            }else if (mode == 1){
                processFullScreenVDSmallView(1, true);
            }
        }
    }

    /**
     * True only for fullscreen with video as the content; isFullscreenDoc is the same with the doc
     * as content.
     */
    public boolean isFullscreenVideo(){
        return (uimode & 1) == 1
                && (uimode & 2) == 2;
    }

    public boolean isFullscreenDoc(){
        return (uimode & 1) == 1
                && (uimode & 2) != 2;
    }

    abstract class MyRunnable implements Runnable{

        protected int intTmp;

    }

    /**
     * Seconds left in the hand countdown; 0 means no countdown, and 1004 starts it at 60 unless a
     * saved value resumes it.
     */
    private int handCount = 0;
    /**
     * Lets the init host skip the audio-opened toast once.
     */
    private boolean isFirstOpen = true;
    private boolean isHaveNewHongbao;
    /**
     * On message 3001, openMicTime is added to totalOpenMicTime or the total is reset, and
     * openMicTime then returns to 0.
     */
    private long openMicTime = 0,totalOpenMicTime = 0;
    private TextView txtStatus;
    private MorePageHolder morePageHolder;
    private PhoneMoreSettingHolder phoneMoreSettingHolder;
    private MoreIdcHolder mIdcHolder;
    private TextView txtTipAmount;
    private List<BaseHolder> skinSwitchList;
    private AbstractLiveVideoHolder mVideoHolder;
    private AbstractLiveDocHolder mdDocHolder;
    /**
     * Created lazily in updateHandTime and removed by messages 1004 and 1005.
     */
    private Runnable handUpdateRunnable;
    /**
     * True while the title bar has slid away; it blocks showMoreWindow.
     */
    private boolean bTitleBarExit = false;
    private MidTabsHolder midTabsHolder;
    private RTLive live;
    private ReceivedHBHolder receivedHBHolder;
    private TipBoardHolder tipBoardHolder;
    /**
     * Hides the banner; posted 5 seconds after an auto-closing tip and cancelled by the close
     * button or by a newer tip.
     */
    private Runnable videoHaveRunnable = new Runnable() {

        @Override
        public void run() {
            rlVideoHave.setVisibility(View.GONE);
        }
    };
    private Runnable micTimeRunnable;
    private MedalPraiseCountHolder medalPraiseCountHolder;
    private MyRunnable micVlolumeRun;
    private VideoDocLabelHolder mVideoDocLabelHolder;
}
