/*
 * Builds one equal-width text tab per page of a ViewPager and keeps the tab colours in step with
 * the pager. setViewPager creates the tabs from the adapter's titles, makes a tap move the pager,
 * and listens for page changes. select recolours every tab: the current page's tab is white on the
 * highlight colour, the others dark grey on white.
 */
package com.zxy.gensee.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one a page of the pager, each as wide as its share of the row; the selected tab
 * is marked, and a tap selects its page.
 */
public class IndicatorWrapPagerSlider extends LinearLayout {

    private static final int SELECTED_COLOR = 0xff43d2ad;

    private ViewPager pager;

    public IndicatorWrapPagerSlider(Context context) {
        this(context, null);
    }

    public IndicatorWrapPagerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        // The pager needs its adapter before this call; the tab count and titles come from it.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly: three pages give each tab a third.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the starting page, since no page change event fires for it.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == position ? Color.WHITE : Color.DKGRAY);
            tab.setBackgroundColor(i == position ? SELECTED_COLOR : Color.WHITE);
        }
    }
}
