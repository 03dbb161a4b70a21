/*
 * Stand-in for the Gensee SDK (not served by any registry): a PraiseMessage of the chat lists.
 */
package com.gensee.entity.chat;

public class PraiseMessage extends AbsChatMessage {
}
