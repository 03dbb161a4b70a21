/*
 * Lists the room's IDCs from RTLive as tappable rows and switches the room to the one tapped.
 * selectIdc() rebuilds the rows each time it is called and then shows the panel. Each row's
 * listener writes the field selectIdc and calls sure(), which applies the change and hides the
 * panel. initComp must have bound the layout fields before selectIdc() runs.
 */
package com.gensee.glivesdk.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.routine.IDCInfo;

public class PortraitIdcHolder extends BaseHolder {

    private static final long DURAION = 300;

    protected LinearLayout lyIdcContent, lyIdcNoData;
    protected View tvCancel, idcBlankArea;
    protected LinearLayout idcAllContent;
    /**
     * Id of the highlighted or chosen IDC; the empty string means none, and selectIdc() replaces a
     * null current id with "" so this field is never null.
     */
    protected String selectIdc = "";

    public PortraitIdcHolder(View baseView, Object params) {
        super(baseView, params);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gs_idc_blank_area) {
            show(false);
        }
    }

    /**
     * The room's IDC is set only when a real id was chosen and it differs from the current one, so
     * tapping the already active row just closes the panel.
     */
    protected void sure() {
        if (!"".equals(selectIdc) && !selectIdc.equals(RTLive.getIns().roomIDCGetCurrent())) {
            RTLive.getIns().roomIDCSetCurrent(selectIdc);
        }
        show(false);
    }

    public void selectIdc() {
        final IDCInfo[] idcs = RTLive.getIns().roomIDCGetList();
        // Clearing first keeps repeated calls from stacking duplicate rows.
        lyIdcContent.removeAllViews();
        if (idcs != null && idcs.length > 0) {
            lyIdcNoData.setVisibility(View.GONE);
            selectIdc = RTLive.getIns().roomIDCGetCurrent();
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
                // The active IDC is drawn in the accent colour and all others in black.
                if (!"".equals(selectIdc) && selectIdc.equals(idcs[i].getId())) {
                    ts.setTextColor(Color.parseColor("#e43e36"));
                } else {
                    ts.setTextColor(Color.BLACK);
                }

                // The anonymous listener needs a final copy of the loop index to know which entry
                // it belongs to.
                final int nItemIndex = i;

                ts.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The id comes from the array captured when the list was built, not from a
                        // fresh RTLive query.
                        selectIdc = idcs[nItemIndex].getId();
                        sure();
                    }
                });

                // A 2-pixel divider goes before every row but the first, so n rows get n-1
                // dividers.
                if (i != 0) {
                    View view = new View(getContext());
                    view.setBackgroundResource(R.color.gl_pt_idc_line_color);

                    LinearLayout.LayoutParams viewId = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, 2);
                    lyIdcContent.addView(view, viewId);
                }
                lyIdcContent.addView(ts, lp);
            }

            // limit the list height to five items (each plus its divider)
            if (size > 4) {
                // Each slot counts the row plus its 2-pixel divider; with a row height of 60 px
                // the container is fixed at (60 + 2) × 5 = 310 px.
                int itemHeight  = getContext().getResources().getDimensionPixelSize(R.dimen.gl_idc_item_height) + 2;
                RelativeLayout.LayoutParams	layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, itemHeight * 5);
                idcAllContent.setLayoutParams(layoutParams);
            }

        } else {
            // With a null or empty list only the no-data view is shown and the field selectIdc is
            // left as it was.
            lyIdcNoData.setVisibility(View.VISIBLE);
        }
        // The panel opens whether or not any IDCs were found.
        show(true);
    }

    @Override
    protected void initComp(Object params) {
        // Only the blank area gets a click listener here; the rows get their own listeners in
        // selectIdc().
        lyIdcContent = (LinearLayout) findViewById(R.id.gs_idc_content_ly);
        lyIdcNoData = (LinearLayout) findViewById(R.id.idc_no_data_ly);
        idcBlankArea = findViewById(R.id.gs_idc_blank_area);
        idcBlankArea.setOnClickListener(this);
        idcAllContent = (LinearLayout)findViewById(R.id.gs_idc_all_content);
    }

    @Override
    protected void initData(Object params) {

    }

}
