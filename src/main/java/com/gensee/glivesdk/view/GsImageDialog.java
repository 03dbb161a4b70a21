/*
 * Builds a titled dialog with up to two buttons, a close icon and an optional custom body, sized
 * to the display width. The Builder collects texts, listeners and colors. create() then inflates
 * the layout, makes the dialog, widens its window and hands both to create(view, dialog), which
 * fills in or hides each part. The inflated layout is kept in dialogLayout, so setLeftButtonText
 * and setLeftButtonEnable have an effect only after create() has run.
 */
package com.gensee.glivesdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;

public class GsImageDialog extends Dialog {
    public GsImageDialog(@NonNull Context context) {
        super(context);
    }

    public GsImageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Updates only the width, from the given activity's default display; the height keeps whatever
     * the window already had.
     */
    public void onConfigChanged(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth();
        getWindow().setAttributes(params);
    }

    public static class Builder {
        protected Context context;
        private String title;
        private String message;
        private String leftButtonText;
        private String rightButtonText;
        private DialogInterface.OnClickListener leftButtonClickListener;
        private DialogInterface.OnClickListener rightButtonClickListener;
        private View contentView;
        private View dialogLayout;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            // getText returns a CharSequence, so the resource must be an unstyled string. A styled
            // one is not a String, and the cast would throw.
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setLeftButton(int leftButtonText,
                                     DialogInterface.OnClickListener listener) {
            this.leftButtonText = (String) context.getText(leftButtonText);
            this.leftButtonClickListener = listener;
            return this;
        }

        /**
         * Zero means unset: create applies the color only when it is nonzero, so 0 keeps the
         * layout's own color.
         */
        private int leftButtonColor;

        public Builder setLeftButton(String leftButtonText,
                                     DialogInterface.OnClickListener listener) {
            this.leftButtonText = leftButtonText;
            this.leftButtonClickListener = listener;
            return this;
        }

        public void setLeftButtonText(String text) {
            if (dialogLayout == null) {
                return;
            }
            ((TextView) dialogLayout.findViewById(R.id.dialogLeftBtn)).setText(text);
        }


        public Builder setLeftButtonTextColor(int leftButtonColor) {
            this.leftButtonColor = leftButtonColor;
            return this;
        }

        /**
         * Acts on the already created layout: it sets the left button's text color to gray and its
         * clickability to bEnable. Visibility and the click listener stay unchanged.
         */
        public void setLeftButtonEnable(boolean bEnable, int gray) {
            if (dialogLayout == null) {
                return;
            }
            ((TextView) dialogLayout.findViewById(R.id.dialogLeftBtn)).setTextColor(gray);

            dialogLayout.findViewById(R.id.dialogLeftBtn).setClickable(bEnable);
        }

        public Builder setRightButton(int rightButtonText,
                                      DialogInterface.OnClickListener listener) {
            this.rightButtonText = (String) context.getText(rightButtonText);
            this.rightButtonClickListener = listener;
            return this;
        }

        /**
         * As with the left color, 0 leaves the layout's right-button color in place.
         */
        private int rightButtonTextColor;

        public Builder setRightButtonTextColor(int rightButtonTextColor) {
            this.rightButtonTextColor = rightButtonTextColor;
            return this;
        }

        public Builder setRightButton(String rightButtonText,
                                      DialogInterface.OnClickListener listener) {
            this.rightButtonText = rightButtonText;
            this.rightButtonClickListener = listener;
            return this;
        }

        /**
         * 创建自定义的对话框
         */
        @SuppressLint("InflateParams")
        public GsImageDialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            dialogLayout = inflater.inflate(
                    R.layout.gl_gs_image_dialog, null);

            GsImageDialog dialog = new GsImageDialog(context,
                    R.style.gl_dialog);

            dialog.addContentView(dialogLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // The builder's context must be an Activity, or this cast throws; the width of its
            // default display becomes the dialog width.
            Activity activity = (Activity) context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = display.getWidth();
            dialog.getWindow().setAttributes(params);

            return create(dialogLayout, dialog);
        }

        /**
         * Can be called directly with another layout and dialog. The view must contain
         * dialogTitleTv, dialogCloseIv, dialogLeftBtn, dialogRightBtn and dialogBottomLine, plus a
         * LinearLayout with id content when a content view is set.
         */
        public GsImageDialog create(View view,
                                    final GsImageDialog dialog) {

            // set the dialog title
            if (title != null) {
                ((TextView) view.findViewById(R.id.dialogTitleTv)).setText(title);
            } else {
                // if no title
                view.findViewById(R.id.dialogTitleTv).setVisibility(View.GONE);
            }

            // set the close button
            view.findViewById(R.id.dialogCloseIv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            if (leftButtonText != null) {
                ((TextView) view.findViewById(R.id.dialogLeftBtn))
                        .setText(leftButtonText);

                if (leftButtonColor != 0) {
                    ((TextView) view.findViewById(R.id.dialogLeftBtn))
                            .setTextColor(leftButtonColor);
                }

                // The left button reports BUTTON_POSITIVE to its listener and the right one
                // reports BUTTON_NEGATIVE. The dialog is dismissed after either listener, and also
                // when no listener was given.
                view.findViewById(R.id.dialogLeftBtn).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (leftButtonClickListener != null) {
                                    leftButtonClickListener.onClick(
                                            dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                                dialog.dismiss();
                            }
                        });
            } else {
                // if no left button
                view.findViewById(R.id.dialogLeftBtn).setVisibility(View.GONE);
            }
            if (rightButtonText != null) {
                ((TextView) view.findViewById(R.id.dialogRightBtn))
                        .setText(rightButtonText);

                if (rightButtonTextColor != 0) {
                    ((TextView) view.findViewById(R.id.dialogRightBtn))
                            .setTextColor(rightButtonTextColor);
                }

                view.findViewById(R.id.dialogRightBtn).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (rightButtonClickListener != null) {
                                    rightButtonClickListener.onClick(
                                            dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                                dialog.dismiss();
                            }
                        });
            } else {
                view.findViewById(R.id.dialogRightBtn).setVisibility(View.GONE);
            }

            // The divider between the buttons shows only when both texts are set; with one or
            // neither it is hidden.
            if (leftButtonText == null || rightButtonText == null) {
                view.findViewById(R.id.dialogBottomLine).setVisibility(View.GONE);
            }

            // A custom view replaces everything the content area holds; without one, the layout's
            // default body stays. contentView must not already have a parent, or addView throws,
            // so one view can serve only one created dialog at a time.
            if (contentView != null) {
                // add the contentView to the dialog body
                ((LinearLayout) view.findViewById(R.id.content))
                        .removeAllViews();
                ((LinearLayout) view.findViewById(R.id.content)).addView(
                        contentView,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // The dialog is returned without being shown; the caller decides when to call show().
            dialog.setContentView(view);
            return dialog;
        }
    }
}
