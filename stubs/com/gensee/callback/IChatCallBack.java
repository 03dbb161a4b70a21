/*
 * Stand-in for the Gensee SDK (not served by any registry): the chat events of a room.
 */
package com.gensee.callback;

import com.gensee.entity.ChatMsg;

public interface IChatCallBack {
    void onChatJoinConfirm(boolean confirmed);

    void onChatEnable(boolean enable);

    void onChatMessage(ChatMsg msg);

    void onChatCensor(long userId, String msgId);
}
