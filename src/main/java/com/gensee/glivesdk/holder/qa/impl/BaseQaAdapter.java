/*
 * Base for QA list adapters. It holds one callback object, set through the setter and readable by
 * subclasses. Row binding uses it to get the list width, expand state and voice-reply flags, and
 * to report height changes.
 */
package com.gensee.glivesdk.holder.qa.impl;

import com.gensee.adapter.AbstractAdapter;

public abstract class BaseQaAdapter extends AbstractAdapter {

    protected OnQaAdapterListener onQaAdapterListener;

    public void setOnQaAdapterListener(OnQaAdapterListener onQaAdapterListener) {
        this.onQaAdapterListener = onQaAdapterListener;
    }

    public interface OnQaAdapterListener {
        int getLvWidth();

        void notifyView(int position, int questionHeight);

        boolean isAnswerExpand(String answerId);

        void setAnswerExpand(String answerId, boolean isExpand);

        byte getVoiceReplyVlaue(String questId);
    }
}
