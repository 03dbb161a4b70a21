/*
 * Builds the upgrade notice dialog. UpgradeBuilder collects an optional first message, and create
 * inflates gl_upgrade_dialog and wraps it in an UpgradeDialog styled gl_Dialog. It then fills or
 * hides the message0 view and passes the layout and dialog to the inherited create(layout, dialog)
 * to finish.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;

/**
 * 版本升级对话框
 */
public class UpgradeDialog extends CustomDialog {

    public UpgradeDialog(Context context, int theme) {
        super(context, theme);
    }

    public UpgradeDialog(Context context) {
        super(context);
    }

    public static class UpgradeBuilder extends Builder {
        private String message0;

        /**
         * Returns the builder so that calls can be chained before create.
         */
        public UpgradeBuilder setMessage0(String message0) {
            this.message0 = message0;
            return this;
        }

        public UpgradeBuilder(Context context) {
            super(context);
        }

        @Override
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.gl_upgrade_dialog, null);
            CustomDialog dialog = new UpgradeDialog(context, R.style.gl_Dialog);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A null message hides message0 with GONE, so the view takes no space instead of
            // showing empty text.
            if (message0 != null) {

                ((TextView) layout.findViewById(R.id.message0)).setText(message0);
            } else {
                layout.findViewById(R.id.message0).setVisibility(View.GONE);
            }

            // The base Builder's create receives the already filled layout together with the new
            // dialog.
            return create(layout, dialog);
        }
    }
}
