/*
 * Stand-in for the Gensee SDK (not served by any registry): a private message of the chat lists.
 */
package com.gensee.entity.chat;

public class PrivateMessage extends AbsChatMessage {
    private String receiveName;

    public String getReceiveName() {
        return receiveName;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }
}
