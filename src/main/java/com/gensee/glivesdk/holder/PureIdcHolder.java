/*
 * Builds the same IDC list as its parent, but with white text and a differently coloured divider.
 * The container height is never capped, however many IDCs there are. Selection, sure(), view
 * binding and the blank-area dismissal are inherited unchanged.
 */
package com.gensee.glivesdk.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.routine.IDCInfo;

public class PureIdcHolder extends PortraitIdcHolder {

    public PureIdcHolder(View baseView, Object params) {
        super(baseView, params);

    }

    @Override
    public void selectIdc() {
        // The list is fetched again on each call, so rows always match RTLive's current state.
        final IDCInfo[] idcs = RTLive.getIns().roomIDCGetList();
        lyIdcContent.removeAllViews();
        if (idcs != null && idcs.length > 0) {
            lyIdcNoData.setVisibility(View.GONE);
            selectIdc = RTLive.getIns().roomIDCGetCurrent();
            // Normalising null to "" keeps the equals checks below from failing on a null id.
            if (selectIdc == null) {
                selectIdc = "";
            }

            int size = idcs.length;
            for (int i = 0; i < size; i++) {
                TextView ts = new TextView(getContext());
                ts.setGravity(Gravity.CENTER);
                ts.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimensionPixelSize(R.dimen.gl_idc_item_text_size));
                ts.setSingleLine();
                ts.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, getContext()
                        .getResources().getDimensionPixelSize(R.dimen.gl_idc_item_height));
                ts.setText(idcs[i].getName());
                if (!"".equals(selectIdc) && selectIdc.equals(idcs[i].getId())) {
                    ts.setTextColor(Color.parseColor("#e43e36"));
                } else {
                    // Non-active rows use white text here, where the parent uses black.
                    ts.setTextColor(Color.WHITE);
                }

                final int nItemIndex = i;

                ts.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping a row stores its id and goes through the inherited sure(), which
                        // switches only on a change.
                        selectIdc = idcs[nItemIndex].getId();
                        sure();
                    }
                });

                // Same 2-pixel divider rule as the parent: one between each pair of rows, none
                // above the first.
                if (i != 0) {
                    View view = new View(getContext());
                    view.setBackgroundResource(R.color.gl_pure_idc_line_color);
                    LinearLayout.LayoutParams viewId = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, 2);
                    lyIdcContent.addView(view, viewId);
                }
                lyIdcContent.addView(ts, lp);
            }
        } else {
            lyIdcNoData.setVisibility(View.VISIBLE);
        }
        // Unlike the parent, no height limit is applied, so the list grows with every IDC.
        show(true);
    }

}
