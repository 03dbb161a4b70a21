/*
 * Builds the full-screen dialog that holds the amount-entry layout at the bottom of its window and
 * connects it to its AmountInputHolder. Both Builder setters have to be called before create().
 * create() installs the ResizeLayout as the dialog content, then hands the dialog to the holder
 * and lays the holder out for the current orientation.
 */
package com.gensee.glivesdk.holder.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.view.ResizeLayout;

public class CustomAmountDialog extends Dialog {
    public CustomAmountDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        protected Context context;
        private ResizeLayout layout;
        public AmountInputHolder amountInputHolder;

        public Builder(Context context) {
            this.context = context;
        }

        public void setResizeLayout(ResizeLayout layout) {
            this.layout = layout;
        }

        public void setAmountInputHolder(AmountInputHolder amountInputHolder) {
            this.amountInputHolder = amountInputHolder;
        }

        public CustomAmountDialog create() {
            final CustomAmountDialog dialog = new CustomAmountDialog(context,
                    R.style.gl_Dialog_Fullscreen);

            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            // Without a holder the dialog is still built, but nothing receives it or applies the
            // orientation layout.
            if(amountInputHolder != null){
                amountInputHolder.setAmountDialog(dialog);
                amountInputHolder.layoutByOrientation(context.getResources().getConfiguration().orientation);
            }
            return dialog;
        }

        /**
         * Applies the holder layout again on the UI thread; context must be an Activity and a
         * holder must have been set.
         */
        public void onConfigChanged(final int orientation) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    amountInputHolder.layoutByOrientation(orientation);
                }
            });
        }
    }
}
