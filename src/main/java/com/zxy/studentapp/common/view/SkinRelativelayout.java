/*
 * Relative layout that, when inflated from XML, fills its background with the default theme
 * colour; one built in code keeps its own background.
 */
package com.zxy.studentapp.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alritec.commonlib.constants.GlobalConstants;

/**
 * Description: 换肤 RelativeLayout
 */
public class SkinRelativelayout extends RelativeLayout {
    public SkinRelativelayout(Context context) {
        super(context);
    }

    public SkinRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeColor();
    }

    /**
     * Applied after super so it replaces any background set in the layout XML.
     */
    private void changeColor() {
        setBackgroundColor(GlobalConstants.DEFAULT_BG_COLOR);
    }
}
