/*
 * Stand-in for the Gensee SDK (not served by any registry): a TipMessage of the chat lists.
 */
package com.gensee.entity.chat;

public class TipMessage extends AbsChatMessage {
}
