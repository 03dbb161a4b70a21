/*
 * Stand-in for the Gensee SDK (not served by any registry): the in-memory message queues of the
 * local room stand-in.
 */
package com.gensee.holder.chat.impl;

import com.gensee.entity.chat.AbsChatMessage;

/**
 * Base of the chat handlers: each message they make goes into the {@link MsgQueue}.
 */
public abstract class AbstractChatImpl {

    public void updateMessage(AbsChatMessage message) {
        MsgQueue.getIns().addMsg(message);
    }

    /** The room's chat is over: its messages are dropped. */
    public void release() {
        MsgQueue.getIns().release();
    }
}
