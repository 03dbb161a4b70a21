/*
 * Stand-in for the Gensee SDK (not served by any registry): a PublicMessage of the chat lists.
 */
package com.gensee.entity.chat;

public class PublicMessage extends AbsChatMessage {
}
