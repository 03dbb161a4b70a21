/*
 * Shows the current user's own Q&A messages. refresh and loadMore run on the ThreadPool and ask
 * QaMsgQueue for the self messages by the self user's id, or -1 when there is no self user.
 * Results come back through refreshMsg, which packs the list and its "QALATEST" flag into a
 * handler message. Voice-reply and answer-expand state come from an optional OnQaSelfListener. A
 * long press opens a copy popup at the last touch position.
 */
package com.gensee.glivesdk.holder.qa;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.qa.impl.BaseQaAdapter;
import com.gensee.glivesdk.holder.qa.impl.QaAdapter;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;

import java.util.List;

public class QaSelfHolder extends BaseQaHolder implements BaseQaAdapter.OnQaAdapterListener, AdapterView.OnItemLongClickListener
        , View.OnTouchListener {

    /**
     * Supplies voice-reply and expand state. Without it getVoiceReplyVlaue returns 0,
     * isAnswerExpand returns false and setAnswerExpand is ignored.
     */
    private OnQaSelfListener onQaSelfListener;
    /**
     * Last raw touch coordinates, written by onTouch and read by onItemLongClick.
     */
    private int nowRawX, nowRawY;

    public void setOnQaSelfListener(OnQaSelfListener onQaSelfListener) {
        this.onQaSelfListener = onQaSelfListener;
    }

    public QaSelfHolder(View root, Object impl) {
        super(root, impl);
    }

    /**
     * Rebinds all rows so changed voice-reply values are drawn.
     */
    public void notifyVoiceReplay() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initComp(Object param) {
        super.initComp(param);
        lvChat.setOnItemLongClickListener(this);
        lvChat.setOnTouchListener(this);
        View lyQaEmpty = findViewById(R.id.ly_qa_empty);
        lyQaEmpty.setVisibility(View.VISIBLE);
        lvChat.setEmptyView(lyQaEmpty);
        adapter = new QaAdapter();
        adapter.setOnQaAdapterListener(QaSelfHolder.this);
        lvChat.setAdapter(adapter);
        // Registers for skin switching only when hosted by LiveAcitivity; other contexts keep the
        // initial colors.
        if (getContext() instanceof LiveAcitivity) {
            ((LiveAcitivity) getContext()).addToSkinSwitchList(QaSelfHolder.this);
        }
    }

    @Override
    protected void initData(Object param) {

    }


    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        findViewById(ResManager.getId("qa_view_layout_root")).setBackgroundResource(ResManager.getColorId("gl_chat_bg"));
        findViewById(R.id.ly_qa_empty).setBackgroundResource(ResManager.getColorId("gl_chat_bg"));
    }

    /**
     * The caller picks the what code; isLatest travels in the bundle under "QALATEST" for the
     * handler to read.
     */
    public void refreshMsg(int msgCode, List<RtQaMsg> qaMsgList, boolean isLatest) {
        Message msg = new Message();
        msg.obj = qaMsgList;
        msg.what = msgCode;
        Bundle bundle = new Bundle();
        bundle.putBoolean("QALATEST", isLatest);
        msg.setData(bundle);
        sendMessage(msg);
    }

    /**
     * Host-side source of per-item state that this holder passes on to the adapter.
     */
    public interface OnQaSelfListener {
        byte getVoiceReplyVlaue(String s);

        boolean isAnswerExpand(String itemId);

        void setAnswerExpand(String itemId, boolean isExpand);
    }

    @Override
    public byte getVoiceReplyVlaue(String questionId) {
        return onQaSelfListener == null ? 0 : onQaSelfListener.getVoiceReplyVlaue(questionId);
    }

    @Override
    public int getLvWidth() {
        return lvChat.getWidth();
    }

    /**
     * The header row shifts list positions by one, so position + 1 is the item's list position.
     * When that item is the last visible row, the list scrolls by nHeight over 500 ms after a 500
     * ms delay. For example, position 4 with last visible position 5 scrolls.
     */
    @Override
    public void notifyView(int position, int nHeight) {
        if (position + 1 == lvChat.getLastVisiblePosition()) {
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    lvChat.smoothScrollBy(nHeight, 500);
                }
            }, 500);
        }
    }

    @Override
    public boolean isAnswerExpand(String itemId) {
        return onQaSelfListener != null && onQaSelfListener.isAnswerExpand(itemId);
    }

    @Override
    public void setAnswerExpand(String itemId, boolean isExpand) {
        if (onQaSelfListener != null) {
            onQaSelfListener.setAnswerExpand(itemId, isExpand);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void show(boolean isShow) {
        // Showing the view also marks the list as at the bottom.
        rootView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            setLvBottom(true);
        }
    }

    @Override
    public void refresh() {
        // Runs off the calling thread; the self id is -1 when RTLive has no self user.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserInfo selfUser = RTLive.getIns().getSelf();
                QaMsgQueue.getIns().onSelfMessageFresh(selfUser == null ? -1 : selfUser.getId());
            }
        });
    }

    @Override
    public void loadMore() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserInfo selfUser = RTLive.getIns().getSelf();
                QaMsgQueue.getIns().onSelfMessageLoadMore(selfUser == null ? -1 : selfUser.getId());
            }
        });
    }

    /**
     * Lets callers outside the holder hierarchy set the bottom flag.
     */
    public void resetLvBottom(boolean isBottom) {
        setLvBottom(isBottom);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has a header row, so adapter positions are shifted by one
        RtQaMsg rtQaMsg = (RtQaMsg) adapter.getItem(position - 1);
        // Copies the answer when one exists; otherwise it copies the question text and anchors the
        // popup on the question view instead.
        String answerContent = rtQaMsg.getAnswer();
        View contentView = view.findViewById(R.id.qa_answer_content_tv);
        if (TextUtils.isEmpty(answerContent)) {
            answerContent = rtQaMsg.getQuestion();
            contentView = view.findViewById(R.id.qa_only_question_content_tv);
        }
        String htmlToString = Html.fromHtml(answerContent).toString();
        showCopyPopupWindow(contentView, false, nowRawX, nowRawY, htmlToString);
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only records coordinates; returning false leaves list scrolling and clicks untouched.
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        return false;
    }
}
