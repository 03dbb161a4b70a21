/*
 * Lets the user pick one entry from RTLive's IDC list and apply it. selectIdc shows the panel and
 * rebuilds one selectable text row per entry, pre-selecting the current one. Tapping a row only
 * updates the pending choice; the sure button applies it to RTLive and then hides the panel. The
 * close icon or a tap on the panel background hides it without applying.
 */
package com.gensee.glivesdk.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.routine.IDCInfo;

public class IdcHolder extends BaseHolder {
    private ImageView ivClose;
    private LinearLayout lyIdcContent;
    private LinearLayout lyIdcNoData;
    private Button btnSure;
    /**
     * Pending choice; an empty string means nothing is chosen.
     */
    private String selectIdc = "";

    public IdcHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.idc_close_iv) {
            close();
        } else if (id == R.id.idc_sure_btn) {
            sure();
        }
    }

    private void sure() {
        // Nothing is sent when no choice was made or when it already matches the current IDC, but
        // the panel closes either way.
        if (!"".equals(selectIdc) && !selectIdc.equals(RTLive.getIns().roomIDCGetCurrent())) {
            RTLive.getIns().roomIDCSetCurrent(selectIdc);
        }

        close();
    }

    private void close() {
        if (rootView.getVisibility() != View.GONE) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void selectIdc() {
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
            rootView.bringToFront();
        }
        final IDCInfo[] idcs = RTLive.getIns().roomIDCGetList();

        // Rows are rebuilt on every call, which keeps child index i equal to array index i. The
        // row click handlers rely on that to map a tap to idcs[i].
        lyIdcContent.removeAllViews();
        if (null != idcs && idcs.length > 0) {
            lyIdcNoData.setVisibility(View.GONE);
            btnSure.setVisibility(View.VISIBLE);
            String curId = RTLive.getIns().roomIDCGetCurrent();
            // A null current id becomes empty, so no row starts selected, and pressing sure
            // without tapping a row applies nothing.
            curId = curId == null ? "" : curId;
            selectIdc = curId;
            for (int i = 0, size = idcs.length; i < size; i++) {
                TextView tvIdcItem = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.gl_idc_item_layout, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    // Only rows after the first get the top margin, so the spacing falls between
                    // rows rather than above the list.
                    layoutParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gl_idc_content_item);
                }
                tvIdcItem.setText(idcs[i].getName());
                tvIdcItem.setTag(i);
                // For example, if the current id equals idcs[1].getId(), only the second row
                // starts selected.
                tvIdcItem.setSelected("".equals(selectIdc) || !selectIdc.equals(idcs[i].getId()) ? false : true);
                final int nItemIndex = i;
                tvIdcItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int tCount = lyIdcContent.getChildCount();
                        // Selects the tapped row, deselects the rest and records the tapped row's
                        // id as the pending choice.
                        for (int i = 0; i < tCount; i++) {
                            TextView tv = (TextView) lyIdcContent.getChildAt(i);
                            if (nItemIndex == i) {
                                tv.setSelected(true);
                                selectIdc = idcs[i].getId();
                            } else {
                                tv.setSelected(false);
                            }
                        }

                    }
                });

                lyIdcContent.addView(tvIdcItem, layoutParams);
            }
        } else {
            lyIdcNoData.setVisibility(View.VISIBLE);
            btnSure.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initComp(Object obj) {
        ivClose = (ImageView) findViewById(R.id.idc_close_iv);
        ivClose.setOnClickListener(this);

        lyIdcContent = (LinearLayout) findViewById(R.id.idc_content_ly);
        lyIdcNoData = (LinearLayout) findViewById(R.id.idc_no_data_ly);
        btnSure = (Button) findViewById(R.id.idc_sure_btn);
        btnSure.setOnClickListener(this);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initData(Object obj) {

    }
}
