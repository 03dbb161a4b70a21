/*
 * Shows a full-screen share sheet with a panel of share targets. Tapping a target or the close
 * icon passes the tapped view to the listener given to showAtLocation and then dismisses. Tapping
 * the backdrop outside the panel only dismisses.
 */
package com.gensee.glivesdk.view.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.gensee.glivesdk.glivesdk.R;

public class PopShare extends PopupWindow implements View.OnClickListener {

    private View.OnClickListener mClickListener;

    public PopShare(Context context) {
        super(context);
        // -1 equals LayoutParams.MATCH_PARENT, so without a width the panel fills its parent.
        initView(context, -1);
    }

    public PopShare(Context context, int mainWidth) {
        super(context);
        initView(context, mainWidth);
    }

    private void initView(Context context, int mainWidth) {
        View view = LayoutInflater.from(context).inflate(R.layout.gl_share_layout, null);
        view.findViewById(R.id.txtShareQQ).setOnClickListener(this);
        view.findViewById(R.id.txtShareSinaWB).setOnClickListener(this);
        view.findViewById(R.id.txtShareWX).setOnClickListener(this);
        view.findViewById(R.id.txtShareFriend).setOnClickListener(this);
        view.findViewById(R.id.txtShareCopy).setOnClickListener(this);
        view.findViewById(R.id.imgClose).setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Taps on the root backdrop close the sheet. Taps on the child buttons are handled by
        // those buttons and do not reach this.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.share_main_ly);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        // mainWidth is a pixel width or a LayoutParams constant. The cast holds only while the
        // panel's parent in the layout is a LinearLayout.
        params.width = mainWidth;
        layout.setLayoutParams(params);

        setContentView(view);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.gl_other_color_pop));

        setOutsideTouchable(false);

        setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        if (null != mClickListener) {
            mClickListener.onClick(v);
        }

        dismiss();
    }

    /**
     * The listener is replaced on every call, even if the sheet is already showing, so an open
     * sheet reports to the most recent listener.
     */
    public void showAtLocation(View view, final View.OnClickListener clickListener) {
        mClickListener = clickListener;
        if (!isShowing()) {
            showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }
}
