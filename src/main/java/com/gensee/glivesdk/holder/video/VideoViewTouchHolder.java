/*
 * Turns touches on a video view into brightness and volume changes and tap callbacks. onTouch
 * records the down point, picks a vertical or horizontal direction on the first move that travels
 * far enough, and then routes each later move. Vertical moves go through vertricalScroll into
 * GSListener.compute. Horizontal moves are throttled and go into the overridable horizonralScroll
 * hook. Every event is also fed to a GestureDetector, so taps reach OnVideoViewTouchListener. The
 * detector is created in initComp, which must have run before onTouch is called.
 */
package com.gensee.glivesdk.holder.video;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.utils.GenseeLog;

public class VideoViewTouchHolder extends BaseHolder implements
		View.OnTouchListener {
	
	/**
	 * Scroll direction states; a gesture stays UNKNOWN_SCROLL until its first move of at least
	 * MIN_SCROLL_LENGTH, then keeps its direction until up or cancel.
	 */
	public static final int UNKNOWN_SCROLL = 0;
	public static final int VERTRICAL_SCROLL = 1;
	public static final int HORIZONTAL_SCROLL = 2;
	
	/**
	 * Vertical pixels accumulated before each compute call, and also the divisor that turns travel
	 * into volume steps: 73 px gives 73 / 50 = 1 step.
	 */
	private final int VOLUME_SCROLL_PER = 50;
	/**
	 * Divisor turning vertical travel into a brightness fraction: 60 px of travel changes
	 * brightness by 60 / 600 = 0.1.
	 */
	private final int BRIGHT_SCROLL_PER = 600;
	/**
	 * Minimum straight-line distance from the down point, in pixels, before a direction is chosen.
	 */
	private final int MIN_SCROLL_LENGTH = 10;
    private GestureDetector detector;
    private GSListener gsListener ;
    protected int nScrollState = UNKNOWN_SCROLL;
    private float lastMotionX = 0;
    private float lastMotinoY = 0;
    /**
     * Copied with MotionEvent.obtain because the framework reuses the event object after dispatch;
     * it serves as the gesture's start point.
     */
    protected MotionEvent downEvent;
    private LinearLayout lyBrightVolume, lyVolume, lyBright;
    private ImageView ivVolume;
    private TextView tvVolume, tvBright;
    /**
     * Vertical travel since the last compute call, positive when the finger moves up because it
     * adds lastMotinoY - y.
     */
    private float scrolY = 0;

	public VideoViewTouchHolder(View rootView, Object params) {
		super(rootView, params);
	}

	protected OnVideoViewTouchListener mOnVideoViewTouchListener;

	public void setOnVideoViewTouchListener(
			OnVideoViewTouchListener mOnVideoViewTouchListener) {
		this.mOnVideoViewTouchListener = mOnVideoViewTouchListener;
	}

	@Override
	protected void initData(Object params) {

	}

	@Override
	protected void initComp(Object params) {
		lyBrightVolume = (LinearLayout) findViewById(R.id.volume_bright_ly);
		lyVolume = (LinearLayout) findViewById(R.id.volume_ly);
		ivVolume = (ImageView) findViewById(R.id.volume_iv);
		tvVolume = (TextView) findViewById(R.id.volume_tv);

		lyBright = (LinearLayout) findViewById(R.id.bright_ly);
		tvBright = (TextView) findViewById(R.id.bright_tv);
		// Creates the listener and detector only once, even if initComp runs again.
		if (detector == null) {
			gsListener = new GSListener();
			detector = new GestureDetector(getContext(), gsListener);
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				downEvent = MotionEvent.obtain(event);
				lastMotionX = event.getX();
				lastMotinoY = event.getY();
				scrolY = 0;
				nScrollState = UNKNOWN_SCROLL;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Ends the gesture: hides the whole overlay and resets the direction and the
				// horizontal throttle so the next gesture starts fresh.
				lastMotionX = 0;
				if (lyBrightVolume != null) {
					lyBrightVolume.setVisibility(View.GONE);
				}

				if (lyBright != null) {
					lyBright.setVisibility(View.GONE);
				}

				if (lyVolume != null) {
					lyVolume.setVisibility(View.GONE);
				}
				nScrollState = UNKNOWN_SCROLL;
				nLastHorizontalDis = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (nScrollState == UNKNOWN_SCROLL) {
					float curX = event.getX();
					float curY = event.getY();
					// Example: a move 6 px right and 8 px down gives hypotenuse 10, which reaches
					// the minimum, and disY 8 > disX 6 picks vertical; equal distances pick
					// horizontal.
					float disY = Math.abs(curY - lastMotinoY);
					float disX = Math.abs(curX - lastMotionX);
					double hypotenuse = Math.sqrt((Math.pow(disY, 2)
							+ Math.pow(disX, 2)));
					if (hypotenuse >= MIN_SCROLL_LENGTH) {
						if (disY > disX) {
							nScrollState = VERTRICAL_SCROLL;
						} else {
							nScrollState = HORIZONTAL_SCROLL;
						}
					}
					// The move that decides the direction is not applied itself; only later moves
					// scroll.
					break;
				} else if (nScrollState == VERTRICAL_SCROLL) {
					vertricalScroll(event);
					break;
				} else {
					//改为水平滑动的时候才能horizonralScroll
					if(downEvent != null){
						// Raw X is measured from the down point in screen coordinates, so the
						// distance is not affected by the view's own position.
						int horizontalDis = (int) (event.getRawX() - downEvent.getRawX());
						//与上次回调位置相差60以上才回调
						if(Math.abs(horizontalDis - nLastHorizontalDis) >= 60){
							horizonralScroll(event);
							// Remembers the distance at this callback. Example: down at raw X 100,
							// a move to 165 gives 65 and fires; a later move to 200 gives 100 - 65
							// = 35 and does not.
							nLastHorizontalDis = horizontalDis;
						}
					}
				}
			}
			// Every event also reaches the detector for tap recognition, and returning true keeps
			// this view receiving the rest of the gesture after ACTION_DOWN.
			detector.onTouchEvent(event);
			return true;
		}

	protected void horizonralScroll(MotionEvent event) {

	}
	
	/**
	 * Horizontal raw distance from the down point at the last horizonralScroll call; reset to 0 on
	 * up or cancel.
	 */
	private int nLastHorizontalDis;

	private void vertricalScroll(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		scrolY += lastMotinoY - y;
		// Once at least 50 px have built up in either direction, the total is passed on and
		// cleared; without a down event the travel is dropped.
		if (gsListener != null && Math.abs(scrolY) >= VOLUME_SCROLL_PER) {
			if (downEvent != null) {
				gsListener
						.compute(downEvent, event, x - lastMotionX, scrolY);
			}
			scrolY = 0;
		}
		// Both last coordinates move with the finger, so each scrolY increment covers only the
		// latest move.
		lastMotionX = x;
		lastMotinoY = y;

	}

	/**
	 * Applies vertical drags to brightness or volume and reports taps, using the outer holder's
	 * overlay views and listener.
	 */
	private class GSListener extends GestureDetector.SimpleOnGestureListener {

		private AudioManager mAudioManager = null;
		private ContentResolver resolver;
		/**
		 * Filled by the first getAuidoManager call; setVolume reads the current volume before
		 * dividing by it, so this value is set by then.
		 */
		private int maxVolume = -1;

		private AudioManager getAuidoManager() {
			if (mAudioManager == null) {
				mAudioManager = (AudioManager) getContext().getSystemService(
						Context.AUDIO_SERVICE);
				maxVolume = mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			}
			return mAudioManager;
		}

		private int getCurVolume() {
			return getAuidoManager().getStreamVolume(AudioManager.STREAM_MUSIC);
		}

		private void showBrightView() {
			lyBrightVolume.setVisibility(View.VISIBLE);
			lyVolume.setVisibility(View.GONE);
			lyBright.setVisibility(View.VISIBLE);
		}

		private void showVolumeView() {
			lyBrightVolume.setVisibility(View.VISIBLE);
			lyVolume.setVisibility(View.VISIBLE);
			lyBright.setVisibility(View.GONE);
		}

		private void muteVolume() {
			tvVolume.setText(R.string.gl_mute_volume);
			ivVolume.setSelected(true);
		}

		private void onVolume(int per) {
			tvVolume.setText(per + "%");
			ivVolume.setSelected(false);
		}

		private void onBright(int per) {
			tvBright.setText(per + "%");
		}

		private void setVolume(int y) {
			int curVolume = getCurVolume();
			// Shows the level before the change; it is refreshed after setting. Example: level 7
			// of max 15 shows 700 / 15 = 46%.
			int per = (curVolume * 100) / maxVolume;
			if (per <= 0) {
				muteVolume();
			} else {
				onVolume(per);
			}
			// y is a signed step count; the result is clamped to 0..maxVolume, and nothing is set
			// when the volume is already at the limit being pushed against.
			int newVolume = curVolume + y;
			if (newVolume < 0) {
				if (curVolume == 0) {
					return;
				}
				newVolume = 0;
			} else if (newVolume > maxVolume) {
				newVolume = maxVolume;
				if (curVolume == maxVolume) {
					return;
				}
			}
			// Flag 0 sets the music stream without the system volume panel.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					newVolume, 0);

			// Re-reads the stream so the shown percent reflects the level the system actually
			// applied.
			int curVolumeNow = getCurVolume();
			per = (curVolumeNow * 100) / maxVolume;
			if (per <= 0) {
				muteVolume();
			} else {
				onVolume(per);
			}
		}

		public void compute(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			GenseeLog.i("compute distanceY = " + distanceY);
			// Drags are ignored when there is no listener or it reports touch control as off.
			if (mOnVideoViewTouchListener == null
					|| !mOnVideoViewTouchListener.isTouch()) {
				return;
			}

			float startX = e1.getRawX();
			float endX = e2.getRawX();
			float rootWidth = rootView.getWidth();
			float area = rootWidth / 3;
			// Both the down point and the current point must lie in the same outer third. Example:
			// width 900 gives area 300, so left means under 300 and right means over 600; the
			// middle third does nothing.
			if (startX < area && endX < area) {
				showBrightView();
				setBrightness((float) distanceY / BRIGHT_SCROLL_PER);
			} else if (startX > rootWidth - area && endX > rootWidth - area) {
				showVolumeView();
				// The cast truncates toward zero, so 73 px gives +1 step and -73 px gives -1.
				setVolume((int) (distanceY / VOLUME_SCROLL_PER));
			}

		}

		/**
		 * Called only for a tap that did not become a double tap.
		 */
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mOnVideoViewTouchListener != null) {
				mOnVideoViewTouchListener.onVideoViewSingleClick();
			}

			return true;
		};

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mOnVideoViewTouchListener != null) {
				mOnVideoViewTouchListener.onVideoViewDoubleClick();
			}

			return true;
		}

		private void setBrightness(float brightness) {
			// -1 means the window follows the system setting, and the getter also returns it when
			// the context is not an Activity; the system value (0..255) is then scaled to 0..1.
			float currentbrightness = getAppScreenBrightness();
			if (currentbrightness == -1) {
				currentbrightness = getScreenBrightness();
				currentbrightness = currentbrightness / 255;
			}
			// Shows the brightness before this change, as a percent of 1.
			onBright((int) (currentbrightness * 100));
			float newBrightness = currentbrightness + brightness;
			if (newBrightness < 0) {
				if (currentbrightness == 0) {
					return;
				}
				newBrightness = 0;
			} else if (newBrightness > 1) {
				if (currentbrightness == 1) {
					return;
				}
				newBrightness = 1;
			}
			setScreenBrightness(newBrightness);
		}

		/**
		 * Returns -1 when the context is not an Activity or the read fails.
		 */
		private float getAppScreenBrightness() {
			float brightness = -1;
			try {
				Activity mActivity = (Activity) getContext();
				brightness = mActivity.getWindow().getAttributes().screenBrightness;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return brightness;
		}

		/**
		 * 获取系统亮度
		 * 
		 * @return 系统亮度，取不到时为 -1
		 */
		private int getScreenBrightness() {

			ContentResolver mContentResolver = getContext()
					.getContentResolver();
			// 查找亮度的键值
			return Settings.System.getInt(mContentResolver,
					Settings.System.SCREEN_BRIGHTNESS, -1);
		}

		/**
		 * 保存修改后的亮度
		 * 
		 * @param obj
		 *            当前亮度
		 */
		private void saveScreenBrightness(float obj) {
			try {

				Activity mActivity = (Activity) getContext();
				mActivity.getWindow().getAttributes().screenBrightness = obj;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * 设置当前窗口亮度
		 * 
		 * @param progress
		 *            亮度，0 到 1
		 */
		private void setScreenBrightness(float progress) {

			// Requires getContext() to be an Activity.
			Activity mActivity = (Activity) getContext();

			Window window = mActivity.getWindow();

			WindowManager.LayoutParams params = window.getAttributes();

			params.screenBrightness = progress;

			// The brightness change takes effect only once the edited attributes are written back
			// to the window.
			window.setAttributes(params);
		}

	}

	/**
	 * Implemented by hosts; isTouch gates brightness and volume drags, while single and double
	 * taps are always reported.
	 */
	public interface OnVideoViewTouchListener {
		public void onVideoViewSingleClick();

		public void onVideoViewDoubleClick();

		public boolean isTouch();

	}

}
