package com.zxy.gensee;

import android.content.Context;

import com.gensee.glivesdk.util.GenseeUtils;

/**
 * Loads the chat emoticon resources once; the live-class SDK holds the same job.
 */
public class ChatResource {

    public static void initChatResource(Context context) {
        GenseeUtils.initChatResource(context);
    }
}
