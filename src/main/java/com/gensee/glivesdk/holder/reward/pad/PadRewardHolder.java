/*
 * Tablet version of the reward panel. A tap on the root outside the content, or on the close icon,
 * hides the panel; the content area is clickable, so taps inside it are handled there instead. For
 * any orientation the content becomes a centred 375 x 315 dp box and the cover view collapses; the
 * orientation is passed on to an open amount dialog. createAmountDialog builds that dialog from
 * the tablet layout, with its own close icon and a PadAmountInputHolder.
 */
package com.gensee.glivesdk.holder.reward.pad;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.reward.CustomAmountDialog;
import com.gensee.glivesdk.holder.reward.RewardHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.ResizeLayout;

public class PadRewardHolder extends RewardHolder {

    private View gs_iv_reward_close;

    public PadRewardHolder(View rootView, Object data) {
        super(rootView, data);
    }

    @Override
    protected void initComp(Object data) {
        super.initComp(data);
        rootView.setOnClickListener(v -> show(false));
        llSponsorContent.setClickable(true);
        gs_iv_reward_close = findViewById(R.id.gs_iv_reward_close);
        gs_iv_reward_close.setVisibility(View.VISIBLE);
        gs_iv_reward_close.setOnClickListener(v -> show(false));
    }

    @Override
    public void layoutByOrientation(int orientation) {
        // builder and dialog are assigned in createAmountDialog, so the orientation is only passed
        // on after that dialog exists and is showing.
        if (dialog != null && dialog.isShowing() && builder != null) {
            builder.onConfigChanged(orientation);
        }
        // Both casts, and the casts of rootView below, require these views to sit in
        // LinearLayouts; any other layout throws ClassCastException.
        LinearLayout.LayoutParams coverLayoutParms = (LinearLayout.LayoutParams) viewCover.getLayoutParams();
        LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) llSponsorContent.getLayoutParams();
        ((LinearLayout) rootView).setOrientation(LinearLayout.HORIZONTAL);
        ((LinearLayout) rootView).setGravity(Gravity.CENTER);

        // The sizes below are the same for every orientation: the cover gets zero size and GONE,
        // and the content keeps a fixed dp size.
        coverLayoutParms.width = 0;
        coverLayoutParms.height = 0;
        contentLayoutParams.width = GenseeUtils.dp2px(getContext(), 375);
        contentLayoutParams.height = GenseeUtils.dp2px(getContext(), 315);

        viewCover.setLayoutParams(coverLayoutParms);
        viewCover.setVisibility(View.GONE);
        llSponsorContent.setLayoutParams(contentLayoutParams);
    }

    @Override
    protected CustomAmountDialog createAmountDialog() {
        // Keeps builder and dialog in the inherited fields so layoutByOrientation can reach them
        // later.
        builder = new CustomAmountDialog.Builder(getContext());
        ResizeLayout view = (ResizeLayout) LayoutInflater.from(getContext()).inflate(R.layout.gl_gs_pad_amount_dialog, null);
        view.findViewById(R.id.gs_iv_reward_close).setVisibility(View.VISIBLE);
        // The dialog's close icon calls this holder's show(false), the same action as the panel's
        // own close icon.
        view.findViewById(R.id.gs_iv_reward_close).setOnClickListener(v -> show(false));
        builder.setResizeLayout(view);
        builder.setAmountInputHolder(new PadAmountInputHolder(view, null));
        dialog = builder.create();
        return dialog;
    }
}
