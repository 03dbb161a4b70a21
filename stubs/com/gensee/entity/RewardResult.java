/*
 * Stand-in for the Gensee SDK (not served by any registry): a reward someone sent.
 */
package com.gensee.entity;

public class RewardResult {
    private String name;
    private long userId;
    private long total;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
