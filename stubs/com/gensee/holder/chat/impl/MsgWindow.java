/*
 * Stand-in for the Gensee SDK (not served by any registry): the in-memory message queues of the
 * local room stand-in.
 */
package com.gensee.holder.chat.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * The part of a message list that a list view shows: pages of {@link #PAGE} messages reached by
 * pulling older ones in or loading newer ones, or following the newest.
 */
public class MsgWindow<T> {
    public static final int PAGE = 20;

    private int start;
    private int end;

    /** The newest page. */
    public List<T> latest(List<T> items) {
        end = items.size();
        start = Math.max(0, end - PAGE);
        return slice(items);
    }

    /** The shown part with the page before it. */
    public List<T> older(List<T> items) {
        clamp(items);
        start = Math.max(0, start - PAGE);
        return slice(items);
    }

    /** The shown part with the page after it. */
    public List<T> newer(List<T> items) {
        clamp(items);
        end = Math.min(items.size(), end + PAGE);
        return slice(items);
    }

    /** The shown part grown to the newest message. */
    public List<T> follow(List<T> items) {
        clamp(items);
        end = items.size();
        return slice(items);
    }

    public List<T> current(List<T> items) {
        clamp(items);
        return slice(items);
    }

    public boolean isLatest(List<T> items) {
        return end >= items.size();
    }

    public void reset() {
        start = 0;
        end = 0;
    }

    private void clamp(List<T> items) {
        end = Math.min(end, items.size());
        start = Math.min(start, end);
    }

    private List<T> slice(List<T> items) {
        return new ArrayList<T>(items.subList(start, end));
    }
}
