/*
 * Receives chat callbacks from the Gensee SDK; each incoming message becomes a UserInfo holding
 * the sender's name and id, which is forwarded with the message text and rich text to the
 * controller's getChatInfo. Join confirmation is only logged.
 */
package com.zxy.studentapp.business.live.impl;

import android.util.Log;

import com.gensee.callback.IChatCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.routine.UserInfo;
import com.zxy.studentapp.business.live.controller.GenseeController;

/**
 * 直播间聊天相关逻辑类
 */

public class ChatImpl implements IChatCallBack {
    //直播间控制类
    private GenseeController mGenseeController;

    public ChatImpl(GenseeController controller) {
        mGenseeController = controller;
    }


    @Override
    public void onChatCensor(long id, String text) {

    }

    @Override
    public void onChatEnable(boolean enabled) {

    }

    @Override
    public void onChatJoinConfirm(boolean success) {
        if (success)
            Log.d("GenseeController", "chat is loadding sucess");
        else
            Log.d("GenseeController", "chat is loadding failed");
    }

    @Override
    public void onChatMessage(ChatMsg msg) {
        UserInfo info = new UserInfo();
        info.setName(msg.getSender());
        info.setId(msg.getSenderId());
        Log.e("okhttp2", "onChatMessage" + msg.toString());
        // Every literal "<span>" and "</span>" is removed from the plain content, so
        // "<span>hi</span>" becomes "hi"; other markup is left untouched.
        mGenseeController.getChatInfo(info, msg.getContent().replace("<span>", "").replace("</span>", ""), msg.getRichText());
    }
}
