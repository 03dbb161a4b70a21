/*
 * Inflates a layout with no parent, so the root's layout_ attributes are not applied until the
 * view is added to a parent.
 */
package com.zxy.gensee.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflates a layout without a parent.
 */
public class InflaterUtils {

    public static View inflater(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
