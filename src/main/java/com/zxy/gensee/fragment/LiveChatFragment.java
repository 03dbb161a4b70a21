package com.zxy.gensee.fragment;

import com.gensee.callback.IChatCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.taskret.OnTaskRet;
import com.zxy.gensee.activity.LiveDetailActivity;

import java.util.UUID;

/**
 * The chat tab: the room's public chat, and a line to send to it.
 */
public class LiveChatFragment extends LiveListFragment implements IChatCallBack {

    @Override
    protected void register() {
        rtSdk.setChatCallback(this);
    }

    @Override
    protected void send(final String text) {
        // The room takes a public message without sending it back: the sender shows it.
        rtSdk.chatWithPublic(new ChatMsg(text, text, 0, UUID.randomUUID().toString()), new OnTaskRet() {
            @Override
            public void onTaskRet(boolean success, int code, String message) {
                LiveDetailActivity activity = (LiveDetailActivity) getActivity();
                if (success && activity != null) {
                    show(activity.getSelf().getName() + ": " + text);
                }
            }
        });
    }

    @Override
    public void onChatMessage(ChatMsg msg) {
        show(msg.getSender() + ": " + msg.getContent());
    }

    @Override
    public void onChatJoinConfirm(boolean confirmed) {
    }

    @Override
    public void onChatEnable(boolean enable) {
    }

    @Override
    public void onChatCensor(long userId, String msgId) {
    }
}
