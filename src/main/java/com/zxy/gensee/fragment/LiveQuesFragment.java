/*
 * Registers for the room's question events, posts typed text as a new question and writes each
 * reported question into the log followed by its answers.
 */
package com.zxy.gensee.fragment;

import com.gensee.callback.IQACallback;
import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;
import com.gensee.taskret.OnTaskRet;

/**
 * The questions tab: the questions of the room with their answers, and a line to ask one.
 */
public class LiveQuesFragment extends LiveListFragment implements IQACallback {

    @Override
    protected void register() {
        rtSdk.setQACallback(this);
    }

    @Override
    protected void send(String text) {
        // The task result is not read; the log only grows through onQaQuestion.
        rtSdk.qaAddQuestion(text, new OnTaskRet() {
            @Override
            public void onTaskRet(boolean success, int code, String message) {
            }
        });
    }

    @Override
    public void onQaQuestion(QaQuestion question, int type) {
        // type is not read, so each report of a question adds its Q line and one A line per answer
        // again.
        show("Q " + question.getStrQuestionOwnerName() + ": " + question.getStrQuestionContent());
        for (QaAnswer answer : question.getQaAnswerList()) {
            show("A " + answer.getStrAnswerOwnerName() + ": " + answer.getStrAnswerContent());
        }
    }

    @Override
    public void onQaJoinConfirm(int result) {
    }

    @Override
    public void onQaSettingUpdate(boolean autoDispatch, boolean autoPublish, boolean enable) {
    }
}
