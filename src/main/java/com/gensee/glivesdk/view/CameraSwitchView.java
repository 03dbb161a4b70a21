/*
 * Camera-switch icon that only becomes visible when the device reports more than one camera;
 * otherwise any visibility request ends as GONE.
 */
package com.gensee.glivesdk.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CameraSwitchView extends ImageView {
    public CameraSwitchView(Context context) {
        this(context,null);
    }

    public CameraSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CameraSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        // VISIBLE becomes GONE on single-camera devices, and INVISIBLE is also turned into GONE.
        boolean isVisible = (visibility == VISIBLE) && Camera.getNumberOfCameras()>1;
        super.setVisibility(isVisible ? VISIBLE : GONE);
    }
}
