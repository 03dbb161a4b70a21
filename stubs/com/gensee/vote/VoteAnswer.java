/*
 * Stand-in for the Gensee SDK (not served by any registry): one answer of a vote question.
 */
package com.gensee.vote;

public class VoteAnswer {
    private String m_strId;
    private String m_strText;
    private long[] m_users;
    private boolean m_bCorrect;
    private boolean m_bChoose;

    public String getM_strId() {
        return m_strId;
    }

    public void setM_strId(String m_strId) {
        this.m_strId = m_strId;
    }

    public String getM_strText() {
        return m_strText;
    }

    public void setM_strText(String m_strText) {
        this.m_strText = m_strText;
    }

    public long[] getM_users() {
        return m_users;
    }

    public void setM_users(long[] m_users) {
        this.m_users = m_users;
    }

    public boolean isM_bCorrect() {
        return m_bCorrect;
    }

    public void setM_bCorrect(boolean m_bCorrect) {
        this.m_bCorrect = m_bCorrect;
    }

    public boolean isM_bChoose() {
        return m_bChoose;
    }

    public void setM_bChoose(boolean m_bChoose) {
        this.m_bChoose = m_bChoose;
    }
}
