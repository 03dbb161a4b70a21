/*
 * Shows the public chat list and keeps it in step with the MsgQueue singleton, which the
 * constructor registers this holder with as its public-chat listener. Each list that MsgQueue
 * delivers through the callbacks is wrapped in a Message with a code and a "LATEST" flag and
 * handed to sendMessage. Refresh, load-more and jump-to-latest requests run MsgQueue work on
 * ThreadPool rather than on the calling thread. A NewMsgHolder banner shows the count of unseen
 * messages, is hidden once the user reaches the newest messages, and jumps to the latest messages
 * when clicked. The self-message callbacks do nothing.
 */
package com.gensee.glivesdk.holder.chat;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.glivesdk.adapter.GridViewAvatarAdapter;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.chat.impl.PortraitChatAdapter;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.utils.ThreadPool;

import java.util.List;

public class PortraitChatHolder extends ChatHolder implements
        MsgQueue.OnPublicChatHolderListener, ViewPager.OnPageChangeListener, GridViewAvatarAdapter.SelectAvatarInterface,
        NewMsgHolder.OnNewMsgListener {

    private NewMsgHolder mNewMsgHolder;

    public PortraitChatHolder(View view, Object o) {
        super(view, o);
        MsgQueue.getIns().setOnPublicChatHolderListener(this);
    }

    @Override
    protected void initComp(Object obj) {
        super.initComp(obj);
        GenseeUtils.initChatResource(getContext().getApplicationContext());
        adapter = new PortraitChatAdapter();
        lvChat.setAdapter(adapter);
        // The banner wraps the new_msg_ly view, and its clicks come back through onNewMsgClick.
        mNewMsgHolder = new NewMsgHolder(findViewById(R.id.new_msg_ly),null);
        mNewMsgHolder.setOnNewMsgListener(this);
    }

    @Override
    public void onClick(View v) {

    }
    @Override
    protected void initData(Object obj) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void selectAvatar(String str, Drawable drawable) {
    }

    /**
     * Puts the list in obj, the code in what and the cancel flag under "LATEST", then passes the
     * Message to sendMessage. Each callback uses its own code: refreshMsg 10000, onCancelMsg
     * 10001, onPullMsg 10002, onLoadMsg 10003.
     */
    private void refreshMsg(int what, List<AbsChatMessage> msgs, boolean cancel) {
        Message message = new Message();
        message.obj = msgs;
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putBoolean("LATEST", cancel);
        message.setData(bundle);
        sendMessage(message);
    }

    public void sendPublicMsg(String msg, String rich) {
        if (chatImpl != null) {
            chatImpl.sendPublicMsg(msg, rich);
        }
        // The message is sent first. If the list is not at the bottom, or the queue is not on its
        // latest page, the view is then pulled back to the newest messages on a pool thread. For
        // example, sending while reading older history returns the user to the latest messages.
        if (!getLvBottom() || !MsgQueue.getIns().isPublicLatest()) {
            ThreadPool.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    setLvBottom(true);
                    MsgQueue.getIns().getLatestMsgsList();
                }
            });
        }
    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    @Override
    public boolean isSelfLvBottom() {
        // This holder keeps no list of the user's own messages, so this returns false.
        return false;
    }

    @Override
    public void refreshMsg(List<AbsChatMessage> msgs, boolean cancel) {
        refreshMsg(10000, msgs, cancel);
    }

    @Override
    public void onPullMsg(List<AbsChatMessage> msgs, boolean cancel) {
        refreshMsg(10002, msgs, cancel);
    }

    @Override
    public void onLoadMsg(List<AbsChatMessage> msgs, boolean cancel) {
        refreshMsg(10003, msgs, cancel);
    }

    @Override
    public void refreshSelfMsg(List<AbsChatMessage> msgs, boolean cancel) {
    }

    @Override
    public void onPullSelfMsg(List<AbsChatMessage> msgs, boolean cancel) {
    }

    @Override
    public void onLoadSelfMsg(List<AbsChatMessage> msgs, boolean cancel) {
    }

    @Override
    public void onCancelMsg(List<AbsChatMessage> msgs, boolean cancel) {
        refreshMsg(10001, msgs, cancel);
    }

    @Override
    public void onSelfCancelMsg(List<AbsChatMessage> msgs, boolean cancel) {
    }



    @Override
    protected void refresh() {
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
    protected void onScrollToBottom(boolean isBottom) {
        super.onScrollToBottom(isBottom);
        // The counter is cleared and the banner hidden only when all three hold: the bottom is
        // reached, the queue is on its latest page, and the count is nonzero. Reaching the bottom
        // of an older page leaves the badge in place.
        if (isBottom && MsgQueue.getIns().isPublicLatest()&&MsgQueue.getIns().getMsgCount()!=0){
            MsgQueue.getIns().setMsgCount(0);
            mNewMsgHolder.setNewMsg(false,0);
        }
        //设置NewMsgHolder
    }
    @Override
    public void onNewMsgCount(int arg) {
        // Shows the banner with the count reported by MsgQueue.
        mNewMsgHolder.setNewMsg(true,arg);
    }

    @Override
    public void onNewMsgClick() {
        //回到最新
        setLvBottom(true);
        MsgQueue.getIns().getLatestMsgsList();
    }
}
