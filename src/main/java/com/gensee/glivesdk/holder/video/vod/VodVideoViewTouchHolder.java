/*
 * Turns horizontal swipes over the video into seek gestures and shows a seek pop-up with a
 * direction arrow and elapsed and total times. On the first move of a swipe the pop-up appears and
 * onVodSeekTouchBegin fires, and every move reports the offset from the down point as a fraction
 * of the view width. Lifting or cancelling in scroll state 2 hides the pop-up and calls
 * onVodSeekTouchEnd. The public methods at the end let the play bar drive the same pop-up during
 * seek-bar drags. The inherited listener is cast to OnVodVideoViewTouchListener, so it must
 * implement that subinterface.
 */
package com.gensee.glivesdk.holder.video.vod;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.video.VideoViewTouchHolder;

public class VodVideoViewTouchHolder extends VideoViewTouchHolder {

    private LinearLayout seekTouchLy;
    private TextView haveTimeTv, allTimeTv;
    private ImageView seekDirectionIv;

    public VodVideoViewTouchHolder(View view, Object obj) {
        super(view, obj);
    }

    @Override
    protected void initComp(Object obj) {
        super.initComp(obj);
        seekTouchLy = (LinearLayout) findViewById(R.id.seek_pop_ly);
        seekDirectionIv = (ImageView) findViewById(R.id.seek_pop_iv);
        haveTimeTv = (TextView) findViewById(R.id.seek_have_time_pop_tv);
        allTimeTv = (TextView) findViewById(R.id.seek_all_time_pop_tv);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The swipe end is handled before super.onTouch runs, while nScrollState still holds the
        // gesture's state.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 2: horizontal scroll state
                if (nScrollState == 2) {
                    seekTouchLy.setVisibility(View.GONE);
                    if (mOnVideoViewTouchListener != null) {
                        ((OnVodVideoViewTouchListener) mOnVideoViewTouchListener)
                                .onVodSeekTouchEnd();
                    }
                }
                break;
        }


        super.onTouch(view, event);

        // The event counts as consumed only while the listener reports an active touch; with no
        // listener it returns false.
        return mOnVideoViewTouchListener == null ? false : mOnVideoViewTouchListener.isTouch();
    }

    @Override
    protected void horizonralScroll(MotionEvent event) {
        // Moves are ignored unless a listener exists and its isTouch returns true.
        if (mOnVideoViewTouchListener == null || !mOnVideoViewTouchListener.isTouch()) return;

        // The hidden pop-up marks the first move of a swipe, so begin fires once per gesture.
        if (seekTouchLy.getVisibility() != View.VISIBLE) {
            seekTouchLy.setVisibility(View.VISIBLE);
            if (mOnVideoViewTouchListener != null) {
                ((OnVodVideoViewTouchListener) mOnVideoViewTouchListener)
                        .onVodSeekTouchBegin();
            }
        }

        if (mOnVideoViewTouchListener != null) {
            // The arrow is selected when the finger is right of the down point; e.g. +270 px on a
            // 1080 px view gives rate 0.25, and leftward moves give a negative rate.
            seekDirectionIv
                    .setSelected(event.getRawX() > downEvent.getRawX());

            ((OnVodVideoViewTouchListener) mOnVideoViewTouchListener)
                    .onVodSeekTouchRate((double) (event.getRawX() - downEvent.getRawX())
                            / rootView.getWidth());
        }
    }

    public interface OnVodVideoViewTouchListener extends
            OnVideoViewTouchListener {
        void onVodSeekTouchBegin();

        void onVodSeekTouchEnd();

        void onVodSeekTouchRate(double rate);
    }

    public void onVodVideoPlayTime(String startTime, String endTime) {
        haveTimeTv.setText(startTime);
        allTimeTv.setText(endTime);
    }

    public void onStartTrackingTouch() {
        if (seekTouchLy.getVisibility() != View.VISIBLE) {
            seekTouchLy.setVisibility(View.VISIBLE);
        }
    }

    public void onStopTrackingTouch() {
        seekTouchLy.setVisibility(View.GONE);
    }

    public void onStartTrackingDirection(boolean direction) {
        seekDirectionIv.setSelected(direction);
    }

}
