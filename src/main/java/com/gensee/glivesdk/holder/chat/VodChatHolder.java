/*
 * Shows chat for recorded (on-demand) playback in a list. The holder registers itself with the
 * shared MsgQueue singleton to receive public-message list updates. Chat lists from the player
 * arrive through onVodChatMsg and are forwarded to a VodChatImpl. Refresh and load-more requests
 * run MsgQueue calls on a thread pool. Each public-list callback is packed into an Android Message
 * with its own mode code and a "LATEST" flag, then handed to sendMessage. The self-message
 * callbacks do nothing, and release frees only the VodChatImpl.
 */
package com.gensee.glivesdk.holder.chat;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.glivesdk.core.VodPlayerImp;
import com.gensee.glivesdk.holder.chat.impl.vod.VodChatAdapter;
import com.gensee.glivesdk.holder.chat.impl.vod.VodChatImpl;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.utils.ThreadPool;

import java.util.List;

public class VodChatHolder extends ChatHolder implements MsgQueue.OnPublicChatHolderListener,
        VodPlayerImp.OnVodChatListener {

    private VodChatImpl mVodChatImpl;

    public VodChatHolder(View view, Object holderExt) {
        super(view, holderExt);

        // Registers with the process-wide MsgQueue so its list callbacks below reach this holder.
        MsgQueue.getIns().setOnPublicChatHolderListener(this);
        mVodChatImpl = new VodChatImpl();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initComp(Object holderExt) {
        // lvChat is expected to be ready after the base initComp, so the adapter can only be bound
        // after that call returns.
        super.initComp(holderExt);
        // Installs the playback-specific adapter in place of any adapter the base may have set.
        adapter = new VodChatAdapter();
        lvChat.setAdapter(adapter);
    }

    @Override
    protected void refresh() {
        // The queue work runs off the calling thread; its results come back through this holder's
        // listener callbacks, which post through sendMessage.
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                MsgQueue.getIns().onMessageFresh();
            }
        });
    }

    @Override
    protected void loadMore() {
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                MsgQueue.getIns().onMessageLoadMore();
            }
        });
    }

    @Override
    protected void initData(Object holderExt) {

    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    @Override
    public boolean isSelfLvBottom() {
        // This holder keeps no separate self-message list, so it never reports being at the bottom
        // of one; the matching self callbacks are empty.
        return false;
    }

    @Override
    public void refreshSelfMsg(List<AbsChatMessage> msgs, boolean isRefresh) {

    }

    @Override
    public void onNewMsgCount(int count) {

    }

    @Override
    public void refreshMsg(List<AbsChatMessage> msgs, boolean isRefresh) {
        // Each public-list callback maps to its own mode code, which becomes Message.what so the
        // handling behind sendMessage can tell refresh, pull, load and cancel apart.
        refreshMsg(10000, msgs, isRefresh);
    }

    @Override
    public void onPullSelfMsg(List<AbsChatMessage> msgList, boolean delay) {

    }

    @Override
    public void onPullMsg(List<AbsChatMessage> msgList, boolean delay) {
        refreshMsg(10002, msgList, delay);
    }

    @Override
    public void onLoadSelfMsg(List<AbsChatMessage> msgList, boolean delay) {

    }

    @Override
    public void onLoadMsg(List<AbsChatMessage> msgList, boolean delay) {
        refreshMsg(10003, msgList, delay);
    }

    @Override
    public void onSelfCancelMsg(List<AbsChatMessage> msgList, boolean delay) {

    }

    @Override
    public void onCancelMsg(List<AbsChatMessage> msgList, boolean delay) {
        refreshMsg(10001, msgList, delay);
    }

    /**
     * A new Message is built on each call, carrying the list in obj, the mode in what, and the
     * boolean under the Bundle key "LATEST". For example, onLoadMsg(list, true) sends what = 10003
     * with LATEST = true.
     */
    private void refreshMsg(int mode, List<AbsChatMessage> msgList, boolean delay) {
        Message msg = new Message();
        msg.obj = msgList;
        msg.what = mode;
        Bundle data = new Bundle();
        data.putBoolean("LATEST", delay);
        msg.setData(data);
        sendMessage(msg);
    }

    @Override
    public void onVodChatMsg(List<ChatMsg> msgList) {
        // Guards the forward so player callbacks after construction reach the impl only while the
        // field is set.
        if (mVodChatImpl != null) {
            mVodChatImpl.onVodChatMsg(msgList);
        }
    }

    /**
     * 释放
     */
    public void release() {
        // Only the impl is released; the MsgQueue listener registration made in the constructor is
        // left in place.
        if (mVodChatImpl != null) {
            mVodChatImpl.release();
        }
    }

    @Override
    protected void onScrollToBottom(boolean isToBottom) {
        super.onScrollToBottom(isToBottom);
        // Reaching the bottom of the list clears the queue's pending new-message count.
        MsgQueue.getIns().setMsgCount(0);
    }
}
