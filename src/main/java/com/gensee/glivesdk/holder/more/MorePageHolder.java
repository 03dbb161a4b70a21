/*
 * Builds a live room's "more" slide-in panel as three grids of icon-and-label buttons: live
 * controls (host only), room settings and sharing. Each grid is fed by a list of MoreItemBean
 * entries that pair an icon, a label text id and a click action. reInit rebuilds all three lists
 * from the current room state, preferences and the QA object every time the panel is shown, so
 * toggles display their latest state. Tapping any grid cell hides the panel and then runs the
 * item's action. That action changes room state directly, posts an RxBus event, or delegates to
 * the MorePageItemClick callback passed in at construction.
 */
package com.gensee.glivesdk.holder.more;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.rx.RxBus;
import com.gensee.glivesdk.rx.RxEvent;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.LiveCardDialog;
import com.gensee.room.RTRoom;
import com.gensee.routine.State;

import java.util.ArrayList;
import java.util.List;

public class MorePageHolder extends BaseHolder {

    /**
     * Tapping this area closes the panel through onClick.
     */
    private View morePageBlankArea;//更多页面空白区域
    /**
     * Container of the live control grid; it is hidden for non-hosts.
     */
    private View rlLiveControl;
    private GridView liveControlGv;//直播控制GV
    /**
     * Set from the constructor callback in initData and dereferenced without null checks, so a
     * null here makes item taps throw.
     */
    private MorePageItemClick morePageItemClick;
    private MorePageAdapter liveControlAdapter;
    /**
     * These lists are created on first use, then cleared and refilled on each rebuild instead of
     * being replaced.
     */
    private List<MoreItemBean> liveControlList;

    private GridView roomSetGv;//房间设置GV
    private MorePageAdapter roomSetAdapter;
    private List<MoreItemBean> roomSetList;

    private GridView shareGv;//分享GV
    private MorePageAdapter shareAdapter;
    private List<MoreItemBean> shareList;

    private ChatImpl chatImpl;
    private QaImpl qaImpl;

    private boolean isFirst = true;
    /**
     * Heading of the share section; it is hidden when sharing is switched off.
     */
    private View tvMoreShare;

    public MorePageHolder(View rootView, Object callBack, Object... params) {
        super(rootView, callBack, params);
    }

    @Override
    protected void initData(Object data) {
        // Throws ClassCastException if the callback object does not implement MorePageItemClick.
        morePageItemClick = (MorePageItemClick) data;
    }

    @Override
    protected void initDatas(Object... objs) {
        // The extra constructor parameters must come in this order, QaImpl then ChatImpl; passing
        // fewer than two throws.
        qaImpl = (QaImpl) objs[0];
        chatImpl = (ChatImpl) objs[1];
    }

