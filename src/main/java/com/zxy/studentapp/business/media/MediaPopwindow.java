/*
 * Shows a full-screen bottom sheet for choosing pictures or videos, taking a photo, or recording a
 * short video. The constructor inflates it, adapts the labels to whether a video URL exists, and
 * shows it at once with a slide-in. Each click sends the matching action code to
 * MediaController.handleDispatch. It then slides the sheet out and dismisses it 500 ms later.
 */
package com.zxy.studentapp.business.media;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zxy.studentapp.R;
import com.zxy.studentapp.common.utils.ToastUtils;

import org.apache.cordova.CordovaInterface;

public class MediaPopwindow implements View.OnClickListener {

    private final PopupWindow popupWindow;
    private MediaController mediaController;
    private final RelativeLayout wrapper;
    private Context context;
    /**
     * Copied from hasVideo; decides whether the record button starts the recorder or shows a
     * toast.
     */
    private boolean mWithShortVideo;
    private CordovaInterface cordovaInterface;

    public MediaPopwindow(Context context, View parentView, MediaController mediaController, boolean hasVideo, String videoUrlString) {
        View v = LayoutInflater.from(context).inflate(R.layout.choose_media_layout, null);
        wrapper = (RelativeLayout) v.findViewById(R.id.wrapper);
        this.mediaController = mediaController;
        this.context = context;

        TextView exitBtn = (TextView) v.findViewById(R.id.exit_btn);
        TextView takeVideoBtn = (TextView) v.findViewById(R.id.take_short_video);
        TextView takePicBtn = (TextView) v.findViewById(R.id.take_pic);
        TextView choosePicBtn = (TextView) v.findViewById(R.id.choose_pic_video);
        exitBtn.setOnClickListener(this);
        takeVideoBtn.setOnClickListener(this);
        takePicBtn.setOnClickListener(this);
        choosePicBtn.setOnClickListener(this);
        mWithShortVideo = hasVideo;
        // With no video URL the record button is hidden and the choose button is labelled for
        // pictures only.
        if (TextUtils.isEmpty(videoUrlString)) {
            takeVideoBtn.setVisibility(View.GONE);
            choosePicBtn.setText(context.getResources().getString(R.string.picture));
        } else {
            choosePicBtn.setText(context.getResources().getString(R.string.pic_and_video));
            takeVideoBtn.setVisibility(View.VISIBLE);
        }

        // The window covers the whole screen; the wrapper view inside it carries the slide
        // animations.
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setTouchable(true);
        // Shown from the constructor, so creating the object is enough to display it.
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        wrapper.startAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_from_bottom));

    }

    @Override
    public void onClick(View v) {
        // The exit button has no case; it skips straight to the slide-out and dismiss below.
        switch (v.getId()) {
            case R.id.choose_pic_video:
                mediaController.handleDispatch(32);
                break;
            case R.id.take_pic:
                mediaController.handleDispatch(33);
                break;
            case R.id.take_short_video:
                // The record button can be visible while hasVideo is false, when a video URL is
                // set but its num is 0.
                if (mWithShortVideo) {
                    mediaController.handleDispatch(34);
                } else {
                    ToastUtils.show(context, context.getResources().getString(R.string.only_one_video));
                }
                break;
        }

        // handleDispatch has already run, so the picker is launched before the sheet leaves.
        Animation slideout = AnimationUtils.loadAnimation(context, R.anim.translate_to_bottom);
        wrapper.startAnimation(slideout);

        // The delay lets the slide-out play before the window goes away.
        wrapper.postDelayed(() -> popupWindow.dismiss(), 500);
    }
}
