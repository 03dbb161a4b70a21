/*
 * Stand-in for the Gensee SDK (not served by any registry): the in-memory message queues of the
 * local room stand-in.
 */
package com.gensee.holder.qa.impl;

import com.gensee.entity.qa.RtQaMsg;

/**
 * Base of the Q&A handlers: each row they make (a question, or a question with one answer) goes
 * into the {@link QaMsgQueue}.
 */
public abstract class AbstractQaImpl {

    public void addMsg(RtQaMsg msg) {
        QaMsgQueue.getIns().addMsg(msg);
    }

    /** The room's Q&A is over: its rows are dropped. */
    public void release() {
        QaMsgQueue.getIns().release();
    }
}
