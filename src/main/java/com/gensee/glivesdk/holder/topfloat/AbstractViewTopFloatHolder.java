/*
 * Adds the title-bar behaviour shared by top-float holders. A lazily built battery receiver writes
 * the charge percent and an icon into txtPower and imgPower, the back icon changes with
 * full-screen mode, and clicks on back, share and copy buttons are handled. Subclasses must assign
 * the protected views before the receiver fires or showFullScreen runs. Callers pair
 * registerPowerReceiver with unregisterPowerReceiver on the same activity.
 */
package com.gensee.glivesdk.holder.topfloat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.GSShareCallback;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeToast;
import com.gensee.glivesdk.util.GenseeUtils;

public abstract class AbstractViewTopFloatHolder extends TopFloatHolder {

    protected View titleBar, linPower;
    protected TextView txtTitle, txtPower;
    protected ImageView imgBack, imgMore, imgPower;

    /**
     * Created on first request and dropped on unregister, so each registration after an unregister
     * gets a fresh receiver.
     */
    private BroadcastReceiver powerReceiver;

    public AbstractViewTopFloatHolder(View rootView, Object data) {
        super(rootView, data);
    }

    public IntentFilter getPowerFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        return filter;
    }

    public ImageView getImgMore() {
        return imgMore;
    }

    public BroadcastReceiver getPowerReceiver() {
        if (powerReceiver == null) {
            powerReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {

                    int level = intent.getIntExtra("level", 0);
                    int scale = intent.getIntExtra("scale", 0);
                    int ishC = intent.getIntExtra("status", 0);

                    // Percent is level over scale, scaled to 100 and truncated; for example level
                    // 50 with scale 100 gives 50, which falls in the 37 to 61 band and shows
                    // icon_battery3.
                    int percent = (int) ((level / (float) scale) * 100f);
                    txtPower.setText((int) (percent) + "%");

                    // Charging status overrides the level bands, so a charging device shows the
                    // charging icon whatever its percent.
                    if (ishC == BatteryManager.BATTERY_STATUS_CHARGING) {
                        imgPower.setImageResource(R.drawable.icon_battery_charging);
                    } else {
                        // Bands are below 12, 12 to 36, 37 to 61, 62 to 87, and above 87 for the
                        // full icon.
                        if (percent < 12) {
                            imgPower.setImageResource(R.drawable.icon_battery1);
                        } else if (percent >= 12 && percent < 37) {
                            imgPower.setImageResource(R.drawable.icon_battery2);
                        } else if (percent >= 37 && percent < 62) {
                            imgPower.setImageResource(R.drawable.icon_battery3);
                        } else if (percent >= 62 && percent <= 87) {
                            imgPower.setImageResource(R.drawable.icon_battery4);
                        } else {
                            imgPower.setImageResource(R.drawable.icon_battery5);
                        }
                    }
                }
            };
        }
        return powerReceiver;
    }

    @Override
    public void showFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            imgBack.setImageResource(R.drawable.icon_back);
        } else {
            imgBack.setImageResource(R.drawable.ic_exit_app);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        GSShareCallback shareCallback = GLiveApplication.getShareCallback();

        // Back is forwarded to the hosting activity, so the activity's own back handling decides
        // what closes; getContext must be an Activity here.
        if (id == R.id.imgBack) {
            ((Activity) getContext()).onBackPressed();
        } else if (id == R.id.txtShareSinaWB) {
            // Each share action is silently ignored when the application has no share callback
            // set.
            if (null != shareCallback) {
                shareCallback.onShareSinaWeiboByActivity(getContext(), this);
            }
        } else if (id == R.id.txtShareQQ) {
            if (null != shareCallback) {
                shareCallback.onShareQQ(getContext());
            }
        } else if (id == R.id.txtShareWX) {
            if (null != shareCallback) {
                shareCallback.onShareWX(getContext());
            }
        } else if (id == R.id.txtShareFriend) {
            if (null != shareCallback) {
                shareCallback.onShareWXFriend(getContext());
            }
        } else if (id == R.id.txtShareCopy) {
            // Copy needs no callback and confirms with a toast.
            GenseeUtils.shareCopy(getContext());
            GenseeToast.showToast(getContext(), getString(R.string.gl_share_copied));
        }
    }

    /**
     * 注册电量监听
     */
    public void registerPowerReceiver(Activity activity) {
        // Battery-changed is a sticky broadcast, so the receiver gets the current level right
        // after registering.
        activity.registerReceiver(getPowerReceiver(), getPowerFilter());
    }

    /**
     * 解注册电量监听
     */
    public void unregisterPowerReceiver(Activity activity) {
        // The null check makes a second unregister, or one with no prior register, a no-op.
        if (powerReceiver != null) {
            activity.unregisterReceiver(powerReceiver);
            powerReceiver = null;
        }
    }

    public void showHongbaoRecordRed(){
        return ;
    }


}
