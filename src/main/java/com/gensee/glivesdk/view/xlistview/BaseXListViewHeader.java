package com.gensee.glivesdk.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.gensee.glivesdk.glivesdk.R;

/**
 * Base header for the pull-to-refresh list; subclasses supply the views and the state handling.
 */
public abstract class BaseXListViewHeader extends LinearLayout {
	public LinearLayout mContainer;

	private int contentHeight;
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;
	private int pullHeight;
	protected String sTime;
	protected Context context;

	/**
	 * @param context context
	 */
	public BaseXListViewHeader(Context context) {
		super(context);
		setContainer(context);
		// Must be set before getContentHeight(), which reads resources through this field;
		// initView() runs earlier, inside setContainer(), before it is set.
		this.context = context;
		getContentHeight();
	}

	/**
	 * @param context context
	 * @param attrs   AttributeSet properties
	 */
	public BaseXListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContainer(context);
		this.context = context;
		getContentHeight();
	}

	/**
	 * Header container
	 *
	 * @param context context
	 */
	private void setContainer(Context context) {
		// The container starts at zero height, so the header is hidden until setVisiableHeight()
		// grows it.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(getHeaderViewLayoutId(), null);
		addView(mContainer, params);
		// Bottom gravity keeps the content pinned to the lower edge while the visible height
		// grows.
		setGravity(Gravity.BOTTOM);
		initView(context);
	}

	/**
	 * @param context context
	 */
	public abstract void initView(Context context);

	/**
	 * @param state refresh status
	 */
	public abstract void setState(final int state);

	/**
	 * Sets the last update time; does nothing by default.
	 */
	public void setTime(String time) {

	}

	/**
	 * Get container Height
	 */
	private void getContentHeight() {
		contentHeight = context.getResources().getDimensionPixelSize(R.dimen.gl_header_height);
		pullHeight = context.getResources().getDimensionPixelSize(R.dimen.gl_header_height_pull);
	}

	/**
	 * @param height Showing high
	 */
	public void setVisiableHeight(int height) {
		if (height < 0)
			height = 0;

		// Clamps to the range 0..contentHeight; with contentHeight 60 px, a request of 80 gives 60
		// and -5 gives 0.
		int new_height = height > contentHeight ? contentHeight : height;
		LayoutParams layoutParams = (LayoutParams) mContainer.getLayoutParams();
		layoutParams.height = new_height;
		mContainer.setLayoutParams(layoutParams);
	}

	/**
	 * @return layout ID: gl_xlistview_header
	 */
	public int getHeaderViewLayoutId() {
		return R.layout.gl_xlistview_header;
	}

	public int getVisiableHeight() {
		// Returns the laid-out height, which can lag behind the value last passed to
		// setVisiableHeight() until the next layout pass.
		return mContainer.getHeight();
	}
}
