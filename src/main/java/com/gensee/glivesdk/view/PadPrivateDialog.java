/*
 * Builds a full-screen, bottom-aligned dialog for a private chat with one user. It inflates the
 * private-chat layout and hands the layout, the user and the dialog to PadPrivateInputHolder. When
 * the dialog is dismissed, it points the room's message tips back at the room's input bar. The
 * Builder's context must be a PadReceiverActivity, because the dismiss callback casts it.
 */
package com.gensee.glivesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.pad.PadPrivateInputHolder;
import com.gensee.routine.UserInfo;

/**
 * The pad's private chat with one user: its list and input bar in a dialog.
 */
public class PadPrivateDialog extends Dialog {

    public PadPrivateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public PadPrivateDialog create(UserInfo userInfo) {
            PadPrivateDialog dialog = new PadPrivateDialog(context, R.style.gl_Dialog);
            // Inflated with the activity, because the holder casts its context to the room.
            ResizeLayout view = (ResizeLayout) LayoutInflater.from(context).inflate(R.layout.gl_pad_private_dialog, null);
            dialog.setContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
            // With adjust-resize the window shrinks when the keyboard opens, so the ResizeLayout
            // root gets a new size and the input bar stays above the keyboard.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The holder is created for its effect on the views; the builder keeps no reference to
            // it.
            new PadPrivateInputHolder(view, userInfo, dialog);
            // Once closed, private-message tips go back to the room's input bar.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // This throws ClassCastException when the builder was given any context other
                    // than PadReceiverActivity.
                    PadReceiverActivity room = (PadReceiverActivity) context;
                    room.getChatImpl().setOnMsgBottomListener(room.getmPadRightBottomHolder().getmPadQcInputBottomHolder());
                }
            });
            return dialog;
        }
    }
}
