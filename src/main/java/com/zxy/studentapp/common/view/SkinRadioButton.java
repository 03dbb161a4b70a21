/*
 * Radio button that, when inflated from XML, builds its top icon and text colour from skinAttrs.
 * Index 2 names the checked drawable and index 1 the unchecked one, and both must be set or the
 * button keeps its defaults. The checked icon is a copy tinted with the default scanner colour,
 * while the unchecked icon is the untinted drawable.
 */
package com.zxy.studentapp.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.alritec.commonlib.constants.GlobalConstants;
import com.alritec.commonlib.utils.DisplayUtils;
import com.zxy.gensee.utils.ResourceUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.common.utils.StringUtils;

/**
 * Description: 换肤 RadioButton
 */
public class SkinRadioButton extends RadioButton {
    public SkinRadioButton(Context context) {
        super(context);
    }

    public SkinRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeColor(context, attrs);
    }


    private void changeColor(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.skinAttrs);
        String checkId = typedArray.getString(2);
        String unCheckId = typedArray.getString(1);
        if (StringUtils.isEmpty(checkId) || StringUtils.isEmpty(unCheckId)) {
            typedArray.recycle();
            return;
        }
        int checkCheckId = context.getResources().getIdentifier(checkId, "drawable", context.getPackageName());
        int unCheckUnCheckId = context.getResources().getIdentifier(unCheckId, "drawable", context.getPackageName());
        // Only the checked image is tinted, so the theme colour marks the selected tab.
        Bitmap checkBitmap = DisplayUtils.transImgColor(context, checkCheckId, GlobalConstants.DEFAULT_SCANNER_PRE_COLOR);
        StateListDrawable btnDrawable = new StateListDrawable();
        // The checked state is added first because a StateListDrawable uses the first entry that
        // matches, and the empty set added next matches every state.
        btnDrawable.addState(new int[]{android.R.attr.state_checked}, new BitmapDrawable(checkBitmap));
        btnDrawable.addState(new int[]{}, ResourceUtils.getDrawable(context, unCheckUnCheckId));
        // Bounds must be set by hand, since setCompoundDrawables draws with the drawable's own
        // bounds and would draw nothing at zero size.
        btnDrawable.setBounds(0, 0, btnDrawable.getIntrinsicWidth(), btnDrawable.getIntrinsicHeight());
        setCompoundDrawables(null, btnDrawable, null, null);
        // 未选中时文字为 #999999
        int[] colors = new int[]{GlobalConstants.DEFAULT_SCANNER_PRE_COLOR, -6710887};
        // A negative attribute means "not checked", so each of the two colours applies to exactly
        // one state.
        int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, new int[]{-android.R.attr.state_checked}};
        ColorStateList csl = new ColorStateList(states, colors);
        setTextColor(csl);
        typedArray.recycle();
    }

}
