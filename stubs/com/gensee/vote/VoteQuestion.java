/*
 * Stand-in for the Gensee SDK (not served by any registry): a vote question ("single", "multi" or
 * "text").
 */
package com.gensee.vote;

public class VoteQuestion {
    private String m_strId;
    private String m_strType;
    private String m_strText;
    private java.util.List<VoteAnswer> m_answers;
    private long[] m_users;
    private String m_strAnwser;

    public String getM_strId() {
        return m_strId;
    }

    public void setM_strId(String m_strId) {
        this.m_strId = m_strId;
    }

    public String getM_strType() {
        return m_strType;
    }

    public void setM_strType(String m_strType) {
        this.m_strType = m_strType;
    }

    public String getM_strText() {
        return m_strText;
    }

    public void setM_strText(String m_strText) {
        this.m_strText = m_strText;
    }

    public java.util.List<VoteAnswer> getM_answers() {
        return m_answers;
    }

    public void setM_answers(java.util.List<VoteAnswer> m_answers) {
        this.m_answers = m_answers;
    }

    public long[] getM_users() {
        return m_users;
    }

    public void setM_users(long[] m_users) {
        this.m_users = m_users;
    }

    public String getM_strAnwser() {
        return m_strAnwser;
    }

    public void setM_strAnwser(String m_strAnwser) {
        this.m_strAnwser = m_strAnwser;
    }

    /** A text question is answered when it holds text, a choice question when one answer is chosen. */
    public boolean haveAnswer() {
        if ("text".equals(m_strType)) {
            return m_strAnwser != null && m_strAnwser.trim().length() > 0;
        }
        if (m_answers != null) {
            for (VoteAnswer answer : m_answers) {
                if (answer.isM_bChoose()) {
                    return true;
                }
            }
        }
        return false;
    }
}
