/*
 * Stand-in for the Gensee SDK (not served by any registry): a chat message of a recording.
 */
package com.gensee.entity.chat;

public class VodChatMessage extends AbsChatMessage {
    private long relativeTime;
    private int sendRole;

    public long getRelativeTime() {
        return relativeTime;
    }

    public void setRelativeTime(long relativeTime) {
        this.relativeTime = relativeTime;
    }

    public int getSendRole() {
        return sendRole;
    }

    public void setSendRole(int sendRole) {
        this.sendRole = sendRole;
    }
}
