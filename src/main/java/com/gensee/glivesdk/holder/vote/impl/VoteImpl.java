/*
 * Receives vote and answer-card callbacks and hands them to two listeners. Published votes and
 * vote results join a queue, and only the head of that queue goes to the vote listener. After that
 * hand-off bNeedPop stays false, so no further vote is shown until popNextVoteGroup is called;
 * each call hands over one vote at a time. Ids of votes whose results were published or whose
 * deadline passed are kept, so isVoteFinish can answer for them. Card callbacks are forwarded to
 * the card listener, most of them after first dismissing the live popup window. The queue, the
 * finished ids and bNeedPop are all read and changed under one lock.
 */
package com.gensee.glivesdk.holder.vote.impl;

import com.gensee.callback.IVoteCallBack;
import com.gensee.card.Card;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.vote.VoteGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 投票实现类, 处理投票的接收
 *
 */
public class VoteImpl implements IVoteCallBack {
    //是否需要弹出投票界面   是否已经弹出过
    private boolean bNeedPop = true;
    /**
     * Queue of received votes not yet handed to the listener; entries are appended at the end and
     * taken from the front, and duplicates are kept.
     */
    private List<VoteGroup> voteGroupList;
    //是否已经是投票结束
    private List<String> haveFinishList;
    /**
     * Lock guarding voteGroupList, haveFinishList and bNeedPop, since publish callbacks and
     * popNextVoteGroup may arrive on different threads.
     */
    private Object object;
    public VoteImpl() {
        voteGroupList = new ArrayList<>();
        haveFinishList = new ArrayList<>();
        object = new Object();
        bNeedPop = true;
    }


    private OnVoteReceiverHolderListener onVoteReceiverHolderListener;

    //设置投票的接收holder的监听
    public void setOnVoteReceiverHolderListener(OnVoteReceiverHolderListener
                                                        onVoteReceiverHolderListener) {
        this.onVoteReceiverHolderListener = onVoteReceiverHolderListener;
    }



    /**
     * 判断投票id是否投票结束
     * @param voteId 投票group id
     * @return true 投票结束
     */
    public boolean isVoteFinish(String voteId) {
        // Synchronized with the lock; ids are added by onVotePublishResult and onVoteDeadline.
        synchronized (object) {
            return haveFinishList.contains(voteId);
        }
    }

    /**
     * Called with each published vote or result; the lock is held across both the append and the
     * pop, so no other thread can change the queue or bNeedPop in between.
     */
    private void addVoteGroup(VoteGroup voteGroup) {
        synchronized (object) {
            voteGroupList.add(voteGroup);

            _popVoteGroup();
        }
    }

    /**
     * Must be called with the lock held. If the queue is empty, no listener is set, or a vote is
     * already showing, nothing happens and the vote stays queued. Setting the listener later does
     * not pop by itself; the next add or popNextVoteGroup does.
     */
    private void _popVoteGroup() {
        if (voteGroupList.size() > 0 && onVoteReceiverHolderListener != null && bNeedPop) {

            //准备发布投票的时候,收起弹出菜单
            dismissPopMoreWindow();

            // The listener runs while the lock is held, so it gets the oldest queued vote, and
            // other vote callbacks wait until it returns.
            VoteGroup voteGroup = voteGroupList.remove(0);
            onVoteReceiverHolderListener.onPopVoteGroup(voteGroup);
            // Cleared after the hand-off, so the next queued vote waits for popNextVoteGroup.
            bNeedPop = false;
        }
    }

    /**
     * 弹下一个投票界面
     */
    public void popNextVoteGroup(boolean needPop) {
        synchronized (object) {
            // Allows exactly one more vote: with three queued, three calls hand them over one per
            // call, leaving two, then one, then none.
            bNeedPop = true;
            _popVoteGroup();
        }
    }

    @Override
    public void onVotePublish(VoteGroup voteGro) {
        addVoteGroup(voteGro);
    }


