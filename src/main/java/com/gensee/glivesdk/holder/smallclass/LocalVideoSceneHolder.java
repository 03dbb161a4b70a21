/*
 * Controls the overlay on the local video tile: a camera and mic switch panel that hides itself, a
 * mic level bar, and a placeholder image shown while the camera is off. Clicking the container
 * opens or closes the panel. Clicking the camera or mic icon reports that icon's current selected
 * state to OnCameraMicListener and closes the panel. The icons change only when setCameraStatus or
 * setMicStatus is called. Showing the panel arms a two-second dismiss callback, and hiding it
 * cancels that callback.
 */
package com.gensee.glivesdk.holder.smallclass;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

public class LocalVideoSceneHolder extends BaseHolder {

    private RelativeLayout lyCameraMic;
    private LinearLayout lyCameraMicContent;
    private OnCameraMicListener onCameraMicListener;

    public void setOnCameraMicListener(OnCameraMicListener onCameraMicListener) {
        this.onCameraMicListener = onCameraMicListener;
    }

    private ImageView ivCamera;
    private ImageView ivMic;
    private ImageView ivDefault;
    private ProgressBar progressBar;

    public LocalVideoSceneHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    protected void initComp(Object obj) {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        lyCameraMic = (RelativeLayout) findViewById(R.id.micCameraLy);
        lyCameraMicContent = (LinearLayout) findViewById(R.id.micCameraContentLy);
        // The outer container is the open/close target, and the icons inside take their own
        // clicks.
        lyCameraMic.setOnClickListener(this);

        ivCamera = (ImageView) findViewById(R.id.imgCameraSwitch);
        ivCamera.setOnClickListener(this);
        ivMic = (ImageView) findViewById(R.id.imgMicSwitch);
        ivMic.setOnClickListener(this);
        ivDefault = (ImageView) findViewById(R.id.localvideoiv);
    }

    @Override
    protected void initData(Object obj) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgCameraSwitch) {
            if (onCameraMicListener != null) {
                // Passes the state from before any change and leaves the icon untouched, so the
                // listener decides what happens and calls setCameraStatus to update the icon.
                onCameraMicListener.onCamera(ivCamera.isSelected());
                // The panel closes only when a listener is set; without one the click does
                // nothing.
                processCameraMicContent(false);
            }
        } else if (id == R.id.imgMicSwitch) {
            if (onCameraMicListener != null) {
                onCameraMicListener.onMic(ivMic.isSelected());
                processCameraMicContent(false);
            }
        } else if (id == R.id.micCameraLy) {
            // GONE opens the panel; any other visibility, VISIBLE or INVISIBLE, closes it.
            processCameraMicContent(lyCameraMicContent.getVisibility() == View.GONE);
        }
    }

    public void processCameraMicContent(boolean isVisiable) {
        lyCameraMicContent.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        if (isVisiable) {
            delayDismissRunnable();
        } else {
            // The panel is already closed, so any pending auto-dismiss is dropped.
            removeCallbacks(dismissRunnable);
        }
    }


    private void delayDismissRunnable() {
        // Any pending callback is removed first so the two seconds count from the latest show.
        removeCallbacks(dismissRunnable);
        postDelayed(dismissRunnable, 2000);
    }

    private Runnable dismissRunnable = () -> lyCameraMicContent.setVisibility(View.GONE);

    public void updateMicLevel(int level) {
        // Levels are dropped while the bar is hidden, and the value goes straight to setProgress,
        // so it must fit the bar's range.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setProgress(level);
        }
    }

    public void showMicPb(boolean isShow) {
        progressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (!isShow) {
            // Resetting to 0 makes the bar start empty the next time it is shown.
            progressBar.setProgress(0);
        }
    }

    public void showCameraMicView(boolean isShow) {
        lyCameraMic.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setMicStatus(boolean selected) {
        ivMic.setSelected(selected);
    }

    public void setCameraStatus(boolean selected) {
        ivCamera.setSelected(selected);
        // The placeholder image is visible exactly when the camera icon is not selected.
        ivDefault.setVisibility(selected ? View.GONE : View.VISIBLE);
    }

    /**
     * Both callbacks receive the icon's selected state at click time, not the state after a
     * toggle.
     */
    public interface OnCameraMicListener {
        void onCamera(boolean isCameraOpen);

        void onMic(boolean isMicOpen);
    }
}
