/*
 * Runs the pad public chat panel. The constructor registers the holder with the MsgQueue
 * singleton, which sends it message lists through the listener callbacks. Public lists are wrapped
 * into Message objects with codes 10000 to 10003 and passed to sendMessage. The "only my messages"
 * lists go to PublicChatSelfHolder with codes 10004 to 10007. User actions such as sending,
 * toggling the self view, refreshing, loading more or tapping the unread bar call back into
 * MsgQueue, mostly on ThreadPool workers. Touch coordinates saved in onTouch place the copy popup
 * that onItemLongClick opens.
 */
package com.gensee.glivesdk.holder.pad;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.entity.chat.HongbaoMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.ChatHolder;
import com.gensee.glivesdk.holder.chat.NewMsgHolder;
import com.gensee.glivesdk.holder.chat.PublicChatSelfHolder;
import com.gensee.glivesdk.holder.chat.impl.PublicChatAdapter;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.PadPrivateDialog;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;

import java.util.Calendar;
import java.util.List;

public class PadChatHolder extends ChatHolder implements MsgQueue.OnPublicChatHolderListener,
        InputBottomHolder.OnPublicChatBottomListener, PublicChatSelfHolder.OnChatSelfHolderListener,
        AdapterView.OnItemLongClickListener, View.OnTouchListener, NewMsgHolder.OnNewMsgListener {

    private RelativeLayout lyPublicChat;
    private PublicChatSelfHolder mSelfLvHolder;
    private PadQcInputBottomHolder mInputBottomHolder;
    private PadPrivateChatHolder padPrivateChatHolder;// 私聊holder
    private NewMsgHolder mNewMsgHolder;

    /**
     * Registration with MsgQueue happens only after super returns, so queue callbacks can reach
     * this holder from then on.
     */
    public PadChatHolder(View itemView, Object obj) {
        super(itemView, obj);

        MsgQueue.getIns().setOnPublicChatHolderListener(this);
    }

    /**
     * The bottom bar is attached after construction and may be null. In that case sendPublicMsg
     * stops after sending, and refreshSelfMsg skips the only-me hint.
     */
    public void setPadQcInputBottomHolder(PadQcInputBottomHolder padQcInputBottomHolder) {
        this.mInputBottomHolder = padQcInputBottomHolder;//如果为null这里不用通知了
        if (mInputBottomHolder != null) {
            mInputBottomHolder.setOnPublicChatBottomListener(this);
        }
    }

    @Override
    protected void initComp(Object obj) {
        lyPublicChat = (RelativeLayout) findViewById(R.id.public_chat_ly);
        super.initComp(obj);

        // Tapping a row resolves its sender through onChatItemClick and opens a private dialog for
        // that user. privateToUser does nothing if the user is null.
        lvChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                UserInfo userInfo = onChatItemClick(position, id);
                privateToUser(userInfo);
            }
        });

        // The PublicChatAdapter is installed after super.initComp, so it is the adapter that
        // lvChat and onItemLongClick use.
        adapter = new PublicChatAdapter();
        lvChat.setAdapter(adapter);
        lvChat.setOnItemLongClickListener(this);
        // onTouch only records raw coordinates and returns false, so the list still handles its
        // own scrolling, clicks and long clicks.
        lvChat.setOnTouchListener(this);

        mSelfLvHolder = new PublicChatSelfHolder(findViewById(R.id.public_chat_my_ly), obj);
        mSelfLvHolder.setOnChatSelfHolderListener(this);

        GenseeUtils.initChatResource(getContext().getApplicationContext());

        mNewMsgHolder = new NewMsgHolder(findViewById(R.id.new_msg_ly), null);
        mNewMsgHolder.setOnNewMsgListener(this);
    }

    @Override
    protected void initData(Object obj) {

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    /**
     * The codes map public callbacks to sendMessage: 10000 refresh, 10001 cancel, 10002 pull,
     * 10003 load.
     */
    @Override
    public void onCancelMsg(List<AbsChatMessage> msgs, boolean isLatest) {
        refreshMsg(10001, msgs, isLatest);
    }

    @Override
    public void refreshMsg(List<AbsChatMessage> msgs, boolean isLatest) {
        refreshMsg(10000, msgs, isLatest);
    }

    @Override
    public void onPullMsg(List<AbsChatMessage> msgs, boolean isLatest) {
        refreshMsg(10002, msgs, isLatest);
    }

    @Override
    public void onLoadMsg(List<AbsChatMessage> msgs, boolean isLatest) {
        refreshMsg(10003, msgs, isLatest);

        // When the loaded page is the newest one, messages are marked read up to the current time
        // on a worker thread.
        if (isLatest) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    MsgQueue.getIns().updateRtChatMsgReadFlag(Calendar.getInstance().getTimeInMillis());
                }
            });

        }

    }

    /**
     * Packs the list as obj, the code as what, and isLatest under the Bundle key "LATEST".
     * sendMessage then hands it to the base holder's message handling, so callers on any thread go
     * through the same path.
     */
    private void refreshMsg(int type, List<AbsChatMessage> msgs, boolean isLatest) {
        Message msg = new Message();
        msg.obj = msgs;
        msg.what = type;
        Bundle bundle = new Bundle();
        bundle.putBoolean("LATEST", isLatest);
        msg.setData(bundle);
        sendMessage(msg);
    }

    /**
     * With isSelfClick true, shows the self list and fetches the current user's latest messages by
     * id on a worker. With it false, shows the unread badge with the queue's count, reloads the
     * public list and clears the self list.
     */
    @Override
    public void querySelfMsg(boolean isSelfClick) {
        if (mSelfLvHolder != null) {
            mSelfLvHolder.show(isSelfClick);
        }
        if (isSelfClick) {// 自选
            final UserInfo self = RTLive.getIns().getSelf();
            if (self != null) {
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        MsgQueue.getIns().getSelfLatestMsg(self.getId());
                    }
                });
            }
        } else {// 全体群聊
            showChatNewMsgs(true, MsgQueue.getIns().getMsgCount());
            MsgQueue.getIns().getMsgList();
            MsgQueue.getIns().resetSelfList();// 重置自选
        }
    }

    /**
     * Sends through chatImpl if present, then returns the visible list to its newest page. For
     * example, in public mode with the list scrolled up, getLvBottom is false, so a worker sets
     * the bottom flag and calls getLatestMsgsList.
     */
    @Override
    public void sendPublicMsg(String content, String id) {
        if (chatImpl != null) {
            chatImpl.sendPublicMsg(content, id);
        }
        if (mInputBottomHolder == null) {
            return;
        }
        if (mInputBottomHolder.isSelfSelected()) {// 自选状态
            // 回到最后一个消息
            if (mSelfLvHolder != null && (!isSelfLvBottom() || !MsgQueue.getIns().isSelfLatest())) {
                final UserInfo self = RTLive.getIns().getSelf();
                if (self != null) {
                    ThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // resetLvBottom and the fetch both run on the ThreadPool worker, not
                            // the UI thread.
                            mSelfLvHolder.resetLvBottom(true);
                            MsgQueue.getIns().getSelfLatestMsg(self.getId());
                        }
                    });
                }
            }
        } else {// 全体状态
            if (!getLvBottom() || !MsgQueue.getIns().isPublicLatest()) {
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        PadChatHolder.this.setLvBottom(true);
                        MsgQueue.getIns().getLatestMsgsList();
                    }
                });
            }
        }
    }

    @Override
    public int getChatMode() {
        return chatImpl.getChatMode();
    }

    /**
     * The only-me hint is posted to the UI thread when the list is empty. The list is still
     * forwarded with code 10004 in every case.
     */
    @Override
    public void refreshSelfMsg(final List<AbsChatMessage> msgList, boolean isLatest) {
        post(new Runnable() {
            @Override
            public void run() {
                if (msgList.size() <= 0) {
                    if (mInputBottomHolder != null) {
                        mInputBottomHolder.onlyMeMsg(getString(R.string.gl_chat_only_me));
                    }
                }
            }
        });
        if (mSelfLvHolder != null) {
            mSelfLvHolder.refreshMsg(10004, msgList,
                    isLatest);
        }

    }

    @Override
    public void onPullSelfMsg(final List<AbsChatMessage> msgList, boolean isLatest) {
        if (mSelfLvHolder != null) {
            mSelfLvHolder.refreshMsg(10005, msgList,
                    isLatest);
        }
    }

    @Override
    public void onLoadSelfMsg(List<AbsChatMessage> msgList, boolean isLatest) {
        if (mSelfLvHolder != null) {
            mSelfLvHolder.refreshMsg(10006, msgList,
                    isLatest);
        }
    }

    @Override
    public void onSelfCancelMsg(List<AbsChatMessage> msgs, boolean isLatest) {
        mSelfLvHolder.refreshMsg(10007, msgs, isLatest);
    }

    @Override
    public void show(boolean sh) {
        // Hides the panel with GONE, so it takes no layout space while the other view is shown.
        lyPublicChat.setVisibility(sh ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isSelfLvBottom() {
        // Returns false when the self holder has not been created yet.
        if (mSelfLvHolder != null && mSelfLvHolder.getLvBottom()) {
            return true;
        }
        return false;
    }

    /**
     * Both refresh and loadMore only ask MsgQueue on a worker. The results return through
     * onPullMsg or onLoadMsg and then refreshMsg.
     */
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
    public void privateToUser(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        PadPrivateDialog padPrivateDialog=new PadPrivateDialog.Builder(getContext()).create(userInfo);
        padPrivateDialog.show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is shifted by one before indexing the adapter, so list position 1
        // reads adapter item 0.
        AbsChatMessage chatItem = (AbsChatMessage) adapter.getItem(position - 1);
        String text = chatItem.getText();
        if (TextUtils.isEmpty(text)) {
            return true;
        }

        // Converts the HTML text to plain text, then strips a literal span wrapper if one remains.
        // For example, "<span>hi</span>" becomes substring(6, 9), which is "hi".
        String trim = Html.fromHtml(text).toString();
        if (trim.startsWith("<span>") && trim.endsWith("</span>")) {
            trim = trim.substring("<span>".length(), trim.length() - "</span>".length());
        }

        View contitView = null;
        boolean isHB = false;
        // HongbaoMessage rows anchor the popup on hb_msg_tv and pass isHB true. Other rows use
        // content_tv.
        if (chatItem instanceof HongbaoMessage) {
            contitView = view.findViewById(R.id.hb_msg_tv);
            isHB = true;
        } else {
            contitView = view.findViewById(R.id.content_tv);
        }

        // Uses the last raw touch point saved by onTouch, since this callback gives no
        // coordinates.
        showCopyPopupWindow(contitView, isHB, nowRawX, nowRawY, trim);
        return true;
    }

    /**
     * Screen coordinates written on every touch event of lvChat and read by onItemLongClick.
     */
    private int nowRawX;
    private int nowRawY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        return false;
    }

    /**
     * Clears the unread state only when the list reached the bottom, the queue holds the newest
     * page and the count is non-zero. It then sets the count to 0, hides the badge and marks
     * messages read on a worker.
     */
    @Override
    protected void onScrollToBottom(boolean srollToBottom) {
        super.onScrollToBottom(srollToBottom);
        //如果是最新消息,将未读消息数重置为0
        if (srollToBottom && MsgQueue.getIns().isPublicLatest() && MsgQueue.getIns().getMsgCount() != 0) {
            MsgQueue.getIns().setMsgCount(0);
            showChatNewMsgs(false, 0);
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    MsgQueue.getIns().updateRtChatMsgReadFlag(Calendar.getInstance().getTimeInMillis());
                }
            });
        }
    }

    /**
     * Relies on mNewMsgHolder, which initComp creates.
     */
    public void showChatNewMsgs(boolean isShow, int newMsgNum) {
        mNewMsgHolder.setNewMsg(isShow, newMsgNum);
    }

    @Override
    public void onNewMsgCount(int count) {
        showChatNewMsgs(true, count);
    }

    /**
     * 点击那个未读消息充填，会显示最后一页，并且没有未读消息
     */
    @Override
    public void onNewMsgClick() {
        // Unlike sendPublicMsg, this fetch runs on the calling thread rather than a ThreadPool
        // worker.
        setLvBottom(true);
        MsgQueue.getIns().getLatestMsgsList();
    }
}
