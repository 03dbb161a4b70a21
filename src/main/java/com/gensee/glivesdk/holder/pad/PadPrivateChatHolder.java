/*
 * Shows a one-to-one chat panel with a single current peer held in toUser. MsgQueue, fed on pool
 * threads, delivers that peer's history through refreshMsg, onPullMsg and onLoadMsg. Each result
 * is wrapped in a Message tagged with the owner id, and onMessage drops any whose id no longer
 * matches toUser. setToUser starts a conversation, close ends it, and join/leave callbacks from
 * RTLive switch the title between online and offline styles. Long-pressing a row opens a copy
 * popup at the last touch point that onTouch recorded.
 */
package com.gensee.glivesdk.holder.pad;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.entity.chat.PrivateMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.holder.chat.ChatHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;
import com.gensee.view.MyTextViewEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the MsgQueue private-chat listener, the RTLive user join/leave listener, and the list's
 * long-click and touch listener, so all of those callbacks land in this one object.
 */
@SuppressWarnings("deprecation")
public class PadPrivateChatHolder extends ChatHolder implements InputBottomHolder.OnPrivateChatBottomListener, MsgQueue.OnPrivateChatHolderListener, RTLive.OnUserJoinLeaveListener, AdapterView.OnItemLongClickListener, View.OnTouchListener {

    /**
     * close() calls hide on this holder without a null check, so setPrivateInputHolder must be
     * called before the close button can be pressed.
     */
    private PadPrivateInputHolder padPrivateInputHolder;

    /**
     * Current conversation peer, or null when none is open. Pool-thread runnables copy it into a
     * local before using it because close() may clear it meanwhile.
     */
    private UserInfo toUser;
    private TextView tvTitle;
    private ImageView ivClose;

    private InputBottomHolder.OnPrivateChatBottomListener onPrivateChatBottomListener;

    public void setOnPrivateChatBottomListener(InputBottomHolder.OnPrivateChatBottomListener onPrivateChatBottomListener) {
        this.onPrivateChatBottomListener = onPrivateChatBottomListener;
    }

    public void setPrivateInputHolder(PadPrivateInputHolder padPrivateInputHolder) {
        this.padPrivateInputHolder = padPrivateInputHolder;
    }

    /**
     * Registering with the MsgQueue singleton here is what routes the refreshMsg, onPullMsg and
     * onLoadMsg callbacks to this instance.
     */
    public PadPrivateChatHolder(View rootView, Object object) {
        super(rootView, object);
        MsgQueue.getIns().setOnPrivateChatHolderListener(this);
    }

    @Override
    public void onMessage(int what, Object obj, Bundle bundle) {
        // Bundle.getLong yields 0 when OWNERID is absent. Any id other than the current peer's,
        // including -1, is dropped, so results that arrive after switching peers are never shown.
        long userId = bundle.getLong("OWNERID");
        if (toUser != null && userId != -1 && toUser.getId() == userId) {
            super.onMessage(what, obj, bundle);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.private_chat_close) {
            close();
        }
    }

    /**
     * Resets MsgQueue and unregisters the leave listener before clearing toUser, then hides the
     * input panel.
     */
    private void close() {
        MsgQueue.getIns().resetToUserList();
        RTLive.getIns().setOnUserLeaveListener(null);
        toUser = null;
        padPrivateInputHolder.hide();
    }

    public int getChatMode() {
        return chatImpl.getChatMode();
    }

    /**
     * Rows show either the "me" layout or the "to" layout, chosen by comparing the sender id with
     * the local user's id.
     */
    private class PrivateChatAdapter extends AbstractAdapter {

