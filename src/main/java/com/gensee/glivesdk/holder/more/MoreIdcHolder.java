/*
 * Shows the room's network lines (IDCs) as a slide-in panel and lets the user switch to one by
 * tapping it. Each call to selectIdc rebuilds the list from the live room. It adds one TextView
 * per entry, with thin divider views between them, and draws the current line in a highlight
 * color. Tapping a row stores that entry's id in the inherited selectIdc field and calls the
 * inherited sure(). show runs the base visibility change first and then applies the panel's enter
 * or exit animation.
 */
package com.gensee.glivesdk.holder.more;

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
import com.gensee.glivesdk.holder.PortraitIdcHolder;
import com.gensee.glivesdk.util.AnimationUtils;
import com.gensee.routine.IDCInfo;

public class MoreIdcHolder extends PortraitIdcHolder {

    public MoreIdcHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    public void show(boolean show){
        super.show(show);
        if(show){
            AnimationUtils.enterRight2LeftWithAll(rootView);
        }else{
            AnimationUtils.enterLeft2Right(rootView);
        }
    }

    @Override
    public void selectIdc() {
        // Fetched fresh on every call. It is final so the click listeners created below can index
        // into it.
        final IDCInfo[] idcs = RTLive.getIns().roomIDCGetList();
        // Clearing first stops rows from an earlier call from being left behind or duplicated.
        lyIdcContent.removeAllViews();
        // A null and an empty array both show the no-data view. In that case selectIdc keeps
        // whatever value it had.
        if (idcs == null || idcs.length <= 0) {
            lyIdcNoData.setVisibility(View.VISIBLE);
        } else {
            lyIdcNoData.setVisibility(View.GONE);
            String current = RTLive.getIns().roomIDCGetCurrent();
            // A null current id becomes the empty string, so the equals check below never
            // dereferences null.
            selectIdc = current == null ? "" : current;
            for (int i = 0, len = idcs.length; i < len; i++) {
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is not
                // scaled a second time.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getContext().getResources().getDimensionPixelSize(R.dimen.gl_idc_item_text_size_16));
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getContext().getResources().getDimensionPixelSize(R.dimen.gl_idc_item_height));
                tv.setText(idcs[i].getName());
                // An empty selection matches no row, so when there is no current line every row
                // stays white.
                if (!"".equals(selectIdc) && selectIdc.equals(idcs[i].getId())) {
                    tv.setTextColor(Color.parseColor("#e43e36"));
                } else {
                    tv.setTextColor(Color.WHITE);
                }
                // A copy of the loop index for the listener to capture, since i itself is not
                // effectively final.
                final int nItemIndex = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped id is stored before sure() runs, so the base class acts on
                        // the new choice.
                        selectIdc = idcs[nItemIndex].getId();
                        sure();
                    }
                });
                // A divider goes before every row except the first, so n rows get n-1 dividers of
                // 2 px. For example, three lines give five children.
                if (i != 0) {
                    View line = new View(getContext());
                    line.setBackgroundResource(R.color.gl_pure_idc_line_color);
                    LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                    lyIdcContent.addView(line, lineParams);
                }
                lyIdcContent.addView(tv, params);
            }
        }
        // The panel is shown even when the list is empty, so the user sees the no-data view.
        show(true);
    }
}
