package com.zxy.studentapp.business.live.bean;

/**
 * The state of a question sent to the page: result "0" received, "1" picked.
 */
public class QaStatusBean {

    private String questionId;

    private String result;

    public QaStatusBean(String questionId, String result) {
        this.questionId = questionId;
        this.result = result;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getResult() {
        return result;
    }
}
