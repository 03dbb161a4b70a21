/*
 * Stand-in for the Gensee SDK (not served by any registry): a medal message of the chat lists.
 */
package com.gensee.entity.chat;

public class MedalMessage extends AbsChatMessage {
    private String medalName;

    public void setMedalName(String medalName) {
        this.medalName = medalName;
    }
}
