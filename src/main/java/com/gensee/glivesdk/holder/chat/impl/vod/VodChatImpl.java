/*
 * Converts a batch of playback chat records into VodChatMessage objects and hands each one, in
 * list order, to the inherited updateMessage; an empty list does nothing.
 */
package com.gensee.glivesdk.holder.chat.impl.vod;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.chat.VodChatMessage;
import com.gensee.holder.chat.impl.AbstractChatImpl;

import java.util.Calendar;
import java.util.List;

public class VodChatImpl extends AbstractChatImpl {

    public void onVodChatMsg(List<ChatMsg> chatMsgList) {

        for (ChatMsg chatMsg : chatMsgList) {
            VodChatMessage chatMessage = new VodChatMessage();
            chatMessage.setText(chatMsg.getContent());
            chatMessage.setRich(chatMsg.getRichText());
            chatMessage.setSendUserId(chatMsg.getSenderId());
            // The record's timestamp becomes the relative time that the adapter later formats as
            // HH:MM:SS, while setTime stamps the moment of conversion.
            chatMessage.setRelativeTime(chatMsg.getTimeStamp());
            chatMessage.setTime(Calendar.getInstance().getTimeInMillis());
            chatMessage.setSendUserName(chatMsg.getSender());
            chatMessage.setSendRole(chatMsg.getSenderRole());
            chatMessage.setReceiveUserId(-1);
            updateMessage(chatMessage);
        }
    }

}
