/*
 * Runs the live-session screen. It builds either receiver or publisher video and document holders,
 * chosen by the launch intent. It wires chat, Q&A, vote, card, lottery, rollcall, hongbao, medal,
 * praise and reward holders to their impl objects and to the RTLive singleton's callbacks, then
 * forwards lifecycle, orientation, back-key and tab events to them. Layout follows a UI-mode bit
 * field owned by mFloatHolder: bit 1 marks full screen, bit 2 picks video over doc when full
 * screen, and bit 4 puts video in the top slot and the doc in the first tab. initView must build
 * the holders before layout, update, joinInitUI or any lifecycle callback touches them.
 */
package com.gensee.glivesdk.glive.live;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.core.RTRelated;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.LotteryHolder;
import com.gensee.glivesdk.holder.OnGeUIModeListener;
import com.gensee.glivesdk.holder.ReceiverLocalVideoHolder;
import com.gensee.glivesdk.holder.UpgradeAppHoler;
import com.gensee.glivesdk.holder.bottom.QcInputBottomHolder;
import com.gensee.glivesdk.holder.card.CardHolder;
import com.gensee.glivesdk.holder.card.impl.CardImpl;
import com.gensee.glivesdk.holder.chat.PublicChatHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.doc.AbstractLiveDocHolder;
import com.gensee.glivesdk.holder.doc.DocSelectHolder;
import com.gensee.glivesdk.holder.doc.PageSelectHolder;
import com.gensee.glivesdk.holder.doc.PublishLiveDocHolder;
import com.gensee.glivesdk.holder.doc.ReceiverLiveDocHolder;
import com.gensee.glivesdk.holder.doc.VideoDocLabelHolder;
import com.gensee.glivesdk.holder.hongbao.HongbaoHolder;
import com.gensee.glivesdk.holder.hongbao.ReceivedHBHolder;
import com.gensee.glivesdk.holder.hongbao.impl.HongbaoImpl;
import com.gensee.glivesdk.holder.introduction.IntrodutionHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseCountHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseImpl;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalImpl;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalSendHolder;
import com.gensee.glivesdk.holder.medalpraise.praise.PraiseImpl;
import com.gensee.glivesdk.holder.medalpraise.praise.PraiseSendHolder;
import com.gensee.glivesdk.holder.midtab.LiveMidTabsHolder;
import com.gensee.glivesdk.holder.more.MoreIdcHolder;
import com.gensee.glivesdk.holder.more.MorePageHolder;
import com.gensee.glivesdk.holder.more.PhoneMoreSettingHolder;
import com.gensee.glivesdk.holder.qa.QaHolder;
import com.gensee.glivesdk.holder.qa.QaPublishHolder;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.holder.qa.impl.QaPublishImpl;
import com.gensee.glivesdk.holder.reward.RewardHolder;
import com.gensee.glivesdk.holder.reward.TipBoardHolder;
import com.gensee.glivesdk.holder.reward.TipEffectHolder;
import com.gensee.glivesdk.holder.rollcall.PublishRollCallHolder;
import com.gensee.glivesdk.holder.rollcall.RollcallHolder;
import com.gensee.glivesdk.holder.smallclass.videodoc.MultiVideosHolder;
import com.gensee.glivesdk.holder.topfloat.LiveTopFloatHolder;
import com.gensee.glivesdk.holder.topmessage.TopMsgTipHolder;
import com.gensee.glivesdk.holder.topmessage.VideoDocTopMsgTipHolder;
import com.gensee.glivesdk.holder.users.UsersHolder;
import com.gensee.glivesdk.holder.vdbar.OnRelateAnimationViewListener;
import com.gensee.glivesdk.holder.video.AbstractLiveVideoHolder;
import com.gensee.glivesdk.holder.video.PublishLiveVideoHolder;
import com.gensee.glivesdk.holder.video.ReceiverLiveVideoHolder;
import com.gensee.glivesdk.holder.video.UserVideoHolder;
import com.gensee.glivesdk.holder.vote.VoteReceiverHolder;
import com.gensee.glivesdk.holder.vote.impl.VoteImpl;
import com.gensee.glivesdk.smallclass.VideosManager;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.CustomInputDialog;
import com.gensee.glivesdk.view.CustomRelativeLayout;
import com.gensee.glivesdk.view.Danmaku;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;

/**
 * The implemented interfaces let holders call back into the activity: the top float holder for
 * video/doc switching, the upgrade holder for download outcomes, RTLive for reward enablement, the
 * publisher/receiver video holders for the medal-count animation view, and the count holder for
 * the current UI mode.
 */
