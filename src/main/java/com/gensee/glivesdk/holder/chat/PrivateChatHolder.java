/*
 * Runs a one-to-one chat panel whose target user is set by setToUser and cleared by close or the
 * close button. MsgQueue delivers private message lists through the callbacks; refreshMsg tags
 * each with the owner id, and onMessage drops any whose owner is not the current target. Opening
 * or closing a chat also switches the attached InputBottomHolder between tab indexes 1 and 0. The
 * holder subscribes to RTLive join/leave events only while a target is set, and uses them to
 * switch the title between online and offline. Raw touch coordinates recorded by onTouch place the
 * copy popup that a long press opens.
 */
package com.gensee.glivesdk.holder.chat;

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
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.InputBottomHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;
import com.gensee.view.MyTextViewEx;

import java.util.ArrayList;
import java.util.List;

public class PrivateChatHolder extends ChatHolder
        implements InputBottomHolder.OnPrivateChatBottomListener, MsgQueue.OnPrivateChatHolderListener, RTLive.OnUserJoinLeaveListener , AdapterView.OnItemLongClickListener, View.OnTouchListener{

    private LinearLayout lyToChat;//私聊布局
    private UserInfo toUser;//消息接收者
    private TextView tvTitle;//聊天框头信息显示
    private ImageView ivClose;//关闭聊天框
    private InputBottomHolder mInputBottomHolder;
    /**
     * Last raw screen coordinates seen by onTouch, read by onItemLongClick to position the copy
     * popup.
     */
    private int nowRawX;
    private int nowRawY;

    /**
     * Also registers this holder for private-chat bottom events. Passing null only clears the
     * field.
     */
    public void setInputBottomHolder(InputBottomHolder bottomHolder){
        mInputBottomHolder = bottomHolder;
        if (mInputBottomHolder!= null)
            mInputBottomHolder.setOnPrivateChatBottomListener(this);
    }

    public PrivateChatHolder(View view, Object o) {
        super(view, o);
        // Registers with the MsgQueue singleton so private message lists arrive through the
        // callbacks below.
        MsgQueue.getIns().setOnPrivateChatHolderListener(this);
    }

    @Override
    public void onMessage(int what, Object obj, Bundle bundle) {
        // Bundle.getLong returns 0 when the key is absent. A message reaches the base handler only
        // when its owner is neither -1 nor different from the current target; with no target,
        // every message is dropped.
        long onwerId = bundle.getLong("OWNERID");
        if (toUser != null && onwerId != -1 && toUser.getId() == onwerId){
            super.onMessage(what, obj, bundle);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.private_chat_close){
            close();
        }
    }

    /**
     * Undoes setToUser. It returns the input bar to index 0 and its chat mode, hides the panel,
     * resets MsgQueue's target list, unsubscribes from user events and clears toUser.
     */
    private void close(){
        if (mInputBottomHolder != null){
            mInputBottomHolder.setCurSelectIndex(0);
            if (chatImpl != null){
                mInputBottomHolder.onChatMode(chatImpl.getChatMode());
            }
        }

        if (lyToChat != null){
            lyToChat.setVisibility(View.GONE);
        }
        MsgQueue.getIns().resetToUserList();
        RTLive.getIns().setOnUserLeaveListener(null);
        toUser = null;
        if (mInputBottomHolder != null) {
            mInputBottomHolder.showChatEdt();
        }
    }

    @Override
    protected void initComp(Object obj) {
        super.initComp(obj);
        adapter = new PrivateChatAdapter();
        lvChat.setAdapter(adapter);
        lvChat.setOnItemLongClickListener(this);
        lvChat.setOnTouchListener(this);
        tvTitle = (TextView) findViewById(R.id.private_chat_to_title_tv);
        ivClose = (ImageView) findViewById(R.id.private_chat_close);
        ivClose.setOnClickListener(this);
        lyToChat = (LinearLayout) findViewById(R.id.private_chat_ly);
        // Skin switching is registered only when hosted by LiveAcitivity; other hosts never get
        // onSwitchSkin calls from it.
        if (getContext() instanceof LiveAcitivity) {
            ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
        }
    }

    @Override
    protected void initData(Object obj) {
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        findViewById(R.id.private_chat_line)
                .setBackgroundResource(
                        ResManager.getColorId("gl_private_chat_title_sep"));
        lyToChat.setBackgroundResource(
                ResManager.getColorId("gl_private_chat_bg"));
        // Rebinding the rows makes initValue re-apply the new skin colours. It is skipped when the
        // list is empty.
        if (adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置消息接收对象
     * @param user,消息的接收对象
     */
    public void setToUser(UserInfo user) {
        // A null user is ignored, leaving any current chat open.
        if(user == null){
            return;
        }

        if (mInputBottomHolder != null){
            mInputBottomHolder.setCurSelectIndex(1);
            if (chatImpl != null){
                mInputBottomHolder.onChatMode(chatImpl.getChatMode());
            }
        }

        // Subscribes to join/leave before storing the target, so the title can track whether this
        // user is online.
        RTLive.getIns().setOnUserLeaveListener(this);
        toUser = user;
        lyToChat.setVisibility(View.VISIBLE);
        if (tvTitle != null && toUser != null) {
            // The title starts offline when RTLive cannot find the user by id, and online
            // otherwise.
            if (RTLive.getIns().getUserById(toUser.getId()) == null) {
                offlineTitle();
            } else {
                onlineTitle();
            }
        }
        // Clears the rows left by any previous target before the new history loads.
        notifyData(new ArrayList<AbsChatMessage>());
        setLvBottom(true);
        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                UserInfo user = RTLive.getIns().getSelf();
                // toUser is copied into a local because close can null the field between the check
                // and the call on another thread.
                UserInfo to = toUser;
                if (user == null || to == null)
                    return;
                MsgQueue.getIns().getPrivateLatestMsg(
                        user.getId(), to.getId());
            }
        });
    }

    @Override
    public void sendPrivateMsg(String msg, String rich) {
        if (chatImpl != null && toUser != null) {
            chatImpl.sendPrivateMsg(msg, rich, toUser.getId(),
                    toUser.getName());
        }
        // If the view is away from the newest private messages, it is pulled back after sending.
        // setLvBottom runs even when the fetch is then skipped because self or the target is
        // missing.
        if (!getLvBottom() || !MsgQueue.getIns().isPrivateLatest()) {
            setLvBottom(true);
            final UserInfo self = RTLive.getIns().getSelf();
            if (self == null || toUser == null){
                return;
            }
            ThreadPool.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    // The target is read again inside the task, since it may have been cleared
                    // after the outer check.
                    UserInfo target = toUser;
                    if (target != null) {
                        MsgQueue.getIns().getPrivateLatestMsg(self.getId(), target.getId());
                    }
                }
            });

        }
    }

    @Override
    public boolean isLvBottom() {
        return getLvBottom();
    }

    @Override
    public void refreshMsg(List<AbsChatMessage> msgs, boolean cancel, long ownerId) {
        refreshMsg(30000, msgs, cancel, ownerId);
    }

    @Override
    public void onPullMsg(List<AbsChatMessage> msgs, boolean cancel, long ownerId) {
        refreshMsg(30002, msgs, cancel, ownerId);
    }

    @Override
    public void onLoadMsg(List<AbsChatMessage> msgs, boolean cancel, long ownerId) {
        refreshMsg(30003, msgs, cancel, ownerId);
    }

    /**
     * Same packing as the public holder, plus the owner id under "OWNERID", which onMessage
     * filters on. Codes: refreshMsg 30000, onPullMsg 30002, onLoadMsg 30003.
     */
    private void refreshMsg(int what, List<AbsChatMessage> msgs, boolean cancel, long ownerId) {
        Message message = new Message();
        message.obj = msgs;
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putBoolean("LATEST", cancel);
        bundle.putLong("OWNERID", ownerId);
        message.setData(bundle);
        sendMessage(message);
    }


    @Override
    public void refresh() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserInfo to = toUser;
                // A missing target or self is passed to MsgQueue as -1 rather than skipping the
                // call; loadMore below does the same.
                long curId = to == null ? -1 : to.getId();
                UserInfo user = RTLive.getIns().getSelf();
                long self = user == null ? -1 : user.getId();
                MsgQueue.getIns().onPrivateMessageFresh(self, curId);
            }
        });
    }

    @Override
    public void loadMore() {

        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                UserInfo to = toUser;
                long curId = to == null ? -1 : to.getId();
                UserInfo user = RTLive.getIns().getSelf();
                long self = user == null ? -1 : user.getId();
                MsgQueue.getIns().onPrivateMessageLoadMore(self, curId);
            }
        });
    }

    @Override
    public void onUserLeave(UserInfo user) {
        // Only events about the current target matter. The title change is handed to post instead
        // of touching the TextView from the calling thread.
        if (toUser != null && toUser.getId() == user.getId()){
            post(new Runnable() {

                @Override
                public void run() {
                    offlineTitle();
                }
            });
        }
    }

    @Override
    public void onUserJoin(UserInfo user) {
        if (toUser != null && toUser.getId() == user.getId()){
            post(new Runnable() {

                @Override
                public void run() {
                    onlineTitle();
                }
            });
        }
    }

    /**
     * Offline title: the filtered nickname followed by the offline suffix, using the offline
     * colour and text size.
     */
    private void offlineTitle() {
        if (tvTitle != null && toUser != null) {
            String name = GenseeUtils.filterNickName(toUser.getName()) + getContext().getResources().getString(R.string.gl_user_offline);
            tvTitle.setText(name);
            tvTitle.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_private_chat_offline_title")));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimensionPixelSize(R.dimen.gl_private_chat_title_offline_text));
        }
    }

    /**
     * Online title: the filtered nickname formatted into the chat-to tip string, using the normal
     * colour and size.
     */
    private void onlineTitle() {
        if (tvTitle != null && toUser != null) {
            String name = String.format(getString(R.string.gl_chat_to_user_tip), GenseeUtils.filterNickName(toUser.getName()));
            tvTitle.setText(name);
            tvTitle.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_private_chat_title")));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimensionPixelSize(R.dimen.gl_private_chat_title_text));
        }
    }

    @Override
    public long getToUserId() {
        if (toUser != null){
            return toUser.getId();
        }
        // -1 means no target, matching the sentinel onMessage rejects.
        return -1;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read at position-1, one less than the list position passed in. A null item
        // consumes the long press by returning true.
        PrivateMessage pm = (PrivateMessage) adapter.getItem(position-1);
        if (pm == null){
            return true;
        }
        String rich = pm.getText();
        if (TextUtils.isEmpty(rich)){
            return false;
        }
        // The text is converted from HTML to plain text. A "<span>" (6 chars) and "</span>" (7
        // chars) wrapper is then cut off. For example, "<span>hi</span>" (15 chars) becomes
        // substring(6, 8), giving "hi".
        rich = Html.fromHtml(rich).toString();
        if (rich.startsWith("<span>")&&rich.endsWith("</span>")) {
            rich = rich.substring(6, rich.length()-7);
        }
        UserInfo userInfo = RTLive.getIns().getSelf();
        if (userInfo != null){
            long cur = userInfo.getId();
            View content;
            // The popup anchors to the content view of whichever side the row shows: the "me" side
            // when the sender is self, otherwise the "to" side.
            if (cur == pm.getSendUserId()) {
                content = view.findViewById(R.id.private_chat_me_content_tv);
            }else{
                content = view.findViewById(R.id.private_chat_to_content_tv);
            }
            showCopyPopupWindow(content, false, nowRawX, nowRawY, rich);
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        nowRawX = (int) motionEvent.getRawX();;
        nowRawY =  (int) motionEvent.getRawY();
        // Returning false lets the list still handle the touch and long press; only the
        // coordinates are kept.
        return false;
    }

    /**
     * Builds each row from gl_private_chat_item_layout. The row holds both an incoming and an
     * outgoing layout, and initValue shows one of them.
     */
    private class PrivateChatAdapter extends AbstractAdapter {

        @Override
        protected View createView(Context context) {
            return LayoutInflater.from(PrivateChatHolder.this.getContext()).inflate(R.layout.gl_private_chat_item_layout, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View convertView) {
            return new PrivateChatViewHolder(convertView);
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
            private View lyPrivateChatToContent;
            private TextView tvPrivateChatMeContent;
            private View ivPrivateItemTitle;


            public PrivateChatViewHolder(View convertView) {
                super(convertView);
            }

            @Override
            public void initView(View contentView) {
                lyChatTo = (LinearLayout) contentView.findViewById(R.id.private_chat_to_lay);
                tvChatToName = (TextView) contentView.findViewById(R.id.privat_chat_to_name_tv);
                tvChatToTime = (TextView) contentView.findViewById(R.id.private_chat_to_time_tv);
                tvChatToContent = (MyTextViewEx) contentView.findViewById(R.id.private_chat_to_content_tv);

                lyChatMe = (LinearLayout) contentView.findViewById(R.id.private_chat_me_lay);
                tvChatMeName = (TextView) contentView.findViewById(R.id.privat_chat_me_name_tv);
                tvChatMeTime = (TextView) contentView.findViewById(R.id.private_chat_me_time_tv);
                tvChatMeContent = (MyTextViewEx) contentView.findViewById(R.id.private_chat_me_content_tv);

                ivPrivateItemTitle = contentView.findViewById(R.id.private_item_title_iv);
                lyPrivateChatToContent = contentView.findViewById(R.id.private_chat_to_content_ly);

                // Refers to the same view id as tvChatMeContent and is used only to set its skin
                // colour.
                tvPrivateChatMeContent = (TextView) contentView.findViewById(R.id.private_chat_me_content_tv);
            }

            @Override
            public void initValue(int position) {
                Object obj = PrivateChatAdapter.this.getItem(position);
                // Rows whose item is not a PrivateMessage are left unbound.
                if (!(obj instanceof PrivateMessage)) {
                    return;
                }

                // Skin resources and colours are re-applied on every bind, which is what lets
                // onSwitchSkin take effect on rows already shown.
                ivPrivateItemTitle.setBackgroundResource(ResManager.getDrawableId("private_gray"));
                lyPrivateChatToContent.setBackgroundResource(ResManager.getDrawableId("privat_me_bg"));
                tvPrivateChatMeContent.setTextColor(PrivateChatHolder.this.getContext().getResources().getColor(ResManager.getColorId("gl_private_me_content")));

                tvChatToName.setTextColor(PrivateChatHolder.this.getContext().getResources().getColor(ResManager.getColorId("gl_private_time")));
                tvChatToTime.setTextColor(PrivateChatHolder.this.getContext().getResources().getColor(ResManager.getColorId("gl_private_time")));
                tvChatToContent.setTextColor(PrivateChatHolder.this.getContext().getResources().getColor(ResManager.getColorId("gl_private_content")));
                tvChatMeName.setTextColor(PrivateChatHolder.this.getContext().getResources().getColor(ResManager.getColorId("gl_private_time")));
                tvChatMeTime.setTextColor(PrivateChatHolder.this.getContext().getResources().getColor(ResManager.getColorId("gl_private_time")));

                PrivateMessage chatMsg = (PrivateMessage) PrivateChatAdapter.this.getItem(position);
                long time = chatMsg.getTime()/1000;
                // The time is in milliseconds, divided down to seconds. The hour is taken modulo
                // 24, shifted by 8 and wrapped again. For example, 3661000 ms gives 3661 s, hour
                // (1 + 8) % 24 = 9, minute 61 / 60 = 1 and second 1, so "09:01:01". An hour of 20
                // becomes 28 % 24 = 4.
                String stime = String.format("%02d", ((time / 3600) % 24 + 8) % 24) + ":"
                        + String.format("%02d", (time % 3600) / 60) + ":"
                        + String.format("%02d", time % 60);
                UserInfo user = RTLive.getIns().getSelf();
                // Without self info the row cannot be assigned a side, so binding stops after the
                // colours are set.
                if (user == null)
                    return;

                // Self messages show the "me" label and layout; others show the sender's filtered
                // nickname in the "to" layout.
                if (user.getId() == chatMsg.getSendUserId()) {// 是自己
                    lyChatMe.setVisibility(View.VISIBLE);
                    lyChatTo.setVisibility(View.GONE);
                    tvChatMeName.setText(R.string.gl_chat_me);
                    tvChatMeTime.setText(stime);
                    tvChatMeContent.setChatContent(chatMsg.getText(), chatMsg.getRich());
                } else {
                    lyChatMe.setVisibility(View.GONE);
                    lyChatTo.setVisibility(View.VISIBLE);
                    tvChatToName.setText(GenseeUtils.filterNickName(chatMsg.getSendUserName()));
                    tvChatToTime.setText(stime);
                    tvChatToContent.setChatContent(chatMsg.getText(), chatMsg.getRich());
                }
            }
        }
    }
}
