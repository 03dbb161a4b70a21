/*
 * Drives the public chat panel of a live session. It registers with the shared MsgQueue in its
 * constructor, turns the queue's refresh, cancel, pull and load callbacks into Messages passed to
 * sendMessage, and routes the current user's own messages to a nested PublicChatSelfHolder. User
 * actions go back to MsgQueue on ThreadPool workers: pull to refresh, load more, sending, tapping
 * the new-message bar and scrolling to the bottom. Tapping a row opens a lazily created
 * PrivateChatHolder, and long-pressing a row shows a copy popup at the last touch point.
 */
package com.gensee.glivesdk.holder.chat;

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
import com.gensee.entity.chat.MedalMessage;
import com.gensee.entity.chat.PraiseMessage;
import com.gensee.entity.chat.TipMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.bottom.QcInputBottomHolder;
import com.gensee.glivesdk.holder.chat.impl.PublicChatAdapter;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;

import java.util.Calendar;
import java.util.List;

public class PublicChatHolder extends ChatHolder implements MsgQueue.OnPublicChatHolderListener,
        InputBottomHolder.OnPublicChatBottomListener, PublicChatSelfHolder.OnChatSelfHolderListener, AdapterView.OnItemLongClickListener, View.OnTouchListener, NewMsgHolder.OnNewMsgListener {

    /**
     * Nested list of the current user's messages only. querySelfMsg shows or hides it, and the
     * refreshSelfMsg, onPullSelfMsg, onLoadSelfMsg and onSelfCancelMsg callbacks feed it.
     */
    private PublicChatSelfHolder mSelfLvHolder;
    /**
     * Optional input bar. sendPublicMsg reads its self-only selection and stops early while it is
     * null.
     */
    private QcInputBottomHolder mInputBottomHolder;
    /**
     * Bar that shows the count of unread public messages. Its click handler, onNewMsgClick, jumps
     * the list to the latest page.
     */
    private NewMsgHolder mNewMsgHolder;
    //聊天区域
    private RelativeLayout lyPublicChat;
    /**
     * Created on the first privateToUser call with a non-null user and reused afterwards.
     */
    private PrivateChatHolder privateChatHolder;
    /**
     * Raw screen coordinates of the latest touch on the list. onTouch records them and the
     * long-press popup is placed there.
     */
    private int nowRawX;
    private int nowRawY;

    public PublicChatHolder(View view, Object tag) {
        super(view, tag);
        MsgQueue.getIns().setOnPublicChatHolderListener(this);
    }

    /**
     * Registers this holder as the bar's send listener. A null holder leaves sendPublicMsg sending
     * without any list positioning.
     */
    public void setQcInputBottomHolder(QcInputBottomHolder holder) {
        this.mInputBottomHolder = holder;
        if (this.mInputBottomHolder != null) {
            this.mInputBottomHolder.setOnPublicChatBottomListener(this);
        }
    }

    @Override
    protected void initComp(Object tag) {
        lyPublicChat = (RelativeLayout) findViewById(R.id.public_chat_ly);
        super.initComp(tag);

        lvChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // onChatItemClick maps the tapped row to a user. A null result is dropped by
                // privateToUser.
                final UserInfo userInfo = onChatItemClick(position, id);
                privateToUser(userInfo);
            }
        });
        // The adapter only exists after initComp, so onSwitchSkin and onItemLongClick rely on it
        // having run.
        adapter = new PublicChatAdapter();
        lvChat.setAdapter(adapter);
        lvChat.setOnItemLongClickListener(this);
        // The touch listener only records coordinates and leaves event handling to the list.
        lvChat.setOnTouchListener(this);
        mSelfLvHolder = new PublicChatSelfHolder(findViewById(R.id.public_chat_my_ly), tag);
        mSelfLvHolder.setOnChatSelfHolderListener(this);

        mNewMsgHolder = new NewMsgHolder(findViewById(R.id.new_msg_ly), null);
        mNewMsgHolder.setOnNewMsgListener(this);
        // Skin-switch registration happens only when the context is a LiveAcitivity.
        if (getContext() instanceof LiveAcitivity) {
            ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
        }
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        // Re-applies the chat background after a skin change. Rows are redrawn only when the
        // adapter holds any.
        findViewById(ResManager.getId("public_chat_view_root")).setBackgroundResource(ResManager.getColorId("gl_chat_bg"));
        if (adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    @Override
    public void onCancelMsg(List<AbsChatMessage> chatMessages, boolean isPer) {
        refreshMsg(10001, chatMessages, isPer);
    }

    @Override
    public void refreshMsg(List<AbsChatMessage> chatMessages, boolean isPer) {
        refreshMsg(10000, chatMessages, isPer);
    }

    @Override
    public void onPullMsg(List<AbsChatMessage> chatMessages, boolean isLastMsg) {
        refreshMsg(10002, chatMessages, isLastMsg);
    }

    @Override
    public void onLoadMsg(List<AbsChatMessage> chatMessages, boolean isLastMsg) {
        refreshMsg(10003, chatMessages, isLastMsg);
        // When the loaded batch reaches the newest message, the read time is stored with the
        // current clock on a worker.
        if (isLastMsg) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Calendar cal = Calendar.getInstance();
                    MsgQueue.getIns().updateRtChatMsgReadFlag(cal.getTimeInMillis());
                }
            });
        }
    }

    /**
     * Packs a batch for display and hands it to sendMessage. The what code selects the kind of
     * update (10000 refresh, 10001 cancel, 10002 pull, 10003 load), obj carries the list, and the
     * flag goes into the Bundle under LATEST.
     */
    private void refreshMsg(int what, List<AbsChatMessage> chatMessages, boolean isPer) {
        Message message = new Message();
        message.obj = chatMessages;
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putBoolean("LATEST", isPer);
        message.setData(bundle);
        sendMessage(message);
    }

    @Override
    public void querySelfMsg(boolean isSelected) {
        if (mSelfLvHolder != null) {
            mSelfLvHolder.show(isSelected);
        }
        // Self-only mode hides the new-message bar and loads the user's latest messages on a
        // worker. Nothing is loaded while the current user is unknown.
        if (isSelected) {
            showChatNewMsgs(false, 0);
            final UserInfo userInfo = RTLive.getIns().getSelf();
            if (userInfo != null) {
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        MsgQueue.getIns().getSelfLatestMsg(userInfo.getId());
                    }
                });
            }
        } else {
            // Leaving self-only mode shows the bar with the queue's pending count, reloads the
            // public list and clears the self list.
            showChatNewMsgs(true, MsgQueue.getIns().getMsgCount());
            MsgQueue.getIns().getMsgList();
            MsgQueue.getIns().resetSelfList();
        }
    }

    @Override
    public void sendPublicMsg(String content, String target) {
        // With no chatImpl nothing is sent, but the list positioning below still runs.
        if (chatImpl != null) {
            chatImpl.sendPublicMsg(content, target);
        }

        if (mInputBottomHolder == null) {
            return;
        }

        // After sending, whichever list is active jumps to its newest page only if it is away from
        // the bottom or the queue is not at its latest page. For example, a list already at the
        // bottom with latest data is left untouched.
        if (mInputBottomHolder.isSelfSelected()) {
            if (mSelfLvHolder != null) {
                if (!isSelfLvBottom() || !MsgQueue.getIns().isSelfLatest()) {
                    final UserInfo userInfo = RTLive.getIns().getSelf();
                    if (userInfo != null) {
                        ThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The bottom flag is set before fetching, so the self list is
                                // treated as at its end when the page arrives.
                                mSelfLvHolder.resetLvBottom(true);
                                MsgQueue.getIns().getSelfLatestMsg(userInfo.getId());
                            }
                        });
                    }
                }
            }
        } else {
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
    }

    @Override
    public int getChatMode() {
        // Reads chatImpl directly, so it must already be set.
        return chatImpl.getChatMode();
    }

    @Override
    public void refreshSelfMsg(final List<AbsChatMessage> chatMessages, boolean isLast) {
        // The empty check runs later on the UI thread, so chatMessages must not be null. An empty
        // list puts the only-me hint into the input bar.
        post(new Runnable() {
            @Override
            public void run() {
                if (chatMessages.size() <= 0 && mInputBottomHolder != null) {//没有自己的消息时显示提示
                    mInputBottomHolder.onlyMeMsg(getString(R.string.gl_chat_only_me));
                }
            }
        });
        // The batch reaches the self list as code 10004 whether empty or not. Pull, load and
        // cancel use 10005, 10006 and 10007 below.
        if (mSelfLvHolder != null) {
            mSelfLvHolder.refreshMsg(10004, chatMessages, isLast);
        }
    }

    @Override
    public void onPullSelfMsg(List<AbsChatMessage> chatMessages, boolean isLastMsg) {
        if (mSelfLvHolder != null) {
            mSelfLvHolder.refreshMsg(10005, chatMessages, isLastMsg);
        }
    }

    @Override
    public void onLoadSelfMsg(List<AbsChatMessage> chatMessages, boolean isLastMsg) {
        if (mSelfLvHolder != null) {
            mSelfLvHolder.refreshMsg(10006, chatMessages, isLastMsg);
        }
    }

    @Override
    public void onSelfCancelMsg(List<AbsChatMessage> chatMessages, boolean isLastMsg) {
        mSelfLvHolder.refreshMsg(10007, chatMessages, isLastMsg);
    }

    @Override
    public void show(boolean isShow) {
        // Toggles only the public chat area, not the root view.
        lyPublicChat.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isSelfLvBottom() {
        // Returns false while the self list has not been created.
        if (mSelfLvHolder != null)
            return mSelfLvHolder.getLvBottom();
        else
            return false;
    }

    @Override
    protected void initData(Object tag) {
    }

    /**
     * 下拉刷新
     */
    @Override
    protected void refresh() {
        // The pull-down refresh is delegated to MsgQueue on a worker, and its results come back
        // through the queue callbacks above.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MsgQueue.getIns().onMessageFresh();
            }
        });
    }

    /**
     * 加载更多
     */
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
        if (privateChatHolder == null) {
            // Built from rootView and shares chatImpl and the input bar held at creation time. A
            // later setQcInputBottomHolder does not reach this holder.
            privateChatHolder = new PrivateChatHolder(rootView.findViewById(R.id.private_chat_ly),
                    chatImpl);
            privateChatHolder.setInputBottomHolder(mInputBottomHolder);
        }
        privateChatHolder.setToUser(userInfo);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is shifted down by one before the adapter lookup. A missing item or
        // empty text still consumes the long press but shows no popup.
        AbsChatMessage chatMessage = (AbsChatMessage) adapter.getItem(position - 1);
        if (chatMessage == null) return true;
        String text = chatMessage.getText();
        if (TextUtils.isEmpty(text)) return true;
        // HTML is rendered to plain text first, then a literal span wrapper left in the result is
        // removed, e.g. "<span>hi</span>" becomes "hi".
        String toCopy = Html.fromHtml(text).toString();


        if (toCopy.startsWith("<span>") && toCopy.endsWith("</span>")) {
            toCopy = toCopy.substring("<span>".length(), toCopy.length() - "</span>".length());
        }
        boolean isHongbao = false;
        View toClickView;
        // The message type picks which child view anchors the popup. Only HongbaoMessage sets
        // isHongbao.
        if (chatMessage instanceof HongbaoMessage) {
            isHongbao = true;
            toClickView = view.findViewById(R.id.hb_msg_tv);
        } else if (chatMessage instanceof TipMessage || chatMessage instanceof MedalMessage) {
            // For tip and medal messages, the copied text is rebuilt as a nickname plus a fixed
            // suffix. The plain text serves as the nickname, unless the sender is the current
            // user, who becomes the "me" string plus a space.
            String nickName = toCopy;
            UserInfo self = RTLive.getIns().getSelf();
            if (self != null && self.getId() == chatMessage.getSendUserId()) {
                nickName = getContext().getResources().getString(R.string.gl_chat_me) + " ";
            }
            boolean medalMsg = chatMessage instanceof MedalMessage;
            nickName = medalMsg ? GenseeUtils.filterMedalPraiseNickName(nickName) : GenseeUtils.filterNickName(nickName);
            if (medalMsg) {
                toCopy = nickName + getContext().getResources().getString(R.string.gl_medal_receiver_msg);
            } else {
                toCopy = nickName + getContext().getResources().getString(R.string.gl_gs_tip_tiped);
            }
            toClickView = view.findViewById(R.id.hb_msg_ly_tip);
        } else if (chatMessage instanceof PraiseMessage) {
            toClickView = view.findViewById(R.id.hb_msg_ly_tip);
        } else {
            toClickView = view.findViewById(R.id.content_tv);
        }
        // The popup is placed at the coordinates onTouch recorded last.
        showCopyPopupWindow(toClickView, isHongbao, nowRawX, nowRawY, toCopy);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs for each touch on the list before a long press fires, so the stored point is where
        // the finger went down. Returning false keeps scrolling and clicks working.
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        return false;
    }

    @Override
    protected void onScrollToBottom(boolean isBottom) {
        super.onScrollToBottom(isBottom);
        // 到达底部且已是最新消息时，清空新消息计数并标记已读
        if (isBottom && MsgQueue.getIns().isPublicLatest()
                && MsgQueue.getIns().getMsgCount() != 0) {
            MsgQueue.getIns().setMsgCount(0);
            showChatNewMsgs(false, 0);
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Calendar cal = Calendar.getInstance();
                    MsgQueue.getIns().updateRtChatMsgReadFlag(cal.getTimeInMillis());
                }
            });
        }
    }

    public void showChatNewMsgs(boolean isShow, int count) {
        // mNewMsgHolder is set in initComp, so this must not run before it.
        mNewMsgHolder.setNewMsg(isShow, count);
    }

    @Override
    public void onNewMsgCount(int count) {
        showChatNewMsgs(true, count);
    }

    @Override
    public void onNewMsgClick() {
        // The list is marked as at the bottom before the latest page is requested, so it counts as
        // at the end when that page arrives.
        setLvBottom(true);
        MsgQueue.getIns().getLatestMsgsList();
    }

    @Override
    public void onClick(View view) {
    }
}
