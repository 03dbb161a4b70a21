/*
 * Stand-in for the Gensee SDK (not served by any registry): one line of a medal or praise list.
 */
package com.gensee.praise;

public class PraiseInfo {
    private long userId;
    private String userName;
    private int total;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public PraiseInfo() {
    }

    public PraiseInfo(long userId, String userName, int total) {
        this.userId = userId;
        this.userName = userName;
        this.total = total;
    }
}
