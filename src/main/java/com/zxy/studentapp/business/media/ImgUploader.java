/*
 * Configures Uploader for images: every call is allowed, each file is sent as image/png with no
 * extra fields, and nothing extra runs after an upload.
 */
package com.zxy.studentapp.business.media;

import java.util.HashMap;

import okhttp3.MediaType;

import org.apache.cordova.CordovaInterface;

/**
 * Uploads pictures and video covers.
 */
public class ImgUploader extends Uploader {

    public ImgUploader(CordovaInterface cordovaInterface, String urlString, MediaController mediaController) {
        super(cordovaInterface, urlString, mediaController);
    }

    @Override
    protected boolean judgeAction() {
        return true;
    }

    @Override
    protected MediaType getType() {
        // The same type is sent whatever the file's actual format.
        return MediaType.parse("image/png");
    }

    @Override
    protected HashMap getParams() {
        return new HashMap();
    }

    @Override
    protected void nextAction() {
    }
}
