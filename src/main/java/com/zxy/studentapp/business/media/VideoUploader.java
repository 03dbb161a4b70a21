/*
 * Supplies the video hooks of Uploader. judgeAction accepts only if video upload was enabled at
 * construction, and shows a toast on the UI thread when it refuses. Uploads are typed video/mp4
 * and carry no extra parameters. nextAction builds a cover for the video at the head of
 * DeleteBusiness, sends it through the linked ImgUploader, then starts DeleteBusiness's deletion.
 */
package com.zxy.studentapp.business.media;

import android.text.TextUtils;

import com.cyvolio.recorder.Utils.DeleteBusiness;
import com.alritec.commonlib.utils.MediaUtils;
import com.zxy.studentapp.R;
import com.zxy.studentapp.common.utils.ToastUtils;

import java.util.HashMap;

import okhttp3.MediaType;

import org.apache.cordova.CordovaInterface;

public class VideoUploader extends Uploader {
    private ImgUploader imgUploader;
    /**
     * Fixed at construction from whether the page's video num was non-zero.
     */
    private boolean ableUpload;

    public VideoUploader(CordovaInterface cordovaInterface, String urlString, MediaController mediaController, boolean bool) {
        super(cordovaInterface, urlString, mediaController);
        this.ableUpload = bool;
    }

    @Override
    protected boolean judgeAction() {
        if (!ableUpload) {
            // Posted to the UI thread so the toast shows whichever thread calls judgeAction.
            cordovaInterface.getActivity().runOnUiThread(() -> {
                ToastUtils.show(cordovaInterface.getActivity(), cordovaInterface.getActivity().getResources().getString(R.string.only_one_video));
            });
        }
        return ableUpload;
    }

    @Override
    protected MediaType getType() {
        return MediaType.parse("video/mp4");
    }

    @Override
    protected HashMap getParams() {
        // A new empty map each call, so no form fields are added.
        return new HashMap();
    }

    @Override
    protected void nextAction() {
        // Uses the head of DeleteBusiness, where MediaController queues gallery-picked videos. An
        // empty cover result, or a missing ImgUploader, skips the cover upload. startDelete runs
        // in both cases.
        MediaUtils.saveVideoCover(DeleteBusiness.getIntance().peek(), cordovaInterface.getActivity(), result -> {
            if (!TextUtils.isEmpty(result) && imgUploader != null) {
                imgUploader.upload(result);
            }
            DeleteBusiness.getIntance().startDelete();
        });
    }

    /**
     * MediaController.initUi calls this right after construction; before that, nextAction skips
     * the cover upload.
     */
    public void setImgUploader(ImgUploader uploader) {
        this.imgUploader = uploader;
    }
}
