/*
 * Stand-in for the Gensee SDK (not served by any registry): a HongbaoMessage of the chat lists.
 */
package com.gensee.entity.chat;

public class HongbaoMessage extends AbsChatMessage {
}