    @Override
    protected void initComp(Object data) {
        // The adapters are attached only once, here; later rebuilds just hand them new data.
        morePageBlankArea = findViewById(R.id.morePageBlankArea);
        morePageBlankArea.setOnClickListener(this);
        liveControlGv = (GridView) findViewById(R.id.moreLiveControlGv);
        liveControlAdapter = new MorePageAdapter();
        liveControlGv.setAdapter(liveControlAdapter);
        rlLiveControl = findViewById(R.id.rlLiveControl);
        roomSetGv = (GridView) findViewById(R.id.moreRoomSetGv);
        roomSetAdapter = new MorePageAdapter();
        roomSetGv.setAdapter(roomSetAdapter);
        tvMoreShare = findViewById(R.id.tvMoreShare);
        shareGv = (GridView) findViewById(R.id.moreShareGv);
        shareAdapter = new MorePageAdapter();
        shareGv.setAdapter(shareAdapter);

        // reInit uses the views and adapters found above, so it must come after them.
        reInit();

        TextView tv = (TextView) findViewById(R.id.privacy_policy_live_tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel closes even when no inner callback is registered.
                show(false);//关闭列表
                if (GLiveApplication.getInnerCallback() != null) {
                    GLiveApplication.getInnerCallback().onPrivacyPolicyClick(getContext());
                }
            }
        });

        // The label is wrapped in 《》 brackets here rather than in the string resource.
        tv.setText("《" + getString(R.string.gl_privacy_policy) + "》");

        TextView tvAgreement = (TextView) findViewById(R.id.service_agreement_live_tv);
        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show(false);//关闭列表
                if (GLiveApplication.getInnerCallback() != null) {
                    GLiveApplication.getInnerCallback().onServiceAgreementClick(getContext());
                }
            }
        });

        tvAgreement.setText("《" + getString(R.string.gl_service_agreement) + "》");

    }

    @Override
    public void show(boolean show) {
        // The lists are rebuilt before the panel becomes visible, so pause, chat, QA and share
        // states are current; hiding skips the rebuild.
        if (show) {
            reInit();
        }
        super.show(show);
        if (show) {
            AnimationUtils.enterRight2LeftWithAll(rootView);
        } else {
            AnimationUtils.enterLeft2Right(rootView);
        }
    }

    /**更新一些状态*/
    public void reInit() {
        boolean isHost = RTLive.getIns().isHost();
        // A host sees the live control grid, and initLiveControlArea reads host-only room state.
        if (isHost) {//直播主播权限下是可以显示与讲师控制相关操作
            rlLiveControl.setVisibility(View.VISIBLE);
            initLiveControlArea();
        } else {//非直播讲座权限下与讲师控制相关操作都不显示
            rlLiveControl.setVisibility(View.GONE);
        }

        // privacy_ly is visible only for a non-host inside the GLive app. A host, or a non-host
        // outside that app, gets GONE; the else-if branch only repeats the default.
        int isVisiable = View.GONE;
        if (!isHost && GLiveApplication.isGLiveAPP()) {
            isVisiable = View.VISIBLE;
        } else if (isHost) {
            isVisiable = View.GONE;
        }

        findViewById(R.id.privacy_ly).setVisibility(isVisiable);

        initRoomSetArea();//房间设置区域
        // When sharing is off only the heading is hidden here, and the share list is not rebuilt.
        if (GSRoomManager.isShowShare) {
            initShareArea();//分享区域
        } else {
            tvMoreShare.setVisibility(View.GONE);//隐藏"分享"文案
        }
    }

    /**初始化直播控制区域*/
    private void initLiveControlArea() {
        // Guard so a direct call for a non-host builds nothing.
        if (!RTLive.getIns().isHost()) return;

        if (liveControlList == null) {
            liveControlList = new ArrayList<>();
        } else {
            liveControlList.clear();
        }
        //直播暂停/开始
        boolean isLivePause = RTLive.getIns().isLivePause();
        // Icon and label show the action a tap will take: while the live is paused, the item
        // offers resume.
        MoreItemBean pauseBean = new MoreItemBean(isLivePause ? R.drawable.ic_more_start_or_resume_live : R.drawable.ic_more_pause_live,
                isLivePause ? R.string.gl_resume_live : R.string.gl_pause_live, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the live has started, a tap only shows a warning toast.
                if (!RTLive.getIns().isLiveStart()) {
                    GenseeToast.showToast(getContext(), getString(R.string.gl_live_not_start), true, R.drawable.warming_bg, 0);
                    return;
                }
                // Publishing and recording are switched together, so they stay in the same state.
                // The item does not update itself: the panel closes on tap and the next show
                // rebuilds it from the new state.
                if (!RTLive.getIns().isLivePause()) {
                    RTLive.getIns().roomPublish(State.S_PAUSED.getValue());
                    RTLive.getIns().roomRecord(State.S_PAUSED.getValue());
                } else {
                    RTLive.getIns().roomPublish(State.S_RUNNING.getValue());
                    RTLive.getIns().roomRecord(State.S_RUNNING.getValue());
                }
            }
        });
        liveControlList.add(pauseBean);

        //美颜
        boolean isBeautyOpen = GLiveSharePreferences.getIns().getBoolean("is.beauty.open", true);
        // Beauty counts as on when the preference was never stored.
        MoreItemBean beautyBean = new MoreItemBean(isBeautyOpen ? R.drawable.ic_more_beauty_open : R.drawable.ic_more_beauty_close,
                isBeautyOpen ? R.string.gl_beauty_close : R.string.gl_beauty_open, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePageItemClick.onItemBeauty();
            }
        });
        liveControlList.add(beautyBean);

        //聊天
        boolean isChatOpen = RTLive.getIns().getRtSdk().getChatMode() == 1;
        // Only chat mode 1 counts as open; any other value shows the allow label.
        MoreItemBean chatBean = new MoreItemBean(isChatOpen ? R.drawable.ic_more_allow_chat_all : R.drawable.ic_more_forbid_chat_all,
                isChatOpen ? R.string.gl_more_chat_forbid : R.string.gl_more_chat_allow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping switches between modes 1 and 0; any other mode value is left as it is.
                if (RTLive.getIns().getRtSdk().getChatMode() == 1) {
                    RTLive.getIns().getRtSdk().setChatMode(0);
                } else if (RTLive.getIns().getRtSdk().getChatMode() == 0) {
                    RTLive.getIns().getRtSdk().setChatMode(1);
                }
            }
        });
        liveControlList.add(chatBean);

        //Q&A
        boolean isQaOpen = qaImpl.getQaEnable();
        MoreItemBean qaBean = new MoreItemBean(isQaOpen ? R.drawable.ic_more_allow_qa_all : R.drawable.ic_more_forbid_qa_all,
                isQaOpen ? R.string.gl_more_qa_forbid : R.string.gl_more_qa_allow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the enabled flag is flipped; the current auto-dispatch and auto-publish
                // settings are passed back unchanged.
                RTLive.getIns().qaSetState(qaImpl.isAutoDispatchQuestion(), qaImpl.isAutoPublishQuestion(), !qaImpl.getQaEnable());
            }
        });
        liveControlList.add(qaBean);

        //桌面共享
        if (GLiveSharePreferences.getIns().getBoolean("glive.pub.video.encode.type", true)) {
            boolean isAs = RTRoom.getIns().getAsEvent().isSelfAsPlaying();
            MoreItemBean deskShareBean = new MoreItemBean(isAs ? R.drawable.ic_more_desk_share_open : R.drawable.ic_more_desk_share_close,
                    isAs ? R.string.gl_as_end : R.string.gl_as_start, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While isLodPlaying reports true, an error dialog is shown instead. The cast
                    // requires getContext() to be a BaseActivity.
                    if (RTLive.getIns().isLodPlaying()) {
                        ((BaseActivity) getContext()).showCancelErrMsg(getString(R.string.gl_lod_playing_no_desk_share), getString(R.string.gl_i_known));
                        return;
                    }
                    morePageItemClick.onItemAsStart();
                }
            });
            liveControlList.add(deskShareBean);
        }

        // sign in
        MoreItemBean rollCallBtn = new MoreItemBean(R.drawable.ic_more_roll_call, R.string.gl_rollcall_text, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Roll call does not go through the callback; it posts RollCallClickEvent on RxBus
                // for whoever subscribes.
                RxBus.getInstance().post(new RxEvent.RollCallClickEvent());
            }
        });
        liveControlList.add(rollCallBtn);

        // A host ends up with five or six items: pause, beauty, chat, QA, the optional desk share,
        // and roll call.
        liveControlAdapter.notifyData(liveControlList);
    }

    /**初始化房间设置区域*/
    private void initRoomSetArea() {
        if (roomSetList == null) roomSetList = new ArrayList<>();
        else roomSetList.clear();
        MoreItemBean switchLineBean = new MoreItemBean(R.drawable.ic_more_choose_idc, R.string.gl_switch_net,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        morePageItemClick.onSelectIdc();
                    }
                });
        // The explicit indexes 0, 1 and 2 (and 3 below) equal appending, because the list was just
        // cleared. Index 3 is valid only because three items come before it.
        roomSetList.add(0, switchLineBean);

        MoreItemBean diagnosisBean = new MoreItemBean(R.drawable.ic_more_report_diagnose, R.string.gl_diagnosis, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePageItemClick.onItemSendErrorMsg();
            }
        });
        roomSetList.add(1, diagnosisBean);

        //切换日夜模式(默认黑夜模式)
        boolean isDayMode = GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false);
        // Icon and label offer the other mode: day mode shows the night option.
        MoreItemBean dayNightModeBean = new MoreItemBean(isDayMode ? R.drawable.ic_more_night_mode : R.drawable.ic_more_day_mode,
                isDayMode ? R.string.gl_pop_more_skin_night : R.string.gl_pop_more_skin_day, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePageItemClick.onItemSkinSwitch();
            }
        });
        roomSetList.add(2, dayNightModeBean);

        //SETTINGS
        if (!RTLive.getIns().isHost()) {
            //红包
            if (RTLive.getIns().isHongbaoEnable()) {
                boolean isNewHongbao = morePageItemClick.isHaveNewHongbao();
                // The icon variant comes from the callback's report of unseen red packets.
                MoreItemBean redPacketBean = new MoreItemBean(isNewHongbao ? R.drawable.ic_more_hb_record_new : R.drawable.ic_more_hb_record, R.string.gl_hognbao_rec, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        morePageItemClick.onItemHongbao();
                    }
                });
                roomSetList.add(3, redPacketBean);
            }
            roomSetList.add(new MoreItemBean(R.drawable.ic_phoe_more_setting, R.string.gl_setting, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    morePageItemClick.onItemSetting();
                }
            }));
        }
        roomSetAdapter.notifyData(roomSetList);
    }

    /**初始化分享区域*/
    private void initShareArea() {
        if (shareList == null) shareList = new ArrayList<>();
        else shareList.clear();

        // The red icon variant is used until the live card has been clicked once. The click
        // records that, so the next rebuild shows the plain icon.
        shareList.add(new MoreItemBean(GLiveSharePreferences.getIns().isClickedLiveCard() ? R.drawable.ic_more_share_live_card : R.drawable.ic_more_share_live_card_red, R.string.gl_share_live_card, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GLiveSharePreferences.getIns().setLiveCardClicked();
                // The adapter's cell click has already hidden the panel before this runs. The
                // callback is notified, and the card dialog opens 300 ms later.
                show(false);
                morePageItemClick.onItemLiveCard();
                postDelayed(() -> new LiveCardDialog(getContext()).show(), 300);
            }
        }));

        shareList.add(new MoreItemBean(R.drawable.ic_more_share_wx, R.string.gl_share_wx, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every share action needs an app-registered share callback; without one, a tap
                // only closes the panel.
                if (GLiveApplication.getShareCallback() != null) {
                    GLiveApplication.getShareCallback().onShareWX(getContext());
                }
            }
        }));
        shareList.add(new MoreItemBean(R.drawable.ic_more_share_quan, R.string.gl_share_friend, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GLiveApplication.getShareCallback() != null) {
                    GLiveApplication.getShareCallback().onShareWXFriend(getContext());
                }
            }
        }));
        shareList.add(new MoreItemBean(R.drawable.ic_more_share_qq, R.string.gl_share_qq, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GLiveApplication.getShareCallback() != null) {
                    GLiveApplication.getShareCallback().onShareQQ(getContext());
                }
            }
        }));
        shareList.add(new MoreItemBean(R.drawable.ic_more_share_weibo, R.string.gl_share_wb, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GLiveApplication.getShareCallback() != null) {
                    // Unlike the other share actions, Weibo also receives this holder along with
                    // the context.
                    GLiveApplication.getShareCallback().onShareSinaWeiboByActivity(getContext(), MorePageHolder.this);
                }
            }
        }));
        shareList.add(new MoreItemBean(R.drawable.ic_more_share_link, R.string.gl_share_copy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the share content and confirms with a toast.
                GenseeUtils.shareCopy(getContext());
                GenseeToast.showToast(getContext(), getString(R.string.gl_share_copied));
            }
        }));

        shareAdapter.notifyData(shareList);
    }

    @Override
    public void onClick(View v) {
        // The blank area is the only view registered with this listener, and tapping it closes the
        // panel.
        if (v.getId() == R.id.morePageBlankArea) {
            show(false);
        }
    }

    /**
     * Actions the host screen implements for items the panel cannot handle itself.
     * isHaveNewHongbao is a query read while the red packet item is built.
     */
    public interface MorePageItemClick {
        void onItemAsStart();//桌面共享开始/结束

        void onItemBeauty();//美颜

        void onSelectIdc();//切换线路

        void onItemSendErrorMsg();//发送诊断通知

        void onItemSkinSwitch();//换肤

        void onItemHongbao();

        void onItemSetting();

        void onItemLiveCard();

        boolean isHaveNewHongbao();
    }

    private class MorePageAdapter extends AbstractAdapter {
        @Override
        protected View createView(Context context) {
            // Inflated with a null parent, so the inflater ignores the layout params declared on
            // the item layout's root.
            return LayoutInflater.from(context).inflate(R.layout.gl_more_page_item, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View view) {
            return new MoreItemViewHolder(view);
        }

        private class MoreItemViewHolder extends AbstractViewHolder {
            private ImageView moreItemIv;
            private TextView moreItemTv;

            public MoreItemViewHolder(View view) {
                super(view);
            }

            @Override
            public void initView(View view) {
                moreItemIv = (ImageView) view.findViewById(R.id.moreItemIv);
                moreItemTv = (TextView) view.findViewById(R.id.moreItemTv);
            }

            @Override
            public void initValue(int position) {
                // The item is read by position from the list last given to notifyData.
                final MoreItemBean moreItemBean = (MoreItemBean) getItem(position);
                moreItemIv.setImageDrawable(getDrawableByResId(moreItemBean.moreItemImgResId));
                moreItemTv.setText(moreItemBean.moreItemTextResId);
                ((LinearLayout) moreItemTv.getParent()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The panel hides before the action runs. The action receives the icon
                        // view rather than the tapped cell.
                        show(false);
                        moreItemBean.listener.onClick(moreItemIv);
                    }
                });
            }
        }
    }

    private Drawable getDrawableByResId(int resId) {
        // Uses the single-argument Resources.getDrawable, which applies no theme.
        return getContext().getResources().getDrawable(resId);
    }

    /**
     * Holds one grid cell's icon id, label string id and action. The adapter reads the fields
     * directly.
     */
    private class MoreItemBean {
        int moreItemImgResId;
        int moreItemTextResId;
        View.OnClickListener listener;

        public MoreItemBean(int moreItemImgResId, int moreItemTextResId, View.OnClickListener listener) {
            this.moreItemImgResId = moreItemImgResId;
            this.moreItemTextResId = moreItemTextResId;
            this.listener = listener;
        }
    }
}