public class LiveAcitivity extends BaseLiveActivity implements View.OnClickListener, LiveTopFloatHolder.IVideoDocSwitcher,
    UpgradeAppHoler.OngradeAppDownloadListener, RTLive.OnDashangEnableListener, OnRelateAnimationViewListener, OnGeUIModeListener
{
    private static final String TAG = "LiveAcitivity";

    /**
     * Container for the video layout; initView inflates the receiver layout into it, and
     * switchPublishMode empties it and inflates the publish layout in its place.
     */
    private RelativeLayout rlVieoHolder;
    /**
     * Container for the doc layout, refilled the same way as rlVieoHolder when switching to
     * publish mode.
     */
    private RelativeLayout rlDocHolder;
    /**
     * Created unconditionally in initView, so it is non-null for every lifecycle callback that
     * follows initView.
     */
    private MultiVideosHolder multiVideoHolder;

    private TipEffectHolder tipEffectHolder;
    private TipBoardHolder tipBoardHolder;
    
    /**
     * Tab bar; tab index 1's text is flipped between the doc and video strings by update and
     * onVideoTop, and its active id drives which content showNorScreen restores.
     */
    private LiveMidTabsHolder midTabsHolder;
    /**
     * Typed as BaseHolder because it holds a QaPublishHolder or a QaHolder, depending on the
     * host-join flag at initView time.
     */
    private BaseHolder mQaHolder;
    private MoreIdcHolder mIdcHolder;

    private PublicChatHolder mChatHolder;
    private CardHolder mCardHolder;
    private VoteReceiverHolder mVoteHolder;
    /**
     * Either a ReceiverLiveVideoHolder or a PublishLiveVideoHolder; switchPublishMode replaces it,
     * so code that needs a subtype checks instanceof before casting.
     */
    private AbstractLiveVideoHolder mVideoHolder;
    /**
     * Either a ReceiverLiveDocHolder or a PublishLiveDocHolder, replaced together with
     * mVideoHolder in switchPublishMode.
     */
    private AbstractLiveDocHolder mDocHolder;
    private MorePageHolder morePageHolder;
    private PhoneMoreSettingHolder phoneMoreSettingHolder;

    /**
     * Owns the UI-mode bits, the skin-switch list and references to most other holders, so it is
     * the hub through which layout state is read and changed.
     */
    private LiveTopFloatHolder mFloatHolder;
    /**
     * Bottom input bar shared by the chat and Q&A holders; onClick and showNorScreen set its
     * selection index and mode to match the active tab.
     */
    private QcInputBottomHolder mQcInputBottomHolder;
    private DocSelectHolder mDocSelectHolder;
    private PageSelectHolder mPageSelectHolder;
    private LotteryHolder mLotteryHolder;

    private HongbaoHolder mHongbaoHolder;
    private ReceivedHBHolder mReceivedHBHolder;
    private HongbaoImpl hongbaoImpl;

    // 名片夹
    private TextView tvCardExpand;
    /**
     * Card callbacks; the vote impl is given this as its card listener, so vote events can update
     * cards.
     */
    private CardImpl cardImpl;
    private ChatImpl chatImpl;
    private QaImpl qaImpl;
    private VoteImpl voteImpl;

    private UpgradeAppHoler mUpgradeAppHoler;

    private PraiseSendHolder praiseSendHolder;
    /**
     * Container whose visibility showDanmaku toggles through the Danmaku wrapper.
     */
    private View lyDanmakuView;
    /**
     * Root layout; its background is set from the skin color id at start and reset on every
     * skinSwitch.
     */
    private View relRootView;
    /**
     * 导览
     */
    private IntrodutionHolder introdutionHolder;

    private MedalHolder medalHolder;
    private MedalSendHolder medalSendHolder;
    private UsersHolder usersHolder;
    private MedalPraiseCountHolder countHolder;

    private UserVideoHolder userVideoHolder;

    // 打赏
    private RewardHolder rewardHolder;

    private MedalImpl medalImpl;
    private PraiseImpl praiseImpl;
    private MedalPraiseImpl medalPraiseImpl;

    // 本地视频观看模式
    private ReceiverLocalVideoHolder receiverLocalVideoHolder;

    // 点名
    private RollcallHolder mRollcallHolder;
    private PublishRollCallHolder publishRollCallHolder;
    private VideoDocLabelHolder videoDocLabelHolder;
    /**
     * Null when the layout has no danmaku view, and set to null again after release in onDestroy;
     * the danmaku pause and resume methods check for null before use.
     */
    private IDanmakuView mDanmakuView;
    private TopMsgTipHolder mTopMsgTipHolder;
    private int random;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag is set before super.onCreate so the window carries it from the
        // moment the content is created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        // 首次创建时默认打开美颜
        if (savedInstanceState == null) {
            GLiveSharePreferences.getIns().putBoolean("is.beauty.open", true);
        }

        // layout restores tab, video and doc state from the bundle, then update sets the first
        // tab's text; both dereference holders that initView creates.
        layout(savedInstanceState);
        update();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.gl_live_layout;
    }

    @Override
    protected void onStop() {
        // releaseCamera stops the video holder; the doc holder's onStop is called without a null
        // check, so mDocHolder must already be assigned, which both initView branches do.
        super.onStop();
        releaseCamera();

        if (mQcInputBottomHolder != null) {
            mQcInputBottomHolder.onStop();
        }
        mDocHolder.onStop();
        
        if(multiVideoHolder != null){
            multiVideoHolder.onStop();
        }
    }

    /**
     * Public so that other classes can stop the video holder's camera outside onStop; it does
     * nothing before a video holder exists.
     */
    public void releaseCamera(){
        if(mVideoHolder != null){
            mVideoHolder.onStop();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The power receiver is registered and danmaku resumed only once the float holder exists;
        // onPause undoes both under the same check, keeping registration paired.
        if (mFloatHolder != null) {
            mFloatHolder.registerPowerReceiver(this);
            mFloatHolder.layoutRestore();
            resumeDanmaku();
        }

        if (mVideoHolder != null) {
            mVideoHolder.onResume();
        }
      
        if (mQcInputBottomHolder != null) {
            mQcInputBottomHolder.onResume();
        }
        // Called without a null check, like in onStop, relying on initView having assigned a doc
        // holder.
        mDocHolder.onResume();
        if(multiVideoHolder != null){
            multiVideoHolder.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mFloatHolder != null) {
            // Mirrors onResume: unregisters the power receiver registered there and pauses the
            // danmaku view.
            mFloatHolder.unregisterPowerReceiver(this);
            pauseDanmaku();
        }

    }

    private void update() {
        // Tests bit 4 of the UI mode; e.g. mode 5 (1|4) gives 5&4=4, so tab 1 shows the doc
        // string, while mode 3 gives 0 and shows the video string.
        boolean isDocTop = (4 == (getUIMode() & 4));
        midTabsHolder.updateTabText(1, isDocTop ? getString(R.string.gl_doc) : getString(R.string.gl_video));
    }

    @Override
    protected void joinInitUI(RTLive live)
    {
        // After the base join setup, RTLive receives the medal/praise impl, the doc view and doc
        // callback, and the video view of the holders current at join time; switchPublishMode
        // later rebinds the doc side through simpleImpl.
        super.joinInitUI(live);
        live.setMedalPraiseImpl(medalPraiseImpl);
        live.initResource(getApplicationContext(), mFloatHolder);
        live.setGSDocViewGx(mDocHolder.getDocView());
        live.getRtSdk().setDocCallback(mDocHolder);
        live.setVideoView(mVideoHolder.getVideoView());
    }

    public void switchPublishMode() {
        // The host-join flag is set before the early return, so calling this while already
        // publishing still leaves the flag true; initView depends on this to pick the publish Q&A
        // variant.
        RTLive.getIns().setbInitHostJoin(true);
        // Makes the switch idempotent: a publish video holder means the views were already
        // rebuilt.
        if (mVideoHolder != null && mVideoHolder instanceof PublishLiveVideoHolder) {
            return;
        }
        // Drops the receiver holders registered as screen-size listeners on relRoot, since their
        // views are about to be removed.
        releaseScreenSizeChangeListener();

        rlVieoHolder.removeAllViews();
        // The local-video view was attached to relRoot rather than to rlVieoHolder, so it is
        // detached separately, and only when it has a parent.
        if (receiverLocalVideoHolder != null) {
            View localVideoView = receiverLocalVideoHolder.getRootView();
            if (localVideoView.getParent() != null) {
                ((RelativeLayout) findViewById(R.id.relRoot)).removeView(localVideoView);
            }
        }
        // Inflating with rlVieoHolder as root attaches the layout directly, so findViewById on the
        // next line resolves ids inside the newly added views.
        LayoutInflater.from(this).inflate(R.layout.gl_publish_video_layout, rlVieoHolder);
        mVideoHolder = new PublishLiveVideoHolder(findViewById(R.id.videoLayout), findViewById(R.id.publish_as_receiver_countdown_ly));
        mFloatHolder.setVideoHolder(mVideoHolder);
        ((PublishLiveVideoHolder) mVideoHolder).setOnRelateAnimationViewListener(this);

        // Only a receiver doc holder is released; a doc holder of any other type is simply dropped
        // when replaced.
        if (mDocHolder != null && mDocHolder instanceof ReceiverLiveDocHolder) {
            mDocHolder.release();
        }
        rlDocHolder.removeAllViews();
        // The doc layout is inflated without a root and added with MATCH_PARENT on both axes, so
        // it fills rlDocHolder.
        View vDoc = LayoutInflater.from(this).inflate(R.layout.gl_publish_doc_layout, null);
        rlDocHolder.addView(vDoc, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDocHolder = new PublishLiveDocHolder(findViewById(R.id.docLayout), null);
        mFloatHolder.setDocHolder(mDocHolder);
        // simpleImpl is rebound to the new doc view and callback so document events reach the
        // publish holder instead of the released receiver one.
        simpleImpl.setGSDocViewGx(mDocHolder.getDocView());
        simpleImpl.getRtSdk().setDocCallback(mDocHolder);
        // Wires the doc-select and page-select holders and a new label holder into the publish doc
        // holder, then calls publicDoc so a photo path stored by onPhotoCopy before the switch is
        // delivered now.
        if (mDocHolder instanceof PublishLiveDocHolder) {
            mDocSelectHolder = new DocSelectHolder(findViewById(R.id.doc_select_rl), null);
            mPageSelectHolder = new PageSelectHolder(findViewById(R.id.page_select_rl), null);
            ((PublishLiveDocHolder) mDocHolder).setDocSelectHolder(mDocSelectHolder);
            ((PublishLiveDocHolder) mDocHolder).setPageSelectHolder(mPageSelectHolder);
            videoDocLabelHolder = new VideoDocLabelHolder(findViewById(R.id.relRoot), mDocHolder.getDocView());
            ((PublishLiveDocHolder) mDocHolder).setVideoDocLabelHolder(videoDocLabelHolder);
            videoDocLabelHolder.setDocViewLayout(findViewById(R.id.docLayout));
            mFloatHolder.setVideoDocLabelHolder(videoDocLabelHolder);
            publicDoc();
        }
        // Runs on every switch, so videoDocLabelHolder must be non-null here; the block above
        // assigns it.
        videoDocLabelHolder.hostJoin();

        publishRollCallHolder = new PublishRollCallHolder(findViewById(R.id.viewStubRollCall), findViewById(R.id.tvShowRollCall));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Clears relRoot's screen-size listener list before the receiver branch registers its
        // holders on it.
        releaseScreenSizeChangeListener();

        mDanmakuView = (IDanmakuView)findViewById( R.id.danmukuView);
        lyDanmakuView = findViewById(R.id.ly_danmakuView);
        // The Danmaku wrapper is built only when the layout has a danmaku view, and it starts
        // hidden.
        if (mDanmakuView != null) {
            mDanmaku = new Danmaku(this, mDanmakuView);
            showDanmaku(false);
        }

        // Anonymous subclass that offers every message to the activity's onMessage first; the
        // float holder's own handling runs only when that returns false, which for the codes shown
        // is every case except 1008.
        mFloatHolder = new LiveTopFloatHolder(findViewById(R.id.topFloatView), this){
        	@Override
        	public void onMessage(int what, Object msg, Bundle bundle)
        	{
        		if ( !LiveAcitivity.this.onMessage(what, msg, bundle) )
        		{
        			super.onMessage(what, msg, bundle);
        		}
        	}
        };

        mTopMsgTipHolder = new VideoDocTopMsgTipHolder(findViewById(R.id.msg_top_tip_rel), null);
        midTabsHolder = new LiveMidTabsHolder(findViewById(R.id.midTabs), this);
        mFloatHolder.setMidTabsHolder(midTabsHolder);

        rlVieoHolder = (RelativeLayout) findViewById(R.id.vieoLayoutContent);
        rlDocHolder = (RelativeLayout) findViewById(R.id.docLayout);
		multiVideoHolder = new MultiVideosHolder(findViewById(R.id.llMultiVideos), null);
		
		Intent intent = getIntent();
        // The extra defaults to false, so a launch without it, or with false, runs in receiver
        // mode; only an explicit true takes the publish branch.
        boolean receiverMode = !intent.getBooleanExtra("APP_PUB_DEF_PUBLISH", false);
        if (receiverMode)
        {
            CustomRelativeLayout crl = (CustomRelativeLayout) findViewById(R.id.relRoot);

            View vView = LayoutInflater.from(this).inflate(R.layout.gl_receiver_video_layout, null);
            rlVieoHolder.addView(vView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mVideoHolder = new ReceiverLiveVideoHolder(findViewById(R.id.videoLayout), findViewById(R.id.relRoot));
            // The local-video holder lives on relRoot and, like the receiver video and doc
            // holders, is registered as a screen-size listener on the custom root layout.
            receiverLocalVideoHolder = new ReceiverLocalVideoHolder(findViewById(R.id.receiver_mode_localvideo_rl), findViewById(R.id.relRoot));
            crl.addScreenSizeChangeListener(receiverLocalVideoHolder);
            if(mVideoHolder instanceof ReceiverLiveVideoHolder){
                ((ReceiverLiveVideoHolder)mVideoHolder).setReceiverLocalVideoHolder(receiverLocalVideoHolder);
                ((ReceiverLiveVideoHolder) mVideoHolder).setOnRelateAnimationViewListener(this);
                crl.addScreenSizeChangeListener((ReceiverLiveVideoHolder)mVideoHolder);
            }

            // The receiver doc layout is inflated unattached and added to rlDocHolder with
            // MATCH_PARENT on both axes, as in the publish path.
            View vView1 = LayoutInflater.from(this).inflate(R.layout.gl_receiver_doc_layout, null);
            rlDocHolder.addView(vView1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mDocHolder = new ReceiverLiveDocHolder(findViewById(R.id.docLayout), findViewById(R.id.relRoot));
            if(mDocHolder instanceof ReceiverLiveDocHolder){
                ((ReceiverLiveDocHolder)mDocHolder).setOnDocMidTabListener(midTabsHolder);
                crl.addScreenSizeChangeListener((ReceiverLiveDocHolder)mDocHolder);
			}
            // The label holder gets the receiver doc view and the doc layout, and is registered on
            // the float holder so it can show or hide labels with the layout.
            videoDocLabelHolder = new VideoDocLabelHolder(findViewById(R.id.relRoot),mDocHolder.getDocView());
            videoDocLabelHolder.setDocViewLayout(findViewById(R.id.docLayout));
            mFloatHolder.setVideoDocLabelHolder(videoDocLabelHolder);

         }else{
             // Publish mode builds its video, doc, label and rollcall holders through the same
             // path used for a later mode switch.
             switchPublishMode();
         }

        // Chat callback that, after the base handling, mirrors each public message into the
        // danmaku overlay when the wrapper exists, with a priority derived from the sender's
        // UserInfo.
        chatImpl = new ChatImpl() {
            @Override
            public void onChatWithPublic(long fromId, String fromName, String msg, String richTextContent, String richTextAttribute) {
                super.onChatWithPublic(fromId, fromName, msg, richTextContent, richTextAttribute);
                // A sender that is no longer known to RTLive gets no danmaku.
                UserInfo from = RTLive.getIns().getUserById(fromId);
                if (from == null) {
                    return;
                }

                // Marks the line as the viewer's own when the sender id equals RTLive's self id,
                // letting the overlay treat own messages differently.
                boolean isSelf = (from.getId() == RTLive.getIns().getSelf().getId());
                if(null != mDanmaku){
                    byte priority = getDanmakuPriority(from);
                    mDanmaku.addDanmaku(msg, isSelf, priority);
                }
            }
        };

        // The bottom input holder is created before the chat, Q&A and hongbao wiring because each
        // of those is given it as a listener.
        mQcInputBottomHolder = new QcInputBottomHolder(findViewById(R.id.input_bottom_ly), null);
        chatImpl.setOnMsgBottomListener(mQcInputBottomHolder);

        relRootView = findViewById(R.id.relRoot);
        relRootView.setBackgroundDrawable(getResources().getDrawable(ResManager.getColorId("gl_mid_tab_bg_nor")));

        // Registers the chat impl as RTLive's chat callback; chat events flow RTLive → chatImpl →
        // chat holder, bottom bar and top tip.
        RTLive.getIns().setChatCallBack(chatImpl);
        chatImpl.setOnTopMsgTipListener(mTopMsgTipHolder);
        mChatHolder = new PublicChatHolder(relRootView, chatImpl);

        mChatHolder.setQcInputBottomHolder(mQcInputBottomHolder);

        // In publish mode switchPublishMode has already set the host-join flag, so publishers
        // always get the publish Q&A pair here; receivers get it only if the flag was already set.
        if (RTLive.getIns().isInitHostJoin()) {
            qaImpl = new QaPublishImpl();
            mQaHolder = new QaPublishHolder(findViewById(R.id.qa_ly), qaImpl);
            ((QaPublishHolder) mQaHolder).setQcInputBottomHolder(mQcInputBottomHolder);
        } else {
            qaImpl = new QaImpl();
            mQaHolder = new QaHolder(findViewById(R.id.qa_ly), qaImpl);
            ((QaHolder) mQaHolder).setQcInputBottomHolder(mQcInputBottomHolder);
        }

        // The same impl serves as RTLive's Q&A callback and listener, reports to the bottom bar
        // and top tip, and is told by chat whether self-Q&A is enabled.
        RTLive.getIns().setQaCallBack(qaImpl);
        RTLive.getIns().setOnQaImplListener(qaImpl);
        qaImpl.setOnQaMsgBottomListener(mQcInputBottomHolder);
        qaImpl.setOnQaTopMsgTipListener(mTopMsgTipHolder);
        if(chatImpl != null){
            chatImpl.setOnQaSelfEnableListener(qaImpl);
        }
        voteImpl = new VoteImpl();
        mVoteHolder = new VoteReceiverHolder(findViewById(R.id.vote_ly), voteImpl);
        RTLive.getIns().setVoteCallback(voteImpl);

        // The float holder must receive the final doc and video holders, which may come from
        // switchPublishMode, before layout restores its saved state.
        mFloatHolder.setDocHolder(mDocHolder);
        mFloatHolder.setVideoHolder(mVideoHolder);

        mFloatHolder.layout(savedInstanceState);

        tvCardExpand = (TextView) findViewById(R.id.card_expand_tv);
        cardImpl = new CardImpl();
        voteImpl.setOnCardImplListener(cardImpl);
        mCardHolder = new CardHolder(findViewById(R.id.card_ly), cardImpl);
        mCardHolder.setTvCardExpand(tvCardExpand);

        // Lottery and rollcall holders take no impl object here.
        mLotteryHolder = new LotteryHolder(findViewById(R.id.lottery_ly), null);

        mRollcallHolder = new RollcallHolder(findViewById(R.id.rollcall_ly), null);

        mIdcHolder = new MoreIdcHolder(findViewById(R.id.ly_idc), null);
        mFloatHolder.setIdcHolder(mIdcHolder);

        // RTLive reports upgrades to this holder, which reports download outcomes back to
        // ongradeAppFailure and onInstallApk.
        mUpgradeAppHoler = new UpgradeAppHoler(findViewById(R.id.relRoot), null);
        RTLive.getIns().setOnUpgradeListener(mUpgradeAppHoler);

        mUpgradeAppHoler.setOngradeAppDownloadListener(this);

        // The hongbao holder and the received-hongbao holder share one HongbaoImpl, so both see
        // the same state; the more icon is looked up inside the top float view.
        mHongbaoHolder = new HongbaoHolder(findViewById(R.id.hongbao_ly), chatImpl);
        hongbaoImpl = new HongbaoImpl();
        mHongbaoHolder.setHongbaoImpl(hongbaoImpl);
        mHongbaoHolder.setFirstGuildLayout(findViewById(R.id.first_hb_guide_rl));
        mHongbaoHolder.setPopMoreImage((ImageView)findViewById(R.id.topFloatView).findViewById(R.id.imgMore));
        mHongbaoHolder.setTopFloatHolder(mFloatHolder);
        mReceivedHBHolder = new ReceivedHBHolder(findViewById(R.id.hongbao_received_ly), null);
        mReceivedHBHolder.setHongbaoImpl(hongbaoImpl);
        mFloatHolder.setReceivedHBHolder(mReceivedHBHolder);

        // The introduction layout is inflated into introLayout, starts hidden, and is added to the
        // skin list so it follows skin changes.
        View vintroduce = LayoutInflater.from(this).inflate(R.layout.gl_introdution, null);
        RelativeLayout rlIntroRoot = (RelativeLayout) findViewById(R.id.introLayout);
        rlIntroRoot.addView(vintroduce,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        introdutionHolder = new IntrodutionHolder(findViewById(R.id.introLayout), null);
        mFloatHolder.setIntrodutionHolder(introdutionHolder);
        introdutionHolder.show(false);

        addToSkinSwitchList(introdutionHolder);

        // medalPraiseImpl aggregates the medal and praise impls and is handed to RTLive in
        // joinInitUI, so it must exist before the join.
        medalPraiseImpl = new MedalPraiseImpl();
        medalImpl = new MedalImpl();
        praiseImpl = new PraiseImpl();
        medalPraiseImpl.setMedalImpl(medalImpl);
        medalPraiseImpl.setPraiseImpl(praiseImpl);

        medalSendHolder = new MedalSendHolder(findViewById(R.id.medal_publish_rl), null);
        // Medal send requests go through the shared RTRelated instance, as do medal, praise and
        // count requests below.
        medalSendHolder.setOnRtMedalSendListener(RTRelated.rtRelated);

        // The users holder exists only in publish mode; it stays null for receivers, which is why
        // processUsersHolderShow and the later setUserVideoHolder call check the mode or null.
        if (!receiverMode){
            usersHolder = new UsersHolder(findViewById(R.id.users_rl), null);
            usersHolder.show(false);
            usersHolder.setMedalSendHolder(medalSendHolder);
            addToSkinSwitchList(usersHolder);
        }

        medalHolder = new MedalHolder(findViewById(R.id.relRoot), medalImpl);
        medalHolder.setOnRtMedalSendListener(RTRelated.rtRelated);
        medalHolder.setOnCheckSelectDocOrUserTabListener(midTabsHolder);

        addToSkinSwitchList(medalHolder);

        praiseSendHolder = new PraiseSendHolder(findViewById(R.id.relRoot), praiseImpl);

        addToSkinSwitchList(praiseSendHolder);

        praiseImpl.setOnPraiseInfoListener(praiseSendHolder);

        praiseSendHolder.setOnRtPraiseSendListener(RTRelated.rtRelated);

        // One count holder is shared by the praise and medal holders and the float holder, and
        // reads the UI mode back through this activity.
        countHolder = new MedalPraiseCountHolder(findViewById(R.id.medal_praise_count_rl), null);
        praiseSendHolder.setCountHolder(countHolder);
        medalHolder.setCountHolder(countHolder);
        countHolder.setOnRtMedalPraiseCountListener(RTRelated.rtRelated);
        countHolder.setOnGeUIModeListener(this);

        mFloatHolder.setMedalPraiseCountHolder(countHolder);
        //打赏
        rewardHolder = new RewardHolder(relRootView.findViewById(R.id.gs_reward_root_view),chatImpl);

        // RTLive reports reward enablement to this activity; the tip board and effect holders are
        // attached to the reward holder and to the float holder.
        RTLive.getIns().setOnDashangEnableListener(this);

        tipEffectHolder = new TipEffectHolder(findViewById(R.id.tip_effect_rl),null);
        tipBoardHolder = new TipBoardHolder(findViewById(R.id.gs_tipboard_view),null);
        rewardHolder.setTipBoardHolder(tipBoardHolder);
        rewardHolder.setTipEffectHolder(tipEffectHolder);
        rewardHolder.setLiveTopFloatHolder(mFloatHolder);
        mFloatHolder.setTipBoardHolder(tipBoardHolder);

        //更多
        morePageHolder = new MorePageHolder(findViewById(R.id.more_page_rl), mFloatHolder, qaImpl, chatImpl);
        // The more page gets the float holder and both impls, so actions on it can reach Q&A and
        // chat.
        mFloatHolder.setMorePageHolder(morePageHolder);

        //手机更多设置
        phoneMoreSettingHolder = new PhoneMoreSettingHolder(findViewById(R.id.phone_more_setting_ly), null);
        // Registered on the float holder, which controls when the phone settings panel is shown.
        mFloatHolder.setPhoneMoreSettingHolder(phoneMoreSettingHolder);
        //语音连麦
        userVideoHolder = new UserVideoHolder(findViewById(R.id.rlUserVideoViewAll), findViewById(R.id.relRoot));

        // 观众端 usersHolder 为空
        if(!receiverMode){
            // Only in publish mode, since usersHolder is null for receivers.
            usersHolder.setUserVideoHolder(userVideoHolder);
        }
        // In receiver mode this passes a null users holder.
        multiVideoHolder.setUsersHolder(usersHolder);
        multiVideoHolder.setPraiseHolder(countHolder);
    }

    /**
     * Hands multi-video display to whichever receiver holder is full screen. Showing affects only
     * the full-screen one; hiding affects both. The show button then appears only on the
     * full-screen holder while hidden, e.g. bShow=false with video full screen turns the video
     * button on and the doc button off.
     */
    public void showMultiVideoAtFullscreen(boolean bShow) {
		System.err.println("qqqqq showMultiVideoAtFullscreen isShow="+bShow);
        // Returns only when neither holder is a receiver type; the code below casts both to
        // receiver types.
        if(!(mVideoHolder instanceof ReceiverLiveVideoHolder) && !(mDocHolder instanceof ReceiverLiveDocHolder)){
			return;
		}
		if (bShow) {
		    if(mFloatHolder.isFullscreenVideo()){
                ((ReceiverLiveVideoHolder)mVideoHolder).showMultiVideoAtFullscreen(true);
		    }else if(mFloatHolder.isFullscreenDoc()){
                ((ReceiverLiveDocHolder)mDocHolder).showMultiVideoAtFullscreen(true);
            }
		} else {
            ((ReceiverLiveVideoHolder)mVideoHolder).showMultiVideoAtFullscreen(false);
            ((ReceiverLiveDocHolder)mDocHolder).showMultiVideoAtFullscreen(false);
		}
        ((ReceiverLiveVideoHolder)mVideoHolder).setMultiVideoShowBtn(!bShow && mFloatHolder.isFullscreenVideo());
        ((ReceiverLiveDocHolder)mDocHolder).setMultiVideoShowBtn(!bShow && mFloatHolder.isFullscreenDoc());
	}

	/**
	 * Called back by the receiver holders with their own containers; moves the multi-video strip
	 * into them and tells the label holder the new full-screen state.
	 */
	public void showMultiVideoAtFullscreenInternal(LinearLayout linLayout, View relRoot, ViewGroup relTrans, TextView hasMessageView,boolean isFullscreen) {
		if (multiVideoHolder != null) {
			multiVideoHolder.showMultiVideoAtFullscreen(linLayout, relRoot, relTrans, hasMessageView, isFullscreen);
            videoDocLabelHolder.onShowMultiVideoAtFullscreen(isFullscreen);
		}
	}

    public ReceiverLocalVideoHolder getReceiverLocalVideoHolder(){
	    return receiverLocalVideoHolder;
    }

    /**
     * Valid only in receiver mode; with a PublishLiveVideoHolder the cast throws
     * ClassCastException.
     */
    public ReceiverLiveVideoHolder getReceiverLiveVideoHolder(){
	    return (ReceiverLiveVideoHolder)mVideoHolder;
    }

    private void layout(Bundle savedInstanceState) {
        // Restores tab, video and doc state, then positions the loading view by bit 1: full-screen
        // parameters when set, top-slot parameters otherwise.
        midTabsHolder.layout(savedInstanceState);
        mVideoHolder.onRestoreInstanceState(savedInstanceState);
        mDocHolder.onRestoreInstanceState(savedInstanceState);

        if (1 == (mFloatHolder.getUIMode() & 1)) {
            setLinLoadProLayoutParams(mFloatHolder.getFullParam());
        } else {
            setLinLoadProLayoutParams(mFloatHolder.getTopLayoutParam());
        }
    }

    /**
     * Returns whether the message is consumed; only 1008 returns true, so every other code,
     * including the ones handled here, also reaches the float holder's default handling.
     */
    private boolean onMessage(int what, Object msg, Bundle bundle) {
        switch (what) {
            case 1000:
                // The message payload is cast to Integer, so a code 1000 or 1008 message must
                // carry an Integer.
                onRoomJoin((Integer) msg);
                return false;
            case 1015:
                midTabsHolder.showTab5(true);
                break;
            case 1016:
                medalHolder.showRlMedalSort(true);
                break;
            case 1017:
                if(mQcInputBottomHolder != null){
                    mQcInputBottomHolder.setChatRewardBtnVisibility();
                }
                break;
            case 1008:
                onRoomLeave((Integer) msg);
                return true;
            case 1009:
                tvCardExpand.setVisibility(View.GONE);
                // On code 1009 the card expander is hidden, the hongbao holder is told about the
                // reconnect, and the loading view is shown for the current network status.
                mHongbaoHolder.onRoomReconneting();
                showLinLoadPbView(netStatus);
                return false;
            case 8000://host show video dialog
                // The pending-dialog flag is set first; when the camera can open it is cleared and
                // the dialog shown at once, otherwise the flag stays true for the holder to act on
                // later.
                if(mVideoHolder != null && mVideoHolder instanceof PublishLiveVideoHolder){
                    ((PublishLiveVideoHolder) mVideoHolder).setNeedShowAsDialog(true);
                    boolean isCameraCanOpen = ((PublishLiveVideoHolder) mVideoHolder).isCameraCanOpen();
                    if(isCameraCanOpen){
                        ((PublishLiveVideoHolder) mVideoHolder).setNeedShowAsDialog(false);
                        ((PublishLiveVideoHolder) mVideoHolder).showDialogByAS();
                    }
                }
                return false;
            case 8001://host hide video dialog
                if(mVideoHolder != null && mVideoHolder instanceof PublishLiveVideoHolder){
                    ((PublishLiveVideoHolder) mVideoHolder).setNeedShowAsDialog(false);
                    ((PublishLiveVideoHolder) mVideoHolder).hideAsHolder();
                }
                // The custom dialog is cancelled even when the video holder is not a publisher.
                cancelCustomDialog();
                return false;
        }
        return false;
    }

    @Override
    protected void onRoomJoinSuccess() {
        mHongbaoHolder.onRoomJoinSuccess();
        if(mQcInputBottomHolder != null){
            mQcInputBottomHolder.setChatRewardBtnVisibility();
        }
    }

    /**
     * Only receiver doc holders have this status; it does nothing in publish mode.
     */
    public void setImgOpenVideoStatus(){
        if(mDocHolder instanceof ReceiverLiveDocHolder){
            ((ReceiverLiveDocHolder)mDocHolder).setImgOpenVideoStatus();
        }
    }
    /**
     * Shared teardown used by exit, killProcess and onDestroy: releases the Q&A and chat impls and
     * both holders, then clears the stored camera and mic status.
     */
    private void removeCache() {

        if (null != qaImpl) {
            qaImpl.release();
        }

        if (null != chatImpl) {
            chatImpl.release();
        }

        mVideoHolder.release();
        mDocHolder.release();

        GLiveApplication.clearCameraAndMicStatus();
    }

    @Override
    public void onClick(View v) {
        // Tab handler: bit 4 of the UI mode decides whether tab 1 hosts the doc or the video, and
        // the other tabs hide that same content. Each branch also sets the bottom bar index (3, 0,
        // 2 or 4) and shows only its own panel.
        int curUIMode = mFloatHolder.getUIMode();
        if (v.getId() == R.id.lyTab1) {// 视频
            if (4 == (curUIMode & 4)) {
                mDocHolder.show(true);
            } else {
                mVideoHolder.show(true);
            }

            mChatHolder.show(false);
            mQcInputBottomHolder.show(false);
            mQaHolder.show(false);
            mQcInputBottomHolder.setCurSelectIndex(3);
            introdutionHolder.show(false);
            processUsersHolderShow(false);
        } else if (v.getId() == R.id.lyTab2) {// 聊天
            randomB = !randomB;

            if (4 == (curUIMode & 4)) {
                mDocHolder.show(false);
            } else {
                mVideoHolder.show(false);
            }

            mChatHolder.show(true);
            mQcInputBottomHolder.setCurSelectIndex(0);
            if(chatImpl != null){
                mQcInputBottomHolder.onChatMode(chatImpl.getChatMode());
            }
            mQaHolder.show(false);
            mQcInputBottomHolder.onHistoryPrivateMsg();
            introdutionHolder.show(false);
            processUsersHolderShow(false);
        } else if (v.getId() == R.id.lyTab3) {// 问答
            mQcInputBottomHolder.setCurSelectIndex(2);
            if (qaImpl != null) {
                mQcInputBottomHolder.onQaEnable(qaImpl.getQaEnable());
            }

            if (4 == (curUIMode & 4)) {
                mDocHolder.show(false);
            } else {
                mVideoHolder.show(false);
            }
            mChatHolder.show(false);
            mQaHolder.show(true);
            mQcInputBottomHolder.onHistoryQaMsg();
            introdutionHolder.show(false);
            processUsersHolderShow(false);
        } else if (v.getId() == R.id.lyTab4) {// 导览
            if (4 == (curUIMode & 4)) {
                mDocHolder.show(false);
            } else {
                mVideoHolder.show(false);
            }

            mChatHolder.show(false);
            mQcInputBottomHolder.show(false);
            mQaHolder.show(false);
            processUsersHolderShow(false);
            mQcInputBottomHolder.setCurSelectIndex(4);
            introdutionHolder.show(true);
        } else if (v.getId() == R.id.lyTab5) {// 成员
            if (4 == (curUIMode & 4)) {
                mDocHolder.show(false);
            } else {
                mVideoHolder.show(false);
            }
            mChatHolder.show(false);
            mQcInputBottomHolder.show(false);
            mQaHolder.show(false);
            introdutionHolder.show(false);
            mQcInputBottomHolder.setCurSelectIndex(4);
            processUsersHolderShow(true);
        }

        // The medal sort row is visible only on the chat and Q&A tabs and hidden after every other
        // click.
        medalHolder.showRlMedalSort(v.getId()==R.id.lyTab2 || v.getId()==R.id.lyTab3);
    }

    /**
     * The users holder exists only in publish mode, so receivers skip this.
     */
    private void processUsersHolderShow(boolean bShow) {
        if (usersHolder != null) {// 观众端的时候没有使用
            usersHolder.show(bShow);
        }
    }

    private boolean randomB = true;
    /**
     * Photo path waiting to be published; set by onPhotoCopy and cleared by publicDoc once a
     * publish doc holder takes it.
     */
    private String sPath = null;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GenseeLog.i(TAG, "onConfigurationChanged");

        // Hides the input bar, then maps landscape to showFullScreen and portrait to showNorScreen
        // using the mode read before either call changes it, then pushes the orientation to the
        // video, doc, label and user-video holders.
        if (mQcInputBottomHolder != null) {
            mQcInputBottomHolder.hide();
        }
        int curUIMode = mFloatHolder.getUIMode();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            mHongbaoHolder.setListViewHeight(true);
            showFullScreen(curUIMode);

            mVideoHolder.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            mDocHolder.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            videoDocLabelHolder.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            if (userVideoHolder != null) {
                userVideoHolder.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            mHongbaoHolder.setListViewHeight(false);
            showNorScreen(curUIMode);

            mVideoHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            mDocHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            videoDocLabelHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            if (userVideoHolder != null) {
                userVideoHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
        }

        // The reward holder relayouts for any orientation value, including those that are neither
        // landscape nor portrait.
        if(rewardHolder != null){
            rewardHolder.layoutByOrientation(newConfig.orientation);
        }
    }

    /**
     * Enters full screen by setting bit 1, then bit 2 picks the content. E.g. mode 2 (or 6) →
     * video full screen and doc hidden; mode 0 or 4 → doc full screen and video hidden. Tabs,
     * medal sort and the medal list are hidden, and the count holder is shown.
     */
    public void showFullScreen(int curUIMode) {
        tipEffectHolder.showFullScreen();
        mTopMsgTipHolder.show(false);
        mFloatHolder.updateUIMode(1, true);
        setFullScreenFlag();
        mFloatHolder.showFullScreen(true);
        mQcInputBottomHolder.show(false);

        mDocHolder.showDocFloatBtn(3);
        mVideoHolder.showVideoFloatBtn(3);
        // The loading view is moved to the full-screen parameters to match the new layout.
        setLinLoadProLayoutParams(mFloatHolder.getFullParam());

        if (2 != (curUIMode & 2)) {
            mDocHolder.showFullScreen();
            mVideoHolder.show(false);

            mDocHolder.continueShowBtn();
            mDocHolder.delayDismissFloatBtns();
            mVideoHolder.dismissOwnBtn();
        } else {
            mVideoHolder.showFullScreen();
            mDocHolder.show(false);

            mVideoHolder.continueShowBtn();
            mVideoHolder.delayDismissFloatBtns();
            mDocHolder.dismissOwnBtn();
        }
        mFloatHolder.processShowDocLabel();
        midTabsHolder.show(false);
        medalHolder.showRlMedalSort(false);
        medalHolder.showMedalListHolder(false);
        setMedalPraiseCountStatus(true, true);

        mDocHolder.showLinDocLoadNetDisconnected();
        // Reward enablement is read from RTLive here, since onDashangAlipay forwards changes to
        // the holders only while full screen.
        mVideoHolder.onDashangEnable(RTLive.getIns().isDashangAlipayEnable());
        mDocHolder.onDashangEnable(RTLive.getIns().isDashangAlipayEnable());

        //主持人模式下
        if(RTLive.getIns().isInitHostJoin()){
            // For a host the multi-video strip and its videos are hidden in full screen.
            VideosManager.getInstance().unDisplayVideos();
            multiVideoHolder.show(false);
        }
    }

    /**
     * Portrait handler. If bit 1 is already set, the content stays full screen in a portrait
     * layout and the method returns without clearing the bit, e.g. mode 3 → portrait video full
     * screen, mode 1 → portrait doc full screen. Otherwise it clears bit 1 and rebuilds the split
     * layout.
     */
    public void showNorScreen(int curUIMode) {
        if (1 == (curUIMode & 1)) {//全屏
            tipEffectHolder.showFullScreen();
            // Bit 2 set means video is the full-screen content; the receiver video holder also
            // shows its multi-video strip.
            if (2 == (curUIMode & 2)) {
                mVideoHolder.continueShowBtn();
                mVideoHolder.delayDismissFloatBtns();
                mFloatHolder.showFullScreen(true);
                if(mVideoHolder instanceof ReceiverLiveVideoHolder){
                    ((ReceiverLiveVideoHolder) mVideoHolder).showMultiVideoAtFullscreen(true);
                }
            } else {
                mDocHolder.showPortraitDocFullScreen();
                mFloatHolder.showFullScreen(true);
                mDocHolder.continueShowBtn();
                mDocHolder.delayDismissFloatBtns();
                // A receiver doc holder hosts the multi-video strip itself, while in publish mode
                // the strip and its videos are hidden.
                if(mDocHolder instanceof ReceiverLiveDocHolder){
                    ((ReceiverLiveDocHolder) mDocHolder).showMultiVideoAtFullscreen(true);
                }else if(mDocHolder instanceof PublishLiveDocHolder){
                    multiVideoHolder.show(false);
                    VideosManager.getInstance().unDisplayVideos();
                }
            }
            mFloatHolder.processShowDocLabel();
            mDocHolder.showLinDocLoadNetDisconnected();
            mVideoHolder.onDashangEnable(RTLive.getIns().isDashangAlipayEnable());
            mDocHolder.onDashangEnable(RTLive.getIns().isDashangAlipayEnable());
            videoDocLabelHolder.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            setMedalPraiseCountStatus(true, true);
            return;
        }
        // Normal portrait layout: the multi-video strip and top tips return, history messages are
        // reloaded, and bit 1 is cleared before holders are resized.
        mDocHolder.showPortraitDocNorScreen();

        multiVideoHolder.show(true);
        VideosManager.getInstance().displayVideos();

        mTopMsgTipHolder.show(true);

        // The first-use hongbao guide is shown only to non-hosts.
        if(!RTLive.getIns().isInitHostJoin()){
            mHongbaoHolder.showFirstGuide();
        }
        mQcInputBottomHolder.onHistoryPrivateMsg();
        mQcInputBottomHolder.onHistoryQaMsg();
        midTabsHolder.show(true);
        medalHolder.showRlMedalSort(true);
        medalHolder.restoreMedalListHolderStatus();
        setMedalPraiseCountStatus(false, false);
        mFloatHolder.updateUIMode(1, false);
        setNormaScreenFlag();
        mFloatHolder.showFullScreen(false);
        setLinLoadProLayoutParams(mFloatHolder.getTopLayoutParam());

        mDocHolder.showNormalScreen();
        mVideoHolder.showNormalScreen();
        // With bit 4 set, video takes the top-slot parameters and the doc uses its own parameters
        // in the tab area, so the active tab decides whether the doc is visible; without it the
        // roles swap below.
        if ((curUIMode & 4) == 4) {
            mDocHolder.layout(mDocHolder.getLayoutParam());
            mVideoHolder.layout(mFloatHolder.getTopLayoutParam());

            mVideoHolder.show(true);
            mVideoHolder.showVideoFloatBtn(1);
            if(mVideoHolder instanceof ReceiverLiveVideoHolder){
                ((ReceiverLiveVideoHolder) mVideoHolder).switchVideoSomeStatus();
            }
            mDocHolder.showDocFloatBtn(2);
            
            // Chat and Q&A tabs show the bottom bar, refreshed with the current chat mode or Q&A
            // enable state, and hide the tab's content; tab 4 only hides it.
            if(midTabsHolder.getAcitiveId() == R.id.lyTab1){
                mDocHolder.show(true);
            }else if(midTabsHolder.getAcitiveId() == R.id.lyTab2){
                if(chatImpl != null){
                    mQcInputBottomHolder.onChatMode(chatImpl.getChatMode());
                }
                mQcInputBottomHolder.show(true);
                mDocHolder.show(false);
            }else if(midTabsHolder.getAcitiveId() == R.id.lyTab3){
                if(qaImpl != null){
                    mQcInputBottomHolder.onQaEnable(qaImpl.getQaEnable());
                }
                mQcInputBottomHolder.show(true);
                mDocHolder.show(false);
            }else if(midTabsHolder.getAcitiveId() == R.id.lyTab4){
                mDocHolder.show(false);
            }
        } else {
            // Doc in the top slot and video in the tab area; the same per-tab rules apply to the
            // video holder.
            mDocHolder.layout(mFloatHolder.getTopLayoutParam());
            mVideoHolder.layout(mDocHolder.getLayoutParam());

            mVideoHolder.showVideoFloatBtn(2);
            mDocHolder.showDocFloatBtn(1);
            mDocHolder.show(true);

            if(midTabsHolder.getAcitiveId() == R.id.lyTab1){
                mVideoHolder.show(true);
            }else if(midTabsHolder.getAcitiveId() == R.id.lyTab2){
                if(chatImpl != null){
                    mQcInputBottomHolder.onChatMode(chatImpl.getChatMode());
                }
                mQcInputBottomHolder.show(true);
                mVideoHolder.show(false);
            }else if(midTabsHolder.getAcitiveId() == R.id.lyTab3){
                if(qaImpl != null){
                    mQcInputBottomHolder.onQaEnable(qaImpl.getQaEnable());
                }
                mQcInputBottomHolder.show(true);
                mVideoHolder.show(false);
            }else if(midTabsHolder.getAcitiveId() == R.id.lyTab4){
                mVideoHolder.show(false);
            }
        }

        // Both holders briefly show their float buttons and then schedule them to hide, whichever
        // arrangement was chosen.
        mVideoHolder.continueShowBtn();
        mVideoHolder.delayDismissFloatBtns();
        mDocHolder.continueShowBtn();
        mDocHolder.delayDismissFloatBtns();
        mDocHolder.showLinDocLoadNetDisconnected();
        if(mVideoHolder instanceof ReceiverLiveVideoHolder){
            ((ReceiverLiveVideoHolder) mVideoHolder).switchVideoSomeStatus();
        }

        // For non-hosts whose own video is active, the receiver video holder is told to mark self
        // as active again after the relayout.
        if(!RTLive.getIns().isInitHostJoin()){
            if(RTLive.getIns().isSelfVideoActiveId() && mVideoHolder != null){
                if(mVideoHolder instanceof ReceiverLiveVideoHolder){
                    ((ReceiverLiveVideoHolder) mVideoHolder).activedSelf(true);
                }
            }
        }

        mFloatHolder.processShowDocLabel();
        tipEffectHolder.showNormal();

        // Passing false re-shows the loading view only when netStatus is 5; otherwise nothing
        // changes.
        videoNetDisconnectVisible(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each holder writes its own state and the host-join flag is stored under HOST_JOIN;
        // layout reads holder state back from the same bundle.
        midTabsHolder.onSaveInstence(outState);
        mDocHolder.onSaveInstence(outState);
        mVideoHolder.onSaveInstence(outState);
        mFloatHolder.onSaveInstence(outState);
        outState.putBoolean("HOST_JOIN", RTLive.getIns().isInitHostJoin());
    }

    @Override
    public void onBackPressed() {
        // The doc holder and the tip board each consume the back key by returning false; next,
        // leaving full screen consumes it; and while the exit overlay is visible back does
        // nothing.
        if (mDocHolder != null) {
            if (!mDocHolder.onBackPressed()) {
                return;
            }
        }

        if(tipBoardHolder != null){
           if(!tipBoardHolder.onBackPressed()){
               return;
           }
        }
        boolean isHost = RTLive.getIns().isHost();
        String title = "";
        String content;
        if (isHost) {
            content = getString(R.string.gl_end_webcast);
        } else {
            content = getString(R.string.gl_exit_webcast);
        }

        if (mFloatHolder.onBackNorScreen()) {
            return;
        }

        if (relExit.getVisibility() == View.VISIBLE) {
            return;
        }

        // Hosts get continue/end wording and the end-webcast message, others cancel/exit;
        // confirming dismisses the dialog, calls release and shows the exit overlay, which then
        // blocks further back presses.
        String cancel = getString(R.string.gl_cancel);
        String confirm = getString(R.string.gl_exit);
        if (isHost) {
            cancel = getString(R.string.gl_continues);
            confirm = getString(R.string.gl_end);
        }
        showErrMsg(title, content, cancel, getResources().getColor(R.color.gl_dialog_btn_text2), (dialog, which) -> dialog.dismiss(), confirm, getResources().getColor(R.color.gl_dialog_btn_text1), (dialog, which) -> {
            dialog.dismiss();
            release();
            relExit.setVisibility(View.VISIBLE);
        }, null);
    }

    @Override
    public void onRoleHostDowngrade() {
        // The exit overlay is shown before the base class handles the downgrade.
        relExit.setVisibility(View.VISIBLE);
        super.onRoleHostDowngrade();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: screen-size listeners, danmaku view, impls and holders via removeCache,
        // then video and float holders; the Q&A queue listener is cleared last.
        releaseScreenSizeChangeListener();
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
        removeCache();
        mVideoHolder.onDestroy();
        mFloatHolder.onDestroy();
        QaMsgQueue.getIns().setOnQaHolderListener(null);
        // exceptionExit runs only when nExitStatus is 1; exit sets it to 0 first, so a normal exit
        // skips it.
        if (nExitStatus == 1) {
            exceptionExit();
        }
    }

    private void releaseScreenSizeChangeListener() {
        // relRoot is cast to the custom layout, which holds the listener list registered in
        // initView.
        CustomRelativeLayout crl = (CustomRelativeLayout) findViewById(R.id.relRoot);
        crl.clearScreenSizeChangeListener();
    }

    @Override
    public void onVideoTop(boolean isTop) {
        midTabsHolder.updateTabText(1, isTop ? getString(R.string.gl_doc) : getString(R.string.gl_video));
    }

    @Override
    public void exit() {
        // Zeroes the exit status so onDestroy does not call exceptionExit, and releases cached
        // state before the base exit.
        nExitStatus = 0;
        removeCache();
        super.exit();
    }

    /**
     * 升级失败
     */
    @Override
    public void ongradeAppFailure() {
        // On a failed upgrade download the SDK is released when simpleImpl exists, RTLive is set
        // idle, and the activity exits through exit.
        if (simpleImpl != null) {
            simpleImpl.getRtSdk().release(null);
        }
        RTLive.getIns().setIdleStatus();
        exit();
    }

    /**
     * 开始安装apk
     */
    @Override
    public void onInstallApk() {
        // Installing the package kills the process, which releases cached state first through the
        // override below.
        killProcess();
    }

    @Override
    protected void killProcess() {
        removeCache();
        super.killProcess();
    }

    @Override
    public int getUIMode() {
        return mFloatHolder.getUIMode();
    }

    @Override
    protected void onPhotoCopy(String path) {
        GenseeLog.d("onPhotoCopy","onPhotoCopy path"+path);
        sPath = path;
        publicDoc();
    }

    private void publicDoc() {
        // Delivers the pending path only to a publish doc holder and clears it afterwards, so each
        // path is delivered once.
        if (mDocHolder != null) {
            if ((mDocHolder instanceof PublishLiveDocHolder)) {
                if (sPath != null) {
                    GenseeLog.d("kld","onPhotoCopy path1"+sPath);
                    ((PublishLiveDocHolder) mDocHolder).onResult(sPath);
                    sPath = null;
                }
            }
        }
    }

    public void dismissVideoFloatButtons() {
        if(mVideoHolder!=null){
            mVideoHolder.dismisssFloatBtns();
        }
    }

    public void dismissDocFloatButtons() {
        if(mDocHolder!=null){
            mDocHolder.dismisssFloatBtns();
        }
    }

    /**
     * View.getBottom is relative to the tab bar's parent, so this is the tab bar's lower edge in
     * that parent's pixels.
     */
    public int getReceiveLocalVideoTop() {
        return midTabsHolder.getRootView().getBottom();
    }

    @Override
    protected void onDismissClick(String act) {
        mFloatHolder.showAutoCloseTip(act, false);
    }

    public void showInputDialog() {
        // Builds and shows a custom input dialog with the builder's defaults.
        final CustomInputDialog.Builder builder = new CustomInputDialog.Builder(this);
        CustomInputDialog dialog = builder.create();
        dialog.show();
    }

    public int getMultiVideoHeight() {
        return multiVideoHolder.getVideoHeight();
    }

    public ChatImpl getChatImpl(){
        return chatImpl;
    }

    public PublicChatHolder getPublicChatHolder() {
        return mChatHolder;
    }

    /**
     * Delegates to the Danmaku wrapper, which toggles the overlay together with lyDanmakuView.
     */
    public void showDanmaku(boolean bShow) {
        mDanmaku.showDanmaku(bShow, lyDanmakuView);
    }

    @Override
    public RewardHolder getRewardHolder() {
        return rewardHolder;
    }

    public void pauseDanmaku() {
        // Pausing is attempted only on a prepared view.
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    public void resumeDanmaku() {
        // Resumes only a prepared, paused view, and clears the items left on screen before
        // resuming.
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.clearDanmakusOnScreen();
            mDanmakuView.resume();
        }
    }

    public void addToSkinSwitchList(BaseHolder baseHolder){
        // Holders added here are switched along with the float holder when doSkinSwitch runs.
        mFloatHolder.getSkinSwitchList().add(baseHolder);
    }

    public void skinSwitch(){
        // Toggles the stored flag, which defaults to false, so the first call stores true and
        // switches to the day skin; the root background is then reloaded for the new skin.
        boolean isDay = !GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false);
        GLiveSharePreferences.getIns().putBoolean("key_skin_is_day", isDay);
        ResManager.switchSkin(isDay);
        relRootView.setBackgroundResource(ResManager.getColorId("gl_mid_tab_bg_nor"));
        mFloatHolder.doSkinSwitch();
    }

    @Override
    public void onSwitchMobile(int netClass) {
        GenseeLog.d(TAG, "onSwitchMobile int netClass = " + netClass + " netStatus = " + netStatus);
        if (netClass != netStatus) {
            if (netClass == 5) {
                if (mVideoHolder instanceof PublishLiveVideoHolder) {
                    ((PublishLiveVideoHolder) mVideoHolder).asFloatNetTip(true);
                }
            } else if (mVideoHolder instanceof PublishLiveVideoHolder) {
                ((PublishLiveVideoHolder) mVideoHolder).asFloatNetTip(false);
            }
        }

        super.onSwitchMobile(netClass);
        mDocHolder.showLinDocLoadNetDisconnected();
        mVideoHolder.showLinDocLoadNetDisconnected();
    }

    @Override
    public void onRewardBtnOnclick() {
        // The reward holder is initialised before being shown each time the button is pressed.
        rewardHolder.init();
        rewardHolder.show(true);

    }

    @Override
    public void onDashangEnable(boolean enable) {

    }
    @Override
    public void onDashangAlipay(boolean dashangEnable) {
        GenseeLog.i(TAG,"onDashangAlipay enable="+dashangEnable);
        if((getUIMode() & 1) == 1){
            mVideoHolder.onDashangEnable(dashangEnable);
            mDocHolder.onDashangEnable(dashangEnable);
        }
    }

    /**
     * true hides the disconnected view; false shows the loading view again only when netStatus is
     * 5.
     */
    public void videoNetDisconnectVisible(boolean isInvisible) {
        if(isInvisible){
            mLoadingViewHolder.setLinLoadNetDisconnectedVisible(false);
        } else {
            if(netStatus == 5){
                showLinLoadPbView(netStatus);
            } 
        }
    }

    @Override
    public View onGetRelateAnimationView() {
        return countHolder != null ? countHolder.getAnimationView() : null;
    }

    @Override
    public void onNotifyMedalCountHolderViewVisible(boolean visible) {
        int uiMode = getUIMode();
        if((uiMode & 1) != 1){
            countHolder.setAnimationVisible(visible && canShowCountHolder());
            if(visible && !canShowCountHolder()){
                countHolder.show(false);
            }
        }
    }

    /**
     * bpra controls the count animation and bShow the holder itself; full screen passes (true,
     * true) and normal portrait (false, false).
     */
    public void setMedalPraiseCountStatus(boolean bShow, boolean bpra){
        countHolder.setAnimationVisible(bpra);
        countHolder.show(bShow);
    }

    private boolean canShowCountHolder(){
        // Non-hosts can always show the count; hosts cannot while isLodPlaying is true.
        boolean canShow = true;
        if(RTLive.getIns().isHost()){
            canShow = !RTLive.getIns().isLodPlaying();
        }
        return canShow;
    }

    @Override
    public boolean isFullScreen(){
        return (getUIMode() & 1) == 1;
    }

    @Override
    public boolean isDocFullScreen() {
        int curUIMode = getUIMode();
        return ((curUIMode & 1) == 1) && (2 != (curUIMode & 2));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only to the video holder, after the base handling.
        super.onActivityResult(requestCode, resultCode, data);
        if(mVideoHolder != null){
            mVideoHolder.onActivityResult(requestCode, resultCode, data);
        }
    }
}
