/*
 * Stand-in for the Gensee SDK (not served by any registry): a question with its answers; equal by
 * id.
 */
package com.gensee.qa;

public class QaQuestion {
    private String strQuestionId;
    private String strQuestionContent;
    private long llQuestionOwnerId;
    private String strQuestionOwnerName;
    private long dwQuestionTime;
    private boolean bPublished;
    private byte taggedAudio;
    private boolean nowReplyingByVoice;
    private boolean repliedByVoice;

    public String getStrQuestionId() {
        return strQuestionId;
    }

    public void setStrQuestionId(String strQuestionId) {
        this.strQuestionId = strQuestionId;
    }

    public String getStrQuestionContent() {
        return strQuestionContent;
    }

    public void setStrQuestionContent(String strQuestionContent) {
        this.strQuestionContent = strQuestionContent;
    }

    public long getLlQuestionOwnerId() {
        return llQuestionOwnerId;
    }

    public void setLlQuestionOwnerId(long llQuestionOwnerId) {
        this.llQuestionOwnerId = llQuestionOwnerId;
    }

    public String getStrQuestionOwnerName() {
        return strQuestionOwnerName;
    }

    public void setStrQuestionOwnerName(String strQuestionOwnerName) {
        this.strQuestionOwnerName = strQuestionOwnerName;
    }

    public long getDwQuestionTime() {
        return dwQuestionTime;
    }

    public void setDwQuestionTime(long dwQuestionTime) {
        this.dwQuestionTime = dwQuestionTime;
    }

    public void setbPublished(boolean bPublished) {
        this.bPublished = bPublished;
    }

    public byte getTaggedAudio() {
        return taggedAudio;
    }

    public void setTaggedAudio(byte taggedAudio) {
        this.taggedAudio = taggedAudio;
    }

    public boolean isNowReplyingByVoice() {
        return nowReplyingByVoice;
    }

    public void setNowReplyingByVoice(boolean nowReplyingByVoice) {
        this.nowReplyingByVoice = nowReplyingByVoice;
    }

    public boolean isRepliedByVoice() {
        return repliedByVoice;
    }

    public void setRepliedByVoice(boolean repliedByVoice) {
        this.repliedByVoice = repliedByVoice;
    }

    private final java.util.List<QaAnswer> qaAnswerList = new java.util.ArrayList<>();

    public java.util.List<QaAnswer> getQaAnswerList() {
        return qaAnswerList;
    }

    public boolean isbPublished() {
        return bPublished;
    }

    /** The last answer, or an empty one while there is none. */
    public QaAnswer getLatestAnswer() {
        return qaAnswerList.isEmpty() ? new QaAnswer() : qaAnswerList.get(qaAnswerList.size() - 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QaQuestion && strQuestionId != null && strQuestionId.equals(((QaQuestion) o).strQuestionId);
    }

    @Override
    public int hashCode() {
        return strQuestionId == null ? 0 : strQuestionId.hashCode();
    }
}
