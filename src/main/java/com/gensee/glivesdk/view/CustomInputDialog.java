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
import com.gensee.glivesdk.holder.chat.DialogInputHolder;

/**
 * The chat input bar as a dialog at the bottom of the screen, over the room; its
 * DialogInputHolder sends to the room's public chat.
 */
public class CustomInputDialog extends Dialog {
    private DialogInputHolder inputHolder;

    public CustomInputDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (inputHolder != null) {
            inputHolder.onStart();
        }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public CustomInputDialog create() {
            CustomInputDialog dialog = new CustomInputDialog(context, R.style.gl_Dialog);
            // Inflated with the activity, because the holder casts its context to the room.
            View view = LayoutInflater.from(context).inflate(R.layout.gl_custom_input_dialog, null);
            dialog.setContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            dialog.inputHolder = new DialogInputHolder(view, dialog);
            return dialog;
        }
    }
}
