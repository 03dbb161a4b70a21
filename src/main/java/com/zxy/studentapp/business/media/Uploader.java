/*
 * Serialises uploads: paths from any number of calls join one queue, and the next request starts
 * only from the previous request's callback. The uploading flag, guarded by the instance lock,
 * decides whether a call starts the chain or only adds to it.
 */
package com.zxy.studentapp.business.media;

import com.zxy.studentapp.common.http.HttpUtils;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.Response;

import org.apache.cordova.CordovaInterface;

/**
 * Uploads chosen files one at a time to the address the page gave, as the multipart part "file"
 * with the subclass's type and fields. Each answer body goes to the page ("0" when the request
 * fails); after each upload the subclass's next step runs.
 */
public abstract class Uploader {
    protected CordovaInterface cordovaInterface;
    private final String url;
    private final MediaController mediaController;
    private final ArrayDeque<String> queue = new ArrayDeque<>();
    /**
     * True from the first queued path until next() finds the queue empty; it stops a second chain
     * from starting.
     */
    private boolean uploading;

    public Uploader(CordovaInterface cordovaInterface, String url, MediaController mediaController) {
        this.cordovaInterface = cordovaInterface;
        this.url = url;
        this.mediaController = mediaController;
    }

    public void upload(ArrayList<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        // A subclass veto drops the whole batch before anything is queued.
        if (!judgeAction()) {
            return;
        }
        synchronized (this) {
            queue.addAll(paths);
            if (uploading) {
                return;
            }
            // Set inside the lock so two concurrent calls cannot both start next(); the second
            // call sees true and leaves its paths to the running chain.
            uploading = true;
        }
        next();
    }

    public void upload(String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        upload(paths);
    }

    private void next() {
        String path;
        synchronized (this) {
            path = queue.poll();
            // Clearing the flag under the same lock as the empty poll lets a later upload() call
            // start a fresh chain.
            uploading = path != null;
        }
        if (path == null) {
            return;
        }
        // The copy keeps the added "file" entry out of the map that getParams returned.
        HashMap<String, String> params = new HashMap<>(getParams());
        params.put("file", path);
        HttpUtils.getInsatance(cordovaInterface.getActivity()).uploadFile(url, params, getType(), new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                mediaController.sendMsgToJs(response.body().string());
                nextAction();
                next();
            }

            @Override
            public void failedCallback(String msg) {
                // A failure sends "0" and skips nextAction, but the chain still moves on to the
                // next path.
                mediaController.sendMsgToJs("0");
                next();
            }
        });
    }

    protected abstract boolean judgeAction();

    protected abstract MediaType getType();

    protected abstract HashMap getParams();

    protected abstract void nextAction();
}
