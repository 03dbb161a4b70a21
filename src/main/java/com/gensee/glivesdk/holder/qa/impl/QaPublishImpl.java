/*
 * Keeps the list of questions from the Q&A callback and hands it to a refresh listener after each
 * change. onQaQuestion handles only states 0 to 3, and only once the current user is known. A
 * question equal to one already held replaces it in place; otherwise it is appended. After the
 * refresh, each answer on a question the current user asked is reported by owner name to the
 * inherited onQaMsgBottomListener.
 */
package com.gensee.glivesdk.holder.qa.impl;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.routine.UserInfo;
import com.gensee.utils.GenseeLog;

import java.util.List;
import java.util.Vector;

public class QaPublishImpl extends QaImpl {
    private static final String TAG = "QaPublishImpl";
    private OnRefreshMsgListener onRefreshMsgListener;

    /**
     * Vector synchronizes each single list operation; this same list object is passed to the
     * refresh listener, so it sees later changes too.
     */
    public List<QaQuestion> qaQuestions = new Vector<>();

    public void setOnRefreshMsgListener(OnRefreshMsgListener onRefreshMsgListener) {
        this.onRefreshMsgListener = onRefreshMsgListener;
    }

    @Override
    public void onQaQuestion(QaQuestion qaQuestion, int i) {
        GenseeLog.i(TAG, "onQaQuestion state:" + i + " time = " + qaQuestion.getDwQuestionTime());
        if (i == 1 || i == 2 || i == 0 || i == 3) {
            UserInfo userInfo = RTLive.getIns().getSelf();
            if (userInfo == null) {
                return;
            }
            // indexOf relies on QaQuestion.equals to find an earlier copy of the same question.
            int state = qaQuestions.indexOf(qaQuestion);
            if (state == -1) {
                qaQuestions.add(qaQuestion);
            } else {
                // Inserting and then removing the next slot swaps the new object in at the same
                // index: [A, B, C] with B' equal to B becomes [A, B', B, C], then [A, B', C].
                qaQuestions.add(state, qaQuestion);// 先添加到指定位置，后删除问题数据源
                qaQuestions.remove(state + 1);
            }
            if (onRefreshMsgListener != null) {
                onRefreshMsgListener.onRefreshMsg(qaQuestions);
            }
            List<QaAnswer> qaAnswers = qaQuestion.getQaAnswerList();
            // Each answer triggers its own callback, so a question with three answers asked by the
            // user reports three names.
            for (QaAnswer qaAnswer : qaAnswers) {
                if (qaAnswer != null && userInfo != null && userInfo.getId() == qaQuestion.getLlQuestionOwnerId() && null != onQaMsgBottomListener && null != qaAnswer) {
                    onQaMsgBottomListener.onQaReplaySelf(qaAnswer.getStrAnswerOwnerName());
                }
            }
        }
    }

    public interface OnRefreshMsgListener {
        void onRefreshMsg(List<QaQuestion> qaQuestionList);
    }
}
