/*
 * Runs an about panel that shows the app name and version and opens or closes a share popup from
 * the scan icon. The constructor argument decides how the panel closes: in portrait it hides
 * itself, otherwise it finishes the host activity. initComp routes every clickable view to
 * onClick.
 */
package com.gensee.glivesdk.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;

public class AboutHolder extends BaseHolder {
    private ImageView ivClose;
    private TextView tvVersion;
    private ImageView ivScan;
    private LinearLayout lyPopShare;
    private ImageView ivPopShareClose;
    private boolean isPortrait = true;

    public AboutHolder(View rootView, Object obj) {
        super(rootView, obj);
        // A null argument counts as portrait; any other value must be a Boolean or this cast
        // throws.
        isPortrait = obj == null ? true : (Boolean) obj;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            close();
        } else if (id == R.id.about_pop_share_close_iv) {
            lyPopShare.setVisibility(View.GONE);
        } else if (id == R.id.about_scan_iv) {
            if (lyPopShare.getVisibility() != View.VISIBLE) {
                lyPopShare.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * In landscape the holder's context is cast to an Activity and finished, so the holder must be
     * built from an activity context there.
     */
    public void close() {
        if (!isPortrait) {
            Activity activity = (Activity) this.getContext();
            activity.finish();
        } else {
            this.show(false);
        }
    }

    @Override
    protected void initComp(Object obj) {
        ivClose = (ImageView) findViewById(R.id.back);
        ivClose.setOnClickListener(this);

        tvVersion = (TextView) findViewById(R.id.about_tip_tv);
        String version = GenseeUtils.getVersionName(getContext());
        // For an app named Demo with version name 2.1 the label reads "Demo V2.1".
        String forTip = GenseeUtils.getAppName(getContext()) + " V" + version;
        tvVersion.setText(forTip);

        ivScan = (ImageView) findViewById(R.id.about_scan_iv);
        ivScan.setOnClickListener(this);

        lyPopShare = (LinearLayout) findViewById(R.id.about_pop_share_ly);
        ivPopShareClose = (ImageView) findViewById(R.id.about_pop_share_close_iv);
        ivPopShareClose.setOnClickListener(this);
    }

    @Override
    protected void initData(Object obj) {

    }
}
