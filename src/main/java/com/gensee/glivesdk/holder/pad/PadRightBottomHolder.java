/*
 * Builds a pad side panel with chat and Q&A tabs that share one bottom input holder, plus medal,
 * praise and ranking views. initComp takes a ChatImpl from the constructor data, creates a QaImpl,
 * registers both with RTLive, and points their bottom-bar and top-tip listeners at the shared
 * holders. The medal and praise holders report sends to RTRelated.rtRelated and share one ranking
 * holder. onClick switches tabs by recolouring them, setting the input holder's index and mode,
 * and showing the matching content. onDestroy releases the chat and Q&A logic.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.core.RTRelated;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseCountHolder;
import com.gensee.glivesdk.holder.medalpraise.MedalPraiseImpl;
import com.gensee.glivesdk.holder.medalpraise.PadMedalPraiseCountHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalImpl;
import com.gensee.glivesdk.holder.medalpraise.praise.PraiseImpl;
import com.gensee.glivesdk.holder.medalpraise.praise.PraiseSendHolder;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.holder.topmessage.TopMsgTipHolder;

public class PadRightBottomHolder extends BaseHolder {
    private PadChatHolder mChatHolder;
    private PadQaHolder mPadQaHolder;
    /**
     * One input bar is shared by both tabs; its current index tells it which tab is active.
     */
    private PadQcInputBottomHolder mPadQcInputBottomHolder;//底部输入框

    private TextView tv_tab_chat;//聊天tab
    private TextView tv_tab_qa;//问答tab

    private TopMsgTipHolder mTopMsgTipHolder;
    private ChatImpl chatImpl;// 聊天业务
    private QaImpl qaImpl;
    private MedalPraiseImpl medalPraiseImpl;

    public PadChatHolder getmChatHolder() {
        return mChatHolder;
    }

    public PadQaHolder getmPadQaHolder() {
        return mPadQaHolder;
    }

    public PadQcInputBottomHolder getmPadQcInputBottomHolder() {
        return mPadQcInputBottomHolder;
    }

    public PadRightBottomHolder(View convertView, Object data) {
        super(convertView, data);
    }

    public MedalPraiseImpl getMedalPraiseImpl() {
        return medalPraiseImpl;
    }

    @Override
    protected void initComp(Object data) {
        tv_tab_chat = (TextView) findViewById(R.id.tv_tab_chat);
        tv_tab_chat.setOnClickListener(this);
        tv_tab_qa = (TextView) findViewById(R.id.tv_tab_qa);
        tv_tab_qa.setOnClickListener(this);

        // The data must be a ChatImpl, because it is used right away below.
        chatImpl = (ChatImpl) data;
        // The input holder and the chat holder are both built on relRightBottom, which show
        // toggles.
        mPadQcInputBottomHolder = new PadQcInputBottomHolder(findViewById(R.id.relRightBottom), null);
        chatImpl.setOnMsgBottomListener(mPadQcInputBottomHolder);
        RTLive.getIns().setChatCallBack(chatImpl);

        mTopMsgTipHolder = new TopMsgTipHolder(findViewById(R.id.msg_top_tip_rel), null);
        chatImpl.setOnTopMsgTipListener(mTopMsgTipHolder);

        mChatHolder = new PadChatHolder(findViewById(R.id.relRightBottom), chatImpl);
        mChatHolder.setPadQcInputBottomHolder(mPadQcInputBottomHolder);
        // Q&A logic is created here, registered with RTLive both as a callback and as a listener,
        // and released in onDestroy.
        qaImpl = new QaImpl();
        RTLive.getIns().setQaCallBack(qaImpl); //qa 业务
        RTLive.getIns().setOnQaImplListener(qaImpl);
        mPadQaHolder = new PadQaHolder(findViewById(R.id.qa_ly), qaImpl);
        mPadQaHolder.setQcInputBottomHolder(mPadQcInputBottomHolder);

        qaImpl.setOnQaMsgBottomListener(mPadQcInputBottomHolder);
        qaImpl.setOnQaTopMsgTipListener(mTopMsgTipHolder);
        if (chatImpl != null){
            // Lets the chat logic pass the overall Q&A switch on to qaImpl.
            chatImpl.setOnQaSelfEnableListener(qaImpl);//整体问答开关
        }

        //勋章点赞
        medalPraiseImpl = new MedalPraiseImpl();
        // Medal and praise logic both hang off medalPraiseImpl, which getMedalPraiseImpl exposes.
        medalImpl = new MedalImpl();//勋章
        praiseImpl = new PraiseImpl();//点赞
        medalPraiseImpl.setMedalImpl(medalImpl);
        medalPraiseImpl.setPraiseImpl(praiseImpl);
        //勋章
        medalHolder = new MedalHolder(rootView,medalImpl);
        //初始化勋章
        medalHolder.setOnRtMedalSendListener(RTRelated.rtRelated);
        // The medal sort area starts visible; showRlMedalSort can change that later.
        medalHolder.showRlMedalSort(true);
        //点赞
        praiseSendHolder = new PraiseSendHolder(rootView,praiseImpl);
        praiseImpl.setOnPraiseInfoListener(praiseSendHolder);
        praiseSendHolder.setOnRtPraiseSendListener(RTRelated.rtRelated);
        //勋章点赞排行
        countHolder = new PadMedalPraiseCountHolder(findViewById(R.id.medal_praise_count_rl),null);
        countHolder.setOnRtMedalPraiseCountListener(RTRelated.rtRelated);
        // One ranking holder is shared by the praise and medal holders.
        praiseSendHolder.setCountHolder(countHolder);//点赞使用
        medalHolder.setCountHolder(countHolder);//勋章使用

    }

    /**
     * These fields are assigned in initComp.
     */
    private MedalHolder medalHolder;//勋章view处理器
    private PraiseSendHolder praiseSendHolder;//点赞
    private MedalPraiseCountHolder countHolder;//点赞与勋章的排行榜
    private MedalImpl medalImpl;//勋章业务
    private PraiseImpl praiseImpl;//点赞业务

    public void showRlMedalSort(boolean isShow){
        medalHolder.showRlMedalSort(isShow);
    }

    public void onDestroy() {
        // Releases the Q&A logic first and then the chat logic, skipping either one if it was
        // never set.
        if (qaImpl != null) {
            qaImpl.release();
        }
        if (chatImpl != null) {
            chatImpl.release();
        }
    }

    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        if (vid == R.id.tv_tab_chat) {
            mChatHolder.show(true);
            changeTabSelect(R.id.tv_tab_chat);
            // The chat tab sets input index 0 and the chat mode; the Q&A tab sets index 2 and the
            // Q&A switch state, and each then loads its own history into the input bar.
            mPadQcInputBottomHolder.setCurSelectIndex(0);
            if (chatImpl != null) {
                mPadQcInputBottomHolder.onChatMode(chatImpl.getChatMode());
            }
            mPadQaHolder.show(false);
            mPadQcInputBottomHolder.onHistoryPrivateMsg();
        } else if (vid == R.id.tv_tab_qa) {
            changeTabSelect(R.id.tv_tab_qa);
            mPadQcInputBottomHolder.setCurSelectIndex(2);
            if (qaImpl != null) {
                mPadQcInputBottomHolder.onQaEnable(qaImpl.getQaEnable());
            }
            mPadQaHolder.show(true);
            mPadQcInputBottomHolder.onHistoryQaMsg();
        }
    }

    //菜单栏切换
    public void changeTabSelect(int position) {
        // Any id other than the chat tab's highlights the Q&A tab.
        if (position == R.id.tv_tab_chat) {
            tv_tab_chat.setTextColor(getContext().getResources().getColor(R.color.gl_tab_text_selected));
            tv_tab_qa.setTextColor(getContext().getResources().getColor(R.color.gl_tab_text_not_selected));
        } else {
            tv_tab_chat.setTextColor(getContext().getResources().getColor(R.color.gl_tab_text_not_selected));
            tv_tab_qa.setTextColor(getContext().getResources().getColor(R.color.gl_tab_text_selected));
        }
    }

    @Override
    public void show(boolean bShow) {
        // Toggles only relRightBottom, not the whole root view.
        findViewById(R.id.relRightBottom).setVisibility(bShow ? View.VISIBLE : View.GONE);
    }


    /**
     * 全屏切换时调整勋章点赞排行的位置
     *
     * @param bShow 是否全屏
     */
    public void showFullScreen(boolean bShow) {
        RelativeLayout medalPraiseLayout = (RelativeLayout) countHolder.getRootView();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) medalPraiseLayout.getLayoutParams();
        // In full screen, the relRight alignments are cleared by setting them to 0 and the ranking
        // is pinned to the parent's bottom; otherwise the reverse happens, and its bottom and left
        // edges align with relRight.
        if (bShow) {
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,0);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT,0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        } else{
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM,R.id.relRight);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT,R.id.relRight);
        }
        medalPraiseLayout.setLayoutParams(layoutParams);
    }

    /**
     * 设置聊天打赏金额展示布局的隐藏
     */
    public void setChatRewardBtnVisibility() {
        mPadQcInputBottomHolder.setChatRewardBtnVisibility();
    }

    public MedalImpl getMedalImpl(){
        return medalImpl;
    }

    public void onRoomReconnecting() {
        // The ranking view is hidden while the room reconnects.
        countHolder.show(false);
    }

    @Override
    protected void initData(Object data) {

    }
}
