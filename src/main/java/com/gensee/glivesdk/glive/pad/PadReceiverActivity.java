/*
 * Builds and runs the tablet receiver screen for a live session by creating view holders for the
 * top bar, video, document, chat, danmaku, votes, cards, lottery, rollcall, red packets, mic,
 * small-class videos and rewards, then wiring them to each other and to the RTLive singleton.
 * initView creates those holders and joinInitUI hands several of them to RTLive, so it relies on
 * initView having run first. Messages reach the top float holder, which forwards them to the
 * private onMessage dispatcher. showFullScreen and showNorScreen rearrange the layout from a
 * UI-mode bit set. The shared nExitStatus field decides whether onDestroy treats the teardown as
 * an abnormal exit.
 */
package com.gensee.glivesdk.glive.pad;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.TextView;

import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.core.RTRelated;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.LoadingViewHolder;
import com.gensee.glivesdk.holder.LotteryHolder;
import com.gensee.glivesdk.holder.UpgradeAppHoler;
import com.gensee.glivesdk.holder.card.CardHolder;
import com.gensee.glivesdk.holder.card.impl.CardImpl;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.hongbao.HongbaoHolder;
import com.gensee.glivesdk.holder.hongbao.ReceivedHBHolder;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.pad.PadChatHolder;
import com.gensee.glivesdk.holder.pad.PadLoadingViewHolder;
import com.gensee.glivesdk.holder.pad.PadMicHolder;
import com.gensee.glivesdk.holder.pad.PadReceiverLiveDocHolder;
import com.gensee.glivesdk.holder.pad.PadReceiverLiveVideoHolder;
import com.gensee.glivesdk.holder.pad.PadReceiverLocalVideoHolder;
import com.gensee.glivesdk.holder.pad.PadRightBottomHolder;
import com.gensee.glivesdk.holder.pad.PadTopFloatHolder;
import com.gensee.glivesdk.holder.reward.RewardHolder;
import com.gensee.glivesdk.holder.reward.TipEffectHolder;
import com.gensee.glivesdk.holder.reward.pad.PadRewardHolder;
import com.gensee.glivesdk.holder.reward.pad.PadTipEffectHolder;
import com.gensee.glivesdk.holder.rollcall.RollcallHolder;
import com.gensee.glivesdk.holder.smallclass.LocalVideoSceneHolder;
import com.gensee.glivesdk.holder.smallclass.SmallClassVideosHolder;
import com.gensee.glivesdk.holder.vote.VoteReceiverHolder;
import com.gensee.glivesdk.holder.vote.impl.VoteImpl;
import com.gensee.glivesdk.smallclass.LocalVideoMediator;
import com.gensee.glivesdk.smallclass.VideoGroupManager;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.CustomInputDialog;
import com.gensee.glivesdk.view.Danmaku;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.routine.UserInfo;

public class PadReceiverActivity extends BaseLiveActivity implements UpgradeAppHoler.OngradeAppDownloadListener {
   
    private static final int EXIT_NORMAL = 0;
    private static final int EXIT_EXCEPTION = 1;
    private PadTopFloatHolder mPadTopFloatHolder;
    private PadReceiverLiveVideoHolder mLiveVideoHolder;
    private PadReceiverLiveDocHolder mLiveDocHolder;
    private PadReceiverLocalVideoHolder mPadReceiverLocalVideoHolder;

    private PadRightBottomHolder mPadRightBottomHolder;

    private LocalVideoMediator localVideoMediator;
    /**
     * Starts as EXIT_EXCEPTION, and only exit() sets EXIT_NORMAL. A destroy that is not preceded
     * by exit() therefore ends in exceptionExit() inside onDestroy.
     */
    private int nExitStatus = EXIT_EXCEPTION;

    private PadMicHolder mPadMicHolder;

    private IDanmakuView mDanmakuView;
    private View lyDanmakuView;
    private UpgradeAppHoler mUpgradeAppHoler;

    private VoteImpl voteImpl;
    private VoteReceiverHolder mVoteHolder;

    private CardImpl cardImpl;
    private CardHolder mCardHolder;
    private TextView tvCardExpand;// 卡片预览

    // 抽奖
    private LotteryHolder mLotteryHolder;

    // 点名
    private RollcallHolder mRollcallHolder;

