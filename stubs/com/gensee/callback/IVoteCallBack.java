/*
 * Stand-in for the Gensee SDK (not served by any registry): the vote, answer-card and first-answer
 * events of a room.
 */
package com.gensee.callback;

import com.gensee.card.Card;
import com.gensee.vote.VoteGroup;

public interface IVoteCallBack {
    void onVoteJoinConfirm(boolean confirmed);

    void onVoteAdd(VoteGroup group);

    void onVoteDel(VoteGroup group);

    void onVotePublish(VoteGroup group);

    void onVotePublishResult(VoteGroup group);

    void onVoteSubmit(VoteGroup group);

    void onVoteDeadline(VoteGroup group);

    void onVotePostUrl(String url, long userId);

    void onVoteClose();

    void onCardPublish(Card card);

    void onCardResultPublish(int correct, int total, int[] answers, int[] nums);

    void onCardSubmit(long userId, int[] answers);

    void onCardEnd();

    void onVieToAnswerFirstStart(int cardId, int resultCount);

    void onVieToAnswerFirstSubmit(long userId, String answer);

    void onVieToAnswerFirstEnd();
}
