/*
 * Fills the room's introduction panel from a LiveInfo, with three sections: description, schedule
 * and speaker. A section is shown only when its text is not empty. Its CRLF breaks become HTML
 * breaks, and the text is rendered through Html.fromHtml. Each divider is shown only when some
 * section above it has text. onSwitchSkin recolors the texts, dividers and background using colour
 * ids that ResManager looks up by name.
 */
package com.gensee.glivesdk.holder.introduction;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.entity.LiveInfo;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.utils.StringUtil;

public class IntrodutionHolder extends BaseHolder {

    /**
     * Each ll* layout wraps one section's title and text and is hidden as a whole when that text
     * is empty.
     */
    private LinearLayout llDescription;
    private TextView tvIntrodution;
    private LinearLayout llPlan;
    private TextView tvPlan;
    private LinearLayout llSpeaker;
    private TextView tvSpeaker;
    private TextView tvIntrodutionTitle;
    private TextView tvPlanTitle;
    private TextView tvSpeakerTitle;
    /**
     * These two and lyIntrolLine1/2 resolve the same view ids. The View fields get backgrounds in
     * onSwitchSkin, and the TextView fields get visibility in setInfo.
     */
    private View tvIntrodutionLine1;
    private View tvIntrodutionLine2;
    private TextView lyIntrolLine1;
    private TextView lyIntrolLine2;

    public IntrodutionHolder(View rootView, Object obj) {
        super(rootView, obj);
    }

    @Override
    protected void initComp(Object obj) {
        llDescription = (LinearLayout) findViewById(R.id.ll_description);
        tvIntrodution = (TextView) findViewById(R.id.tv_introdution);
        tvIntrodutionTitle = (TextView) findViewById(R.id.tv_introdution_title);

        llPlan = (LinearLayout) findViewById(R.id.ll_plan);
        tvPlan = (TextView) findViewById(R.id.tv_plan);
        tvPlanTitle = (TextView) findViewById(R.id.tv_plan_title);

        llSpeaker = (LinearLayout) findViewById(R.id.ll_speaker);
        tvSpeaker = (TextView) findViewById(R.id.tv_speaker);
        tvSpeakerTitle = (TextView) findViewById(R.id.tv_speaker_title);

        tvIntrodutionLine1 = findViewById(R.id.tv_introdution_line1);
        tvIntrodutionLine2 = findViewById(R.id.tv_introdution_line2);

        lyIntrolLine1 = (TextView) findViewById(R.id.tv_introdution_line1);
        lyIntrolLine2 = (TextView) findViewById(R.id.tv_introdution_line2);
    }

    @Override
    public void onSwitchSkin() {
        // Body texts share one colour name and titles another, so all three sections change
        // together.
        super.onSwitchSkin();
        tvIntrodution.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_introdution_color")));
        tvIntrodutionTitle.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_introdution_title_color")));

        tvPlan.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_introdution_color")));
        tvPlanTitle.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_introdution_title_color")));


        tvSpeaker.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_introdution_color")));
        tvSpeakerTitle.setTextColor(getContext().getResources().getColor(ResManager.getColorId("gl_tv_introdution_title_color")));

        // Divider backgrounds are set from colour ids through setBackgroundResource.
        tvIntrodutionLine1.setBackgroundResource(ResManager.getColorId("gl_tv_introdution_line_color"));
        tvIntrodutionLine2.setBackgroundResource(ResManager.getColorId("gl_tv_introdution_line_color"));

        rootView.setBackgroundResource(ResManager.getColorId("gl_mid_tab_bg_nor"));
    }

    @Override
    protected void initData(Object obj) {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * HTML rendering treats raw line breaks as spaces, so each CRLF is swapped for a br tag first.
     * Example: "Day 1\r\nDay 2" shows on two lines.
     */
    public void setInfo(LiveInfo liveInfo) {
        String mix = liveInfo.getScheduleInfo() + ":" + liveInfo.getDescription() + ":" + liveInfo.getSpeakerInfo();
        String plan = liveInfo.getScheduleInfo();
        String intro = liveInfo.getDescription();
        String speaker = liveInfo.getSpeakerInfo();
        if (!StringUtil.isEmpty(intro)) {
            intro = intro.replace("\r\n", "<br />");
            llDescription.setVisibility(View.VISIBLE);
            tvIntrodution.setText(Html.fromHtml(intro));
        } else {
            llDescription.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(plan)) {
            plan = plan.replace("\r\n", "<br />");
            llPlan.setVisibility(View.VISIBLE);
            // The divider before the schedule shows only when a description section is above it.
            lyIntrolLine1.setVisibility(StringUtil.isEmpty(intro) ? View.GONE : View.VISIBLE);
            tvPlan.setText(Html.fromHtml(plan));
        } else {
            llPlan.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(speaker)) {
            speaker = speaker.replace("\r\n", "<br />");
            llSpeaker.setVisibility(View.VISIBLE);
            // Example: with no description, schedule "A" and speaker "B", this divider is visible.
            // With neither description nor schedule, it is hidden, so the only section has no
            // divider above it.
            lyIntrolLine2.setVisibility((StringUtil.isEmpty(intro) && StringUtil.isEmpty(plan)) ? View.GONE : View.VISIBLE);
            tvSpeaker.setText(Html.fromHtml(speaker));
        } else {
            llSpeaker.setVisibility(View.GONE);
        }

    }
}
