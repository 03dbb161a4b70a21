/*
 * Runs the pad toolbar for marking up a shared document. It has a pen toggle, three stroke widths,
 * eight colours, an eraser, clear-all and previous/next step buttons, and each action reaches
 * mGsDocViewGx through onClick. onClick sets stroke width, paint colour, draw mode and control
 * mode: EDIT while the pen panel is opened or the eraser is on, SIGHT when either is switched off.
 * It shows the choice through selected states and the pen icon's background. curSelectSizeView and
 * curSelectColorView remember the last choice so the icon can be recoloured when the panel
 * reopens. initPenStyle restores the defaults after setup and whenever the labels are disabled.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gensee.doc.CtrlMode;
import com.gensee.doc.DrawMode;
import com.gensee.doc.LINE_SIZE;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.doc.DocLabelHolder;

public class PadDocLabelHolder extends DocLabelHolder {
    public PadDocLabelHolder(View itemView, Object data) {
        super(itemView, data);
    }

    private ImageView penSelectIv;// 钢笔
    private ImageView penSizeOneIv;
    private ImageView penSizeThreeIv; // 尺寸居中
    private ImageView penSizeSixIv;
    private ImageView penColorBlackIv;// 黑色
    private ImageView penColorRedIv;// 红色
    private ImageView penColorGreenIv;// 绿色
    private ImageView penColorRoseRedIv;// 玫色
    private ImageView penColorBlueIv;// 蓝色
    private ImageView penColorYellowIv;
    private ImageView penColorOrangeIv;
    private ImageView penColorCoffeeIv;
    private ImageView penRubberIv;// 橡皮擦
    private ImageView penClearIv;// 清空
    private LinearLayout penSelectLy;
    private LinearLayout penSelectSizeLy;
    private LinearLayout penSelectColorLy;

    /**
     * Written by selectPenStyleSize and selectPenStyleColor. Only the colour view is read later,
     * by penStyeExpandStatus.
     */
    private View curSelectSizeView;
    private View curSelectColorView;

    /**
     * Every button gets this holder as click listener, including the inherited previous/next step
     * views assigned here. initPenStyle runs last, after super.initComp, and uses the views found
     * above together with mGsDocViewGx.
     */
    @Override
    protected void initComp(Object data) {
        penSelectIv = (ImageView) findViewById(R.id.pen_select_iv);
        penSelectIv.setOnClickListener(this);

        penSelectLy = (LinearLayout) findViewById(R.id.pen_select_ly);
        penSelectSizeLy = (LinearLayout) findViewById(R.id.pen_select_size_ly);
        penSelectColorLy = (LinearLayout) findViewById(R.id.pen_select_color_ly);

        penSizeOneIv = (ImageView) findViewById(R.id.pen_size_one_iv);
        penSizeOneIv.setOnClickListener(this);

        penSizeThreeIv = (ImageView) findViewById(R.id.pen_size_three_iv);
        penSizeThreeIv.setOnClickListener(this);

        penSizeSixIv = (ImageView) findViewById(R.id.pen_size_six_iv);
        penSizeSixIv.setOnClickListener(this);

        penColorBlackIv = (ImageView) findViewById(R.id.pen_color_black_iv);
        penColorBlackIv.setOnClickListener(this);
        penColorRedIv = (ImageView) findViewById(R.id.pen_color_red_iv);
        penColorRedIv.setOnClickListener(this);
        penColorGreenIv = (ImageView) findViewById(R.id.pen_color_green_iv);
        penColorGreenIv.setOnClickListener(this);
        penColorRoseRedIv = (ImageView) findViewById(R.id.pen_color_rose_red_iv);
        penColorRoseRedIv.setOnClickListener(this);
        penColorBlueIv = (ImageView) findViewById(R.id.pen_color_blue_iv);
        penColorBlueIv.setOnClickListener(this);
        penColorYellowIv = (ImageView) findViewById(R.id.pen_color_yellow_iv);
        penColorYellowIv.setOnClickListener(this);
        penColorOrangeIv = (ImageView) findViewById(R.id.pen_color_orange_iv);
        penColorOrangeIv.setOnClickListener(this);
        penColorCoffeeIv = (ImageView) findViewById(R.id.pen_color_coffee_iv);
        penColorCoffeeIv.setOnClickListener(this);

        penRubberIv = (ImageView) findViewById(R.id.pen_rubber_iv);
        penRubberIv.setOnClickListener(this);
        penClearIv = (ImageView) findViewById(R.id.pen_clear_iv);
        penClearIv.setOnClickListener(this);

        penPreStepIv = (ImageView) findViewById(R.id.pen_pre_step_iv);
        penPreStepIv.setOnClickListener(this);

        penNextStepIv = (ImageView) findViewById(R.id.pen_next_step_iv);
        penNextStepIv.setOnClickListener(this);
        super.initComp(data);
        initPenStyle();
    }

    /**
     * Defaults are the middle width LINE_SIZE.M, black, the default pen icon, SIGHT mode and the
     * eraser off. The pen panel's visibility is left alone; onDocLabelEnable hides it separately.
     */
    private void initPenStyle() {
        selectPenStyleSize(penSizeThreeIv);
        selectPenStyleColor(penColorBlackIv);
        penSelectIv.setBackgroundResource(R.drawable.pen_default);
        curSelectSizeView = penSizeThreeIv;
        curSelectColorView = penColorBlackIv;
        mGsDocViewGx.setPaintColor(getPenColor(R.color.gl_pen_black));
        mGsDocViewGx.setStrokeWidth(LINE_SIZE.M);
        mGsDocViewGx.setCtrlMode(CtrlMode.SIGHT);
        penRubberIv.setSelected(false);

    }

    /**
     * Marks selected only the child of penSelectColorLy whose id matches the tapped view and
     * clears every other child. Tapping red leaves red as the only selected colour.
     */
    private void selectPenStyleColor(View penColor) {
        curSelectColorView = penColor;
        int childCount = penSelectColorLy.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = penSelectColorLy.getChildAt(i);
            childAt.setSelected(penColor.getId() == childAt.getId());
        }
    }

    /**
     * Works the same way as the colour version, over the children of penSelectSizeLy.
     */
    private void selectPenStyleSize(View penSize) {
        curSelectSizeView = penSize;
        int childCount = penSelectSizeLy.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = penSelectSizeLy.getChildAt(i);
            childAt.setSelected(penSize.getId() == childAt.getId());
        }
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    public void onClick(View v) {
        // The pen button always sets draw mode PEN. Opening the panel switches to EDIT and colours
        // the icon with the current colour. Closing it restores the default icon and SIGHT.
        if (v.getId() == R.id.pen_select_iv) {
            mGsDocViewGx.setAnnoMakeType(DrawMode.PEN);
            if (penSelectLy.getVisibility() != View.VISIBLE) {
                penSelectLy.setVisibility(View.VISIBLE);
                mGsDocViewGx.setCtrlMode(CtrlMode.EDIT);
                penStyeExpandStatus();
            } else {
                penSelectLy.setVisibility(View.GONE);
                penSelectIv.setBackgroundResource(R.drawable.pen_default);
                mGsDocViewGx.setCtrlMode(CtrlMode.SIGHT);
            }
            // Turns the eraser off, so a pen click never leaves the eraser selected.
            if (penRubberIv.isSelected()) {
                penRubberIv.setSelected(!penRubberIv.isSelected());
            }
        } else if (v.getId() == R.id.pen_size_one_iv) {
            // The three size buttons map to widths in order: pen_size_one to LINE_SIZE.L,
            // pen_size_three to M, pen_size_six to H.
            mGsDocViewGx.setStrokeWidth(LINE_SIZE.L);
            selectPenStyleSize(v);
        } else if (v.getId() == R.id.pen_size_three_iv) {
            mGsDocViewGx.setStrokeWidth(LINE_SIZE.M);
            selectPenStyleSize(v);
        } else if (v.getId() == R.id.pen_size_six_iv) {
            mGsDocViewGx.setStrokeWidth(LINE_SIZE.H);
            selectPenStyleSize(v);
        } else if (v.getId() == R.id.pen_color_black_iv) {
            mGsDocViewGx.setPaintColor(getPenColor(R.color.gl_pen_black));
            penSelectIv.setBackgroundResource(R.drawable.pen_black);
            selectPenStyleColor(v);
        } else if (v.getId() == R.id.pen_color_red_iv) {
            mGsDocViewGx.setPaintColor(getPenColor(R.color.gl_pen_red));
            penSelectIv.setBackgroundResource(R.drawable.pen_red);
            selectPenStyleColor(v);
        } else if (v.getId() == R.id.pen_color_green_iv) {
            mGsDocViewGx.setPaintColor(getPenColor(R.color.gl_pen_green));
            penSelectIv.setBackgroundResource(R.drawable.pen_green);
            selectPenStyleColor(v);
        } else if (v.getId() == R.id.pen_color_rose_red_iv) {
            mGsDocViewGx.setPaintColor(getPenColor(R.color.gl_pen_rose_red));
            penSelectIv.setBackgroundResource(R.drawable.pen_rose_red);
            selectPenStyleColor(v);
        } else if (v.getId() == R.id.pen_color_blue_iv) {
            mGsDocViewGx.setPaintColor(getPenColor(R.color.gl_pen_blue));
            penSelectIv.setBackgroundResource(R.drawable.pen_blue);
            selectPenStyleColor(v);
        } else if (v.getId() == R.id.pen_color_yellow_iv) {
            mGsDocViewGx.setPaintColor(getPenColor(R.color.gl_pen_yellow));
            penSelectIv.setBackgroundResource(R.drawable.pen_yellow);
            selectPenStyleColor(v);
        } else if (v.getId() == R.id.pen_color_orange_iv) {
            mGsDocViewGx.setPaintColor(getPenColor(R.color.gl_pen_orange));
            penSelectIv.setBackgroundResource(R.drawable.pen_orange);
            selectPenStyleColor(v);
        } else if (v.getId() == R.id.pen_color_coffee_iv) {
            mGsDocViewGx.setPaintColor(getPenColor(R.color.gl_pen_coffee));
            penSelectIv.setBackgroundResource(R.drawable.pen_coffee);
            selectPenStyleColor(v);
        } else if (v.getId() == R.id.pen_rubber_iv) {
            // Turning the eraser on sets EDIT with draw mode ERASE. Turning it off sets only
            // SIGHT, so draw mode stays ERASE until the pen button sets PEN again. Either way, an
            // open pen panel is closed and its icon reset.
            penRubberIv.setSelected(!penRubberIv.isSelected());
            if (penRubberIv.isSelected()) {
                mGsDocViewGx.setCtrlMode(CtrlMode.EDIT);
                mGsDocViewGx.setAnnoMakeType(DrawMode.ERASE);
            } else {
                mGsDocViewGx.setCtrlMode(CtrlMode.SIGHT);
            }
            if (penSelectLy.getVisibility() == View.VISIBLE) {
                penSelectLy.setVisibility(View.GONE);
                penSelectIv.setBackgroundResource(R.drawable.pen_default);
            }
        } else if (v.getId() == R.id.pen_clear_iv) {
            // Erases every annotation on the view, then calls the inherited resetStatus.
            mGsDocViewGx.eraseAll();
            resetStatus();
        } else if (v.getId() == R.id.pen_pre_step_iv) {
            penPreStep();
        } else if (v.getId() == R.id.pen_next_step_iv) {
            penNextStep();
        }

    }

    /**
     * Resources.getColor turns the colour resource id into the packed colour int that
     * setPaintColor takes.
     */
    private int getPenColor(int colorId) {
        return getContext().getResources().getColor(colorId);
    }

    /**
     * Maps the remembered colour view to its pen drawable. If none is remembered or it matches no
     * colour button, the icon stays as it is.
     */
    private void penStyeExpandStatus() {
        if (curSelectColorView != null) {
            if (curSelectColorView == penColorBlackIv) {
                penSelectIv.setBackgroundResource(R.drawable.pen_black);
            } else if (curSelectColorView == penColorRedIv) {
                penSelectIv.setBackgroundResource(R.drawable.pen_red);
            } else if (curSelectColorView == penColorGreenIv) {
                penSelectIv.setBackgroundResource(R.drawable.pen_green);
            } else if (curSelectColorView == penColorRoseRedIv) {
                penSelectIv.setBackgroundResource(R.drawable.pen_rose_red);
            } else if (curSelectColorView == penColorBlueIv) {
                penSelectIv.setBackgroundResource(R.drawable.pen_blue);
            } else if (curSelectColorView == penColorYellowIv) {
                penSelectIv.setBackgroundResource(R.drawable.pen_yellow);
            } else if (curSelectColorView == penColorOrangeIv) {
                penSelectIv.setBackgroundResource(R.drawable.pen_orange);
            } else if (curSelectColorView == penColorCoffeeIv) {
                penSelectIv.setBackgroundResource(R.drawable.pen_coffee);
            }
        }
    }

    /**
     * Disabling hides the holder, collapses the pen panel and restores defaults, so enabling again
     * starts from black, middle width and SIGHT.
     */
    public void onDocLabelEnable(boolean enable) {
        if (enable) {
            show(true);
        } else {
            show(false);
            penSelectLy.setVisibility(View.GONE);
            initPenStyle();
        }
    }
}
