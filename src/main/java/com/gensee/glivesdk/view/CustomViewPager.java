/*
 * Decides, for each touch gesture, whether the pager takes the move away from its children. A move
 * is claimed once the gap between horizontal and vertical travel reaches the touch slop. It is not
 * claimed during a multi-touch zoom, when the drag-scale listener reported true at touch-down, or
 * when the move is leftward while scrolling is disabled. Anything not claimed here falls through
 * to the standard ViewPager logic.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 自定义ViewPager
 */
public class CustomViewPager extends ViewPager {

	private int mTouchSlop = 5;// 最小滑动距离
	private boolean bEnableScroll = true;// 初始化可以滑动

	private int nDownX;
	private int nDownY;

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;

	public CustomViewPager(Context context) {
		this(context, null);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Replaces the default of 5 with the device's scaled touch slop, so the threshold in the
		// move check follows screen density.
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:// 记录上次的点
			nDownY = (int) ev.getRawY();
			nDownX = (int) ev.getRawX();
			// The listener is asked only once per gesture, at touch-down; a change it reports
			// mid-gesture is not seen until the next down.
			isDragScale = isDragScale();
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isDragScale) {
				return false;
			}

			if (mode == ZOOM) {
				return false;
			}
			int nMoveY = (int) ev.getRawY();
			int nMoveX = (int) ev.getRawX();

			int dy = nMoveY - nDownY;// 计算移动的距离
			int dx = nMoveX - nDownX;// 计算移动的距离

			int disY = Math.abs(dy);// 取绝对值
			int disX = Math.abs(dx);
			// The test uses the difference between the two axes, not total distance. Down at
			// (100,100) and a move to (80,103) give 20 and 3, a gap of 17, which passes a slop of
			// 16 and counts as a leftward swipe. A diagonal move of 20 by 18 never passes.
			int menthd = Math.abs(disX - disY);

			if (menthd >= mTouchSlop) {
				if (disX > disY) {
					if (dx < 0) {// ←
						// Only leftward swipes obey bEnableScroll; rightward and vertical moves
						// past the slop are always intercepted.
						if (bEnableScroll) {
							return true;// 消费事件
						} else {
							return false;// 不消费事件
						}
					} else { // →
						return true;// 消费
					}
				} else { // 上下滑动
					if (dy > 0) { // 下滑
						return true;// 消费事件
					} else {// 上滑
						return true;// 消费事件
					}
				}
			}

			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger marks the gesture as a zoom, so later moves are left to the child
			// until a non-primary finger lifts.
			mode = ZOOM;
			break;

		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private OnDragScaleListener onDragScaleListener;

	public interface OnDragScaleListener {
		boolean isDragScale();
	}

	public void setOnDragScaleListener(OnDragScaleListener onDragScaleListener) {
		this.onDragScaleListener = onDragScaleListener;
	}

	private boolean isDragScale;

	private boolean isDragScale() {
		if (onDragScaleListener != null) {
			return onDragScaleListener.isDragScale();
		}
		return false;
	}

	public boolean isbEnableScroll() {
		return bEnableScroll;
	}

	/**
	 * @param bEnableScroll
	 *            the bEnableScroll to set
	 */
	public void setbEnableScroll(boolean bEnableScroll) {
		this.bEnableScroll = bEnableScroll;
	}
}
