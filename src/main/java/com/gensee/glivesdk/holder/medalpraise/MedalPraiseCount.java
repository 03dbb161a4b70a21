/*
 * Pairs a user's id and name with a medal or praise count. The constructor fills all three fields,
 * and each field has a setter, so the count can be updated in place.
 */
package com.gensee.glivesdk.holder.medalpraise;

/**
 * A medal or praise count of one user, as shown by the count holders.
 */
public class MedalPraiseCount {
    private String name;
    private int count;
    private long userid;

    /**
     * Stores the arguments without any check, so name may be null and count may be negative.
     */
    public MedalPraiseCount(String name, int count, long userId) {
        this.name = name;
        this.count = count;
        this.userid = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }
}