    @Override
    public void onVotePublishResult(VoteGroup voteGro) {
        synchronized (object) {
            // The id is recorded before the group is queued, so by the time the listener receives
            // this result, isVoteFinish already returns true for it; the contains check keeps each
            // id only once.
            if (!haveFinishList.contains(voteGro.getM_strId())) {
                haveFinishList.add(voteGro.getM_strId());
            }
        }

        addVoteGroup(voteGro);
    }

    @Override
    public void onVoteSubmit(VoteGroup voteGroup) {

    }

    @Override
    public void onVoteJoinConfirm(boolean b) {

    }

    @Override
    public void onVoteAdd(VoteGroup group) {

    }

    @Override
    public void onVoteDel(VoteGroup group) {

    }

    @Override
    public void onVoteDeadline(VoteGroup voteGro) {
        synchronized (object) {
            // A deadline only marks the id as finished; it queues nothing for the listener.
            if (!haveFinishList.contains(voteGro.getM_strId())) {
                haveFinishList.add(voteGro.getM_strId());
            }
        }
    }

    @Override
    public void onVotePostUrl(String s, long l) {

    }



    @Override
    public void onVoteClose() {

    }


    //接收Card的监听
    private VoteImpl.OnCardImplListener onCardImplListener;

    public void setOnCardImplListener(VoteImpl.OnCardImplListener onCardImplListener) {
        this.onCardImplListener = onCardImplListener;
    }

    /**
     * 发布答题卡的时候, 通知监听
     *
     * @param card 答题卡对象
     */
    @Override
    public void onCardPublish(Card card) {
        // Dismisses the live popup through RTLive before the listener sees the card; this happens
        // even when no card listener is set.
        dismissPopMoreWindow();

        if (onCardImplListener != null) {
            onCardImplListener.onCardPublish(card);
        }
    }

    /**
     * 答题卡 发布结果的时候调用
     */
    @Override
    public void onCardResultPublish(int illness, int totalNum, int[] answers, int[] nums) {
        dismissPopMoreWindow();
        if (onCardImplListener != null) {
            onCardImplListener.onCardResultPublish(illness, totalNum, answers,
                    nums);
        }
    }

    /**
     * 提交了答题卡触发
     */
    @Override
    public void onCardSubmit(long cardId, int[] ans) {
        // Unlike the other card callbacks, a submission does not dismiss the popup.
        if (onCardImplListener != null) {
            onCardImplListener.onCardSubmit(cardId, ans);
        }
    }

    /**
     * 结束答题卡
     */
    @Override
    public void onCardEnd() {
        dismissPopMoreWindow();
        if (onCardImplListener != null) {
            onCardImplListener.onCardEnd();
        }
    }

    /**
     * Shared by the vote and card paths; the dismissal itself is done by RTLive.
     */
    private void dismissPopMoreWindow() {
        RTLive.getIns().dismissPopWindow();
    }

    /**
     * 答题卡
     */
    public interface OnCardImplListener {
        /**
         * 发布答题卡的时候调用
         *
         * @param card 答题卡对象
         */
        void onCardPublish(Card card);


        void onCardResultPublish(int illness, int totalNum, int[] answers,
                                 int[] nums);


        void onCardSubmit(long cardId, int[] ans);


        void onCardEnd();
    }


    /**
     * 设置接收到投票的接口
     */
    public interface OnVoteReceiverHolderListener {
        /**
         * 弹下一个投票界面
         */
        void onPopVoteGroup(VoteGroup voteGroup);
    }

    @Override
    public void onVieToAnswerFirstStart(int cardId, int resultCount) {
        //无需处理
    }

    @Override
    public void onVieToAnswerFirstSubmit(long cardId, String answer) {
        //无需处理
    }

    @Override
    public void onVieToAnswerFirstEnd() {
        //无需处理
    }
}
