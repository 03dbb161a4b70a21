/*
 * Drives a settings screen with a hardware-decode toggle and a day/night skin choice. The toggle
 * is saved to preferences on each click, while the skin choice lives only in the items' selected
 * state until onBackPressed stores it and switches skin. show records the toggle state so
 * onBackPressed notifies the listener only when it differs.
 */
package com.gensee.glivesdk.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.more.OnSettingHardDecoderListener;
import com.gensee.glivesdk.util.ResManager;

public class SettingHolder extends BaseHolder {

    private ImageView ivBack;

    // 硬解按钮
    private ImageView ivHardDecode;
    private boolean bHardDecodeChanged = false;
    private LinearLayout lyHardDecodeTop;
    private LinearLayout lySkinModeNight;
    private LinearLayout lySkinModeDay;

    private AboutHolder mAboutHolder;

    private OnSettingHardDecoderListener onSettingHardDecoderListener;

    public void setOnSettingHardDecoderListener(OnSettingHardDecoderListener onSettingHardDecoderListener) {
        this.onSettingHardDecoderListener = onSettingHardDecoderListener;
    }

    public SettingHolder(View root, Object obj) {
        super(root, obj);
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    public void onClick(View view) {

        int vId = view.getId();

        if (vId == R.id.setting_harddecode_iv) {
            // Flips the icon and writes the new state at once under the key initComp reads.
            ivHardDecode.setSelected(!ivHardDecode.isSelected());
            GLiveSharePreferences.getIns().putBoolean("glive.pub.video.decode.type", ivHardDecode.isSelected());
        } else if (vId == R.id.back) {
            // the arrow leaves the settings screen as the back key does
            getActivity().onBackPressed();
        } else if (vId == R.id.skin_mode_night_ly) {
            // Keeps exactly one of the two items selected; nothing is saved until onBackPressed.
            selectItem(lySkinModeNight, true);
            selectItem(lySkinModeDay, false);
        } else if (vId == R.id.skin_mode_day_ly) {
            selectItem(lySkinModeNight, false);
            selectItem(lySkinModeDay, true);
        }
    }

    @Override
    protected void initComp(Object objs) {
        ivHardDecode = (ImageView) findViewById(R.id.setting_harddecode_iv);
        ivHardDecode.setOnClickListener(this);

        ivHardDecode.setSelected(GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type"));

        ivBack = (ImageView) findViewById(R.id.back);
        ivBack.setOnClickListener(this);

        lyHardDecodeTop = (LinearLayout) findViewById(R.id.setting_harddecode_top_ly);
        // A null or false argument shows the hard-decode row and true hides it; a non-Boolean
        // argument would fail the cast.
        lyHardDecodeTop.setVisibility(objs == null || !(boolean) objs ? View.VISIBLE : View.GONE);

        lySkinModeNight = (LinearLayout) findViewById(R.id.skin_mode_night_ly);
        lySkinModeNight.setOnClickListener(this);
        lySkinModeDay = (LinearLayout) findViewById(R.id.skin_mode_day_ly);
        lySkinModeDay.setOnClickListener(this);
        boolean bSkinDay = GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false);
        // Initial selection follows the stored skin, with night chosen when the key is absent.
        selectItem(lySkinModeNight, !bSkinDay);
        selectItem(lySkinModeDay, bSkinDay);
    }

    private void selectItem(LinearLayout ly, boolean bSel) {
        // Only the first ImageView child is shown or hidden; the loop stops there.
        ly.setSelected(bSel);
        for (int j = 0; j < ly.getChildCount(); j++) {
            View childView = ly.getChildAt(j);
            if (childView instanceof ImageView) {
                childView.setVisibility(bSel ? View.VISIBLE : View.GONE);
                break;
            }
        }
    }

    public void back() {
        onBackPressed();
    }

    @Override
    public void show(boolean show) {
        // The snapshot is taken on every call, hiding included; onBackPressed compares against it
        // before calling show(false).
        bHardDecodeChanged = ivHardDecode.isSelected();
        super.show(show);
    }

    public void setRoleStatus(boolean bHide) {
        lyHardDecodeTop.setVisibility(bHide ? View.GONE : View.VISIBLE);
    }

    public boolean onBackPressed() {
        // Returns false when it closed the about screen or hid itself, true when settings were not
        // showing. A stored night skin with day selected writes true and switches to day.
        if (mAboutHolder != null && mAboutHolder.isShow()) {
            mAboutHolder.close();
            return false;
        } else {
            boolean showLast = isShow();
            if (showLast) {
                if (onSettingHardDecoderListener != null && bHardDecodeChanged != ivHardDecode.isSelected()) {
                    onSettingHardDecoderListener.onSettingHardDecoder(ivHardDecode.isSelected());
                }
                boolean bSkinDay = GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false);
                // The skin switch runs only if the selected day/night item differs from the stored
                // preference; the next room's ResManager.init reads the stored choice.
                if (bSkinDay != lySkinModeDay.isSelected()) {
                    GLiveSharePreferences.getIns().putBoolean("key_skin_is_day", !bSkinDay);
                    ResManager.switchSkin(!bSkinDay);
                }
                show(false);
            }
            return !showLast;
        }
    }

    public void setAboutHoder(AboutHolder aboutHolder) {
        mAboutHolder = aboutHolder;
    }
}
