/*
 * Stand-in for the Gensee SDK (not served by any registry): the in-memory message queues of the
 * local room stand-in.
 */
package com.gensee.holder.qa.impl;

import android.content.Context;

import com.gensee.entity.qa.RtQaMsg;
import com.gensee.holder.chat.impl.MsgStore;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The room's Q&A rows (a question, or a question with one answer), kept in memory in arrival
 * order. The main list holds every row, the self list the rows of the listener's user's questions.
 */
public class QaMsgQueue extends MsgStore<RtQaMsg> {
    private static final QaMsgQueue ins = new QaMsgQueue();

    private OnQaHolderListener listener;

    public interface OnQaHolderListener {
        boolean isLvBottom();

        boolean isSelfLvBottom();

        /** The user whose questions the self list shows. */
        long getSelfUserId();

        void refreshMsg(List<RtQaMsg> msgs, boolean isLatest);

        void onPullMsg(List<RtQaMsg> msgs, boolean isLatest);

        void onLoadMsg(List<RtQaMsg> msgs, boolean isLatest);

        void onCancelMsg(List<RtQaMsg> msgs, boolean isLatest);

        void refreshSelfMsg(List<RtQaMsg> msgs, boolean isLatest);

        void onPullSelfMsg(List<RtQaMsg> msgs, boolean isLatest);

        void onLoadSelfMsg(List<RtQaMsg> msgs, boolean isLatest);

        void onCancelSelfMsg(List<RtQaMsg> msgs, boolean isLatest);

        /** Rows that arrived while the list was scrolled away from its bottom. */
        void onNewMsgCount(int count);

        /** The queue was emptied. */
        void clear();
    }

    public static QaMsgQueue getIns() {
        return ins;
    }

    /** Starts the room's Q&A store empty. */
    public void initMsgDb(Context context) {
        reset();
    }

    public synchronized void setOnQaHolderListener(OnQaHolderListener listener) {
        this.listener = listener;
    }

    void addMsg(RtQaMsg msg) {
        addQaMsgList(Collections.singletonList(msg));
    }

    /** Keeps rows (a history page, say) after those already kept. */
    public void addQaMsgList(List<RtQaMsg> msgs) {
        OnQaHolderListener l = listener;
        add(msgs, l == null ? null : l.getSelfUserId());
    }

    /** A question was withdrawn: its rows are dropped from the store. */
    public synchronized void addCancelMsg(RtQaMsg cancel) {
        msgs.removeIf(msg -> Objects.equals(msg.getQuestId(), cancel.getQuestId()));
    }

    /** Shows the lists without the withdrawn question's rows, the self list too when it was the user's. */
    public void cancelQaMsg(final String questId, boolean isSelf) {
        remove(msg -> Objects.equals(msg.getQuestId(), questId), isSelf);
    }

    public void getLatestQaMsgsList() {
        show(LATEST);
    }

    public boolean isQaLatest() {
        return isLatest();
    }

    public void getSelfQaLatestMsg(long selfUserId) {
        showSelf(selfUserId, LATEST);
    }

    public boolean isSelfQaLatest() {
        return isSelfLatest();
    }

    public void updateRtQaMsgReadFlag(long time) {
        markReadUntil(time);
    }

    /** Empties the queue and tells the listener. */
    public void clear() {
        reset();
        OnQaHolderListener l = listener;
        if (l != null) {
            l.clear();
        }
    }

    /** The store is closed: its rows go with it. */
    public void closedb() {
        reset();
    }

    /** The room's Q&A is over: its rows are dropped. */
    public void release() {
        reset();
    }

    @Override
    protected boolean hasListener() {
        return listener != null;
    }

    @Override
    protected boolean isAtBottom(boolean self) {
        return self ? listener.isSelfLvBottom() : listener.isLvBottom();
    }

    @Override
    protected void deliver(boolean self, int how, List<RtQaMsg> shown, boolean isLatest) {
        OnQaHolderListener l = listener;
        if (l == null) {
            return;
        }
        if (how == OLDER) {
            if (self) {
                l.onPullSelfMsg(shown, isLatest);
            } else {
                l.onPullMsg(shown, isLatest);
            }
        } else if (how == NEWER) {
            if (self) {
                l.onLoadSelfMsg(shown, isLatest);
            } else {
                l.onLoadMsg(shown, isLatest);
            }
        } else if (how == CANCEL) {
            if (self) {
                l.onCancelSelfMsg(shown, isLatest);
            } else {
                l.onCancelMsg(shown, isLatest);
            }
        } else if (self) {
            l.refreshSelfMsg(shown, isLatest);
        } else {
            l.refreshMsg(shown, isLatest);
        }
    }

    @Override
    protected void deliverNewCount(int count) {
        OnQaHolderListener l = listener;
        if (l != null) {
            l.onNewMsgCount(count);
        }
    }

    @Override
    protected long ownerOf(RtQaMsg msg) {
        return msg.getQuestOwnerId();
    }

    @Override
    protected long timeOf(RtQaMsg msg) {
        return msg.getTimestamp();
    }
}
