/*
 * Stand-in for the Gensee SDK (not served by any registry): the chat emoticons of the local room
 * stand-in.
 */
package com.gensee.chat.gif;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The chat emoticons, by the text that stands for each in a message: plain placeholders, one
 * round shape of its own colour each.
 */
public class SpanResource {
    public static final int BROW_COUNT = 18;
    private static Map<String, Drawable> browMap;

    /** The emoticons in panel order, made on first use. */
    public static synchronized Map<String, Drawable> getBrowMap(Context context) {
        if (browMap == null) {
            int size = (int) (32 * context.getResources().getDisplayMetrics().density);
            Map<String, Drawable> map = new LinkedHashMap<String, Drawable>();
            for (int i = 1; i <= BROW_COUNT; i++) {
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                shape.setColor(Color.HSVToColor(new float[]{(i - 1) * 360f / BROW_COUNT, 0.7f, 0.95f}));
                shape.setSize(size, size);
                shape.setBounds(0, 0, size, size);
                map.put(String.format("[emotion%02d]", i), shape);
            }
            browMap = Collections.unmodifiableMap(map);
        }
        return browMap;
    }

    /** The text with each emoticon's code shown as its placeholder; the text itself keeps the codes. */
    public static Spannable toSpans(Context context, CharSequence text) {
        Spannable spans = new SpannableString(text);
        for (Map.Entry<String, Drawable> brow : getBrowMap(context).entrySet()) {
            String code = brow.getKey();
            for (int at = TextUtils.indexOf(text, code); at >= 0; at = TextUtils.indexOf(text, code, at + code.length())) {
                spans.setSpan(new ImageSpan(brow.getValue()), at, at + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spans;
    }
}
