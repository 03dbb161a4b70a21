/*
 * Holds one live question and at most one of its answers as flat fields, so the pair can reach the
 * page as a single object. onloadData copies everything from the SDK's question and answer objects
 * in one step, and the setters can overwrite single fields afterwards. The type is stored as given
 * and never read here.
 */
package com.zxy.studentapp.business.live.bean;

import com.gensee.qa.QaAnswer;
import com.gensee.qa.QaQuestion;

/**
 * One question, with one of its answers if it has any, as the page gets it.
 */
public class QaLiveBean {

    private String strQuestionId;
    private String strQuestionContent;
    private String strQuestionOwnerName;
    /**
     * Both times are copied from the SDK as they come, with no unit conversion in this class.
     */
    private long dwQuestionTime;
    private String strAnswerId;
    private String strAnswerContent;
    private String strAnswerOwnerName;
    private long dwAnswerTime;
    private int type;

    /**
     * Fills the bean from a live question and one of its answers (null when it has none).
     */
    public void onloadData(QaAnswer answer, QaQuestion question, int type) {
        this.type = type;
        // The question is read with no null check, so callers must always pass one.
        strQuestionId = question.getStrQuestionId();
        strQuestionContent = question.getStrQuestionContent();
        strQuestionOwnerName = question.getStrQuestionOwnerName();
        dwQuestionTime = question.getDwQuestionTime();
        // With no answer, the three answer strings stay null and the answer time is 0, so a null
        // strAnswerId marks an unanswered question.
        strAnswerId = answer == null ? null : answer.getStrAnswerId();
        strAnswerContent = answer == null ? null : answer.getStrAnswerContent();
        strAnswerOwnerName = answer == null ? null : answer.getStrAnswerOwnerName();
        dwAnswerTime = answer == null ? 0 : answer.getDwAnswerTime();
    }

    public void setStrQuestionId(String strQuestionId) {
        this.strQuestionId = strQuestionId;
    }

    public void setStrQuestionContent(String strQuestionContent) {
        this.strQuestionContent = strQuestionContent;
    }

    public void setStrQuestionOwnerName(String strQuestionOwnerName) {
        this.strQuestionOwnerName = strQuestionOwnerName;
    }

    public void setDwQuestionTime(long dwQuestionTime) {
        this.dwQuestionTime = dwQuestionTime;
    }

    public void setStrAnswerId(String strAnswerId) {
        this.strAnswerId = strAnswerId;
    }

    public void setStrAnswerContent(String strAnswerContent) {
        this.strAnswerContent = strAnswerContent;
    }

    public void setStrAnswerOwnerName(String strAnswerOwnerName) {
        this.strAnswerOwnerName = strAnswerOwnerName;
    }

    public void setDwAnswerTime(long dwAnswerTime) {
        this.dwAnswerTime = dwAnswerTime;
    }
}
