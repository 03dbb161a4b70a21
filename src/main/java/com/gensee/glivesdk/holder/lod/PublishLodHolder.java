/*
 * Backs the stream-pushing screen: it exposes the video view and, when the stop button is tapped,
 * asks for confirmation in a two-button dialog before stopping through RTLive.
 */
package com.gensee.glivesdk.holder.lod;

import android.view.View;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.media.IVideoIndication;

/**
 * 功能描述: 推流界面的holder
 */
public class PublishLodHolder extends BaseHolder {
    private IVideoIndication videoView;

    public IVideoIndication getVideoView() {
        return videoView;
    }

    public PublishLodHolder(View root, Object param) {
        super(root, param);
    }

    @Override
    protected void initComp(Object param) {
        // The cast requires the pbVideoView element to implement IVideoIndication.
        videoView = (IVideoIndication) findViewById(R.id.pbVideoView);
        findViewById(R.id.tvStopLod).setOnClickListener(this);
    }

    @Override
    protected void initData(Object param) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvStopLod) {
            // Cancel only dismisses; End dismisses and then calls stopLod on the RTLive singleton.
            // The context must be a BaseActivity.
            String msg = getString(R.string.gl_sure_stop_lod);
            ((BaseActivity) getContext()).showErrMsg("", msg, getString(R.string.gl_cancel), getContext().getResources().getColor(R.color.gl_dialog_btn_text2), (dialog, which) -> dialog.dismiss(), getString(R.string.gl_end), getContext().getResources().getColor(R.color.gl_dialog_btn_text2), (dialog, which) -> {
                dialog.dismiss();
                RTLive.getIns().stopLod();
            }, null);
        }
    }
}
