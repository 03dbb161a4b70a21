package com.zxy.gensee.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.zxy.gensee.adapter.SlidingTabStripPagerAdapter;
import com.zxy.gensee.view.IndicatorWrapPagerSlider;

/**
 * A screen of tabs over pages: the subclass names the tab titles (a string array) and the page
 * of each tab.
 */
public abstract class BaseSlidingTabStripActivity extends FragmentActivity {

    public abstract int getStringArrayResId();

    public abstract Fragment getFragmentItem(int position);

    protected void initPager(IndicatorWrapPagerSlider tabs, ViewPager pager) {
        pager.setAdapter(new SlidingTabStripPagerAdapter(getSupportFragmentManager(), getStringArrayResId()) {
            @Override
            public Fragment getItem(int position) {
                return getFragmentItem(position);
            }
        });
        tabs.setViewPager(pager);
    }
}
