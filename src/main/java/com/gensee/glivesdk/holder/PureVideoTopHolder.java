package com.gensee.glivesdk.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.as.AsEventImpl;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.entity.PayInfo;
import com.gensee.entity.RewardResult;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.GSShareCallback;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.AboutActivity;
import com.gensee.glivesdk.glive.OnActivityResult;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glive.live.PureVideoLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.as.PublishAsHolder;
import com.gensee.glivesdk.holder.bottom.PureVideoBottomHolder;
import com.gensee.glivesdk.holder.chat.PureVideoChatHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.reward.RewardDanmaku;
import com.gensee.glivesdk.holder.reward.TipBoardHolder;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.VoiceLineView;
import com.gensee.hongbao.TipInfo;
import com.gensee.master.flame.danmaku.controller.IDanmakuView;
import com.gensee.room.RTRoom;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.view.beauty.GSLocalVideoView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PureVideoTopHolder extends BaseHolder implements RTLive.OnNetworkReportListener,
        PublishAsHolder.OnPublishAsHolderListener, RTLive.OnDashangEnableListener, ITipInfoCallBack,
        OnActivityResult {

    /**
     * Tag values stored on iv_camera_close. CAST_MODLE is set in initComp, and VIDEO_MODLE
     * replaces it in changeToAttendeeUI when the camera is closed. The tag picks which branch the
     * camera button's click handler takes.
     */
    protected static final int CAST_MODLE = 2;
    protected static final int VIDEO_MODLE = 1;

    private View linHand;
    private View imgHand;
    private TextView txtHandTime;
    /**
     * Seconds left in the hand-raise countdown. It is set to 60 when the countdown starts,
     * decremented once per tick by handUpdateRunnable, and reset to 0 when the countdown is
     * cancelled.
     */
    protected int handCount;
    private Runnable handUpdateRunnable;

    private ChatImpl chatImpl;

    private ImageView iv_about_us, iv_camera_close,
            iv_mic_off, iv_cast_pause, iv_land_more, iv_network,
            iv_roll_call, iv_cast_as, iv_land_share, iv_land_report,
            iv_switch_camera, iv_switch_beauty;
    private View iv_exit;

    private TextView tv_title;
    private View layout_top_top, layout_top_right;
    /**
     * Remembers whether the switch-camera button was visible when receiverAsStatus hid it, so it
     * can be shown again later.
     */
    boolean bRestoreSwitchCamera;
    private View gs_ly_tip_mount;
    private TextView gs_tv_out_total;
    /**
     * Hides the system message banner. It is posted with a 5000 ms delay by showAutoCloseTip and
     * removed again whenever the banner is closed or replaced, so an old timer cannot hide a newer
     * message.
     */
    private Runnable topMsgRunnable = new Runnable() {
        @Override
        public void run() {
            topSysMsgLy.setVisibility(View.INVISIBLE);
        }
    };
    private View topSysMsgLy;
    private TextView topSysMsgTv;
    private ImageView video_have_close_iv;

    private View micViewLy;

    private VoiceLineView voiceLineView;
    private PureVideoChatHolder mChatHolder;
    private PureVideoBottomHolder mPureVideoBottomHolder;

    public PureVideoTopHolder(View view, Object impl) {
        super(view, impl);
        chatImpl = (ChatImpl) impl;
    }

    public void setmChatHolder(PureVideoChatHolder mChatHolder) {
        this.mChatHolder = mChatHolder;
    }

    public void setmPureVideoBottomHolder(PureVideoBottomHolder mPureVideoBottomHolder) {
        this.mPureVideoBottomHolder = mPureVideoBottomHolder;
    }

    public void setMicView(VoiceLineView voiceLineView) {
        this.voiceLineView = voiceLineView;
    }

    public void setMicViewLy(View micViewLy) {
        this.micViewLy = micViewLy;
    }

    private GSLocalVideoView mLocalVideoView;

    public void setLocalVideoView(GSLocalVideoView gsLocalVideoView) {
        this.mLocalVideoView = gsLocalVideoView;
    }

    private PureIdcHolder mPureIdcHolder;

    public void setIdcHolder(PureIdcHolder idcHolder) {
        this.mPureIdcHolder = idcHolder;
    }

    @Override
    public void onClick(View v) {
        // Share callback may be null; every share branch below checks it before use, except copy,
        // which does not need it.
        int id = v.getId();
        GSShareCallback shareCallback = GLiveApplication.getShareCallback();
        if (id == R.id.video_have_close_iv) {
            topSysMsgLy.setVisibility(View.INVISIBLE);
            removeCallbacks(topMsgRunnable);
        } else if (id == R.id.linHand) {
            // The hand image's selected state means a hand is currently raised, so the tap lowers
            // it; otherwise it raises one with an empty string.
            if (imgHand.isSelected()) {
                RTLive.getIns().getRtSdk().roomHanddown(false, null);
            } else {
                RTLive.getIns().getRtSdk().roomHandup("", null);
            }

        } else if (id == R.id.gs_gs_iv_exit) {
            ((Activity) getContext()).onBackPressed();
        } else if (id == R.id.iv_switch_beauty) {
            // Selected means beauty is off: the flag is flipped first and its inverse is passed
            // on. For example, an unselected button becomes selected and switchBeauty(false) is
            // called.
            iv_switch_beauty.setSelected(!iv_switch_beauty.isSelected());
            mLocalVideoView.switchBeauty(!iv_switch_beauty.isSelected());
        } else if (id == R.id.iv_switch_camera) {
            mLocalVideoView.doCameraSwitch();
            ((PureVideoLiveActivity) getContext()).clearFocusUI();
        } else if (id == R.id.iv_camera_close) {
            // A selected camera button means the camera is closed (onCameraClose sets it), so this
            // branch reopens. The tag decides how: CAST_MODLE opens the device camera, while
            // VIDEO_MODLE only re-shows the video views, with placeholders while video hasn't
            // started.
            Integer type = (Integer) v.getTag();
            if (v.isSelected()) {
                // The switch button comes back only for a host on a device with more than one
                // camera, matching the check in initComp.
                if (RTLive.getIns().isHost() && Camera.getNumberOfCameras() > 1) {
                    iv_switch_camera.setVisibility(View.VISIBLE);
                }
                if (type == CAST_MODLE) {
                    RTLive.getIns().videoOpenCamera();
                } else {
                    ((PureVideoLiveActivity) getContext()).showGSVideoView();
                    ((PureVideoLiveActivity) getContext()).showDefView(!RTLive.getIns().isVideoStart());
                    ((PureVideoLiveActivity) getContext()).showTxtVideoDef(!RTLive.getIns().isVideoStart());
                }
                // Flips the button to unselected (open) right away rather than waiting for
                // onCameraOpen.
                setCameraImageSelect(!v.isSelected());
            } else {
                iv_switch_camera.setVisibility(View.GONE);
                ((PureVideoLiveActivity) getContext()).clearFocusUI();
                // Closing the camera in cast mode also shows the mic volume view in place of the
                // local preview; in video mode only the placeholder is shown.
                if (type == CAST_MODLE) {
                    RTLive.getIns().videoCloseCamera();
                    showMicLevel();
                } else {
                    ((PureVideoLiveActivity) getContext()).showDefView(true);
                }
                setCameraImageSelect(!v.isSelected());
            }
        } else if (id == R.id.iv_mic_off) {
            // Selected means the mic is closed. Only a host reopens it; for a non-host the tap
            // just makes the button visible and leaves the mic and the flag unchanged.
            if (v.isSelected()) {
                if (RTLive.getIns().isHost()) {
                    RTLive.getIns().audioOpenMic();
                    setMicImageSelect(!v.isSelected());
                } else {
                    iv_mic_off.setVisibility(View.VISIBLE);
                }
            } else {
                RTLive.getIns().audioCloseMic();
                setMicImageSelect(!v.isSelected());
                // A non-host loses the mic button once the mic is closed, so only a host can
                // toggle it back from here.
                if (!RTLive.getIns().isHost()) {
                    iv_mic_off.setVisibility(View.GONE);
                }
            }

            // Keeps the screen-share panel's mic indicator in step with the button's final state.
            if (mAsHolder != null) {
                mAsHolder.setSelectedMic(iv_mic_off.isSelected());
            }
        } else if (id == R.id.iv_land_more) {
            setTopRightIcosVisibility(!v.isSelected());
        } else if (id == R.id.iv_cast_pause) {
            // Pausing or resuming is refused until the live has started or is paused. The toast is
            // shown and the right icon panel closes without changing the button's selected flag.
            if (!RTLive.getIns().isLiveStart() && !RTLive.getIns().isLivePause()) {
                GenseeToast.showToast(getContext(), getString(R.string.gl_live_not_start), true, R.drawable.warming_bg, 0);
                setTopRightIcosVisibility(false);
                return;
            }
            // Selected means the live is not running. It resumes if it is paused and starts
            // otherwise; unselected pauses it. The flag is flipped afterward to match.
            if (v.isSelected()) {
                if (RTLive.getIns().isLivePause()) {
                    resumeLive();
                } else {
                    startLive();
                }
            } else {
                pauseLive();
            }
            v.setSelected(!v.isSelected());
        } else if (id == R.id.iv_network) {
            mPureIdcHolder.selectIdc();
        } else if (id == R.id.iv_roll_call) {
            RxBus.getInstance().post(new RxEvent.RollCallClickEvent());
        } else if (id == R.id.iv_land_share) {
            // The share panel is created on first use and reused on later taps.
            if (mShareHolder == null) {
                mShareHolder = new PureNewShareHolder(findViewById(R.id.pure_share_rl), null);
            }
            mShareHolder.show(true);
        } else if (id == R.id.iv_about_us) {
            Intent intent = new Intent(getContext(), AboutActivity.class);
            intent.putExtra("isPortrait", false);
            getContext().startActivity(intent);
        } else if (id == R.id.iv_land_report) {
            GenseeUtils.selfSendLog(getContext());
        } else if (id == R.id.txtShareSinaWB) {
            if (shareCallback != null) {
                shareCallback.onShareSinaWeiboByActivity(getContext(), this);
            }
        } else if (id == R.id.txtShareQQ) {
            if (shareCallback != null) {
                shareCallback.onShareQQ(getContext());
            }
        } else if (id == R.id.txtShareWX) {
            if (shareCallback != null) {
                shareCallback.onShareWX(getContext());
            }
        } else if (id == R.id.txtShareFriend) {
            if (shareCallback != null) {
                shareCallback.onShareWXFriend(getContext());
            }
        } else if (id == R.id.txtShareCopy) {
            GenseeUtils.shareCopy(getContext());
            GenseeToast.showToast(getContext(), getString(R.string.gl_share_copied));
        } else if (id == R.id.iv_cast_as) {
            // Created on first tap. The cached bitmap is handed over as a square whose side comes
            // from the gl_des_video_logo dimension.
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            if (mAsHolder == null) {
                mAsHolder = new PublishAsHolder();
                mAsHolder.setOnPublishAsHolderListener(this);
                if (mVideoDataPng != null) {
                    int videoWidth = getContext().getResources().getDimensionPixelSize(R.dimen.gl_des_video_logo);
                    mAsHolder.setVideoDataPng(mVideoDataPng, videoWidth, videoWidth);
                }
            }

            // Starts screen sharing when this user is not already sharing, otherwise stops it. The
            // size passed is the screen size minus two dimension resources, with the
            // hardware-encode preference defaulting to true.
            AsEventImpl asEventImpl = (AsEventImpl) RTRoom.getIns().getAsEvent();
            if (!asEventImpl.isSelfAsPlaying()) {
                mAsHolder.asStart((BaseLiveActivity) getContext(),
                        dm.widthPixels - getContext().getResources().getDimensionPixelSize(R.dimen.gl_as_portrait_bottom),
                        dm.heightPixels - getContext().getResources().getDimensionPixelSize(R.dimen.gl_as_portrait_left),
                        GLiveSharePreferences.getIns().getBoolean("is.hard.encode.for.pure.video", true));
            } else {
                mAsHolder.asStopItemMore();
            }
        } else if (id == R.id.gs_ly_tip_mount) {
            // The tip ranking board and the danmaku share one view, so the danmaku is hidden while
            // the board shows.
            tipBoardHolder.show(true);
            // 显示打赏排行时隐藏弹幕
            danmakuView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the share state back from the room rather than tracking it locally, so the button
     * reflects the actual session after each start or end.
     */
    private void setAsSelectStatus() {
        AsEventImpl asEventImpl = (AsEventImpl) RTRoom.getIns().getAsEvent();
        iv_cast_as.setSelected(asEventImpl.isSelfAsPlaying());
    }

    public void onAsStart() {
        setAsSelectStatus();
    }

    public void onAsEnd() {
        setAsSelectStatus();
    }

    private Bitmap mVideoDataPng;

    /**
     * The previous bitmap is recycled before it is replaced. The new one is also forwarded to the
     * share helper if it already exists; otherwise it is passed when the helper is created in
     * onClick.
     */
    public void setVideoDataPng(Bitmap videoDataPng, int width, int height) {
        if (mVideoDataPng != null) {
            mVideoDataPng.recycle();
            mVideoDataPng = null;
        }

        mVideoDataPng = videoDataPng;
        if (mAsHolder != null) {
            mAsHolder.setVideoDataPng(videoDataPng, width, height);
        }
    }

    /**
     * While a recorded item plays, the mic button is hidden and the mic is closed; onLODEnd
     * reverses both.
     */
    public void onLODStart() {
        iv_mic_off.setVisibility(View.GONE);
        RTLive.getIns().audioCloseMic();
    }

    public void onLODEnd() {
        iv_mic_off.setVisibility(View.VISIBLE);
        RTLive.getIns().audioOpenMic();
    }

    /**
     * The top row and the right icon panel are mutually exclusive. For example, true selects the
     * more button, hides layout_top_top and shows layout_top_right.
     */
    public void setTopRightIcosVisibility(boolean isShow) {
        iv_land_more.setSelected(isShow);
        layout_top_top.setVisibility(isShow ? View.GONE : View.VISIBLE);
        layout_top_right.setVisibility(!isShow ? View.GONE : View.VISIBLE);
    }

    /**
     * Called on every countdown tick. The background is set only when the time label first becomes
     * visible, not on each second.
     */
    public void updateHand(final String handstr, final boolean handUp) {
        txtHandTime.setText(handstr);

        if (handUp) {
            imgHand.setSelected(true);
            if (txtHandTime.getVisibility() != View.VISIBLE) {
                txtHandTime.setVisibility(View.VISIBLE);
                linHand.setBackgroundResource(R.drawable.icon_hand_bg);
            }
        } else {
            txtHandTime.setVisibility(View.GONE);
            linHand.setBackgroundResource(R.drawable.cycle_gray_bg);
            imgHand.setSelected(false);
        }
    }

    /**
     * These four callbacks report the real device state and defer the button update through post.
     * Selected means closed for both camera and mic, and opening the camera also tears down the
     * mic volume view.
     */
    public void onCameraOpen() {
        post(new Runnable() {
            @Override
            public void run() {
                iv_camera_close.setSelected(false);
                closeMicLevel();
            }
        });
    }

    public void onCameraClose() {
        post(new Runnable() {
            @Override
            public void run() {
                iv_camera_close.setSelected(true);
            }
        });
    }

    public void onAudioOpen() {
        post(new Runnable() {
            @Override
            public void run() {
                iv_mic_off.setSelected(false);
            }
        });
    }

    public void onAudioClose() {
        post(new Runnable() {
            @Override
            public void run() {
                iv_mic_off.setSelected(true);
            }
        });
    }

    public void setCameraImageSelect(boolean isSelect) {
        iv_camera_close.setSelected(isSelect);
    }

    public void setMicImageSelect(boolean isSelect) {
        iv_mic_off.setSelected(isSelect);
    }

    /**
     * Applies only when the current user exists and is host, setting both publish and record to
     * running. resumeLive performs the same two calls.
     */
    public void startLive() {
        UserInfo user = RTLive.getIns().getSelf();
        boolean isHost = user != null && user.IsHost();
        if (isHost) {
            RTLive.getIns().roomPublish(State.S_RUNNING.getValue());
            RTLive.getIns().roomRecord(State.S_RUNNING.getValue());
        }
    }

    public void resumeLive() {
        UserInfo user = RTLive.getIns().getSelf();
        boolean isHost = user != null && user.IsHost();
        if (isHost) {
            RTLive.getIns().roomPublish(State.S_RUNNING.getValue());
            RTLive.getIns().roomRecord(State.S_RUNNING.getValue());
        }
    }

    /**
     * Sets publish and record to paused for a host.
     */
    private void pauseLive() {
        boolean isHost = RTLive.getIns().getSelf().IsHost();
        if (isHost) {
            byte type = State.S_PAUSED.getValue();
            RTLive.getIns().roomPublish(type);
            RTLive.getIns().roomRecord(type);
        }
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    protected void initComp(Object o) {
        // Looks up every view and registers this holder as the click listener. It also hooks the
        // holder into RTLive and the SDK callbacks, so the event handlers need this to have run
        // first.
        topSysMsgLy = findViewById(R.id.video_have_rl);
        video_have_close_iv = (ImageView) topSysMsgLy.findViewById(R.id.video_have_close_iv);
        topSysMsgTv = (TextView) topSysMsgLy.findViewById(R.id.video_have_close_tv);
        video_have_close_iv.setOnClickListener(this);

        linHand = findViewById(R.id.linHand);
        linHand.setOnClickListener(this);
        imgHand = linHand.findViewById(R.id.imgHand);
        txtHandTime = (TextView) linHand.findViewById(R.id.txtHandTime);

        tv_title = (TextView) findViewById(R.id.tv_room_title);
        tv_title.setText(GenseeUtils.getTitle());
        iv_exit = findViewById(R.id.gs_gs_iv_exit);
        iv_exit.setOnClickListener(this);

        layout_top_right = findViewById(R.id.ly_top_right_icons);
        layout_top_top = findViewById(R.id.layout_top_top);

        iv_switch_camera = (ImageView) findViewById(R.id.iv_switch_camera);
        // With a single camera the switch button is left as the layout declares it and gets no
        // click listener.
        if (Camera.getNumberOfCameras() > 1) {
            iv_switch_camera.setVisibility(View.VISIBLE);
            iv_switch_camera.setOnClickListener(this);
        }
        iv_switch_beauty = (ImageView) findViewById(R.id.iv_switch_beauty);
        iv_switch_beauty.setOnClickListener(this);

        iv_camera_close = (ImageView) findViewById(R.id.iv_camera_close);
        iv_camera_close.setOnClickListener(this);
        // Starts in cast mode; changeToAttendeeUI may change this tag to VIDEO_MODLE.
        iv_camera_close.setTag(CAST_MODLE);

        iv_mic_off = (ImageView) findViewById(R.id.iv_mic_off);
        iv_mic_off.setOnClickListener(this);


        iv_land_more = (ImageView) findViewById(R.id.iv_land_more);
        iv_land_more.setOnClickListener(this);
        iv_land_more.setTag(R.drawable.ic_land_more);

        iv_cast_pause = (ImageView) findViewById(R.id.iv_cast_pause);
        iv_cast_pause.setOnClickListener(this);

        iv_cast_as = (ImageView) findViewById(R.id.iv_cast_as);
        // The screen-share button is shown only when the hardware-encode preference is on (default
        // true), the same flag passed to asStart.
        iv_cast_as.setVisibility(GLiveSharePreferences.getIns().getBoolean("is.hard.encode.for.pure.video", true)
                ? View.VISIBLE : View.GONE);
        iv_cast_as.setOnClickListener(this);
        setAsSelectStatus();

        iv_network = (ImageView) findViewById(R.id.iv_network);
        iv_network.setOnClickListener(this);

        iv_roll_call = (ImageView) findViewById(R.id.iv_roll_call);
        iv_roll_call.setOnClickListener(this);

        iv_land_share = (ImageView) findViewById(R.id.iv_land_share);
        iv_land_share.setVisibility(GSRoomManager.isShowShare ? View.VISIBLE : View.GONE);
        iv_land_share.setOnClickListener(this);

        iv_about_us = (ImageView) findViewById(R.id.iv_about_us);
        iv_about_us.setOnClickListener(this);

        iv_land_report = (ImageView) findViewById(R.id.iv_land_report);
        iv_land_report.setOnClickListener(this);

        gs_ly_tip_mount = findViewById(R.id.gs_ly_tip_mount);
        RTLive.getIns().setOnDashangEnableListener(this);
        gs_ly_tip_mount.setOnClickListener(this);
        // The tip area starts hidden unless tipping is already enabled; onDashangEnable can reveal
        // it later.
        gs_ly_tip_mount.setVisibility(!RTLive.getIns().isDashangEnable() ? View.GONE
                : View.VISIBLE);
        gs_tv_out_total = (TextView) findViewById(R.id.gs_tv_out_total);

        RTLive.getIns().setOnDashangEnableListener(this);
        RTLive.getIns().addNetworkReportListener(this);

        // The danmaku view is shared by the tip board and the reward danmaku, and tip callbacks
        // from the SDK arrive through the ITipInfoCallBack methods below.
        danmakuView = (IDanmakuView) findViewById(R.id.gs_danmukuView);
        tipBoardHolder = new TipBoardHolder(findViewById(R.id.gs_tipboard_view), danmakuView);
        danmaku = new RewardDanmaku(getContext(), danmakuView);
        RTLive.getIns().getRtSdk().setTipInfoCallback(this);
    }

    @Override
    public void onMessage(int what, final Object obj, Bundle bundle) {
        // Dispatches on the message code. 3002 carries an int level for the volume view, 7000
        // stops the given item by its id, 1004 and 1005 start and cancel the hand countdown, and
        // 1006 carries a new title.
        if (what == 3002) {
            showAudioLevel((int) obj);
        } else if (what == 7000) {
            LiveodItem item = (LiveodItem) obj;
            RTLive.getIns().getRtSdk().lodStop(item.getId(), null);
        } else if (what == 1004) {
            // 举手倒计时开始
            handCount = 60;
            // Any running countdown is removed before restarting, so a repeated start does not
            // leave two ticks per second.
            removeCallbacks(handUpdateRunnable);
            updateHandTime(0);
        } else if (what == 1005) {
            removeCallbacks(handUpdateRunnable);
            handCount = 0;
            updateHand("", false);
        } else if (what == 1006) {
            post(new Runnable() {
                @Override
                public void run() {
                    tv_title.setText((String) obj);
                }
            });
        }
    }

    /**
     * Closes the right panel and shows the banner, cancelling any pending auto-hide first. With
     * isClose true the banner hides after 5 s and its close button shows. With false it stays up
     * with no close button.
     */
    public void showAutoCloseTip(final String tip, final boolean isClose) {
        post(new Runnable() {
            @Override
            public void run() {
                setTopRightIcosVisibility(false);

                removeCallbacks(topMsgRunnable);
                topSysMsgTv.setText(tip);
                topSysMsgLy.setVisibility(View.VISIBLE);
                if (isClose) {
                    postDelayed(topMsgRunnable, 5000);
                }

                video_have_close_iv.setVisibility(!isClose ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * A single runnable is created once and reused, so removeCallbacks(handUpdateRunnable) can
     * cancel it. From handCount 60 it displays 60, 59 … 0 once per second, then lowers the hand
     * after the tick showing 0.
     */
    private void updateHandTime(long delay) {
        if (handUpdateRunnable == null) {
            handUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    updateHand(String.valueOf(handCount), true);
                    if (handCount > 0) {
                        handCount--;
                        postDelayed(this, 1000);
                    } else {
                        RTLive.getIns().getRtSdk().roomHanddown(false, null);
                    }
                }
            };
        }

        postDelayed(handUpdateRunnable, delay);
    }

    //设置暂停/开始直播按钮的选中状态
    public void setCastImageSelect(boolean isSelect) {
        iv_cast_pause.setSelected(isSelect);
    }

    private MyRunnable micVlolumeRun;
    private ExecutorService threadPool;

    /**
     * Ignored while the mic view is hidden. One runnable instance is reused and its value
     * overwritten, so a queued task draws whatever level was stored last. Nothing is drawn once
     * the camera is open or the executor is gone.
     */
    private void showAudioLevel(int value) {
        if (micViewLy.getVisibility() == View.GONE) {
            return;
        }
        if (micVlolumeRun == null) {
            micVlolumeRun = new MyRunnable() {
                @Override
                public void run() {
                    if (!RTLive.getIns().isVideoCameraOpen()) {
                        voiceLineView.setVolume(intTmp);
                    }
                }
            };
        }
        micVlolumeRun.intTmp = value;
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.submit(micVlolumeRun);
        }
    }

    /**
     * Converts the bar for a non-host user: the pause button and mic button go, and the hand
     * button shows. The camera button switches to video mode only if the camera is closed, with
     * its flag cleared so the old selected state doesn't carry over.
     */
    public void changeToAttendeeUI() {
        post(new Runnable() {
            @Override
            public void run() {
                iv_cast_pause.setVisibility(View.GONE);
                if (!RTLive.getIns().isVideoCameraOpen()) {
                    iv_camera_close.setTag(VIDEO_MODLE);
                    iv_camera_close.setImageResource(R.drawable.gl_selector_video_option);
                    // 避免角色切换时出现按钮选中的错误状态
                    iv_camera_close.setSelected(false);
                }
                linHand.setVisibility(View.VISIBLE);

                iv_mic_off.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onNetworkReport(final byte networkType) {
        post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Stops the volume executor, which also makes showAudioLevel drop further levels. The local
     * preview returns only if the camera is open.
     */
    public void closeMicLevel() {
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.shutdownNow();
            threadPool = null;
        }

        post(new Runnable() {
            @Override
            public void run() {
                micViewLy.setVisibility(View.GONE);

                if (RTLive.getIns().isVideoCameraOpen()) {
                    if (mLocalVideoView.getVisibility() != View.VISIBLE) {
                        mLocalVideoView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Starts a fresh executor if there is none or it was shut down. It then swaps the local
     * preview for the mic view and has the activity enlarge it.
     */
    public void showMicLevel() {
        if (threadPool == null || threadPool.isShutdown()) {
            threadPool = Executors.newSingleThreadExecutor();
        }

        post(new Runnable() {
            @Override
            public void run() {
                micViewLy.setVisibility(View.VISIBLE);
                if (mLocalVideoView.getVisibility() != View.GONE) {
                    mLocalVideoView.setVisibility(View.GONE);
                }

                PureVideoLiveActivity pureVideoLiveActivity = (PureVideoLiveActivity) getContext();
                pureVideoLiveActivity.setToMaxSize(micViewLy);
            }
        });
    }

    /**
     * Carries the latest audio level into the shared volume runnable.
     */
    abstract class MyRunnable implements Runnable {
        protected int intTmp;
    }

    /**
     * 打赏弹幕
     */
    private RewardDanmaku danmaku;
    private IDanmakuView danmakuView;
    private TipBoardHolder tipBoardHolder;

    @Override
    public void onDashangAlipay(boolean isAlipay) {

    }

    @Override
    public void onDashangEnable(final boolean isEnable) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!isEnable) {
                    return;
                }

                if (gs_ly_tip_mount != null) {
                    gs_ly_tip_mount.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onGotoPay(PayInfo uri) {
    }

    /**
     * The amount is formatted before posting and the raw value is forwarded to the tip board.
     */
    @Override
    public void onTipQueryTotalAmount(int count, final int amount) {
        final String toalAmount = GenseeUtils.getRMBText(amount);
        post(new Runnable() {
            @Override
            public void run() {
                gs_tv_out_total.setText(toalAmount);
            }
        });
        if (tipBoardHolder != null) {
            tipBoardHolder.onTipQueryTotalAmount(amount);
        }
    }

    @Override
    public void onTipQueryTopList(int count, TipInfo[] infos) {
        if (tipBoardHolder != null) {
            tipBoardHolder.onTipQueryTopList(infos);
        }
    }

    /**
     * A tip updates the shown total, adds a danmaku entry and posts a chat line with the tipper's
     * user id. The danmaku step runs only once initComp has created the tip board.
     */
    @Override
    public void onTipNotify(final RewardResult result, final int amount) {
        final String toalAmount = GenseeUtils.getRMBText(amount);
        post(new Runnable() {
            @Override
            public void run() {
                gs_tv_out_total.setText(toalAmount);
            }
        });

        if (tipBoardHolder != null) {
            addTipDanma(result.getName(), result.getTotal());
        }

        if (chatImpl != null) {
            String message = result.getName() + " " + getString(R.string.gl_gs_tip_tiped);
            chatImpl.addTipMessage(message, result.getUserId());
        }
    }

    /**
     * The name is formatted with a limit of 12 before display. The danmaku level is derived from
     * the total by RewardDanmaku.
     */
    public void addTipDanma(final String name, final long total) {
        if (danmaku != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    String nameStr = GenseeUtils.formatText(name, 12);
                    danmaku.addRewardDanmaku(RewardDanmaku.getLevelByTotalReword(total),
                            nameStr + " " + getString(R.string.gl_gs_tip_tiped));
                }
            });

        }
    }

    /**
     * 屏幕共享与分享
     */
    private PublishAsHolder mAsHolder;
    private NewShareHolder mShareHolder;

    @Override
    public void onAsMicOperation(boolean isMicOn) {
        setMicImageSelect(isMicOn);
    }

    /**
     * Stops the volume executor, destroys the screen-share helper and recycles the cached bitmap.
     */
    public void onDestroy() {
        if (threadPool != null) {
            threadPool.shutdownNow();
            threadPool = null;
        }

        if (mAsHolder != null) {
            mAsHolder.asDestroy();
        }

        if (mVideoDataPng != null) {
            mVideoDataPng.recycle();
            mVideoDataPng = null;
        }
    }

    public void asFloatNetTip(boolean show) {
        if (mAsHolder != null) {
            mAsHolder.asFloatNetTip(show);
        }
    }

    /**
     * Hides or shows camera and mic buttons with the bottom bar. Example: with the switch button
     * visible, hiding records true and hides it. A second hide keeps true, because the guard stops
     * it reading the now-hidden state. Showing again restores the button and clears the flag.
     */
    public void receiverAsStatus(boolean bShowBottomBar) {
        iv_camera_close.setVisibility(bShowBottomBar ? View.VISIBLE : View.GONE);
        iv_mic_off.setVisibility(bShowBottomBar ? View.VISIBLE : View.GONE);

        if (bShowBottomBar && bRestoreSwitchCamera) {
            iv_switch_camera.setVisibility(View.VISIBLE);
            bRestoreSwitchCamera = false;
        }

        if (!bShowBottomBar) {
            if (!bRestoreSwitchCamera) {
                bRestoreSwitchCamera = iv_switch_camera.getVisibility() == View.VISIBLE;
            }
            iv_switch_camera.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the screen-share helper and are dropped if it was never created.
        if (mAsHolder != null) {
            mAsHolder.onActivityResult(requestCode, resultCode, data);
        }
    }
}
