/*
 * Adds an open-document button to the receiver video bar. Tapping it hides the button and notifies
 * the listener, which must implement OnPadReceiverVideoBarListener because it is cast to it. Pad
 * layouts never show the hand image here.
 */
package com.gensee.glivesdk.holder.pad;

import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.pad.PadReceiverActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.vdbar.VideoReceiverVdBarHolder;

public class PadVideoReceiverVdBarHolder extends VideoReceiverVdBarHolder {

	public PadVideoReceiverVdBarHolder(View root, Object obj) {
		super(root, obj);
	}

	/**
	 * Listener contract for the bar: onOpenDocClick fires when the open-document button is tapped.
	 */
	public interface OnPadReceiverVideoBarListener extends
			OnReceiverVideoBarListener {
		void onOpenDocClick(View v);
	}

	private ImageView imgOpenDoc;

	@Override
	protected void initComp(Object obj) {
		super.initComp(obj);
		imgOpenDoc = (ImageView) findViewById(R.id.imgOpenDoc);
		imgOpenDoc.setOnClickListener(this);

		((PadReceiverActivity) getContext()).addDanmakuShowListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();

		if (id == R.id.imgOpenDoc) {
			// The button hides itself, and setImgOpenDocVisible later decides when it reappears.
			v.setVisibility(View.GONE);
			if (onVdBarListener != null) {
				((OnPadReceiverVideoBarListener) onVdBarListener)
						.onOpenDocClick(v);
			}
		}
	}

	@Override
	public void showAttendeeButtons() {
		super.showAttendeeButtons();
		setImageHandVisible(false);
	}
	
	public void setImgOpenDocVisibility(boolean isVisible){
		imgOpenDoc.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setImgOpenDocVisible(boolean isVisible) {
		imgOpenDoc.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void showNorBtn(boolean isNormal, boolean isHostOrPresenter) {
		super.showNorBtn(isNormal, isHostOrPresenter);
		// The full-screen button is shown only while the own user is not on the rostrum.
		showImageFullScreen(!RTLive.getIns().isSelfOnRostrum());
		setImageHandVisible(false);
	}
}
