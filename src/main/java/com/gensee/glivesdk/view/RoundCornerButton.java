package com.gensee.glivesdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button with round corners whose fill, stroke and text colours differ when pressed or
 * selected.
 */
public class RoundCornerButton extends Button {
    private int normalColor;
    private int pressedColor;
    private int strokeNormalColor;
    private int strokeSelectedColor;
    private boolean hasStroke;

    public RoundCornerButton(Context context) {
        this(context, null);
    }

    public RoundCornerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        if (pressedColor == 0) {
            pressedColor = color;
        }
        updateBackground();
    }

    public void setPressedColor(int color) {
        pressedColor = color;
        updateBackground();
    }

    /**
     * @param normal   text colour in the normal state
     * @param selected text colour when pressed or selected
     */
    public void setTextColorList(int normal, int selected) {
        setTextColor(new ColorStateList(new int[][]{
                {android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{selected, selected, normal}));
    }

    public void setStrokeColorList(int normal, int selected) {
        strokeNormalColor = normal;
        strokeSelectedColor = selected;
        hasStroke = true;
        updateBackground();
    }

    private GradientDrawable shape(int fill, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        drawable.setColor(fill);
        if (hasStroke) {
            drawable.setStroke((int) getResources().getDisplayMetrics().density, stroke);
        }
        return drawable;
    }

    private void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        // A selected button shows a white fill inside its stroke, the way a toggled action does.
        background.addState(new int[]{android.R.attr.state_pressed}, shape(pressedColor, strokeSelectedColor));
        background.addState(new int[]{android.R.attr.state_selected}, shape(hasStroke ? 0xFFFFFFFF : pressedColor, strokeSelectedColor));
        background.addState(new int[]{}, shape(normalColor, strokeNormalColor));
        setBackground(background);
    }
}
