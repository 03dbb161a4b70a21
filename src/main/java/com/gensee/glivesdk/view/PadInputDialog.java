package com.gensee.glivesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.pad.PadInputHolder;

/**
 * The pad's input dialog for public chat or a question; what is typed is mirrored to the
 * InputListener (the bar under the list).
 */
public class PadInputDialog extends Dialog {

    public PadInputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param isChatInputMode public chat when true, a question otherwise
         * @param openEmotion     opens the emotion panel at once
         * @param text            the text already typed
         */
        public PadInputDialog create(PadInputHolder.InputListener inputListener, boolean isChatInputMode,
                                     boolean openEmotion, CharSequence text) {
            PadInputDialog dialog = new PadInputDialog(context, R.style.gl_Dialog);
            // Inflated with the activity, because the holder casts its context to the room.
            View view = LayoutInflater.from(context).inflate(R.layout.gl_pad_input_dialog, null);
            dialog.setContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            PadInputHolder holder = new PadInputHolder(view, dialog);
            holder.setInputListener(inputListener);
            holder.setIsChatInputMode(isChatInputMode);
            holder.setDefaultText(text == null ? "" : text);
            if (openEmotion) {
                holder.avatarOnclick();
            }
            return dialog;
        }
    }
}
