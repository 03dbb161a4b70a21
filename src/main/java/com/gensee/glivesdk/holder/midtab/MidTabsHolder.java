/*
 * Manages a strip of four tabs. Each tab is a RelativeLayout with a Button as child 0 and an
 * indicator view as child 1. A click records the layout's view id in activeTabId, marks that tab
 * selected, clears the others, and forwards the click to the listener passed in at construction.
 * activeTabId is saved to and restored from a Bundle under ACTIVE_ID, so layout must run after
 * initComp has bound the views. Subclasses add tabs by overriding activeTab(View), and hook in
 * behaviour through cancelAnimation, which does nothing here.
 */
package com.gensee.glivesdk.holder.midtab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

public class MidTabsHolder extends BaseHolder {

    protected static final String ACTIVE_ID = "activeid_key";

    /**
     * Holds a layout view id such as R.id.lyTab1, not one of the ACTIVE_TAB byte constants.
     */
    protected int activeTabId;

    protected RelativeLayout lyTab1;
    protected RelativeLayout lyTab2;
    protected RelativeLayout lyTab3;
    protected RelativeLayout lyTab4;

    protected Button tab1;
    protected Button tab2;
    protected Button tab3;
    protected Button tab4;

    protected View.OnClickListener mListener;

    //文档
    public static final byte ACTIVE_TAB1 = 1;
    public static final byte ACTIVE_TAB2 = 2;
    //答疑
    public static final byte ACTIVE_TAB3 = 3;
    public static final byte ACTIVE_TAB4 = 4;

    public MidTabsHolder(LayoutInflater inflater, int resLayout, Object listener) {
        super(inflater, resLayout, listener);
    }

    public MidTabsHolder(View v, Object listener) {
        super(v, listener);
    }

    @Override
    public void onClick(View v) {
        // The id is stored before activeTab runs, so overrides such as cancelAnimation see the
        // newly clicked tab.
        activeTabId = v.getId();
        activeTab(v);

        if (mListener != null) {
            mListener.onClick(v);
        }
    }

    @Override
    protected void initData(Object params) {

    }

    @Override
    protected void initComp(Object params) {
        // Any other params type leaves mListener null, so clicks then only change the selection.
        if (params instanceof View.OnClickListener) {
            mListener = (View.OnClickListener) params;
        }

        tab1 = (Button) findViewById(R.id.btnTab1);
        tab2 = (Button) findViewById(R.id.btnTab2);
        tab3 = (Button) findViewById(R.id.btnTab3);
        tab4 = (Button) findViewById(R.id.btnTab4);

        lyTab1 = (RelativeLayout) findViewById(R.id.lyTab1);
        lyTab2 = (RelativeLayout) findViewById(R.id.lyTab2);
        lyTab3 = (RelativeLayout) findViewById(R.id.lyTab3);
        lyTab4 = (RelativeLayout) findViewById(R.id.lyTab4);

        lyTab1.setOnClickListener(this);
        lyTab2.setOnClickListener(this);
        lyTab3.setOnClickListener(this);
        lyTab4.setOnClickListener(this);
    }

    public void showTab4(boolean show) {
        lyTab4.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void layout(Bundle savedInstence) {

        // On a fresh start the doc label is applied to tab 1 and it is selected. onClick then
        // selects it again, which is a no-op since it is already selected, and notifies the
        // listener.
        if (savedInstence == null) {
            activeTabId = R.id.lyTab1;
            activeTab(ACTIVE_TAB1, getString(R.string.gl_doc));
            onClick(lyTab1);
        } else {
            // A missing key falls back to tab 1; an id that matches none of the four tabs selects
            // nothing and notifies no one.
            activeTabId = savedInstence.getInt(ACTIVE_ID, R.id.lyTab1);

            if (activeTabId == R.id.lyTab1) {
                onClick(lyTab1);
            } else if (activeTabId == R.id.lyTab2) {
                onClick(lyTab2);
            } else if (activeTabId == R.id.lyTab3) {
                onClick(lyTab3);
            } else if (activeTabId == R.id.lyTab4) {
                onClick(lyTab4);
            }
        }
    }

    public void onSaveInstence(Bundle outState) {
        outState.putInt(ACTIVE_ID, activeTabId);
    }

    /**
     * order uses the ACTIVE_TAB constants 1 to 4; other values change no text, but cancelAnimation
     * still runs.
     */
    public void updateTabText(int order, String text) {
        switch (order) {
            case ACTIVE_TAB1:
                tab1.setText(text);
                break;
            case ACTIVE_TAB2:
                tab2.setText(text);
                break;
            case ACTIVE_TAB3:
                tab3.setText(text);
                break;
            case ACTIVE_TAB4:
                tab4.setText(text);
                break;
            default:
                break;
        }
        cancelAnimation();
    }

    protected void cancelAnimation() {

    }

    protected void activeTab(int place, String text) {

        if (place == ACTIVE_TAB1) {
            activeTab(lyTab1);
            // Null or empty text keeps the tab's current label.
            if (text != null && !"".equals(text)) {
                tab1.setText(text);

            }
        } else if (place == ACTIVE_TAB2) {
            activeTab(lyTab2);
            if (text != null && !"".equals(text)) {
                tab2.setText(text);
            }
        } else if (place == ACTIVE_TAB3) {
            if (text != null && !"".equals(text)) {
                tab3.setText(text);

            }
            activeTab(lyTab3);

        } else if (place == ACTIVE_TAB4) {

            if (text != null && !"".equals(text)) {
                tab4.setText(text);
            }
            activeTab(lyTab4);
        }
    }

    protected void activeTab(View view) {
        // The hook runs before any selection change, so a subclass can stop effects tied to the
        // old tab.
        cancelAnimation();
        activeTab(view, lyTab1);
        activeTab(view, lyTab2);
        activeTab(view, lyTab3);
        activeTab(view, lyTab4);
    }

    protected void activeTab(View viewClicked, RelativeLayout layoutChild) {
        int color = getContext().getResources().getColor(R.color.gl_mid_tab_text_nor);
        int colorA = getContext().getResources().getColor(R.color.gl_white);
        if (viewClicked.equals(layoutChild)) {
            // An already-selected tab is left as it is; unselected tabs are reset every time,
            // which keeps the Button and indicator in step with the layout.
            if (!layoutChild.isSelected()) {
                layoutChild.setSelected(true);
                Button btn = (Button) layoutChild.getChildAt(0);
                btn.setSelected(true);
                layoutChild.getChildAt(1).setVisibility(View.VISIBLE);
            }
        } else {
            layoutChild.setSelected(false);
            Button btn = (Button) layoutChild.getChildAt(0);
            btn.setSelected(false);
            layoutChild.getChildAt(1).setVisibility(View.GONE);
        }
    }


    /**
     * Clears only the layouts' selected state; the Buttons, the indicators and activeTabId keep
     * their values.
     */
    public void setTabsDefault() {
        lyTab1.setSelected(false);
        lyTab2.setSelected(false);
        lyTab3.setSelected(false);
        lyTab4.setSelected(false);
    }

    @Override
    public void show(boolean s) {
        rootView.setVisibility(s ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns the layout view id, e.g. R.id.lyTab2, not the byte 2.
     */
    public int getAcitiveId() {
        return activeTabId;
    }
}
