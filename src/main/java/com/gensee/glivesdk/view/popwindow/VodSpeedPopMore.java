/*
 * Shows a playback-speed picker with three rows, which report the constants 0, 1 and 2 to an
 * OnMoreItemClick callback before the popup closes. The popup has a fixed size from dimension
 * resources. showWindow places it above a parent view, centred horizontally on the speed button,
 * and marks the current rate's icon as selected.
 */
package com.gensee.glivesdk.view.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.gensee.glivesdk.glivesdk.R;

public class VodSpeedPopMore extends PopupWindow implements View.OnClickListener{
    private OnMoreItemClick itemClick;

    /**
     * Leaves itemClick null, so taps on a popup built only this way are ignored.
     */
    public VodSpeedPopMore(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        if (null == itemClick) {
            return;
        }
        int id = v.getId();
        // Each row id maps to one SPEED_RATE constant. A tap on any other view only dismisses.
        if (id == R.id.speed_rate10_ly) {
            itemClick.onVodSpeedSelect(SPEED_RATE_10);
        } else if (id == R.id.speed_rate15_ly) {
            itemClick.onVodSpeedSelect(SPEED_RATE_15);
        } else if (id == R.id.speed_rate20_ly) {
            itemClick.onVodSpeedSelect(SPEED_RATE_20);
        }
        dismiss();
    }

    private float density = 0.0f;
    private LinearLayout speed10ly;
    private LinearLayout speed15ly;
    private LinearLayout speed20ly;

    private ImageView speed10iv;
    private ImageView speed15iv;
    private ImageView speed20iv;
    public VodSpeedPopMore(final Context context, OnMoreItemClick itemClick) {
        this(context);
        this.itemClick = itemClick;
        View contentView = LayoutInflater.from(context).inflate(R.layout.gl_vod_speed_rate_pop_layout, null);

        speed10ly = (LinearLayout) contentView.findViewById(R.id.speed_rate10_ly);
        speed10iv = (ImageView) contentView.findViewById(R.id.speed_rate10_iv);
        speed15ly = (LinearLayout) contentView.findViewById(R.id.speed_rate15_ly);
        speed15iv = (ImageView) contentView.findViewById(R.id.speed_rate15_iv);
        speed20ly = (LinearLayout) contentView.findViewById(R.id.speed_rate20_ly);
        speed20iv = (ImageView) contentView.findViewById(R.id.speed_rate20_iv);

        speed10ly.setOnClickListener(this);
        speed15ly.setOnClickListener(this);
        speed20ly.setOnClickListener(this);

        setContentView(contentView);
        // A fixed pixel size means getWidth() and getHeight() in showWindow return real sizes
        // rather than the negative WRAP_CONTENT constant.
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.gl_player_speed_pop_width));
        setHeight(context.getResources().getDimensionPixelSize(R.dimen.gl_player_speed_pop_height));
        setBackgroundDrawable(context.getResources().getDrawable(R.color.gl_transparent));

        setOutsideTouchable(false);

        setFocusable(true);
    }

    public void showWindow(View parentView, View speedView, int speedRate) {
        int[] points = new int[2];
        speedView.getLocationOnScreen(points);
        // x: a button at screen x 500 and 80 px wide, with a popup 200 px wide, gives 500 + 40 -
        // 100 = 440. The screen x is used as an offset from the parent, so it centres correctly
        // only when the parent starts at screen x 0. y = -(parent height + popup height) puts the
        // popup's bottom edge at the parent's top.
        showAsDropDown(parentView, points[0] + speedView.getWidth() / 2 - getWidth() / 2, -parentView.getHeight() - getHeight());
        // Any rate other than 0 or 1 marks the third row.
        if (speedRate == SPEED_RATE_10) {
            speed10iv.setSelected(true);
        } else if (speedRate == SPEED_RATE_15) {
            speed15iv.setSelected(true);
        } else {
            speed20iv.setSelected(true);
        }
    }
    public interface OnMoreItemClick {
        void onVodSpeedSelect(int vodSpeedTag);
    }

    /**
     * These are row indices passed to onVodSpeedSelect, not speed multipliers.
     */
    public static final int SPEED_RATE_10 = 0;
    public static final int SPEED_RATE_15 = 1;
    public static final int SPEED_RATE_20 = 2;
}
