/*
 * Draws the standard top bar: a back icon, a centered title, an optional right-hand image or text,
 * and a shadow strip under the bar. The constructor inflates the layout into this view and applies
 * the optional `gl_GsTitleBar` attributes. It also sends every click to `onClick`, which tells the
 * views apart by id. A back tap goes to the left listener if one is set, and otherwise closes the
 * hosting activity. Taps on either right view go to the right listener.
 */
package com.gensee.glivesdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;

/**
 * The title and right-hand views are public so callers can change them after construction. The
 * listeners can be replaced at any time, because `onClick` reads them on each tap.
 */
public class GsTitleBar extends ConstraintLayout implements View.OnClickListener {
    private View rootView;

    public TextView tvTitle;
    public TextView rightTv;
    public ImageView rightIv;

    /**
     * When this is null, tapping back hides the soft keyboard and finishes the activity that holds
     * the view.
     */
    private LeftBtnClickListener leftBtnClickListener;// 左边返回按钮相应事件
    private RightBtnClickListener rightBtnClickListener;

    public void setLeftBtnClickListener(LeftBtnClickListener leftBtnClickListener) {
        this.leftBtnClickListener = leftBtnClickListener;
    }

    public void setRightBtnClickListener(RightBtnClickListener rightBtnClickListener) {
        this.rightBtnClickListener = rightBtnClickListener;
    }

    public GsTitleBar(Context context) {
        this(context, null);
    }

    public GsTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GsTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing `this` as the root attaches the inflated children to this layout, so every later
        // `findViewById` searches this bar's own subtree.
        rootView = LayoutInflater.from(context).inflate(R.layout.gl_layout_gs_title_bar, this);
        // The back icon and both right views share this object as their click listener; `onClick`
        // branches on the view id.
        rootView.findViewById(R.id.ivTitleBack).setOnClickListener(this);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        rightTv = rootView.findViewById(R.id.tvTitleRight);
        rightIv = rootView.findViewById(R.id.ivTitleRight);
        rightIv.setOnClickListener(this);
        rightTv.setOnClickListener(this);

        // 获取所有自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.gl_GsTitleBar);
        // 标题
        int titleId = typedArray.getResourceId(R.styleable.gl_GsTitleBar_gl_title, 0);
        // An id of 0 means the attribute was not given, so the text from the layout is kept.
        if (titleId != 0) {
            ((TextView) rootView.findViewById(R.id.tvTitle)).setText(titleId);
        }
        // 是否显示返回
        rootView.findViewById(R.id.ivTitleBack)
                .setVisibility(typedArray.getBoolean(R.styleable.gl_GsTitleBar_gl_isShowBack, true) ? View.VISIBLE : View.GONE);
        // 是否显示阴影
        rootView.findViewById(R.id.tvShadow)
                .setVisibility(typedArray.getBoolean(R.styleable.gl_GsTitleBar_gl_isShowShadow, true) ? View.VISIBLE : View.GONE);

        // Each optional resource attribute defaults to 0 and is applied only when present, leaving
        // the layout's defaults in place otherwise.
        int rightImage = typedArray.getResourceId(R.styleable.gl_GsTitleBar_gl_rightImage, 0);
        if (rightImage != 0) {
            rightIv.setImageResource(rightImage);
        }
        int shadowBg = typedArray.getResourceId(R.styleable.gl_GsTitleBar_gl_shadowBg, 0);
        if (shadowBg != 0) {
            rootView.findViewById(R.id.tvShadow).setBackgroundResource(shadowBg);
        }
        int rightText = typedArray.getResourceId(R.styleable.gl_GsTitleBar_gl_rightText, 0);
        if (rightText != 0) {
            rightTv.setText(rightText);
        }
        int rightTextColor = typedArray.getResourceId(R.styleable.gl_GsTitleBar_gl_rightTextColor, 0);
        if (rightTextColor != 0) {
            // The colour is loaded as a `ColorStateList`, so a selector resource can give
            // different colours for pressed or disabled states.
            rightTv.setTextColor(getResources().getColorStateList(rightTextColor));
        }

        // The `TypedArray` is recycled only after every attribute has been read; it must not be
        // read after this call.
        typedArray.recycle();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // With no left listener, the activity is found from the clicked view; if none is found the
        // tap does nothing.
        if (id == R.id.ivTitleBack) {
            if (leftBtnClickListener == null) {
                Activity activity = GenseeUtils.getActivityFromView(view);
                if (activity != null) {
                    GenseeUtils.hideSoftInputmethod(activity);
                    activity.finish();
                }
            } else {
                leftBtnClickListener.onLeftBtnClick();
            }
        } else if (id == R.id.ivTitleRight || id == R.id.tvTitleRight) {
            if (rightBtnClickListener != null) {
                rightBtnClickListener.onRightBtnClick();
            }
        }
    }

    public interface LeftBtnClickListener {
        void onLeftBtnClick();
    }

    public interface RightBtnClickListener {
        void onRightBtnClick();
    }

    /**
     * Changes the title at runtime and replaces any title set through the `gl_title` attribute.
     */
    public void setTitle(String title) {
        ((TextView)rootView.findViewById(R.id.tvTitle)).setText(title);
    }
}
