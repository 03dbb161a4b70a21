/*
 * Tab holder for the playback screen. It binds its own tab 4 references, adds tab 4 to the
 * selection pass, and after the base layout notifies the listener of whichever tab ended up
 * active.
 */
package com.gensee.glivesdk.holder.midtab;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glivesdk.R;

/**
 * 点播界面的 tab 管理类
 */
public class VodMidTabsHolder extends MidTabsHolder {
    public VodMidTabsHolder(View view, Object o) {
        super(view, o);
    }

    /**
     * This private field hides the base class's lyTab4, so this class's methods use the layout
     * bound in this class's initComp.
     */
    private RelativeLayout lyTab4;

    protected Button tab4;

    @Override
    protected void initComp(Object params) {
        super.initComp(params);
        tab4 = (Button) findViewById(R.id.btnTab4);
        lyTab4 = (RelativeLayout) findViewById(R.id.lyTab4);
        lyTab4.setOnClickListener(this);
    }


    public void layout(Bundle savedInstence) {
        super.layout(savedInstence);

        // After a restore to tab 4, tab 4 is re-selected with null text, which keeps its label.
        if (savedInstence != null && activeTabId == R.id.lyTab4) {
            activeTab(ACTIVE_TAB4, null);

        }

        //初始化调用对应的 onClick
        if (activeTabId == R.id.lyTab1) {
            //文档
            if (mListener != null) {
                mListener.onClick(lyTab1);
            }
        } else if (activeTabId == R.id.lyTab2) {
            if (mListener != null) {
                mListener.onClick(lyTab2);
            }
        } else if (activeTabId == R.id.lyTab3) {
            //答疑
            if (mListener != null) {
                mListener.onClick(lyTab3);
            }
        } else if (activeTabId == R.id.lyTab4) {
            if (mListener != null) {
                mListener.onClick(lyTab4);
            }
        }
    }

    protected void activeTab(View view) {
        super.activeTab(view);
        // Selects or clears tab 4 through this class's own reference, after the base pass.
        activeTab(view, lyTab4);
    }
}
