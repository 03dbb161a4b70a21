/*
 * Title bar that inflates base_title_layout into itself and gives callers its back button, title
 * text and more button to set up. Both constructors run the same setup, so the child views exist
 * as soon as the view is built.
 */
package com.zxy.studentapp.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alritec.commonlib.utils.DisplayUtils;
import com.zxy.gensee.utils.InflaterUtils;
import com.zxy.studentapp.R;

/**
 * Description: 标题栏
 */

public class TitleView extends RelativeLayout {
    View baseView;
    ImageView backView;
    TextView titleTv;
    ImageView moreView;

    public TitleView(Context context) {
        super(context);
        init(context);
    }

    public TitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        baseView = InflaterUtils.inflater(context, R.layout.base_title_layout);
        // Full width, with a fixed height of 50dp converted to pixels for the screen density, for
        // example 150px at a density of 3.0.
        baseView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 50)));
        backView = (ImageView) baseView.findViewById(R.id.title_back_img);
        titleTv = (TextView) baseView.findViewById(R.id.title_tv);
        // Each lookup yields null if the layout lacks that id, and the getters would then return
        // null.
        moreView = (ImageView) baseView.findViewById(R.id.title_more_img);
        addView(baseView);
    }

    public ImageView getBackView() {
        return backView;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public ImageView getMoreView() {
        return moreView;
    }
}