        @Override
        protected View createView(Context context) {
            return LayoutInflater.from(PadPrivateChatHolder.this.getContext()).inflate(R.layout.gl_private_chat_item_layout, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View paramView) {
            return new PrivateChatViewHolder(paramView);
        }

        private class PrivateChatViewHolder extends AbstractViewHolder {

            private LinearLayout lyChatTo;
            private TextView tvChatToName;
            private TextView tvChatToTime;
            private MyTextViewEx tvChatToContent;

            private LinearLayout lyChatMe;
            private TextView tvChatMeName;
            private TextView tvChatMeTime;
            private MyTextViewEx tvChatMeContent;

            public PrivateChatViewHolder(View paramView) {
                super(paramView);
            }

            @Override
            public void initView(View paramView) {
                lyChatTo = (LinearLayout) paramView.findViewById(R.id.private_chat_to_lay);
                tvChatToName = (TextView) paramView.findViewById(R.id.privat_chat_to_name_tv);
                tvChatToTime = (TextView) paramView.findViewById(R.id.private_chat_to_time_tv);
                tvChatToContent = (MyTextViewEx) paramView.findViewById(R.id.private_chat_to_content_tv);

                lyChatMe = (LinearLayout) paramView.findViewById(R.id.private_chat_me_lay);
                tvChatMeName = (TextView) paramView.findViewById(R.id.privat_chat_me_name_tv);
                tvChatMeTime = (TextView) paramView.findViewById(R.id.private_chat_me_time_tv);
                tvChatMeContent = (MyTextViewEx) paramView.findViewById(R.id.private_chat_me_content_tv);
            }

            @Override
            public void initValue(int position) {
                Object object = PrivateChatAdapter.this.getItem(position);
                // Non-private items are skipped, so such rows keep whatever the recycled view last
                // showed.
                if (!(object instanceof PrivateMessage)) {
                    return;
                }
                PrivateMessage privateMessage = (PrivateMessage) PrivateChatAdapter.this.getItem(position);
                // Converts milliseconds to seconds and keeps only the time of day. For example, s
                // = 59400 gives hour ((16 % 24) + 8) % 24 = 0, minute 1800 / 60 = 30 and second 0,
                // so the row shows "00:30:00".
                long s = privateMessage.getTime() / 1000L;
                // Hour shifted by 8 for UTC+8 display
                String hour = String.format("%02d", (((s / 3600L) % 24L) + 8) % 24L);
                String min = String.format("%02d", (s % 3600L) / 60);
                String sec = String.format("%02d", (s % 60L));
                String time = hour + ":" + min + ":" + sec;

                // When the local user is unknown, neither layout is updated for this row.
                UserInfo self = RTLive.getIns().getSelf();
                if (self != null) {
                    if (self.getId() == privateMessage.getSendUserId()) {
                        lyChatMe.setVisibility(View.VISIBLE);
                        lyChatTo.setVisibility(View.GONE);
                        tvChatMeName.setText(R.string.gl_chat_me);
                        tvChatMeTime.setText(time);
                        tvChatMeContent.setChatContent(privateMessage.getText(), privateMessage.getRich());
                    } else {
                        lyChatMe.setVisibility(View.GONE);
                        lyChatTo.setVisibility(View.VISIBLE);
                        tvChatToName.setText(GenseeUtils.filterNickName(privateMessage.getSendUserName()));
                        tvChatToTime.setText(time);
                        tvChatToContent.setChatContent(privateMessage.getText(), privateMessage.getRich());
                    }
                }
            }
        }
    }

    @Override
    protected void initComp(Object param) {
        super.initComp(param);
        // Replaces whatever adapter the base class set up, so rows are bound by
        // PrivateChatViewHolder.
        adapter = new PrivateChatAdapter();
        lvChat.setAdapter(adapter);
        lvChat.setOnItemLongClickListener(this);
        // The touch listener only records raw coordinates; onItemLongClick later uses them to
        // place the copy popup.
        lvChat.setOnTouchListener(this);
        tvTitle = (TextView) findViewById(R.id.private_chat_to_title_tv);
        ivClose = (ImageView) findViewById(R.id.private_chat_close);
        ivClose.setOnClickListener(this);
    }

    @Override
    protected void initData(Object param) {
    }

