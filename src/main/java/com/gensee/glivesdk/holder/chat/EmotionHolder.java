/*
 * Builds the emoji picker: a ViewPager of grid pages, each backed by a GridViewAvatarAdapter that
 * reports picks to the SelectAvatarInterface passed as args. An optional extra constructor
 * argument sets the grid's column count. Each page change rebuilds the row of page indicator
 * images in mLinearLayoutCourse.
 */
package com.gensee.glivesdk.holder.chat;

import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gensee.chat.gif.SpanResource;
import com.gensee.glivesdk.adapter.ChatViewPageAdapter;
import com.gensee.glivesdk.adapter.GridViewAvatarAdapter;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmotionHolder extends BaseHolder implements
        ViewPager.OnPageChangeListener {
    private ViewPager mViewPage;
    private ChatViewPageAdapter mChatViewPageAdapter;
    // 表情
    private GridView mGridViewlayout;
    // 表情 图标
    private List<ImageView> mListImageViewExp;
    // 表情layout
    private LinearLayout mLinearLayoutCourse;
    private GridViewAvatarAdapter mGridViewAvatarAdapter;

    /**
     * Stays 0 unless initDatas sets it, and 0 keeps the layout's own column count.
     */
    private int numColumns;

    private int mPageExpresion;
    private GridViewAvatarAdapter.SelectAvatarInterface selectAvatarInterface;
    /**
     * Used as the adapter's item count and offset when paging through the emoji set.
     */
    public static final int PER_PAGE_NUM = 18;// 表情页中horizontal adjust个数

    public EmotionHolder(View parent, Object args) {
        super(parent, args);
    }

    public EmotionHolder(View parent, Object args, Object... data) {
        super(parent, args, data);
    }

    @Override
    protected void initData(Object args) {
        // args must implement SelectAvatarInterface, otherwise the cast throws ClassCastException.
        selectAvatarInterface = (GridViewAvatarAdapter.SelectAvatarInterface) args;
    }

    @Override
    protected void initDatas(Object... datas) {
        // The first extra value must be an Integer; DialogInputHolder passes 9 on the pad
        // activity.
        numColumns = (Integer) datas[0];
    }

    protected void initComp(Object data) {

        // Chat resources are loaded before the emoji map is read on the next line.
        GenseeUtils.initChatResource(getContext().getApplicationContext());
        mListImageViewExp = new ArrayList<ImageView>();
        List<View> listView = new ArrayList<View>();

        // The total number of emoji entries. It is used only to size odd-numbered pages.
        int browLength = SpanResource.getBrowMap(getContext()).keySet().toArray().length;
        // With one page the loop runs once with i = 0, so num is 0 and the adapter gets 18 and 18
        // * (0 % 2) = 0. The odd-page branch would pass 36 - browLength and 18.
        mPageExpresion = 1;

        mLinearLayoutCourse = (LinearLayout) findViewById(R.id.chatexpressaddimg);

        for (int i = 0; i < mPageExpresion; i++) {
            View grideView = LayoutInflater.from(getContext()).inflate(
                    R.layout.gl_chat_gridview_expression_layout, null);

            int num = i % 2;
            if (num == 0) {
                mGridViewAvatarAdapter = new GridViewAvatarAdapter(getContext(),
                        selectAvatarInterface, PER_PAGE_NUM,
                        PER_PAGE_NUM * (i % 2));
            } else {
                mGridViewAvatarAdapter = new GridViewAvatarAdapter(getContext(),
                        selectAvatarInterface, (PER_PAGE_NUM * 2 - browLength),
                        PER_PAGE_NUM);
            }

            mGridViewlayout = (GridView) grideView
                    .findViewById(R.id.allexpressionGrid);
            mGridViewlayout.setAdapter(mGridViewAvatarAdapter);
            listView.add(grideView);
        }
        // After the loop mGridViewlayout refers to the last page's grid, so only that grid gets
        // the column count.
        if (numColumns > 0) {
            mGridViewlayout.setNumColumns(numColumns);
        }

        mChatViewPageAdapter = new ChatViewPageAdapter(listView);
        mViewPage = (ViewPager) findViewById(R.id.viewpager);
        mViewPage.setVisibility(View.VISIBLE);
        mViewPage.setAdapter(mChatViewPageAdapter);
        // Registering this holder makes onPageSelected rebuild the indicators on every page
        // change.
        mViewPage.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View arg0) {
    }

    private void setImageViewMargin(View view, int i) {
        // 12 dp is converted to pixels, and half of it goes on the inner side of each indicator.
        // The first gets a right margin of 6 dp, the others a left margin of 6 dp, and all get a
        // 10 px bottom margin.
        int imageViewItemSizeDip = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 12, getContext()
                        .getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (i == 0) {
            params.setMargins(0, 0, imageViewItemSizeDip / 2, 10);
        } else {
            params.setMargins(imageViewItemSizeDip / 2, 0, 0, 10);
        }
        view.setLayoutParams(params);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {


    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // The container is cleared and the first two indicators are swapped before they are
        // re-added with fresh margins. Collections.swap needs at least two views in
        // mListImageViewExp, or it throws IndexOutOfBoundsException.
        mLinearLayoutCourse.removeAllViews();
        Collections.swap(mListImageViewExp, 0, 1);
        for (int i = 0; i < mListImageViewExp.size(); i++) {
            setImageViewMargin(mListImageViewExp.get(i), i);
            mLinearLayoutCourse.addView(mListImageViewExp.get(i));
        }
    }
}
