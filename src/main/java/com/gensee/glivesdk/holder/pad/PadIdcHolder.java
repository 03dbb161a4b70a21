/*
 * Lets the user pick a network line (IDC) from a list on the pad layout. selectIdc() reads the
 * line list and the current line from RTLive, loads them into the inner adapter and shows the
 * panel. Tapping a row stores that row's id in selectIdc and calls sure(). sure() switches lines
 * through RTLive only when that id is new, then hides both this holder and the parent view passed
 * in as data. The adapter reads the same selectIdc field to paint the chosen row red and every
 * other row white.
 */
package com.gensee.glivesdk.holder.pad;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gensee.adapter.AbstractAdapter;
import com.gensee.adapter.AbstractViewHolder;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.routine.IDCInfo;

import java.util.ArrayList;
import java.util.Arrays;

public class PadIdcHolder extends BaseHolder {
    private static final long DURAION = 300;

    protected LinearLayout lyIdcContent;
    protected LinearLayout lyIdcNoData;
    protected LinearLayout idcAllContent;
    private View idc_no_data_tv;

    protected View tvCancel;
    protected View idcBlankArea;

    /**
     * Id of the chosen line, shared by sure() and the row renderer; an empty string means no
     * choice, so nothing is switched or highlighted.
     */
    protected String selectIdc = "";
    protected void sure() {
        // RTLive is called only for a non-empty id that differs from the current one; for example,
        // with current line "a" a tap on "a" makes no call, but the panel still closes.
        if (!"".equals(selectIdc) && !selectIdc.equals(RTLive.getIns().roomIDCGetCurrent())) {
            RTLive.getIns().roomIDCSetCurrent(selectIdc);
        }
        show(false);
        // parentView is the data object handed to the constructor, so hiding it closes the
        // enclosing panel as well as this list.
        parentView.setVisibility(View.GONE);
    }

    private ListView idc_content_lv;
    private IdcAdapter idcAdapter;
    private View parentView;
    public PadIdcHolder(View rootView, Object data) {
        super(rootView, data);
        // The data argument must be a View; any other object fails this cast.
        parentView = (View) data;
    }

    public void selectIdc(){
        IDCInfo[] idcs = RTLive.getIns().roomIDCGetList();
        if (idcs != null && idcs.length > 0) {
            String id = RTLive.getIns().roomIDCGetCurrent();
            // The selection is re-read from the room each time the panel opens so the highlight
            // matches the live line; a null current id becomes "".
            selectIdc = id == null ? "" : id;
            idcAdapter.notifyData(Arrays.asList(idcs));
        } else {
            // With no lines an empty list is loaded and the list view falls back to the empty view
            // set in initComp; selectIdc keeps whatever value it had before.
            idcAdapter.notifyData(new ArrayList<IDCInfo>());
        }

        show(true);
    }

    @Override
    protected void initComp(Object data) {
        idc_content_lv = (ListView) findViewById(R.id.idc_content_lv);
        idc_no_data_tv = findViewById(R.id.idc_no_data_tv);
        // The no-data text is shown automatically by the ListView whenever the adapter holds zero
        // rows.
        idc_content_lv.setEmptyView(idc_no_data_tv);
        idcAdapter = new IdcAdapter();
        idc_content_lv.setAdapter(idcAdapter);
        idc_content_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a row also confirms it, because the same tap runs sure() with no
                // separate confirm step.
                IDCInfo info = (IDCInfo)idcAdapter.getItem(position);
                selectIdc = info.getId();
                sure();
            }
        });
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    public void onClick(View view) {

    }

    private class IdcAdapter extends AbstractAdapter {

        @Override
        protected View createView(Context context) {
            return LayoutInflater.from(context).inflate(R.layout.gl_pad_idc_lv_item, null);
        }

        @Override
        protected AbstractViewHolder createViewHolder(View view) {
            return new IdcViewHolder(view);
        }
        public class IdcViewHolder extends AbstractViewHolder{
            private TextView tv;
            public IdcViewHolder(View rootView) {
                super(rootView);
            }

            @Override
            public void initView(View rootView) {
                tv = (TextView) rootView.findViewById(R.id.pad_idc_item_tv);
            }

            @Override
            public void initValue(int pos) {
                IDCInfo idcInfo = (IDCInfo) getItem(pos);
                tv.setText(idcInfo.getName());
                // The row whose id equals the stored selection is drawn red; every other row, or
                // every row when the selection is empty, is drawn white.
                if (!"".equals(selectIdc) && selectIdc.equals(idcInfo.getId())) {
                    tv.setTextColor(Color.parseColor("#e43e36"));
                } else {
                    tv.setTextColor(Color.WHITE);
                }
            }
        }
    }
}
