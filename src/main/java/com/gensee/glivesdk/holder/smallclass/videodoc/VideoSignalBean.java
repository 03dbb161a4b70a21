/*
 * Holds the views of one inflated multi-video item for the user id it is built with, and picks
 * which of its two decode views receives video.
 */
package com.gensee.glivesdk.holder.smallclass.videodoc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.media.IVideoIndication;
import com.gensee.view.GSAudoDecodeViewEx;
import com.gensee.view.GSGPUVideoView;

public class VideoSignalBean {
    public View ivMultiDefault;
    public RelativeLayout rlLocalVideoView;
    public ProgressBar progressBar;
    public TextView tvSignalName;
    public long userId;
    public ViewGroup rootView;
    public GSGPUVideoView softDecodeView;
    public GSAudoDecodeViewEx hardDecodeView;

    public VideoSignalBean(Context context, long userId) {
        // Inflated with no parent, so the item has no layout params until a container adds it.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.gl_multi_videos_item_layout, null);
        rlLocalVideoView = (RelativeLayout) rootView.findViewById(R.id.rlSignalLocalView);
        tvSignalName = (TextView) rootView.findViewById(R.id.tvSignalName);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pbAudio);
        ivMultiDefault = rootView.findViewById(R.id.ivMultiDefault);
        this.userId = userId;
        softDecodeView = (GSGPUVideoView) rootView.findViewById(R.id.softDecodeView);
        hardDecodeView = (GSAudoDecodeViewEx) rootView.findViewById(R.id.hardDecodeView);
        // Tagging the root with the bean lets code that holds only the view get back to its user
        // id and child views.
        rootView.setTag(this);
    }

    public IVideoIndication getVideoView() {
        // Reads the global hardware-decode flag on every call, so the returned view follows the
        // current setting, not the one at construction.
        return RTLive.getIns().isHardwareDecode() ? hardDecodeView : softDecodeView;
    }
}
