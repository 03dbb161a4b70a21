/*
 * Stand-in for the Gensee SDK (not served by any registry): a red envelope.
 */
package com.gensee.hongbao;

/**
 * Mutable holder for one red envelope: each getter returns what its setter stored, unchecked;
 * unset fields stay null or zero.
 */
public class HongbaoInfo {
    private String hongbaoId;
    private int type;
    private long toUser;
    private long userId;
    private String userName;
    private String comment;
    private int money;
    private int count;

    public String getHongbaoId() {
        return hongbaoId;
    }

    public void setHongbaoId(String hongbaoId) {
        this.hongbaoId = hongbaoId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getToUser() {
        return toUser;
    }

    public void setToUser(long toUser) {
        this.toUser = toUser;
    }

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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
