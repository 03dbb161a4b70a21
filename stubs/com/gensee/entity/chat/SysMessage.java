/*
 * Stand-in for the Gensee SDK (not served by any registry): a SysMessage of the chat lists.
 */
package com.gensee.entity.chat;

public class SysMessage extends AbsChatMessage {
}