    /**
     * A null argument is ignored entirely and leaves the current peer and title unchanged.
     * Otherwise the leave listener is registered first, so join/leave events for the new peer
     * update the title.
     */
    public void setToUser(UserInfo toUser) {
        if (toUser == null) {
            return;
        }
        RTLive.getIns().setOnUserLeaveListener(this);
        this.toUser = toUser;
        if (tvTitle != null && this.toUser != null) {
            // Whether RTLive can find the peer by id decides between the offline and the online
            // title styles.
            if (RTLive.getIns().getUserById(this.toUser.getId()) == null) {
                offlineTitle();
            } else {
                onlineTitle();
            }
        }

        // 设置空的list，为切换对象时，不显示其他对象聊天信息
        notifyData(new ArrayList<AbsChatMessage>());
        // Marks the list as at the bottom, so later sends do not trigger an extra reload.
        setLvBottom(true);
        // The latest page is requested off the calling thread. MsgQueue answers through refreshMsg
        // with the peer's id, which onMessage checks against toUser.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserInfo self = RTLive.getIns().getSelf();
                UserInfo to = PadPrivateChatHolder.this.toUser;
                if (self != null && to != null) {
                    MsgQueue.getIns().getPrivateLatestMsg(self.getId(), to.getId());
                }
            }
        });
    }

    /**
     * Sends only when both chatImpl and a peer exist.
     */
    @Override
    public void sendPrivateMsg(String text, String rich) {
        if (chatImpl != null && toUser != null) {
            chatImpl.sendPrivateMsg(text, rich, toUser.getId(), toUser.getName());
        }

        // If the user has scrolled up, or MsgQueue is not showing the newest page, the latest
        // messages are reloaded so the sent message becomes visible.
        if (!getLvBottom() || !MsgQueue.getIns().isPrivateLatest()) {
            setLvBottom(true);
            final UserInfo self = RTLive.getIns().getSelf();
            if (self != null && toUser != null) {
                ThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // toUser is read again at run time, so a conversation closed in the
                        // meantime requests nothing.
                        UserInfo to = toUser;
                        if (to != null) {
                            MsgQueue.getIns().getPrivateLatestMsg(self.getId(), to.getId());
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    /**
     * 私聊刷新聊天记录
     *
     * @param paramList    聊天记录
     * @param isLatest     是否获取的是最新数据 true：最新
     * @param paramChatOWN 聊天对象的id
     */
    @Override
    public void refreshMsg(List<AbsChatMessage> paramList, final boolean isLatest, final long paramChatOWN) {
        // Each MsgQueue callback is mapped to its own what code, and the base class's onMessage
        // handling tells the codes apart.
        refreshMsg(30000, paramList, isLatest, paramChatOWN);
    }

    @Override
    public void onPullMsg(List<AbsChatMessage> paramList, boolean isLatest, long paramChatOWN) {
        refreshMsg(30002, paramList, isLatest, paramChatOWN);
    }

    @Override
    public void onLoadMsg(List<AbsChatMessage> paramList, boolean isLatest, long paramChatOWN) {
        refreshMsg(30003, paramList, isLatest, paramChatOWN);
    }

    /**
     * Packs the list with LATEST and OWNERID in a Bundle. onMessage reads OWNERID to filter, and
     * the Message goes through sendMessage rather than touching the list directly. The emotion
     * panel and keyboard are hidden after every delivery.
     */
    private void refreshMsg(int what, List<AbsChatMessage> paramList, final boolean isLatest, final long paramChatOWN) {
        Message msg = new Message();
        msg.obj = paramList;
        msg.what = what;
        Bundle data = new Bundle();
        data.putBoolean("LATEST", isLatest);
        data.putLong("OWNERID", paramChatOWN);
        msg.setData(data);
        sendMessage(msg);
        if (padPrivateInputHolder != null) {
            padPrivateInputHolder.hideEmotionAndKeyBoard();
        }
    }

    /**
     * A missing peer or self is passed on as -1 rather than skipping the call, leaving MsgQueue to
     * handle those ids.
     */
    @Override
    public void refresh() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long tUserId = -1;
                UserInfo to = toUser;
                if (to != null) {
                    tUserId = to.getId();
                }
                long sUserId = -1;
                UserInfo self = RTLive.getIns().getSelf();
                if (self != null) {
                    sUserId = self.getId();
                }
                MsgQueue.getIns().onPrivateMessageFresh(sUserId, tUserId);
            }
        });

    }

    /**
     * Uses the same id-gathering pattern as refresh, but asks MsgQueue for older messages.
     */
    @Override
    public void loadMore() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long tUserId = -1;
                UserInfo to = toUser;
                if (to != null) {
                    tUserId = to.getId();
                }
                long sUserId = -1;
                UserInfo self = RTLive.getIns().getSelf();
                if (self != null) {
                    sUserId = self.getId();
                }
                MsgQueue.getIns().onPrivateMessageLoadMore(sUserId, tUserId);
            }
        });
    }

    /**
     * Only the current peer's departure changes the title, and the change is deferred through
     * post.
     */
    @Override
    public void onUserLeave(final UserInfo userInfo) {
        if (toUser != null && toUser.getId() == userInfo.getId()) {
            post(new Runnable() {
                @Override
                public void run() {
                    offlineTitle();
                }
            });
        }
    }

    @Override
    public void onUserJoin(final UserInfo userInfo) {
        if (toUser != null && toUser.getId() == userInfo.getId()) {
            post(new Runnable() {
                @Override
                public void run() {
                    onlineTitle();
                }
            });
        }
    }

    /**
     * Appends the offline string to the filtered nickname, then applies the offline color and a
     * pixel text size read from a dimen resource.
     */
    private void offlineTitle() {
        if (tvTitle == null || toUser == null) {
            return;
        }
        String tip = GenseeUtils.filterNickName(toUser.getName()) + getContext().getResources().getString(R.string.gl_user_offline);
        tvTitle.setText(tip);
        tvTitle.setTextColor(getContext().getResources().getColor(R.color.gl_private_chat_offline_title));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.gl_private_chat_title_offline_text));
    }

    /**
     * The nickname is substituted into a format resource, and the online color and size are
     * restored.
     */
    private void onlineTitle() {
        if (tvTitle == null || toUser == null) {
            return;
        }
        String tip = String.format(getString(R.string.gl_chat_to_user_tip), GenseeUtils.filterNickName(toUser.getName()));
        tvTitle.setText(tip);
        tvTitle.setTextColor(getContext().getResources().getColor(R.color.gl_private_chat_title));
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.gl_private_chat_title_text));
    }

    /**
     * Returns -1 when no peer is open, the same sentinel that refresh and loadMore send.
     */
    @Override
    public long getToUserId() {
        if (toUser != null)
            return toUser.getId();
        return -1L;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {

        // List positions are one higher than adapter indexes, hence the subtraction.
        final PrivateMessage privateMessage = (PrivateMessage) adapter.getItem(position - 1);
        String text = privateMessage.getText();
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // fromHtml removes markup. If the plain text still starts with "<span>" (6 characters) and
        // ends with "</span>" (7 characters), those are cut off, so "<span>hi</span>" becomes
        // "hi".
        text = Html.fromHtml(text).toString();
        if (text.startsWith("<span>") && text.endsWith("</span>"))
            text = text.substring(6, text.length() - 7);

        final String finalText = text;
        UserInfo userInfo = RTLive.getIns().getSelf();
        if (userInfo == null) {
            return false;
        }
        final boolean isMe = (userInfo.getId() == privateMessage.getSendUserId());
        // The popup is anchored to whichever content view the row actually shows.
        View fromView = isMe ? view.findViewById(R.id.private_chat_me_content_tv) : view.findViewById(R.id.private_chat_to_content_tv);

        showCopyPopupWindow(fromView, false, nowRawX, nowRawY, finalText);
        // Returning false leaves the long press unconsumed.
        return false;
    }

    /**
     * Screen coordinates of the most recent touch on the list, written by onTouch and read by
     * onItemLongClick.
     */
    private int nowRawX;
    private int nowRawY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        // Returning false lets the list still scroll and handle clicks.
        return false;
    }
}
