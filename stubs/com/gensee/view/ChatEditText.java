/*
 * Stand-in for the Gensee SDK (not served by any registry): the chat input; emoticons are inserted
 * as their codes, shown as their placeholders, and the rich text is the text with line breaks as
 * <br>.
 */
package com.gensee.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.gensee.chat.gif.SpanResource;

public class ChatEditText extends EditText {
    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getChatText() {
        return getText().toString();
    }

    public String getRichText() {
        return TextUtils.htmlEncode(getText().toString()).replace("\n", "<br>");
    }

    /** Puts the emoticon's code in at the cursor, shown as its placeholder; {@code offset} is added to the cursor. */
    public void insertAvatar(String avatar, int offset) {
        int start = Math.max(0, Math.min(getSelectionStart() + offset, length()));
        getText().insert(start, SpanResource.toSpans(getContext(), avatar));
    }
}
