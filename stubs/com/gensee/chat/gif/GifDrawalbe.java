/*
 * Stand-in for the Gensee SDK (not served by any registry): the chat emoticons of the local room
 * stand-in.
 */
package com.gensee.chat.gif;

/**
 * An animated emoticon: its listener redraws what shows it when a frame changes. The placeholder
 * emoticons of {@link SpanResource} do not move.
 */
public class GifDrawalbe {

    public interface UpdateUIListen {
        void updateUI();
    }
}