    // 红包
    private ReceivedHBHolder mReceivedHBHolder;
    private HongbaoHolder mHongbaoHolder;
    private ChatImpl chatImpl;
    private HongbaoImpl hongbaoImpl;

    // 分组视频
    private SmallClassVideosHolder smallClassVideosHolder;
    // 小班课本地视频
    private LocalVideoSceneHolder localVideoSceneHolder;

    private RewardHolder rewardHolder;
    private TipEffectHolder tipEffectHolder;

    public ChatImpl getChatImpl() {
        return chatImpl;
    }

    public PadRightBottomHolder getmPadRightBottomHolder() {
        return mPadRightBottomHolder;
    }

    /**
     * Dispatches integer message codes from the top float holder to the matching holder or
     * mediator. Codes without a case are ignored, and the result is always false. The type of
     * object depends on the code: an Integer for 1000, 1008 and 3002, and a Boolean for 2005.
     */
    private boolean onMessage(int code, Object object, Bundle bundle) {
        switch (code) {
            case 1000:
                onRoomJoin((Integer) object);
                break;
            case 1008:
                onRoomLeave((Integer) object);
                break;
            case 1009:
                // On code 1009 the card preview is hidden, the red-packet and right-bottom holders
                // are told about the reconnect, and the loading view is shown for the inherited
                // netStatus. These holders are used without null checks, so this case assumes
                // initView has already created them.
                tvCardExpand.setVisibility(View.GONE);

                mHongbaoHolder.onRoomReconneting();
                mPadRightBottomHolder.onRoomReconnecting();

                showLinLoadPbView(netStatus);
                break;
            case 1017:
                if (mPadRightBottomHolder != null) {
                    mPadRightBottomHolder.setChatRewardBtnVisibility();
                }
                break;
            case 3000:
                // The mic and camera codes 3000, 3001, 2003, 2002 and 2005 all go to
                // localVideoMediator. It then updates whichever live, local, small-class or scene
                // holder initView attached to it.
                if (localVideoMediator != null) {
                    localVideoMediator.onMicOpen();
                }
                break;
            case 3001:
                if (localVideoMediator != null) {
                    localVideoMediator.onMicClose();
                }
                break;
            case 3002:
                if (localVideoSceneHolder != null) {
                    localVideoSceneHolder.updateMicLevel((Integer) object);
                }
                break;
            case 2003:
                if (localVideoMediator != null) {
                    localVideoMediator.onCameraOpen();
                }
                break;
            case 2002:
                if (localVideoMediator != null) {
                    localVideoMediator.onCameraClose();
                }
                break;
            case 2005:
                if (localVideoMediator != null) {
                    localVideoMediator.activedSelf((Boolean) object);
                }
                break;
            case 1016:
                mPadRightBottomHolder.showRlMedalSort(true);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is set on the window before super.onCreate, so it is already in
        // place when the base class builds the UI.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // The "is.beauty.open" preference is written as true only on a fresh launch. When the
        // activity is recreated from saved state, the stored value is left as it is.
        if (savedInstanceState == null)
            GLiveSharePreferences.getIns().putBoolean("is.beauty.open", true);
        layout(savedInstanceState);
    }

    @Override
    protected void joinInitUI(RTLive rtLive) {
        super.joinInitUI(rtLive);
        rtLive.setMedalPraiseImpl(mPadRightBottomHolder.getMedalPraiseImpl());
        rtLive.initResource(getApplicationContext(), mPadTopFloatHolder);
        // 设置图片文档的接口
        rtLive.setGSDocViewGx(mLiveDocHolder.getDocView());
        rtLive.getRtSdk().setDocCallback(mLiveDocHolder);

        rtLive.setVideoView(mLiveVideoHolder.getVideoView());
        rtLive.getRtSdk().setHardwareDecode(mLiveVideoHolder.isHardwareDecode());
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.gl_activity_pad_receiver;
    }

    @Override
    protected LoadingViewHolder getLoadingViewHolder() {
        return new PadLoadingViewHolder(findViewById(R.id.relRoot), null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        VideoGroupManager.getInstance().setApplicationContext(getApplicationContext());
        VideosManager.getInstance().setLiveMode(0);
        // 获取分组视频控件的总高度
        final View content = findViewById(R.id.relContent);
        final ViewTreeObserver vto = content.getViewTreeObserver();
        // The content height is 0 until the first layout pass, so it is read from a one-shot
        // global layout listener. The listener stores the height in VideoGroupManager, restores
        // the top float layout, and then removes itself so it runs only once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                VideoGroupManager.getInstance().setTotalHeight(content.getHeight());
                if (mPadTopFloatHolder != null) {
                    mPadTopFloatHolder.layoutRestore();
                }
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // This anonymous subclass lets the holder do its own handling first, then passes every
        // message on to this activity's onMessage.
        mPadTopFloatHolder = new PadTopFloatHolder(findViewById(R.id.relRoot), null) {
            @Override
            public void onMessage(int code, Object object, Bundle bundle) {
                super.onMessage(code, object, bundle);
                PadReceiverActivity.this.onMessage(code, object, bundle);
            }
        };
        mDanmakuView = (IDanmakuView) findViewById(R.id.danmukuView);
        lyDanmakuView = findViewById(R.id.ly_danmakuView);
        // Danmaku is built only when the layout contains the danmaku view. Danmaku starts hidden
        // with a text size of 20dp converted to pixels. Later calls such as showDanmaku use
        // mDanmaku without checking it.
        if (mDanmakuView != null) {
            mDanmaku = new Danmaku(this, mDanmakuView);
            mDanmaku.setDanmakuTextSize(GenseeUtils.dp2px(this, 20.0F));
            // 默认隐藏弹幕
            showDanmaku(false);
        }
        // Public chat is also shown as danmaku. A message is marked as the user's own when the
        // sender's id equals the id of RTLive's self user. The sender's UserInfo also sets the
        // danmaku priority.
        chatImpl = new ChatImpl() {
            @Override
            public void onChatWithPublic(long userId, String userName, String content, String time, String sourceTime) {
                super.onChatWithPublic(userId, userName, content, time, sourceTime);
                // A sender that is no longer known to RTLive gets no danmaku.
                UserInfo userInfo = RTLive.getIns().getUserById(userId);
                if (userInfo == null) {
                    return;
                }
                boolean isMyself = (userInfo.getId() == RTLive.getIns().getSelf().getId());
                if (mDanmaku != null)
                    mDanmaku.addDanmaku(content, isMyself, getDanmakuPriority(userInfo));
            }
        };
        // The same chatImpl instance is shared by the right-bottom, red-packet and reward holders.
        mPadRightBottomHolder = new PadRightBottomHolder(findViewById(R.id.relRoot), chatImpl);
        mLiveVideoHolder = new PadReceiverLiveVideoHolder(findViewById(R.id.relRight), findViewById(R.id.relRoot));
        mLiveDocHolder = new PadReceiverLiveDocHolder(findViewById(R.id.relLeft), findViewById(R.id.relRoot));

        mPadTopFloatHolder.setVideoHolder(mLiveVideoHolder);
        mPadTopFloatHolder.setDocHolder(mLiveDocHolder);

        mPadTopFloatHolder.layout(savedInstanceState);
        mUpgradeAppHoler = new UpgradeAppHoler(findViewById(R.id.relRoot), null);
        RTLive.getIns().setOnUpgradeListener(mUpgradeAppHoler);
        mUpgradeAppHoler.setOngradeAppDownloadListener(this);

        mPadReceiverLocalVideoHolder = new PadReceiverLocalVideoHolder(findViewById(R.id.receiver_mode_localvideo_rl), findViewById(R.id.relRoot));
        // The local video holder is nested in the live video holder and is also passed to the
        // small-class videos holder and the mediator below.
        mLiveVideoHolder.setReceiverLocalVideoHolder(mPadReceiverLocalVideoHolder);

        voteImpl = new VoteImpl();
        mVoteHolder = new VoteReceiverHolder(findViewById(R.id.vote_ly), voteImpl);
        RTLive.getIns().setVoteCallback(voteImpl);

        tvCardExpand = (TextView) findViewById(R.id.card_expand_tv);
        cardImpl = new CardImpl();
        // cardImpl is registered as the card listener on voteImpl, which RTLive uses as its vote
        // callback.
        voteImpl.setOnCardImplListener(cardImpl);
        mCardHolder = new CardHolder(findViewById(R.id.card_ly), cardImpl);
        mCardHolder.setTvCardExpand(tvCardExpand);

        mLotteryHolder = new LotteryHolder(findViewById(R.id.lottery_ly), null);

        mRollcallHolder = new RollcallHolder(findViewById(R.id.rollcall_ly), null);
        mHongbaoHolder = new HongbaoHolder(findViewById(R.id.hongbao_ly), chatImpl);

        hongbaoImpl = new HongbaoImpl();
        mHongbaoHolder.setHongbaoImpl(hongbaoImpl);
        mHongbaoHolder.setFirstGuildLayout(findViewById(R.id.first_hb_guide_rl));
        // The red-packet holder receives the top bar's "more" image and the top float holder
        // itself. The top float holder gets the same hongbaoImpl, so both work on one instance.
        mHongbaoHolder.setPopMoreImage(mPadTopFloatHolder.getImgMore());
        mHongbaoHolder.setTopFloatHolder(mPadTopFloatHolder);
        mPadTopFloatHolder.setHongbaoImpl(hongbaoImpl);

        mPadMicHolder = new PadMicHolder(findViewById(R.id.pad_mic_rel), null);
        mLiveVideoHolder.setPadMicHolder(mPadMicHolder);

        // 分组视频
        smallClassVideosHolder = new SmallClassVideosHolder(findViewById(R.id.multiVideos), mPadReceiverLocalVideoHolder);
        // The small-class holder uses the right-bottom holder's medal implementation, and
        // RTRelated.rtRelated listens for its multi-video and medal-send events.
        smallClassVideosHolder.setMedalImpl(mPadRightBottomHolder.getMedalImpl());
        smallClassVideosHolder.setOnSmallClassMultiListener(RTRelated.rtRelated);
        smallClassVideosHolder.setOnRtMedalSendListener(RTRelated.rtRelated);

        // The mediator links the top float, live video, local video, small-class and scene
        // holders. onMessage and the lifecycle methods drive it through this one object.
        localVideoMediator = new LocalVideoMediator(mPadTopFloatHolder);
        localVideoMediator.setLiveVideoHolder(mLiveVideoHolder);
        localVideoMediator.setLocalVideoHolder(mPadReceiverLocalVideoHolder);
        localVideoMediator.setSmallClassVideosHolder(smallClassVideosHolder);
        localVideoSceneHolder = new LocalVideoSceneHolder(findViewById(R.id.pad_localvideo_rl), null);
        localVideoMediator.setOnLocalVideoSceneListener(RTRelated.rtRelated);
        localVideoMediator.setLocalVideoSceneHolder(localVideoSceneHolder);

        // The tip effect holder is attached to the reward holder. showFullScreen and showNorScreen
        // switch the tip effect holder directly as well.
        rewardHolder = new PadRewardHolder(findViewById(R.id.gs_reward_root_view), chatImpl);
        tipEffectHolder = new PadTipEffectHolder(findViewById(R.id.tip_effect_rl), null);
        rewardHolder.setTipEffectHolder(tipEffectHolder);

    }

    /**
     * Delegates to the right-bottom holder, so it must not be called before initView.
     */
    public PadChatHolder getPadChatHolder() {
        return this.mPadRightBottomHolder.getmChatHolder();
    }

    @Override
    protected void onRoomJoinSuccess() {
        mHongbaoHolder.onRoomJoinSuccess();
        if (mPadRightBottomHolder != null) {
            mPadRightBottomHolder.setChatRewardBtnVisibility();
        }
    }

    @Override
    public void onBackPressed() {
        String exitTip = getString(R.string.gl_exit_webcast);
        // The top float holder gets the back press first. A true result means it handled the
        // press, and nothing more happens. After the user confirms exit, relExit becomes visible,
        // so any later back press returns early and no second dialog opens.
        if (!mPadTopFloatHolder.onBackNorScreen()) {
            if (relExit.getVisibility() == View.VISIBLE) {
                return;
            }
            showErrMsg("", exitTip, getString(R.string.gl_cancel), getResources().getColor(R.color.gl_dialog_btn_text2), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }, getString(R.string.gl_exit), getResources().getColor(R.color.gl_dialog_btn_text1), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The Exit button dismisses the dialog and calls release() before showing
                    // relExit.
                    dialog.dismiss();
                    release();
                    relExit.setVisibility(View.VISIBLE);
                }
            }, null);
        }
    }


    public void showDanmaku(boolean isShow) {
        mDanmaku.showDanmaku(isShow, lyDanmakuView);
    }

    /**
     * Pausing only happens once the danmaku view is prepared. After onDestroy clears mDanmakuView,
     * the null check turns this into a no-op.
     */
    public void pauseDanmaku() {
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    public void resumeDanmaku() {
        // Resume runs only when the view is prepared and paused. Danmaku still on screen is
        // cleared before playback resumes.
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.clearDanmakusOnScreen();
            mDanmakuView.resume();
        }
    }

    public void showInputDialog() {
        CustomInputDialog.Builder builder = new CustomInputDialog.Builder(this);
        builder.create().show();
    }


    public void dismissDocFloatButtons() {
        if (mLiveDocHolder != null) {
            mLiveDocHolder.dismisssFloatBtns();
        }
    }

    public void dismissVideoFloatButtons() {
        if (mLiveVideoHolder != null) {
            mLiveVideoHolder.dismisssFloatBtns();
        }
    }


    @Override
    public int getUIMode() {
        return mPadTopFloatHolder.getUIMode();
    }

    /**
     * Steps shared by both cases switch the tip effect, mediator, danmaku, top bar and
     * right-bottom panel to full screen and set both float button arrangements to 3. Bit 2 of
     * uiMode then picks the pane. For example, uiMode 3 gives 3 & 2 = 2, so video fills the screen
     * and the document pane is hidden. uiMode 1 gives 1 & 2 = 0, so the document fills the screen
     * and video is hidden.
     */
    public void showFullScreen(int uiMode) {
        tipEffectHolder.showFullScreen();
        localVideoMediator.showFullScreen();
        mDanmaku.changeDanmakuState(true, lyDanmakuView);
        mPadTopFloatHolder.updateUIMode(1, true);
        setFullScreenFlag();

        mPadTopFloatHolder.showFullScreen(true);
        mPadRightBottomHolder.show(false);
        mPadRightBottomHolder.showFullScreen(true);
        mLiveDocHolder.showDocFloatBtn(3);
        mLiveVideoHolder.showVideoFloatBtn(3);

        if ((uiMode & 2) == 2) {
            mLiveVideoHolder.showFullScreen();
            mLiveVideoHolder.continueShowBtn();
            mLiveVideoHolder.delayDismissFloatBtns();
            mLiveDocHolder.show(false);
            // Whichever pane is hidden has its own buttons dismissed, so only the visible pane's
            // floating buttons remain.
            mLiveDocHolder.dismissOwnBtn();// 互斥
        } else {
            mLiveDocHolder.showFullScreen();
            mLiveDocHolder.continueShowBtn();
            mLiveDocHolder.delayDismissFloatBtns();
            mLiveVideoHolder.show(false);
            mLiveVideoHolder.dismissOwnBtn();// 互斥
        }
    }

    public void showNorScreen(int uiMode) {
        mDanmaku.changeDanmakuState(false, lyDanmakuView);
        // The first-time red-packet guide is shown only when RTLive reports that the host has not
        // joined at init.
        if (!RTLive.getIns().isInitHostJoin()) {
            mHongbaoHolder.showFirstGuide();
        }
        mPadTopFloatHolder.updateUIMode(1, false);
        setNormaScreenFlag();
        mPadTopFloatHolder.showFullScreen(false);
        mPadRightBottomHolder.show(true);
        mPadRightBottomHolder.showFullScreen(false);

        // Bit 4 swaps the float button arrangement. With uiMode 4, 4 & 4 = 4, so video gets
        // arrangement 1 and the document gets 2. With uiMode 2, 2 & 4 = 0, so video gets 2 and the
        // document gets 1. Both panes are shown in either case.
        if ((uiMode & 4) == 4) {
            mLiveVideoHolder.showNormalScreen();
            mLiveVideoHolder.show(true);
            mLiveVideoHolder.showVideoFloatBtn(1);
            mLiveDocHolder.showNormalScreen();
            mLiveDocHolder.showDocFloatBtn(2);
            mLiveDocHolder.show(true);
        } else {
            mLiveVideoHolder.showNormalScreen();
            mLiveVideoHolder.showVideoFloatBtn(2);
            mLiveVideoHolder.show(true);
            mLiveDocHolder.showNormalScreen();
            mLiveDocHolder.showDocFloatBtn(1);
            mLiveDocHolder.show(true);

        }
        // Both panes keep their buttons visible for now and schedule them to hide later, and video
        // status is switched afterwards.
        mLiveVideoHolder.continueShowBtn();
        mLiveVideoHolder.delayDismissFloatBtns();
        mLiveDocHolder.continueShowBtn();
        mLiveDocHolder.delayDismissFloatBtns();
        mLiveVideoHolder.switchVideoSomeStatus();

        localVideoMediator.showNorScreen();
        tipEffectHolder.showNormal();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null top float holder means initView has not run, so both layout restore and danmaku
        // resume are skipped.
        if (mPadTopFloatHolder != null) {
            mPadTopFloatHolder.layoutRestore();
            resumeDanmaku();
        }
        if (localVideoMediator != null) {
            localVideoMediator.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPadTopFloatHolder != null) {
            pauseDanmaku();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (localVideoMediator != null) {
            localVideoMediator.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The danmaku view is released and set to null, so pauseDanmaku and resumeDanmaku skip it
        // after destroy.
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
        // removeCache also runs inside exit(), so after a normal exit it runs a second time here.
        removeCache();
        if (localVideoMediator != null) {
            localVideoMediator.onDestroy();
        }
        mPadTopFloatHolder.onDestroy();
        QaMsgQueue.getIns().setOnQaHolderListener(null);
        // exceptionExit runs only when nExitStatus is still EXIT_EXCEPTION, which means exit() was
        // not called first.
        if (nExitStatus == EXIT_EXCEPTION) {
            exceptionExit();
        }
    }

    /**
     * Destroys the right-bottom holder, stores false for the danmaku-visible preference, releases
     * the video and doc holders, and clears the app-wide camera and mic status.
     */
    private void removeCache() {
        if (mPadRightBottomHolder != null) {
            mPadRightBottomHolder.onDestroy();
        }
        GLiveSharePreferences.getIns().putBoolean("KEY_DANMAKU_IS_SHOW", false);
        mLiveVideoHolder.release();
        mLiveDocHolder.release();
        GLiveApplication.clearCameraAndMicStatus();
    }

    @Override
    public void exit() {
        // nExitStatus is marked normal before teardown, so the later onDestroy skips
        // exceptionExit.
        nExitStatus = EXIT_NORMAL;
        removeCache();
        super.exit();
    }


    @Override
    public void ongradeAppFailure() {
        if (simpleImpl != null) {
            simpleImpl.getRtSdk().release(null);
        }
        RTLive.getIns().setIdleStatus();
        exit();
    }

    @Override
    public void onInstallApk() {
        // Installing the downloaded package kills the process instead of calling exit().
        killProcess();
    }


    @Override
    public RewardHolder getRewardHolder() {
        return rewardHolder;
    }

    @Override
    protected void onDismissClick(String content) {

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int mode = mPadTopFloatHolder.getUIMode();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if ((mode & 1) != 1) {
                showNorScreen(mode);
            } else {
                showFullScreen(mode);
            }
            mLiveVideoHolder.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            mLiveDocHolder.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if ((mode & 1) != 1) {
                showNorScreen(mode);
                mLiveVideoHolder.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
                mLiveDocHolder.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            } else {
                showFullScreen(mode);
                mLiveVideoHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
                mLiveDocHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
        }
        // The reward panel is laid out again for the new orientation after the screen mode has
        // been applied.
        if (rewardHolder != null) {
            rewardHolder.layoutByOrientation(newConfig.orientation);
        }
    }


    @Override
    public void onRewardBtnOnclick() {
        // The reward holder is initialised before it is shown, and this happens on every button
        // press.
        rewardHolder.init();
        rewardHolder.show(true);
    }

    private void layout(Bundle bundle) {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the doc holder's and top float holder's state into the same bundle. In initView,
        // the top float holder receives that bundle through layout(savedInstanceState).
        mLiveDocHolder.onSaveInstence(outState);
        mPadTopFloatHolder.onSaveInstence(outState);
    }

}
