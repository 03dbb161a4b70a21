/*
 * Shows a user's name and medal count on a video tile. The tip icon and count start hidden and are
 * switched together by medalVisible. showMedalMsg can update the name and count at any time, so
 * the name can stay visible while medals are off.
 */
package com.gensee.glivesdk.holder.smallclass;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.medalpraise.medal.MedalCount;
import com.gensee.glivesdk.util.GenseeUtils;

public class MedalAskCountHolder extends BaseHolder {


    private TextView tvName;
    private TextView tvCount;
    private ImageView tvTip;

    public MedalAskCountHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    protected void initComp(Object obj) {
        tvName = (TextView) findViewById(R.id.medal_praise_name_tv);
        tvCount = (TextView) findViewById(R.id.medal_praise_count_tv);
        tvTip = (ImageView) findViewById(R.id.medal_praise_tip_tv);
        // The tip icon is put in its selected state once here and is not cleared by this holder.
        tvTip.setSelected(true);
        tvTip.setVisibility(View.GONE);
        tvCount.setVisibility(View.GONE);

    }

    @Override
    protected void initData(Object obj) {

    }

    @Override
    public void onClick(View v) {

    }

    public void medalVisible(boolean visible) {
        tvTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvCount.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showMedalMsg(MedalCount medalCount) {

        // Runs through the holder's post, so the view update is queued rather than applied inline.
        post(() -> {
            show(true);
            // Counts of zero or below display as 0; for example, -2 shows "0".
            tvCount.setText((medalCount.getCount() <= 0 ? 0 : medalCount.getCount()) + "");
            tvName.setText(GenseeUtils.filterMedalPraiseNickName(medalCount.getName()));
        });

    }

}
