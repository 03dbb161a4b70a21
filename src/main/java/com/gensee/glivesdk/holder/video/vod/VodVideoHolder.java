/*
 * Ties the on-demand video area to its controls. It holds the GSVideoView and a no-video tip,
 * showing the tip when the player initialises and hiding it when video starts. Float-button calls
 * go to VodVideoVdBarHolder, seek-touch calls go to VodVideoPlayBarHolder, and play time and
 * tracking calls go to VodVideoViewTouchHolder. initVodVideoTouchHolder and
 * setVodVideoPlayBarHolder create the holders those delegations use, so they must run first. The
 * context is cast to VodActivity for UI mode and doc buttons.
 */
package com.gensee.glivesdk.holder.video.vod;

import android.view.View;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.core.VodPlayerImp;
import com.gensee.glivesdk.glive.vod.VodActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.IVDClickListener;
import com.gensee.glivesdk.holder.vdbar.vod.VodVideoVdBarHolder;
import com.gensee.glivesdk.holder.video.AbstractVideoHolder;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSVideoView;

import java.util.Calendar;

public class VodVideoHolder extends AbstractVideoHolder implements
		VodVideoVdBarHolder.OnVodVideoVdBarListener,
		VodPlayerImp.OnVodVideoListener,
		VodVideoViewTouchHolder.OnVodVideoViewTouchListener,
		VodVideoPlayBarHolder.OnVodVideoPlayTouchListener {

	protected static final String TAG = "VodVideoHolder";

	private VodVideoVdBarHolder mVodVideoVdBarHolder;

	private VodVideoPlayBarHolder mVodVideoPlayBarHolder;

	private GSVideoView mGsVideoView;
	private RelativeLayout rlNoVideoTip;

	private VodVideoViewTouchHolder mVideoViewTouchHolder;
	private IVDClickListener listener;

	public VodVideoHolder(View rootview, Object p) {
		super(rootview, p);
	}

	/**
	 * Must be set before any double tap, because onVideoViewDoubleClick calls it without a null
	 * check.
	 */
	public void setVDListener(IVDClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Fills the parent in both directions; the params type assumes the parent is a RelativeLayout.
	 */
	public void showFullScreen() {
		rootView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	public GSVideoView getVideoView() {
		return this.mGsVideoView;
	}

	/**
	 * Also builds the float-button holder over rightRl; calling this again replaces both
	 * references.
	 */
	public void setVodVideoPlayBarHolder(
			VodVideoPlayBarHolder mVodVideoPlayBarHolder) {
		this.mVodVideoPlayBarHolder = mVodVideoPlayBarHolder;

		this.mVodVideoPlayBarHolder.setOnVodVideoPlayTouchListener(this);

		mVodVideoVdBarHolder = new VodVideoVdBarHolder(
				findViewById(R.id.rightRl), null);
		mVodVideoVdBarHolder.setOnVodVideoVdBarListener(this);
	}

	@Override
	protected void initComp(Object params) {
		mGsVideoView = (GSVideoView) findViewById(R.id.videoView);
		rlNoVideoTip = (RelativeLayout) findViewById(R.id.relDef);
	}

	/**
	 * The touch holder watches touch_rl inside touchView and reports taps, seek touches and
	 * isTouch queries back to this holder.
	 */
	public void initVodVideoTouchHolder(View touchView) {
		mVideoViewTouchHolder = new VodVideoViewTouchHolder(touchView, null);
		mVideoViewTouchHolder.setOnVideoViewTouchListener(this);
		touchView.findViewById(R.id.touch_rl).setOnTouchListener(mVideoViewTouchHolder);
	}

	@Override
	protected void initData(Object params) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onVideoStart() {
		// Hides the no-video tip once video starts; onVodInitPlayer shows it again. Both change
		// visibility inside post rather than directly.
		post(new Runnable() {

			@Override
			public void run() {
				GenseeLog.d(TAG, "onVideoStart");
				rlNoVideoTip.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onVodInitPlayer() {
		post(new Runnable() {

			@Override
			public void run() {
				GenseeLog.d(TAG, "onVodInitPlayer");
				rlNoVideoTip.setVisibility(View.VISIBLE);
			}
		});
	}

	public void show(boolean isShow) {
		super.show(isShow);
		mGsVideoView.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	@Override
	public void delayDismissFloatBtns() {
		mVodVideoVdBarHolder.delayDismissFloatBtns();
	}

	@Override
	public void continueShowBtn() {
		mVodVideoVdBarHolder.continueShowBtn();
	}

	@Override
	public void onShowFloatTitle(int nCurPage) {
		if (listener != null) {
			listener.onFloatBtnShow(1, nCurPage);
		}
	}

	@Override
	public void dismisssFloatBtns() {
		mVodVideoVdBarHolder.dismisssFloatBtns();
	}

	@Override
	public void dismissOwnBtn() {
		mVodVideoVdBarHolder.dismissOwnBtn();
	}

	@Override
	public boolean isTouch() {
		// Example: mode 1 turns touch control off, while modes 0, 2 and 3 leave it on.
		int mode = ((VodActivity) getContext()).getUIMode();
		// bit 1 set without bit 2 disables touch control
		if ((mode & 1) == 1
				&& (mode & 2) != 2) {
			return false;
		}
		return true;
	}

	@Override
	public void onVideoViewSingleClick() {
		// A single tap shows the video float buttons and dismisses the document's float buttons.
		mVodVideoVdBarHolder.showFloatBtns();
		((VodActivity) getContext()).dismissDocFloatButtons();
	}

	@Override
	public void onVideoViewDoubleClick() {
		// Ignores double taps within 500 ms of the last accepted one, timed with nLastTime on the
		// float-button holder. Example: taps 300 ms apart count only once.
		long nCurTime = Calendar.getInstance().getTimeInMillis();
		if (nCurTime
				- mVodVideoVdBarHolder.nLastTime >= 500L) {
			listener.onSwitchToFull(1);
			mVodVideoVdBarHolder.nLastTime = nCurTime;
		}

	}

	@Override
	public void onVodSeekTouchRate(double per) {
		// Seek touches from the touch holder are forwarded to the play bar, and are dropped while
		// no play bar has been set.
		if (mVodVideoPlayBarHolder != null) {
			mVodVideoPlayBarHolder.onVodSeekTouchRate(per);
		}
	}

	@Override
	public void onVodSeekTouchBegin() {
		if (mVodVideoPlayBarHolder != null) {
			mVodVideoPlayBarHolder.onVodSeekTouchBegin();
		}
	}

	@Override
	public void onVodSeekTouchEnd() {
		if (mVodVideoPlayBarHolder != null) {
			mVodVideoPlayBarHolder.onVodSeekTouchEnd();
		}
	}

	@Override
	public void onVodVideoPlayTime(String strCurTime, String strDurTime) {
		// Play-bar events go to the touch holder; initVodVideoTouchHolder must have run first.
		mVideoViewTouchHolder.onVodVideoPlayTime(strCurTime, strDurTime);
	}

	@Override
	public void onStartTrackingTouch() {
		mVideoViewTouchHolder.onStartTrackingTouch();
	}

	@Override
	public void onStopTrackingTouch() {
		mVideoViewTouchHolder.onStopTrackingTouch();
	}

	@Override
	public void onStartTrackingDirection(boolean isRight) {
		mVideoViewTouchHolder.onStartTrackingDirection(isRight);
	}

	@Override
	public void showNormalScreen() {
		
	}

}
