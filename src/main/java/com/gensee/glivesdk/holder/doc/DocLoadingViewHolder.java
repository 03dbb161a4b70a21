/*
 * Shows a frame-by-frame loading animation in the holder's image view. loadingStart shows the
 * holder and starts the animation, and loadingStop hides it and stops it. Both build the animation
 * on first use, and both do nothing if the image view was not found.
 */
package com.gensee.glivesdk.holder.doc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

public class DocLoadingViewHolder extends BaseHolder {
    private ImageView loadingView;

    public DocLoadingViewHolder(View view, Object data) {
        super(view, data);
    }

    protected void initComp(Object obj) {
        loadingView = (ImageView) findViewById(R.id.image_view);
    }

    /**
     * loading start
     */
    public void loadingStart() {

        if (loadingView == null) {
            return;
        }
        show(true);
        initAnimationDrawable();
        ((AnimationDrawable) loadingView.getBackground()).start();
    }

    /**
     * loading stop
     */
    public void loadingStop() {
        if (loadingView == null) {
            return;
        }
        show(false);
        initAnimationDrawable();
        ((AnimationDrawable) loadingView.getBackground()).stop();
    }

    private void initAnimationDrawable() {
        
        // Frames are built only while the background is empty, so every later start or stop reuses
        // the decoded animation.
        if (loadingView.getBackground() == null) {
            final int pictureFrameDuration = 40;
            AnimationDrawable docLoadingAnimation = new AnimationDrawable();
            BitmapFactory.Options opt = new BitmapFactory.Options();

            getContext().getResources().getDisplayMetrics();
            final int maxPictureCount = 39;
            // Loads 39 drawables named c00 to c38 by resource name, each shown for 40 ms, so one
            // pass lasts 1560 ms; index 7, for example, gives the name c07.
            for (int index = 0; index < maxPictureCount; index++) {
                String pictureName = "c" + String.format("%02d", index);
                int resId = getContext().getResources().getIdentifier(
                        pictureName, "drawable", getContext().getPackageName());
                Bitmap bitmap = BitmapFactory.decodeResource(getContext()
                        .getResources(), resId, opt);
                docLoadingAnimation.addFrame(new BitmapDrawable(getContext()
                        .getResources(), bitmap), pictureFrameDuration);
            }
            // Setting the animation as the background is what lets start and stop cast
            // getBackground to AnimationDrawable.
            loadingView.setBackground(docLoadingAnimation);
        }
    }

    @Override
    protected void initData(Object htData) {

    }

    @Override
    public void onClick(View v) {

    }
}
