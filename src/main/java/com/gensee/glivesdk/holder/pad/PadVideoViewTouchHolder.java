/*
 * Places a small floating video view over the pad full-screen layout and lets the user drag it.
 * initPosition works out a default top-left point from the display size, a 20% border and
 * dimension resources; setOrientation recomputes that point and reports it to the listener. While
 * the listener's isMove() is true, onTouch turns raw pointer movement into a new point kept inside
 * the parent RelativeLayout given as constructor args, and reports each step. Otherwise touches go
 * to the base VideoViewTouchHolder. Dragging needs a listener to be set first.
 */
package com.gensee.glivesdk.holder.pad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.video.VideoViewTouchHolder;

/**
 * Pad 小屏幕内容全屏打开后视屏显示位置
 * 
 */
public class PadVideoViewTouchHolder extends VideoViewTouchHolder {
	/** 横屏时竖屏的坐标 */
	private int portraitLeft = -1;
	private int portraitTop = -1;
	private int lastLeft = 0;
	private int lastTop = 0;
	private RelativeLayout parentRootView;
	private OnPadFullScreenSmallListener onPadFullScreenSmallListener;
	
	public PadVideoViewTouchHolder(View rootView, Object args) {
		super(rootView, args);
	}

	public int getPortraitLeft() {
		return portraitLeft;
	}

	public int getPortraitTop() {
		return portraitTop;
	}

	public void initPosition() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// w is the longer display side, so border is 20% of it in either orientation; e.g.
		// 1920x1200 gives w = 1920 and border = 384.
		int w = (dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels);
		int border = (int)(w * 0.2);

		Activity ac = (Activity)getContext();
		// bit 1 of the UI mode marks the main (full screen) mode
		if ((((PadReceiverActivity)getContext()).getUIMode() & 1) == 1) {
			// In portrait the short side is the width, so with the example above left = 1200 - 384
			// - margin; otherwise it is 1920 - 384 - margin. Outside the main mode portraitLeft
			// keeps its previous value, which starts at -1.
			if (ac.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				portraitLeft = (dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels) - border - getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_right_margin);
			} else {
				portraitLeft = (dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels) - border - getContext().getResources().getDimensionPixelSize(R.dimen.gl_fullscreen_small_right_margin);
			}
		}

		// The top is reset on every call, whatever the UI mode.
		portraitTop = getContext().getResources().getDimensionPixelSize(R.dimen.gl_title_height_vertical);
	}
	
	public void setOrientation(int orientation){
		// The orientation argument is not read; initPosition takes the orientation from the
		// activity's requested orientation.
		initPosition();
		if (onPadFullScreenSmallListener != null) {
			onPadFullScreenSmallListener.onFullScreenSmallMoveTo(portraitLeft, portraitTop);
		}
	}
	
	public void setOnPadFullScreenSmallListener(OnPadFullScreenSmallListener onPadFullScreenSmallListener) {
		this.onPadFullScreenSmallListener = onPadFullScreenSmallListener;
	}
	
	@Override
	protected void initComp(Object args) {
		super.initComp(args);
		// args must be the parent RelativeLayout; its right and bottom edges bound the drag.
		parentRootView = (RelativeLayout) args;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (onPadFullScreenSmallListener != null && onPadFullScreenSmallListener.isMove()) {
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates are used so that moving the view does not shift the
				// reference point.
				lastLeft = (int) event.getRawX();
				lastTop = (int) event.getRawY();
				break;

			case MotionEvent.ACTION_MOVE:
				int nowRawX = (int) event.getRawX(); 
				int nowRawY = (int) event.getRawY();
	            int moveX = nowRawX - lastLeft;  
	            int moveY = nowRawY - lastTop; 
	            // Left is clamped to at least 0, and then so the right edge stays within the
	            // parent. E.g. parent right 1000, width 300, left 800 gives 700. A view wider than
	            // the parent can end with a negative left because the second clamp runs last.
	            portraitLeft += moveX;
	            if (portraitLeft < 0) {
	            	portraitLeft = 0;
	            }
	            if (portraitLeft + rootView.getWidth() > parentRootView.getRight()) {
	            	portraitLeft = parentRootView.getRight() - rootView.getWidth();
	            }
	            portraitTop += moveY;
	            if (portraitTop < 0) {
	            	portraitTop = 0;
	            }
	            if (portraitTop + rootView.getHeight() > parentRootView.getBottom()) {
	            	portraitTop = parentRootView.getBottom() - rootView.getHeight();
	            }
	            // Only the delta since the last event is applied each time. Deltas lost to
	            // clamping are not carried over, so the view can lag behind the finger.
	            lastLeft = nowRawX;
	            lastTop = nowRawY;
	            if (onPadFullScreenSmallListener != null) {
	            	onPadFullScreenSmallListener.onFullScreenSmallMoveTo(portraitLeft, portraitTop);
	            }
	            break;
			default:
				break;
			}

			// Every touch event is consumed while moving is allowed.
			return true;
		} else {
			return super.onTouch(v, event);
		}
	}
	
	public interface OnPadFullScreenSmallListener {
		public boolean isMove();
		public void onFullScreenSmallMoveTo(int portraitLeft, int portraitTop);
	}
}
