/*
 * Phone-screen slide-in panel around the setting toggles. It hosts a MoreSettingHoler on a child
 * layout, closes when its blank area is tapped, and forwards the decoder listener to the inner
 * holder. Showing and hiding add the enter and exit animations on top of the base visibility
 * change.
 */
package com.gensee.glivesdk.holder.more;

import android.view.View;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.AnimationUtils;

public class PhoneMoreSettingHolder extends BaseHolder {
    private MoreSettingHoler moreSettingHoler;
    protected View idcBlankArea;

    public PhoneMoreSettingHolder(View rootView, Object callBack) {
        super(rootView, callBack);
    }


    public void setOnSettingHardDecoderListener(OnSettingHardDecoderListener onSettingHardDecoderListener) {
        // Works only after initComp has created the inner holder; an earlier call throws
        // NullPointerException.
        moreSettingHoler.setOnSettingHardDecoderListener(onSettingHardDecoderListener);
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    protected void initComp(Object data) {
        idcBlankArea = findViewById(R.id.gs_idc_blank_area);
        idcBlankArea.setOnClickListener(this);
        // The inner holder gets no callback, since its toggles save their own values.
        moreSettingHoler = new MoreSettingHoler(findViewById(R.id.phone_child_more_setting_ly), null);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.gs_idc_blank_area) {
            // Tapping outside the settings content closes the panel.
            show(false);
        }
    }

    @Override
    public void show(boolean show) {
        super.show(show);
        if (show) {
            AnimationUtils.enterRight2LeftWithAll(rootView);
        } else {
            AnimationUtils.enterLeft2Right(rootView);
        }
    }
}
