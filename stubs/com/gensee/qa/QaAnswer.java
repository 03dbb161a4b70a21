/*
 * Stand-in for the Gensee SDK (not served by any registry): one answer to a question.
 */
package com.gensee.qa;

public class QaAnswer {
    private String strAnswerId;
    private String strAnswerContent;
    private long llAnswerOwnerId;
    private String strAnswerOwnerName;
    private long dwAnswerTime;

    public String getStrAnswerId() {
        return strAnswerId;
    }

    public void setStrAnswerId(String strAnswerId) {
        this.strAnswerId = strAnswerId;
    }

    public String getStrAnswerContent() {
        return strAnswerContent;
    }

    public void setStrAnswerContent(String strAnswerContent) {
        this.strAnswerContent = strAnswerContent;
    }

    public long getLlAnswerOwnerId() {
        return llAnswerOwnerId;
    }

    public void setLlAnswerOwnerId(long llAnswerOwnerId) {
        this.llAnswerOwnerId = llAnswerOwnerId;
    }

    public String getStrAnswerOwnerName() {
        return strAnswerOwnerName;
    }

    public void setStrAnswerOwnerName(String strAnswerOwnerName) {
        this.strAnswerOwnerName = strAnswerOwnerName;
    }

    public long getDwAnswerTime() {
        return dwAnswerTime;
    }

    public void setDwAnswerTime(long dwAnswerTime) {
        this.dwAnswerTime = dwAnswerTime;
    }
}
