/*
 * Stand-in for the Gensee SDK (not served by any registry): a broadcast message.
 */
package com.gensee.entity;

public class BroadCastMsg {
    private String content;
    private long senderId;
    private String sender;
    private long time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
