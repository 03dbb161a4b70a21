package com.veldetra.utils;

import android.content.Intent;

import com.zxy.studentapp.business.media.MediaController;

/**
 * Cordova plugin for choosing, taking and recording pictures and short videos and uploading them;
 * its actions are served by MediaController.
 */
public class MediaPlugin extends BasePlugin {
    private MediaController mediaController;

    @Override
    protected synchronized Object getSubController() {
        if (mediaController == null) {
            mediaController = new MediaController(this, cordova);
        }
        return mediaController;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ((MediaController) getSubController()).onActivityResult(requestCode, resultCode, intent);
    }
}
