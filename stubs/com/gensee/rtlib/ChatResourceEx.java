/*
 * Stand-in for the Gensee SDK (not served by any registry): loads the chat emoticons (see
 * com.gensee.chat.gif.SpanResource).
 */
package com.gensee.rtlib;

import android.content.Context;

import com.gensee.chat.gif.SpanResource;

public class ChatResourceEx {
    public static void initChatResource(Context context) {
        SpanResource.getBrowMap(context);
    }
}
