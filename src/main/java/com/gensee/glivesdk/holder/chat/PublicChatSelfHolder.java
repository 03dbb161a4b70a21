/*
 * Shows only the current user's chat messages inside the public chat panel. PublicChatHolder
 * forwards MsgQueue batches through refreshMsg, which packs them into a Message for sendMessage,
 * and also drives show and resetLvBottom. Pull-down and load-more ask MsgQueue for this user's
 * messages on ThreadPool workers. Row taps return to the parent through OnChatSelfHolderListener,
 * and long presses show a copy popup at the last touch point.
 */
package com.gensee.glivesdk.holder.chat;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.chat.impl.PublicChatAdapter;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.holder.chat.impl.MsgQueue;
import com.gensee.routine.UserInfo;
import com.gensee.utils.ThreadPool;

import java.util.List;

public class PublicChatSelfHolder extends ChatHolder implements AdapterView.OnItemLongClickListener, View.OnTouchListener {

    /**
     * Raw coordinates of the latest touch, set by onTouch and used to place the copy popup.
     */
    private int nowRawX;
    private int nowRawY;

    /**
     * Receives row taps. While it is unset, taps do nothing.
     */
    private OnChatSelfHolderListener onChatSelfHolderListener;

    public void setOnChatSelfHolderListener(OnChatSelfHolderListener onChatSelfHolderListener) {
        this.onChatSelfHolderListener = onChatSelfHolderListener;
    }

    public PublicChatSelfHolder(View view, Object tag) {
        super(view, tag);
    }


    @Override
    protected void initComp(Object tag) {
        super.initComp(tag);

        lvChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final UserInfo userInfo = onChatItemClick(position, id);
                // The user from onChatItemClick may be null. PublicChatHolder.privateToUser
                // ignores a null user.
                if (onChatSelfHolderListener != null) onChatSelfHolderListener.privateToUser(userInfo);
            }
        });
        lvChat.setOnItemLongClickListener(this);
        lvChat.setOnTouchListener(this);

        adapter = new PublicChatAdapter();
        lvChat.setAdapter(adapter);

        // Skin-switch registration happens only under a LiveAcitivity context.
        if (getContext() instanceof LiveAcitivity) {
            ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
        }
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        findViewById(ResManager.getId("public_chat_view_root")).setBackgroundResource(ResManager.getColorId("gl_chat_bg"));
        if (adapter.getCount() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Public so that PublicChatHolder can pass its codes 10004 to 10007. The list goes in obj and
     * the flag goes under LATEST in the Bundle.
     */
    public void refreshMsg(int what, List<AbsChatMessage> chatMessages, boolean isLast) {
        Message message = new Message();
        message.obj = chatMessages;
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putBoolean("LATEST", isLast);
        message.setData(bundle);
        sendMessage(message);
    }

    @Override
    public void refresh() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // An unknown current user is sent to the queue as id -1.
                UserInfo userInfo = RTLive.getIns().getSelf();
                MsgQueue.getIns().onSelfMessageFresh(
                        userInfo == null ? -1 : userInfo.getId());
            }
        });
    }

    @Override
    public void loadMore() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = RTLive.getIns().getSelf();
                MsgQueue.getIns().onSelfMessageLoadMore(
                        userInfo == null ? -1 : userInfo.getId());
            }
        });
    }

    @Override
    public void show(boolean isShow) {
        rootView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Each time the list is shown, it is marked as at the bottom.
        if(isShow){
            setLvBottom(true);
        }
    }

    @Override
    protected void initData(Object tag) {
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is shifted down by one, as in the public list.
        AbsChatMessage chatMessage = (AbsChatMessage) adapter.getItem(position - 1);
        String text = chatMessage.getText();
        if (TextUtils.isEmpty(text)) return true;
        // Unlike the public holder, the span wrapper is stripped from the raw HTML before
        // rendering, so "<span>a&amp;b</span>" copies as "a&b".
        if (text.startsWith("<span>") && text.endsWith("</span>")) {
            text = text.substring("<span>".length(), text.length() - "</span>".length());
        }
        String toCopy = Html.fromHtml(text).toString();
        View toClickView = view.findViewById(R.id.content_tv);

        showCopyPopupWindow(toClickView, false, nowRawX, nowRawY, toCopy);

        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        nowRawX = (int) event.getRawX();
        nowRawY = (int) event.getRawY();
        return false;
    }

    /**
     * Gives PublicChatHolder access to setLvBottom, which it uses before fetching this user's
     * latest messages.
     */
    public void resetLvBottom(boolean isBottom) {
        setLvBottom(isBottom);
    }

    /**
     * Callback through which row taps reach the parent panel.
     */
    public interface OnChatSelfHolderListener {
        void privateToUser(UserInfo userInfo);
    }
}
