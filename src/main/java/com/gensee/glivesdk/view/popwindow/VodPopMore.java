/*
 * Shows a drop-down menu for playback with share and diagnose entries. Taps are forwarded to an
 * OnMoreItemClick callback, and the popup then closes. The share entry's visibility is fixed at
 * construction from GSRoomManager.isShowShare. showWindow measures the content to right-align the
 * popup under its anchor.
 */
package com.gensee.glivesdk.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.gensee.glivesdk.GSRoomManager;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;

public class VodPopMore extends PopupWindow implements View.OnClickListener{
    private OnMoreItemClick itemClick;
    private View share;
    /**
     * Leaves itemClick null, so taps on a popup built only this way are ignored.
     */
    public VodPopMore(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if (null == itemClick) {
            return;
        }
        int id = v.getId();
        if (id == R.id.txtShare) {
            itemClick.onItemShare();
        } else if (id == R.id.txtDiagnose) {
            itemClick.onItemSendErrorMsg();
        }
        dismiss();
    }

    /**
     * Cached screen density; 0 means it has not been read yet.
     */
    private float density = 0.0f;
    public VodPopMore(final Context context, VodPopMore.OnMoreItemClick itemClick) {
        this(context);
        this.itemClick = itemClick;
        View contentView = LayoutInflater.from(context).inflate(R.layout.gl_vod_pop_more_layout, null);

        share = contentView.findViewById(R.id.txtShare);
        share.setOnClickListener(this);
        // The flag is read once, so later changes to it do not affect a popup that already exists.
        share.setVisibility(GSRoomManager.isShowShare ? View.VISIBLE : View.GONE);
        contentView.findViewById(R.id.txtDiagnose).setOnClickListener(this);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.gl_transparent));

        setOutsideTouchable(false);

        setFocusable(true);
    }

    private float getDensity(Context context) {
        if (density == 0.0f) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            density = metrics.density;
        }
        return density;
    }

    public void showWindow(View view, boolean topMargin) {
        Activity activity = GenseeUtils.getActivityFromView(view);
        // At density 3 this gives -34 px (34.5 truncated), pulling the popup up over the anchor.
        int margin = (int) (-1 * 11.5 * getDensity(activity));
        // MeasureSpec.UNSPECIFIED is itself a valid spec equal to makeMeasureSpec(0, UNSPECIFIED),
        // so the content reports its natural width.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showAsDropDown(view, view.getWidth() - getContentView().getMeasuredWidth(), margin);
    }
    public interface OnMoreItemClick {
        void onItemShare();

        void onItemSendErrorMsg();
    }
}
