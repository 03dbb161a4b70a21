/*
 * Relays card events from VoteImpl's card listener to one OnCardHolderListener. Publish, result
 * and end events are passed on unchanged, and dropped while no holder listener is set.
 * onCardSubmit does nothing with its arguments.
 */
package com.gensee.glivesdk.holder.card.impl;

import com.gensee.card.Card;
import com.gensee.glivesdk.holder.vote.impl.VoteImpl;

public class CardImpl implements VoteImpl.OnCardImplListener {
    private OnCardHolderListener onCardHolderListener;

    @Override
    public void onCardPublish(final Card card) {
        if (onCardHolderListener != null) {
            onCardHolderListener.onCardPublish(card);
        }
    }

    @Override
    public void onCardSubmit(long id, int[] submit) {

    }

    @Override
    public void onCardResultPublish(final int cardItemId, final int totalScore,
                                    final int[] submits, final int[] trues) {
        if (onCardHolderListener != null) {
            onCardHolderListener.onCardResultPublish(cardItemId, totalScore, submits, trues);
        }
    }

    @Override
    public void onCardEnd() {
        if (onCardHolderListener != null) {
            onCardHolderListener.onCardEnd();
        }
    }

    /**
     * Only one holder listener is kept: a later call replaces the earlier one, and passing null
     * stops all forwarding.
     */
    public void setOnCardHolderListener(OnCardHolderListener onCardHolderListener) {
        this.onCardHolderListener = onCardHolderListener;
    }

    public static interface OnCardHolderListener {
        void onCardPublish(final Card card);

        void onCardResultPublish(final int cardItemId, final int totalScore,
                                 final int[] submits, final int[] trues);

        void onCardEnd();
    }
}
