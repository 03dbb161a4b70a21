/*
 * Abstract fragment pager adapter whose tab titles and page count both come from one string array
 * resource. The array is read through GenseeApplication.gContext, so that context must be set
 * before the adapter is constructed.
 */
package com.zxy.gensee.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zxy.gensee.GenseeApplication;
import com.zxy.gensee.utils.ResourceUtils;

/**
 * sliding tab strip adapter
 */
public abstract class SlidingTabStripPagerAdapter extends FragmentPagerAdapter {

    private String[] tabTitles;

    public SlidingTabStripPagerAdapter(FragmentManager fm, int resId) {
        super(fm);
        tabTitles = ResourceUtils.getStringArray(GenseeApplication.gContext , resId);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

}
