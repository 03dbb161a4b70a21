/*
 * Builds a two-button message dialog. A Builder collects the title, message, button texts, colors
 * and listeners, then create() inflates R.layout.gl_custom_dialog, binds those values into it and
 * returns the dialog. The Builder keeps the bound view, so setPositiveButtonText and
 * setPositiveButtonEnable can change the shown positive button after create(); before that call
 * they only store the value or do nothing. Each button tap calls its listener, if one is set, and
 * then dismisses the dialog. onConfigChanged widens the window to the display after rotation.
 */
package com.gensee.glivesdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;

/**
 * Message dialog with a title, a message and a positive and a negative button, built like
 * GsImageDialog. The positive button reports BUTTON_POSITIVE, the negative one BUTTON_NEGATIVE.
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * create() passes R.style.gl_Dialog as the theme.
     */
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Resets the width to the current display width after rotation; height is left unchanged.
     */
    public void onConfigChanged(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // This is the display's pixel width in its current orientation: a 1080x1920 screen turned
        // to landscape gives 1920.
        params.width = display.getWidth();
        getWindow().setAttributes(params);
    }

    public static class Builder {
        protected Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private int positiveButtonTextColor;
        private int negativeButtonTextColor;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Stays null until create(View, CustomDialog) runs; the setters check it to decide whether
         * to touch the shown view.
         */
        private View dialogLayout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Before create() the text is kept for the button; afterwards it replaces the shown text
         * (a countdown uses this).
         */
        public Builder setPositiveButtonText(String text) {
            positiveButtonText = text;
            if (dialogLayout != null) {
                ((TextView) dialogLayout.findViewById(R.id.positiveButton)).setText(text);
            }
            return this;
        }

        /**
         * A color value of 0 means unset.
         */
        public Builder setPositiveButtonTextColor(int color) {
            positiveButtonTextColor = color;
            return this;
        }

        public Builder setNegativeButtonTextColor(int color) {
            negativeButtonTextColor = color;
            return this;
        }

        /**
         * In create(), a null text hides this button. A null listener still shows the button, and
         * a tap then only dismisses the dialog.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveButtonText = text;
            positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeButtonText = text;
            negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Only works after create(); the color is applied and the button made (un)clickable.
         */
        public void setPositiveButtonEnable(boolean enable, int color) {
            if (dialogLayout == null) {
                return;
            }
            TextView button = (TextView) dialogLayout.findViewById(R.id.positiveButton);
            // Unlike bindButton, this method does not treat a color of 0 as unset; it applies 0 as
            // fully transparent text.
            button.setTextColor(color);
            button.setEnabled(enable);
            button.setClickable(enable);
        }

        @SuppressLint("InflateParams")
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // It is inflated without a parent, so its size comes from the LayoutParams passed to
            // addContentView below.
            View layout = inflater.inflate(R.layout.gl_custom_dialog, null);
            CustomDialog dialog = new CustomDialog(context, R.style.gl_Dialog);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return create(layout, dialog);
        }

        /**
         * Binds the stored values into a view the caller supplies. Any layout works if it has the
         * ids title, message, positiveButton and negativeButton. The view is kept for the later
         * setters.
         */
        public CustomDialog create(View view, final CustomDialog dialog) {
            dialogLayout = view;
            TextView tvTitle = (TextView) view.findViewById(R.id.title);
            // Only null hides the title; an empty string keeps the view visible with no text.
            if (title != null) {
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            TextView tvMessage = (TextView) view.findViewById(R.id.message);
            if (message != null) {
                tvMessage.setText(message);
            } else {
                tvMessage.setVisibility(View.GONE);
            }
            bindButton((TextView) view.findViewById(R.id.positiveButton), positiveButtonText,
                    positiveButtonTextColor, positiveButtonClickListener, dialog, DialogInterface.BUTTON_POSITIVE);
            bindButton((TextView) view.findViewById(R.id.negativeButton), negativeButtonText,
                    negativeButtonTextColor, negativeButtonClickListener, dialog, DialogInterface.BUTTON_NEGATIVE);
            // Makes the given view the dialog's whole content, replacing anything added before.
            dialog.setContentView(view);
            return dialog;
        }

        private void bindButton(TextView button, String text, int color,
                                final DialogInterface.OnClickListener listener,
                                final CustomDialog dialog, final int which) {
            // With no text, the button is hidden and gets no click listener.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            // A color of 0 keeps the color the layout gave the button.
            if (color != 0) {
                button.setTextColor(color);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener runs before the dismiss, while the dialog is still showing,
                        // and receives the BUTTON_ constant passed in as which.
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
        }
    }
}
