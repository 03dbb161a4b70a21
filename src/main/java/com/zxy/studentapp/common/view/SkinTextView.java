/*
 * Text view that, when inflated from XML, sets its text to the default theme colour; one built in
 * code keeps its own colour.
 */
package com.zxy.studentapp.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.alritec.commonlib.constants.GlobalConstants;

public class SkinTextView extends AppCompatTextView {
    public SkinTextView(Context context) {
        super(context);
    }

    public SkinTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        changeColor();
    }


    /**
     * Runs after super, so it overrides any textColor given in the layout XML.
     */
    private void changeColor() {
        setTextColor(GlobalConstants.DEFAULT_TEXT_COLOR);
    }
}
