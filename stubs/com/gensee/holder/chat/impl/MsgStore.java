/*
 * Stand-in for the Gensee SDK (not served by any registry): the in-memory message queues of the
 * local room stand-in.
 */
package com.gensee.holder.chat.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Messages kept in memory in arrival order, with a main list of all of them and a self list of
 * those owned by one user, each shown through a {@link MsgWindow}. What is shown goes to the
 * subclass's listener through {@link #deliver}, outside the store's lock.
 */
public abstract class MsgStore<T> {
    protected static final long NO_USER = Long.MIN_VALUE;
    /** How a list is shown: its newest page, as it is, with the page before, with the page after, after a removal. */
    protected static final int LATEST = 0;
    protected static final int CURRENT = 1;
    protected static final int OLDER = 2;
    protected static final int NEWER = 3;
    protected static final int CANCEL = 4;

    protected final List<T> msgs = new ArrayList<T>();
    private final MsgWindow<T> window = new MsgWindow<T>();
    private final MsgWindow<T> selfWindow = new MsgWindow<T>();
    private long selfId = NO_USER;
    private int msgCount;

    /** Whether a listener is there to be shown to. */
    protected abstract boolean hasListener();

    /** Whether the listener's main (or self) list is scrolled to its bottom. */
    protected abstract boolean isAtBottom(boolean self);

    /** Shows the main (or self) list to the listener; how is one of LATEST to CANCEL (CURRENT shows as a refresh). */
    protected abstract void deliver(boolean self, int how, List<T> shown, boolean isLatest);

    protected abstract void deliverNewCount(int count);

    protected abstract long ownerOf(T msg);

    protected abstract long timeOf(T msg);

    /** Empties the store. */
    protected synchronized void reset() {
        msgs.clear();
        window.reset();
        resetSelfList();
        msgCount = 0;
    }

    /**
     * Keeps messages and shows them: in the main list when it is at its bottom (else they are
     * counted as new), and in the self list when they are its user's and it is at its bottom.
     * A null selfUserId keeps the self list's user.
     */
    protected void add(List<T> added, Long selfUserId) {
        List<T> shown = null;
        List<T> selfShown = null;
        int count = -1;
        synchronized (this) {
            msgs.addAll(added);
            if (!hasListener() || added.isEmpty()) {
                return;
            }
            if (isAtBottom(false)) {
                shown = window.follow(msgs);
            } else {
                msgCount += added.size();
                count = msgCount;
            }
            long self = selfUserId != null ? selfUserId : selfId;
            if (self != NO_USER && isAtBottom(true)) {
                for (T msg : added) {
                    if (ownerOf(msg) == self) {
                        selfShown = selfWindow.follow(owned(self));
                        break;
                    }
                }
            }
        }
        if (shown != null) {
            deliver(false, LATEST, shown, true);
        }
        if (count >= 0) {
            deliverNewCount(count);
        }
        if (selfShown != null) {
            deliver(true, LATEST, selfShown, true);
        }
    }

    /** Shows the main list (LATEST, CURRENT, OLDER or NEWER). */
    protected void show(int how) {
        List<T> shown;
        boolean latest;
        synchronized (this) {
            shown = move(window, msgs, how);
            latest = window.isLatest(msgs);
        }
        deliver(false, how, shown, latest);
    }

    /** Shows the self list of that user (LATEST, OLDER or NEWER). */
    protected void showSelf(long selfUserId, int how) {
        List<T> shown;
        boolean latest;
        synchronized (this) {
            selfId = selfUserId;
            List<T> own = owned(selfUserId);
            shown = move(selfWindow, own, how);
            latest = selfWindow.isLatest(own);
        }
        deliver(true, how, shown, latest);
    }

    protected static <T> List<T> move(MsgWindow<T> window, List<T> items, int how) {
        switch (how) {
            case LATEST:
                return window.latest(items);
            case OLDER:
                return window.older(items);
            case NEWER:
                return window.newer(items);
            default:
                return window.current(items);
        }
    }

    public void getMsgList() {
        show(CURRENT);
    }

    /** Pulls the page before the shown part in. */
    public void onMessageFresh() {
        show(OLDER);
    }

    /** Loads the page after the shown part. */
    public void onMessageLoadMore() {
        show(NEWER);
    }

    public void onSelfMessageFresh(long selfUserId) {
        showSelf(selfUserId, OLDER);
    }

    public void onSelfMessageLoadMore(long selfUserId) {
        showSelf(selfUserId, NEWER);
    }

    protected synchronized boolean isLatest() {
        return window.isLatest(msgs);
    }

    protected synchronized boolean isSelfLatest() {
        return selfWindow.isLatest(owned(selfId));
    }

    /** The self list is no longer shown. */
    public synchronized void resetSelfList() {
        selfId = NO_USER;
        selfWindow.reset();
    }

    public synchronized int getMsgCount() {
        return msgCount;
    }

    public synchronized void setMsgCount(int count) {
        msgCount = count;
    }

    /** Messages up to time (milliseconds) are read: the new-message count is what came later. */
    protected synchronized void markReadUntil(long time) {
        int unread = 0;
        for (T msg : msgs) {
            if (timeOf(msg) > time) {
                unread++;
            }
        }
        msgCount = unread;
    }

    /**
     * Drops the messages that match, then shows the main list and, when selfToo, the self list
     * without them.
     */
    protected void remove(Predicate<T> match, boolean selfToo) {
        List<T> shown;
        boolean latest;
        List<T> selfShown;
        boolean selfLatest;
        synchronized (this) {
            msgs.removeIf(match);
            shown = window.current(msgs);
            latest = window.isLatest(msgs);
            List<T> own = owned(selfId);
            selfShown = selfWindow.current(own);
            selfLatest = selfWindow.isLatest(own);
        }
        deliver(false, CANCEL, shown, latest);
        if (selfToo) {
            deliver(true, CANCEL, selfShown, selfLatest);
        }
    }

    private List<T> owned(long userId) {
        List<T> own = new ArrayList<T>();
        for (T msg : msgs) {
            if (ownerOf(msg) == userId) {
                own.add(msg);
            }
        }
        return own;
    }
}
