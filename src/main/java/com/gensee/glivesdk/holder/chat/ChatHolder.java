package com.gensee.glivesdk.holder.chat;

import android.os.Bundle;
import android.view.View;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.holder.LvHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.routine.UserInfo;

import java.util.List;

/**
 * Base of the chat lists. Subclasses post message lists to themselves under a what code and the
 * "LATEST" flag; like BaseQaHolder, the code tells a new list (10000, 10004, 30000), a cancel
 * (10001, 10007), a pull (10002, 10005, 30002) and a load (10003, 10006, 30003) apart.
 */
public abstract class ChatHolder extends LvHolder {

    public interface OnCalcLVHeightAfterNewMsgListener {
        void calcLVHeightAfterNewMsg();
    }

    protected ChatImpl chatImpl;
    protected AbstractAdapter adapter;
    private OnCalcLVHeightAfterNewMsgListener onCalcLVHeightAfterNewMsgListener;

    public ChatHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initComp(Object data) {
        if (data instanceof ChatImpl) {
            chatImpl = (ChatImpl) data;
        }
        super.initComp(data);
    }

    public void setCalcLVHeightAfterNewMsgListener(OnCalcLVHeightAfterNewMsgListener listener) {
        onCalcLVHeightAfterNewMsgListener = listener;
    }

    @Override
    public void onMessage(int what, Object obj, Bundle bundle) {
        super.onMessage(what, obj, bundle);
        boolean isLatest = bundle.getBoolean("LATEST");
        switch (what) {
            case 10000:
            case 10004:
            case 30000:
            case 10001:
            case 10007:
                notifyData((List<AbsChatMessage>) obj);
                updateXListViewUi(isLatest);
                break;
            case 10002:
            case 10005:
            case 30002:
                updateXListViewUi(isLatest);
                notifyData((List<AbsChatMessage>) obj);
                onLvReLoad();
                bRefreshing = false;
                break;
            case 10003:
            case 10006:
            case 30003:
                lvChat.stopLoadMore();
                notifyData((List<AbsChatMessage>) obj);
                updateXListViewUi(isLatest);
                bRefreshing = false;
                break;
            default:
                break;
        }
    }

    /**
     * Shows the list; when the list was at its end it stays there.
     */
    protected void notifyData(final List<AbsChatMessage> msgList) {
        if (adapter == null || msgList == null) {
            return;
        }
        adapter.notifyData(msgList);
        if (getLvBottom()) {
            lvChat.setSelection(msgList.size());
        }
        if (onCalcLVHeightAfterNewMsgListener != null) {
            onCalcLVHeightAfterNewMsgListener.calcLVHeightAfterNewMsg();
        }
    }

    /**
     * The user who sent the clicked message (the list's header row comes first), or null for the
     * user's own messages and for messages without a known sender.
     */
    protected UserInfo onChatItemClick(int position, long id) {
        AbsChatMessage msg = adapter == null ? null : (AbsChatMessage) adapter.getItem(position - 1);
        if (msg == null) {
            return null;
        }
        UserInfo self = RTLive.getIns().getSelf();
        if (self != null && self.getId() == msg.getSendUserId()) {
            return null;
        }
        return RTLive.getIns().getUserById(msg.getSendUserId());
    }
}
