/*
 * Runs the chat overlay of the pure-video view. It registers with the shared MsgQueue in its
 * constructor and turns the queue's refresh, cancel, pull and load callbacks into Messages with
 * codes 10000 to 10003 for sendMessage. It has no self-only list, so those callbacks are empty and
 * isSelfLvBottom returns false. A close button hides or shows the chat area and the start button,
 * and the start button opens an input dialog. After new messages, lists with more than five rows
 * are resized through a helper.
 */
package com.gensee.glivesdk.holder.chat;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.chat.impl.PortraitChatAdapter;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.CustomInputDialog;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.utils.ThreadPool;

import java.util.List;

public class PureVideoChatHolder extends ChatHolder implements MsgQueue.OnPublicChatHolderListener, ChatHolder.OnCalcLVHeightAfterNewMsgListener, NewMsgHolder.OnNewMsgListener {
    /**
     * Toggle button whose selected state means the chat area is hidden.
     */
    private ImageView iv_close_chat;
    private View iv_start_chat;

    private View pure_video_chat_ly;

    private NewMsgHolder mNewMsgHolder;//新消息布局

    public PureVideoChatHolder(View view, Object tag) {
        super(view, tag);
        MsgQueue.getIns().setOnPublicChatHolderListener(this);
    }

    @Override
    protected void initComp(Object tag) {
        super.initComp(tag);

        iv_close_chat = (ImageView) findViewById(R.id.iv_close_chat);
        iv_close_chat.setOnClickListener(PureVideoChatHolder.this);
        iv_start_chat = findViewById(R.id.iv_start_chat);
        iv_start_chat.setOnClickListener(PureVideoChatHolder.this);
        pure_video_chat_ly = findViewById(R.id.pure_video_chat_ly);
        adapter = new PortraitChatAdapter();
        setCalcLVHeightAfterNewMsgListener(this);
        lvChat.setAdapter(adapter);
        GenseeUtils.initChatResource(getContext().getApplicationContext());

        mNewMsgHolder = new NewMsgHolder(findViewById(R.id.new_msg_ly), null);
        mNewMsgHolder.setOnNewMsgListener(this);
    }

    @Override
    protected void onScrollToBottom(boolean isBottom) {
        super.onScrollToBottom(isBottom);
        //拉到底部，没有滞留消息，有新消息要显示的情况下，显示到新消息
        if (isBottom && MsgQueue.getIns().isPublicLatest()
                && MsgQueue.getIns().getMsgCount() != 0
                ) {
            // Resets the pending count and hides the bar. Unlike the public holder, no read time
            // is stored here.
            MsgQueue.getIns().setMsgCount(0);
            mNewMsgHolder.setNewMsg(false, 0);
        }
    }

    @Override
    public void onNewMsgCount(int count) {
        // Shows the bar with the count supplied by the queue.
        mNewMsgHolder.setNewMsg(true, count);
    }

    @Override
    public void onNewMsgClick() {
        setLvBottom(true);
        MsgQueue.getIns().getLatestMsgsList();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_start_chat) {
            // A new input dialog is built on every tap.
            new CustomInputDialog.Builder(getContext()).create().show();
        } else if (viewId == R.id.iv_close_chat) {
            switchChatViewVisibility();
        }
    }

    @Override
    protected void initData(Object tag) {


    }
    @Override
    public boolean isSelfLvBottom() {
        return false;
    }

    /**
     * Sends through chatImpl when present. It then jumps to the latest page only if the list is
     * away from the bottom or the queue is not at its newest page.
     */
    public void sendPublicMsg(String sendMsg, String receiver) {
        if (chatImpl != null) {
            chatImpl.sendPublicMsg(sendMsg, receiver);
        }

        if (!getLvBottom() || !MsgQueue.getIns().isPublicLatest()) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The bottom flag is set before fetching, so the list counts as at its end
                    // when the page arrives.
                    setLvBottom(true);
                    MsgQueue.getIns().getLatestMsgsList();
                }
            });
        }
    }

    @Override
    public void onCancelMsg(List<AbsChatMessage> chatMessages, boolean isPer) {
        refreshMsg(10001, chatMessages, isPer);
    }

    @Override
    public void calcLVHeightAfterNewMsg() {
        // Only lists with more than five rows are resized, with 5 passed to the helper. For
        // example, 3 rows keep their own height, while 8 rows are sized by the helper.
        if (lvChat.getCount() > 5) {
            GenseeUtils.setListViewHeightBasedOnChildren(
                    lvChat, 5);
        }
    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    @Override
    public void refreshMsg(List<AbsChatMessage> chatMessages, boolean isLast) {
        refreshMsg(10000, chatMessages, isLast);
    }

    @Override
    public void onPullMsg(List<AbsChatMessage> chatMessages, boolean isLastMsg) {
        refreshMsg(10002, chatMessages, isLastMsg);
    }

    @Override
    public void onLoadMsg(List<AbsChatMessage> chatMessages, boolean isLastMsg) {
        // Unlike the public holder, loading the last batch does not store a read time.
        refreshMsg(10003, chatMessages, isLastMsg);
    }

    public void onStop() {

    }

    @Override
    protected void refresh() {
        // The pull-down refresh runs on a worker, and results return through onPullMsg and the
        // other queue callbacks.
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

    private void switchChatViewVisibility() {
        // The button starts unselected, so the first tap sets the close icon, hides the chat area
        // and start button, and marks the button selected. The next tap reverses all of it.
        boolean selected = iv_close_chat.isSelected();
        if (selected) {

            //打开聊天
            iv_close_chat.setImageResource(R.drawable.ic_open_chat);
            pure_video_chat_ly.setVisibility(View.VISIBLE);
            iv_start_chat.setVisibility(View.VISIBLE);
        } else {
            //关闭聊天
            iv_close_chat.setImageResource(R.drawable.ic_close_chat);
            pure_video_chat_ly.setVisibility(View.GONE);
            iv_start_chat.setVisibility(View.GONE);
        }
        iv_close_chat.setSelected(!selected);
    }


    /**
     * The self-message callbacks do nothing, since this view has no self list.
     */
    @Override
    public void refreshSelfMsg(List<AbsChatMessage> chatMessages, boolean isSelfLatest) {
    }

    @Override
    public void onPullSelfMsg(List<AbsChatMessage> chatMessages, boolean isLastMsg) {
    }

    @Override
    public void onLoadSelfMsg(List<AbsChatMessage> chatMessages, boolean isLastMsg) {

    }

    @Override
    public void onSelfCancelMsg(List<AbsChatMessage> chatMessages, boolean isSelfLatest) {

    }


    /**
     * Packs the list into obj and the flag under LATEST, then hands the message to sendMessage.
     */
    private void refreshMsg(int what, List<AbsChatMessage> chatMessages, boolean isLast) {
        Message message = new Message();
        message.obj = chatMessages;
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putBoolean("LATEST", isLast);
        message.setData(bundle);
        sendMessage(message);
    }
}
