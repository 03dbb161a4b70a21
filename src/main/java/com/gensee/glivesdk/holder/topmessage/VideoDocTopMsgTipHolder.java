/*
 * Adds skin switching to the tip bars. After the base views are bound, the holder adds itself to
 * the hosting live activity's skin switch list. On each switch it looks up backgrounds, text
 * colors and divider drawables by resource name through ResManager.
 */
package com.gensee.glivesdk.holder.topmessage;

import android.view.View;
import android.widget.TextView;

import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.glivesdk.util.ResManager;

public class VideoDocTopMsgTipHolder extends TopMsgTipHolder {
    public VideoDocTopMsgTipHolder(View view, Object data) {
        super(view, data);
    }

    @Override
    protected void initComp(Object param) {
        super.initComp(param);
        // In any other context the holder is not added to the list here, so it keeps the base
        // colors.
        if (getContext() instanceof LiveAcitivity) {
            ((LiveAcitivity) getContext()).addToSkinSwitchList(this);
        }
    }

    @Override
    public void onSwitchSkin() {
        super.onSwitchSkin();
        // Resource ids are looked up by name on every switch instead of using fixed R constants.
        lySysMsg.setBackgroundResource(ResManager.getColorId("gl_msg_tip_bg"));
        tvSysMsg.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_msg_content")));

        lyQaMsg.setBackgroundResource(ResManager.getColorId("gl_msg_tip_bg"));
        tvQaMsg.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_msg_content")));
        ((TextView) findViewById(ResManager.getId("msg_top_tip_tv")))
                .setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_msg_other")));
        // Both divider lines get the same msg_tip_bg drawable.
        findViewById(ResManager.getId("iv_msg_tip_line")).setBackgroundResource(ResManager.getDrawableId("msg_tip_bg"));
        findViewById(ResManager.getId("iv_sys_msg_tip_line"))
                .setBackgroundResource(ResManager.getDrawableId("msg_tip_bg"));
    }
}
