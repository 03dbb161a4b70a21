/*
 * Stand-in for the Gensee SDK (not served by any registry): the in-memory message queues of the
 * local room stand-in.
 */
package com.gensee.holder.chat.impl;

import android.content.Context;

import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.entity.chat.PrivateMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The room's chat, kept in memory in arrival order. The public list holds every message; the self
 * list those sent by the user named in {@link #getSelfLatestMsg(long)}; the private list those
 * between the two users named in {@link #getPrivateLatestMsg(long, long)}.
 */
public class MsgQueue extends MsgStore<AbsChatMessage> {
    private static final MsgQueue ins = new MsgQueue();

    private final MsgWindow<AbsChatMessage> privateWindow = new MsgWindow<AbsChatMessage>();
    private long privateSelfId = NO_USER;
    private long privateToId = NO_USER;
    private OnPublicChatHolderListener publicListener;
    private OnPrivateChatHolderListener privateListener;

    public interface OnPublicChatHolderListener {
        boolean isLvBottom();

        boolean isSelfLvBottom();

        void refreshMsg(List<AbsChatMessage> msgs, boolean isLatest);

        void onPullMsg(List<AbsChatMessage> msgs, boolean isLatest);

        void onLoadMsg(List<AbsChatMessage> msgs, boolean isLatest);

        void onCancelMsg(List<AbsChatMessage> msgs, boolean isLatest);

        void refreshSelfMsg(List<AbsChatMessage> msgs, boolean isLatest);

        void onPullSelfMsg(List<AbsChatMessage> msgs, boolean isLatest);

        void onLoadSelfMsg(List<AbsChatMessage> msgs, boolean isLatest);

        void onSelfCancelMsg(List<AbsChatMessage> msgs, boolean isLatest);

        /** Messages that arrived while the list was scrolled away from its bottom. */
        void onNewMsgCount(int count);
    }

    public interface OnPrivateChatHolderListener {
        boolean isLvBottom();

        /** The other user of the private chat shown. */
        long getToUserId();

        void refreshMsg(List<AbsChatMessage> msgs, boolean isLatest, long ownerId);

        void onPullMsg(List<AbsChatMessage> msgs, boolean isLatest, long ownerId);

        void onLoadMsg(List<AbsChatMessage> msgs, boolean isLatest, long ownerId);
    }

    public static MsgQueue getIns() {
        return ins;
    }

    /** Starts the room's chat store empty. */
    public void initMsgDb(Context context) {
        release();
    }

    void release() {
        reset();
        resetToUserList();
    }

    public synchronized void setOnPublicChatHolderListener(OnPublicChatHolderListener listener) {
        publicListener = listener;
    }

    public synchronized void setOnPrivateChatHolderListener(OnPrivateChatHolderListener listener) {
        privateListener = listener;
    }

    /** Keeps a message; a private one is also shown in the private list of its two users. */
    void addMsg(AbsChatMessage msg) {
        add(Collections.singletonList(msg), null);
        if (!(msg instanceof PrivateMessage)) {
            return;
        }
        OnPrivateChatHolderListener pri;
        List<AbsChatMessage> shown = null;
        long other;
        synchronized (this) {
            pri = privateListener;
            if (pri == null || !pri.isLvBottom()) {
                return;
            }
            other = pri.getToUserId();
            if (isBetween(msg, privateSelfId, other)) {
                shown = privateWindow.follow(privateMsgs(privateSelfId, other));
            }
        }
        if (shown != null) {
            pri.refreshMsg(shown, true, other);
        }
    }

    public void getLatestMsgsList() {
        show(LATEST);
    }

    public boolean isPublicLatest() {
        return isLatest();
    }

    public void getSelfLatestMsg(long selfUserId) {
        showSelf(selfUserId, LATEST);
    }

    @Override
    public boolean isSelfLatest() {
        return super.isSelfLatest();
    }

    public void getPrivateLatestMsg(long selfUserId, long toUserId) {
        showPrivate(selfUserId, toUserId, LATEST);
    }

    public void onPrivateMessageFresh(long selfUserId, long toUserId) {
        showPrivate(selfUserId, toUserId, OLDER);
    }

    public void onPrivateMessageLoadMore(long selfUserId, long toUserId) {
        showPrivate(selfUserId, toUserId, NEWER);
    }

    /** Shows the messages between the two users (LATEST, OLDER or NEWER). */
    private void showPrivate(long selfUserId, long toUserId, int how) {
        OnPrivateChatHolderListener pri;
        List<AbsChatMessage> shown;
        boolean latest;
        synchronized (this) {
            pri = privateListener;
            privateSelfId = selfUserId;
            privateToId = toUserId;
            List<AbsChatMessage> pair = privateMsgs(selfUserId, toUserId);
            shown = move(privateWindow, pair, how);
            latest = privateWindow.isLatest(pair);
        }
        if (pri == null) {
            return;
        }
        if (how == OLDER) {
            pri.onPullMsg(shown, latest, toUserId);
        } else if (how == NEWER) {
            pri.onLoadMsg(shown, latest, toUserId);
        } else {
            pri.refreshMsg(shown, latest, toUserId);
        }
    }

    public synchronized boolean isPrivateLatest() {
        return privateWindow.isLatest(privateMsgs(privateSelfId, privateToId));
    }

    /** The private list is no longer shown. */
    public synchronized void resetToUserList() {
        privateSelfId = NO_USER;
        privateToId = NO_USER;
        privateWindow.reset();
    }

    public void updateRtChatMsgReadFlag(long time) {
        markReadUntil(time);
    }

    /** Drops a censored message of a user and shows the lists without it. */
    public void removeMsg(final long userId, final String msgId) {
        remove(msg -> msg.getSendUserId() == userId && msgId != null && msgId.equals(msg.getId()), true);
    }

    @Override
    protected boolean hasListener() {
        return publicListener != null;
    }

    @Override
    protected boolean isAtBottom(boolean self) {
        return self ? publicListener.isSelfLvBottom() : publicListener.isLvBottom();
    }

    @Override
    protected void deliver(boolean self, int how, List<AbsChatMessage> shown, boolean isLatest) {
        OnPublicChatHolderListener l = publicListener;
        if (l == null) {
            return;
        }
        switch (how) {
            case OLDER:
                if (self) {
                    l.onPullSelfMsg(shown, isLatest);
                } else {
                    l.onPullMsg(shown, isLatest);
                }
                break;
            case NEWER:
                if (self) {
                    l.onLoadSelfMsg(shown, isLatest);
                } else {
                    l.onLoadMsg(shown, isLatest);
                }
                break;
            case CANCEL:
                if (self) {
                    l.onSelfCancelMsg(shown, isLatest);
                } else {
                    l.onCancelMsg(shown, isLatest);
                }
                break;
            default:
                if (self) {
                    l.refreshSelfMsg(shown, isLatest);
                } else {
                    l.refreshMsg(shown, isLatest);
                }
        }
    }

    @Override
    protected void deliverNewCount(int count) {
        OnPublicChatHolderListener l = publicListener;
        if (l != null) {
            l.onNewMsgCount(count);
        }
    }

    @Override
    protected long ownerOf(AbsChatMessage msg) {
        return msg.getSendUserId();
    }

    @Override
    protected long timeOf(AbsChatMessage msg) {
        return msg.getTime();
    }

    private List<AbsChatMessage> privateMsgs(long oneId, long otherId) {
        List<AbsChatMessage> pair = new ArrayList<AbsChatMessage>();
        for (AbsChatMessage msg : msgs) {
            if (msg instanceof PrivateMessage && isBetween(msg, oneId, otherId)) {
                pair.add(msg);
            }
        }
        return pair;
    }

    /** Whether the message went between the two users (either way); an unknown first user matches any. */
    private static boolean isBetween(AbsChatMessage msg, long oneId, long otherId) {
        long from = msg.getSendUserId();
        long to = msg.getReceiveUserId();
        return (from == otherId && (to == oneId || oneId == NO_USER))
                || (to == otherId && (from == oneId || oneId == NO_USER));
    }
}
