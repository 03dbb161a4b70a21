/*
 * Stand-in for the Gensee SDK (not served by any registry): a text view that shows a chat line; the
 * rich text is shown as its plain text, with each emoticon's code shown as its placeholder.
 */
package com.gensee.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gensee.chat.gif.SpanResource;

public class MyTextViewEx extends TextView {
    public MyTextViewEx(Context context) {
        super(context);
    }

    public MyTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichText(String rich) {
        setText(SpanResource.toSpans(getContext(), rich == null ? "" : Html.fromHtml(rich).toString()));
    }

    /** Shows the rich text when there is one, else the plain text. */
    public void setChatContent(String text, String rich) {
        if (rich != null && rich.length() > 0) {
            setRichText(rich);
        } else {
            setText(SpanResource.toSpans(getContext(), text == null ? "" : text));
        }
    }
}
