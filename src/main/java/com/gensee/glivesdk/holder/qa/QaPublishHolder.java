/*
 * Shows the room's published Q&A questions in a list and lets the user answer them. QaPublishImpl
 * pushes each new question list to onRefreshMsg, which sorts it by question time and sends it as
 * message 20010; onMessage then reports the count to RTLive and hands the list to the adapter.
 * replyQuestion stores the chosen question id and opens the input bar, and sendQaMsg later uses
 * that id to send the answer. onTouch records the last touch position, which the long-click copy
 * popup uses as its anchor. A room reconnect empties the list.
 */
package com.gensee.glivesdk.holder.qa;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.bottom.QcInputBottomHolder;
import com.gensee.glivesdk.holder.qa.impl.QaImpl;
import com.gensee.glivesdk.holder.qa.impl.QaPublishAdapter;
import com.gensee.glivesdk.holder.qa.impl.QaPublishImpl;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.qa.QaQuestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Registers itself as listener of the adapter, the input bar and QaPublishImpl, so all Q&A events
 * for the publish tab arrive here.
 */
public class QaPublishHolder extends BaseQaHolder implements QaPublishAdapter.OnQaPublishAdapterListener, View.OnTouchListener
        , InputBottomHolder.OnQaBottomListener, QaPublishImpl.OnRefreshMsgListener, QaImpl.OnQaVoiceReplyListener
        , QaImpl.OnQaHolderReconnectListener {

    /**
     * Sort type passed to sortQaList by onRefreshMsg.
     */
    private static final int TYPE_TIME = 1;
    private static final int TYPE_SAME_Q = 2;

    private TextView tvNoQa;
    private View conPubQaTab;

    private View lineTabTime;
    private TextView tvTabTime;
    private View lineTabSameQ;
    private TextView tvTabSameQ;

    private View lyQaEmpty;
    private InputBottomHolder mInputBottomHolder;
    /**
     * Question id set by replyQuestion and read by sendQaMsg; it stays null until a reply has been
     * started.
     */
    private String replyQuestId;
    private QaPublishImpl qaImpl;

    /**
     * Holds the last type given to sortQaList.
     */
    private int sortType;
    /**
     * Screen coordinates of the latest touch on the list, written by onTouch and used to place the
     * copy popup.
     */
    private int nowRawX, nowRawY;

    /**
     * Without this call the input bar never reports back, and replyQuestion does nothing because
     * mInputBottomHolder stays null.
     */
    public void setQcInputBottomHolder(QcInputBottomHolder mInputBottomHolder) {
        this.mInputBottomHolder = mInputBottomHolder;
        if (this.mInputBottomHolder != null) {
            this.mInputBottomHolder.setOnQaBottomListener(this);
        }
    }

    /**
     * The impl is cast to QaPublishImpl. When it is null no listeners are registered, and
     * getVoiceReplyVlaue, which uses qaImpl without a check, cannot be served.
     */
    public QaPublishHolder(View root, Object impl) {
        super(root, impl);
        qaImpl = (QaPublishImpl) impl;
        if (qaImpl != null) {
            qaImpl.setOnQaVoiceReplyListener(QaPublishHolder.this);
            qaImpl.setOnQaHolderReconnectListener(QaPublishHolder.this);
            qaImpl.setOnRefreshMsgListener(QaPublishHolder.this);
        }
    }

    @Override
    protected void initComp(Object param) {
        super.initComp(param);
        conPubQaTab = findViewById(R.id.conPubQaTab);

        // The cast requires the root view to sit in a RelativeLayout; the bottom margin is cleared
        // so the list reaches the bottom edge.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        params.bottomMargin = 0;
        rootView.setLayoutParams(params);

        lyQaEmpty = findViewById(R.id.ly_qa_empty);
        lyQaEmpty.setVisibility(View.VISIBLE);
        tvNoQa = (TextView) findViewById(R.id.tvNoQa);
        tvNoQa.setText(R.string.gl_qa_no_qa);

        // The list shows lyQaEmpty whenever the adapter has no rows.
        lvChat.setEmptyView(lyQaEmpty);

        QaPublishAdapter adapter = new QaPublishAdapter();
        adapter.setOnQaPublishAdapterListener(this);
        this.adapter = adapter;
        lvChat.setAdapter(adapter);
        // The touch listener only records coordinates and returns false, so the list still scrolls
        // and clicks as usual.
        lvChat.setOnTouchListener(this);

        ((LiveAcitivity) getContext()).addToSkinSwitchList(QaPublishHolder.this);
    }

    /**
     * Passes the list to onMessage through sendMessage; onMessage matches the what code set here.
     */
    private void refreshMsg(List<QaQuestion> list) {
        Message msg = new Message();
        msg.obj = list;
        msg.what = 20010;
        sendMessage(msg);
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        findViewById(ResManager.getId("qa_view_layout_root")).setBackgroundResource(ResManager.getColorId("gl_chat_bg"));
        lyQaEmpty.setBackgroundResource(ResManager.getColorId("gl_chat_bg"));
        // Rows are rebound only when some exist, so they pick up the new skin colors.
        if (adapter.getCount() > 0)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessage(int msgWhat, Object msgObj, Bundle bundle) {
        // Only code 20010 from refreshMsg is handled. The question count goes to RTLive before the
        // adapter receives the same list.
        if (msgWhat == 20010) {
            if (adapter != null) {
                RTLive.getIns().onNotifyQaList(((List) msgObj).size());
                adapter.notifyData((List) msgObj);
            }
        }
    }

    /**
     * Sorts the caller's list in place and returns that same list, e.g. question times 30, 10, 20
     * become 10, 20, 30.
     */
    private List<QaQuestion> sortQaList(int typeConst, List<QaQuestion> list) {
        sortType = typeConst;
        Collections.sort(list, new MyCompare(sortType));
        return list;
    }

    @Override
    public void cancelQuestion(String questionId, boolean isTrue) {
    }

    /**
     * Answers the question stored by replyQuestion, and only when RTLive reports that host join
     * has been initialized; otherwise the text is dropped.
     */
    @Override
    public void sendQaMsg(String content) {
        if (RTLive.getIns().isInitHostJoin()) {
            RTLive.getIns().qaAddAnswer(replyQuestId, content);
        }
    }

    @Override
    public boolean isSelfLvBottom() {
        return false;
    }

    @Override
    public void querySelfMsg(boolean next) {
    }

    @Override
    protected void refresh() {

    }

    @Override
    public boolean isLvBottom() {
        return false;
    }

    @Override
    protected void loadMore() {

    }

    @Override
    protected void initData(Object param) {

    }

    @Override
    public byte getVoiceReplyVlaue(String questId) {
        // Delegates to QaPublishImpl, which holds the voice-reply state per question id.
        return qaImpl.getVoiceReplyVlaue(questId);
    }

    /**
     * Orders questions by question time, ascending; the sort type is kept but not used.
     */
    private class MyCompare implements Comparator<QaQuestion> {
        private int typeConst;

        public MyCompare(int typeConst) {
            this.typeConst = typeConst;
        }

        @Override
        public int compare(QaQuestion object1, QaQuestion object2) {
            // Boxes both times as Long for an ascending comparison. Equal times compare as 0, and
            // Collections.sort is stable, so such questions keep their incoming order.
            return new Long(object1.getDwQuestionTime()).compareTo(new Long(object2.getDwQuestionTime()));
        }
    }

    @Override
    public void publishQA(String question, boolean isSecret) {
        RTLive.getIns().qaPublish(question, isSecret);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The question id is stored only when an input bar is set, so sendQaMsg then answers this
     * question.
     */
    @Override
    public void replyQuestion(String questId) {
        if (mInputBottomHolder != null) {
            mInputBottomHolder.showKeyBoard();
            mInputBottomHolder.show(true);
            replyQuestId = questId;
        }
    }

    @Override
    public void onItemContentLongClick(View answerContentView, String content) {
        // Strips the HTML markup so the popup copies plain text.
        String htmlToString = Html.fromHtml(content).toString();
        showCopyPopupWindow(answerContentView, false, nowRawX, nowRawY, htmlToString);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        return false;
    }

    @Override
    public void onRefreshMsg(List<QaQuestion> qaQuestion) {
        // Every question list from QaPublishImpl is sorted by time before it is dispatched.
        refreshMsg(sortQaList(TYPE_TIME, qaQuestion));
    }

    @Override
    public void updateVoiceReplyValue() {
        // Posting defers the row refresh to the view's message queue instead of running it in the
        // caller's context.
        post(() -> {
            if (QaPublishHolder.this.adapter != null) {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRoomReconnect() {
        // Empties the list and marks it as scrolled to the bottom, so questions that arrive after
        // the reconnect start from a clean list.
        notifyData(new ArrayList<>());
        setLvBottom(true);
        updateXListViewUi(true);
    }
}
