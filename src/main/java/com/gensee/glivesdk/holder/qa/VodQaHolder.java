/*
 * Q&A list for VOD playback. History pages come from VodPlayerImp; onVodQaHistory converts each
 * QAMsg to an RtQaMsg and adds the batch to the shared QaMsgQueue. The queue's list callbacks are
 * packed as messages 20000, 20004 and 20005, and onMessage updates the list and the load-more
 * footer. Paging state lives in GLiveSharePreferences: VOD_QA_PAGE_INDEX holds the last page
 * index, with a value below 1 meaning none loaded, and VOD_QA_LOADED holds !isEnd from the last
 * page. release resets both and clears the queue. Answer-expand state is kept per item id in
 * memory.
 */
package com.gensee.glivesdk.holder.qa;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.gensee.entity.QAMsg;
import com.gensee.entity.qa.RtQaMsg;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.core.VodPlayerImp;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.qa.impl.BaseQaAdapter;
import com.gensee.glivesdk.holder.qa.impl.QaAdapter;
import com.gensee.holder.qa.impl.QaMsgQueue;
import com.gensee.offline.OnHistoryErrCodeListener;
import com.gensee.utils.ThreadPool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodQaHolder extends BaseQaHolder implements VodPlayerImp.OnVodQaHistoryListener, QaMsgQueue.OnQaHolderListener, BaseQaAdapter.OnQaAdapterListener {
    /**
     * Starts at construction time in milliseconds and grows by one per converted history entry,
     * giving each entry its own timestamp.
     */
    private long nTempTime = Calendar.getInstance().getTimeInMillis();
    private VodPlayerImp mVodPlayerImp;
    /**
     * Expand flag per item id; an id with no entry counts as collapsed.
     */
    private Map<String, Boolean> answerExpandMap;


    public VodQaHolder(View root, Object impl) {
        super(root, impl);
        // QaMsgQueue is reached through getIns, so this holder receives the queue's list callbacks
        // after registering here.
        QaMsgQueue.getIns().setOnQaHolderListener(VodQaHolder.this);
        answerExpandMap = new HashMap<>();
        mVodPlayerImp = (VodPlayerImp) impl;
    }

    @Override
    public void onMessage(int msgWhat, Object msgObj, Bundle bundle) {
        // Each handled code stops the refresh state. The footer flag passed to updateXListViewUi
        // is true only when the message is marked latest and VOD_QA_LOADED is true; for example,
        // latest true with loaded false gives false.
        switch (msgWhat) {
            case 20000:
                lvChat.stopLoadMore();
                boolean isMsgLatest = bundle.getBoolean("QALATEST");
                notifyData((List) msgObj);
                updateXListViewUi(isMsgLatest && GLiveSharePreferences.getIns().getBoolean("VOD_QA_LOADED") ? true : false);
                bRefreshing = false;
                break;
            // Pull results from onPullMsg also reset the list through onLvReLoad.
            case 20004:
                boolean refreshLatest = bundle.getBoolean("QALATEST");
                updateXListViewUi(refreshLatest && GLiveSharePreferences.getIns().getBoolean("VOD_QA_LOADED") ? true : false);
                notifyData((List) msgObj);
                onLvReLoad();
                bRefreshing = false;
                break;
            case 20005:
                lvChat.stopLoadMore();
                notifyData((List) msgObj);
                boolean latest = bundle.getBoolean("QALATEST");
                updateXListViewUi(latest && GLiveSharePreferences.getIns().getBoolean("VOD_QA_LOADED") ? true : false);
                bRefreshing = false;
                break;
            // Sent from the history error callback with a null list, so this case leaves the rows
            // alone and only updates the list state.
            case 20009:
                lvChat.stopLoadMore();
                onLvReLoad();
                bRefreshing = false;
                boolean latestq = bundle.getBoolean("QALATEST");
                updateXListViewUi(latestq && GLiveSharePreferences.getIns().getBoolean("VOD_QA_LOADED") ? true : false);
                break;
        }
    }

    @Override
    protected void initComp(Object param) {
        super.initComp(param);
        View lyQaEmpty = findViewById(R.id.ly_qa_empty);
        lyQaEmpty.setVisibility(View.VISIBLE);
        lvChat.setEmptyView(lyQaEmpty);
        adapter = new QaAdapter();
        lvChat.setAdapter(adapter);
        adapter.setOnQaAdapterListener(VodQaHolder.this);
    }

    /**
     * A page index below 1, including the -1 written by release, requests page 1; otherwise the
     * queue supplies its current list.
     */
    public void refreshQaHistory() {
        if (GLiveSharePreferences.getIns().getInt("VOD_QA_PAGE_INDEX") < 1) {
            qaHistory(1);
        } else {
            QaMsgQueue.getIns().getMsgList();
        }
    }

    /**
     * Success arrives through onVodQaHistory; an error sends 20009 with the queue's latest flag so
     * the list leaves its loading state.
     */
    private void qaHistory(int pageIndex) {
        mVodPlayerImp.getQatHistory(pageIndex, new OnHistoryErrCodeListener() {
            @Override
            public void onErrCode(int errCode) {
                refreshMsg(20009, null, QaMsgQueue.getIns().isQaLatest());
            }
        });
    }


    @Override
    protected void refresh() {
        // Same page-index check as refreshQaHistory, but when pages exist it asks the queue for
        // fresh messages.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (GLiveSharePreferences.getIns().getInt("VOD_QA_PAGE_INDEX") < 1) {
                    refreshQaHistory();
                } else {
                    QaMsgQueue.getIns().onMessageFresh();
                }
            }
        });
    }

    @Override
    protected void loadMore() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // When the queue is at its latest messages, the next history page is the stored
                // index + 1 (index 2 requests page 3), fetched only while VOD_QA_LOADED is false.
                // Otherwise the queue loads more of what it already holds.
                if (QaMsgQueue.getIns().isQaLatest()) {
                    if (mVodPlayerImp != null && !GLiveSharePreferences.getIns().getBoolean("VOD_QA_LOADED")) {
                        qaHistory(GLiveSharePreferences.getIns().getInt("VOD_QA_PAGE_INDEX") + 1);
                    }
                } else {
                    QaMsgQueue.getIns().onMessageLoadMore();
                }
            }
        });

    }

    @Override
    protected void initData(Object param) {

    }

    @Override
    public int getLvWidth() {
        return lvChat.getWidth();
    }

    @Override
    public byte getVoiceReplyVlaue(String questionId) {
        // VOD questions carry no voice-reply state, so this is always 0.
        return 0;
    }

    @Override
    public boolean isAnswerExpand(String itemId) {
        // A missing entry reads as false, which avoids unboxing a null Boolean.
        return answerExpandMap.get(itemId) == null ? false : answerExpandMap.get(itemId);
    }

    @Override
    public void setAnswerExpand(String itemId, boolean isExpand) {
        answerExpandMap.put(itemId, isExpand);
    }

    @Override
    public void notifyView(int position, int nHeight) {
        // The same header offset as in QaSelfHolder applies: position + 1 is the item's list row.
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
    public boolean isSelfLvBottom() {
        return false;
    }

    @Override
    public boolean isLvBottom() {
        // Reports the bottom flag kept by the base holder.
        return getLvBottom();
    }

    @Override
    public void onVodQaHistory(List<QAMsg> sTMsgList, int nIndex, boolean isEnd) {
        // Records the paging state before the queue is fed, so a refresh or load more triggered
        // afterwards sees the new page index.
        GLiveSharePreferences.getIns().putBoolean("VOD_QA_LOADED", !isEnd);
        GLiveSharePreferences.getIns().putInt("VOD_QA_PAGE_INDEX", nIndex);
        List<RtQaMsg> rtQaMsgList = new ArrayList<>();
        for (QAMsg qaMsg : sTMsgList) {
            RtQaMsg rq = new RtQaMsg();
            rq.setAnswer(qaMsg.getAnswer());
            rq.setAnswerId(qaMsg.getAnswerId());
            rq.setAnswerOwner(qaMsg.getAnswerOwner());
            rq.setAnswerTimestamp(qaMsg.getAnswerTimestamp());
            rq.setQuestId(qaMsg.getQuestId());
            rq.setQuestion(qaMsg.getQuestion());
            rq.setQuestOwnerId(qaMsg.getQuestOwnerId());
            rq.setQuestOwnerName(qaMsg.getQuestOwnerName());
            rq.setQuestTimgstamp(qaMsg.getQuestTimgstamp());
            // unique, increasing timestamps keep the history entries ordered
            rq.setTimestamp(nTempTime);
            nTempTime++;
            rtQaMsgList.add(rq);
        }
        // The converted batch goes to the shared queue; this method does not touch the list
        // directly.
        QaMsgQueue.getIns().addQaMsgList(rtQaMsgList);
    }

    /**
     * The list and its latest flag travel in one handler message, with the flag in the bundle
     * under "QALATEST".
     */
    private void refreshMsg(int msgCode, List<RtQaMsg> qaMsgList, boolean isLatest) {
        Message msg = new Message();
        msg.obj = qaMsgList;
        msg.what = msgCode;
        Bundle bundle = new Bundle();
        bundle.putBoolean("QALATEST", isLatest);
        msg.setData(bundle);
        sendMessage(msg);
    }

    @Override
    public void refreshSelfMsg(List<RtQaMsg> qaMsgList, boolean isLatest) {

    }

    @Override
    public void refreshMsg(List<RtQaMsg> qaMsgList, boolean isLatest) {
        // Code 20000 carries a full list refresh from the queue.
        refreshMsg(20000, qaMsgList, isLatest);
    }

    @Override
    public void onPullSelfMsg(List<RtQaMsg> qaMsgList, boolean isLatest) {
    }

    @Override
    public void onPullMsg(List<RtQaMsg> qaMsgList, boolean isLatest) {
        // Code 20004 carries pulled messages and also resets the list in onMessage.
        refreshMsg(20004, qaMsgList, isLatest);
    }

    @Override
    public void onLoadSelfMsg(List<RtQaMsg> qaMsgList, boolean isLatest) {
    }

    @Override
    public void onLoadMsg(List<RtQaMsg> qaMsgList, boolean isLatest) {
        // Code 20005 carries the result of loading more messages.
        refreshMsg(20005, qaMsgList, isLatest);
    }

    @Override
    public void onCancelSelfMsg(List<RtQaMsg> qaMsgList, boolean isLatest) {
    }

    @Override
    public void onCancelMsg(List<RtQaMsg> qaMsgList, boolean isLatest) {
    }

    @Override
    public void onNewMsgCount(int newMsgCount) {
    }

    /**
     * Clears the queue, closes its database and resets the paging preferences, so the next
     * refreshQaHistory requests page 1 again.
     */
    public void release() {
        QaMsgQueue.getIns().clear();
        QaMsgQueue.getIns().closedb();
        GLiveSharePreferences.getIns().putBoolean("VOD_QA_LOADED", false);
        GLiveSharePreferences.getIns().putInt("VOD_QA_PAGE_INDEX", -1);
    }

    @Override
    public void clear() {

    }

    @Override
    public long getSelfUserId() {
        // VOD Q&A uses no self user, so this is always 0.
        return 0;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void notifyData(List<RtQaMsg> msgList) {
        // Does nothing when the adapter has not been created yet.
        if (adapter != null) {
            adapter.notifyData(msgList);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getLvBottom()) {
                        // This jumps to the last row (position 0 is the list header); msgList must
                        // not be null.
                        lvChat.setSelection(msgList.size());
                    }
                }
            }, 500);
        }
    }
}
