/*
 * Stand-in for the Gensee SDK (not served by any registry): what a user received and may still
 * give.
 */
package com.gensee.praise;

public class PraiseUserInfo {
    private long userId;
    private String userName;
    private int recv;
    private int remain;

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

    public int getRecv() {
        return recv;
    }

    public void setRecv(int recv) {
        this.recv = recv;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }
}
