/*
 * Drives the reward (tip) panel: preset amount buttons, a custom-amount dialog and a commit button
 * that sends a Reward request through the live SDK. It also receives the SDK's tip callbacks and
 * passes totals, rankings and tip notices on to the tip board, the top float bar, the chat and the
 * tip effect holder, so those holders must be set before the callbacks arrive. The amount buttons
 * are built from RTLive's fixed money list by initFixedMoneyPanel. Clicks store the chosen amount
 * in fixedMoney, which startAliPay sends. The SDK's onGotoPay reply stops the loading view and, if
 * the app's inner callback accepts the pay info, closes the panel.
 */
package com.gensee.glivesdk.holder.reward;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gensee.callback.ITipInfoCallBack;
import com.gensee.entity.PayInfo;
import com.gensee.entity.Reward;
import com.gensee.entity.RewardResult;
import com.gensee.glivesdk.app.GLiveApplication;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.BaseActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.holder.chat.impl.ChatImpl;
import com.gensee.glivesdk.holder.topfloat.LiveTopFloatHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.view.ResizeLayout;
import com.gensee.hongbao.TipInfo;
import com.gensee.utils.GenseeLog;

import java.util.List;

public class RewardHolder extends BaseHolder implements ITipInfoCallBack{
    private final static String TAG = "RewardHolder";
    private RelativeLayout rlSum1;
    private View rlSum5;
    private View rlSum10;
    private View rlSum20;
    private View rlSum50;
    private View rlSum100;

    private TextView tvSum1;
    private TextView tvSum5;
    private TextView tvSum10;
    private TextView tvSum20;
    private TextView tvSum50;
    private TextView tvSum100;

    private TextView tvAlipayCommit;
    protected View viewCover;
    private TextView tvAlipayCustom;

    private LiveTopFloatHolder liveTopFloatHolder;
    private TipBoardHolder tipBoardHolder;

    private TextView tvSponsorNickName ;

    private ImageView ivSponsor;

    private View rlSum1_1;
    private View rlSum5_1;
    private View rlSum10_1;
    private View rlSum20_1;
    private View rlSum50_1;
    private View rlSum100_1;
    private TextView tvSum1_1;
    private TextView tvSum5_1;
    private TextView tvSum10_1;
    private TextView tvSum20_1;
    private TextView tvSum50_1;
    private TextView tvSum100_1;

    private RelativeLayout rlSponsorCustom;

    private View llSponsorAll;

    protected View llSponsorContent;
    private int contentViewPortraitH;

    protected CustomAmountDialog.Builder builder;
    protected CustomAmountDialog dialog;

    private TipEffectHolder tipEffectHolder;
    private View llSponsorLine2;
    private View llSponsorLineLand;
    private int btnNumbs;
    /**
     * Amount the commit button sends, in hundredths of the shown yuan figure, since onClick parses
     * the label and multiplies by 100 and initFixedMoneyPanel caps it at 200000.
     */
    private int fixedMoney = 0;
    /**
     * First configured amount, kept so init() can bring the selection back to the first button's
     * value.
     */
    private int initialMoeny;
    /**
     * The constructor's data argument, cast to ChatImpl; onTipNotify adds tip messages to it.
     */
    private ChatImpl chatImpl;

    public RewardHolder(View rootView, Object data) {
        super(rootView, data);
        chatImpl = (ChatImpl)data;
    }

    public void setLiveTopFloatHolder(LiveTopFloatHolder liveTopFloatHolder){
        this.liveTopFloatHolder = liveTopFloatHolder;
    }

    public void setTipBoardHolder(TipBoardHolder tipBoardHolder){
        this.tipBoardHolder = tipBoardHolder;
    }

    public void setTipEffectHolder(TipEffectHolder tipEffectHolder){
        this.tipEffectHolder = tipEffectHolder;
    }

    @Override
    protected void initComp(Object arg) {
        viewCover = findViewById(R.id.gs_view_cover);

        tvSponsorNickName = (TextView) findViewById(R.id.gs_tv_sponsor_nickname);

        tvAlipayCommit = (TextView) findViewById(R.id.gs_tv_alipay_commit);
        tvAlipayCustom = (TextView) findViewById(R.id.gs_tv_custom_sum);


        tvSum1 = (TextView) findViewById(R.id.gs_tv_sum1);
        tvSum5 = (TextView) findViewById(R.id.gs_tv_sum5);
        tvSum10 = (TextView) findViewById(R.id.gs_tv_sum10);
        tvSum20 = (TextView) findViewById(R.id.gs_tv_sum20);
        tvSum50 = (TextView) findViewById(R.id.gs_tv_sum50);
        tvSum100 = (TextView) findViewById(R.id.gs_tv_sum100);


        rlSum1 = (RelativeLayout) findViewById(R.id.gs_rl_sum1);
        rlSum5 = findViewById(R.id.gs_rl_sum5);
        rlSum10 = findViewById(R.id.gs_rl_sum10);
        rlSum20 = findViewById(R.id.gs_rl_sum20);
        rlSum50 = findViewById(R.id.gs_rl_sum50);
        rlSum100 = findViewById(R.id.gs_rl_sum100);

        llSponsorContent = findViewById(R.id.gs_ll_sponsor);
        llSponsorLine2 = findViewById(R.id.gs_ll_sponsor_line2);
        llSponsorAll = findViewById(R.id.gs_ll_sponsor_all);

        tvAlipayCommit.setOnClickListener(this);
        tvAlipayCustom.setOnClickListener(this);

        tvSum1.setOnClickListener(this);
        tvSum5.setOnClickListener(this);
        tvSum10.setOnClickListener(this);
        tvSum20.setOnClickListener(this);
        tvSum50.setOnClickListener(this);
        tvSum100.setOnClickListener(this);

        viewCover.setOnClickListener(this);

        // The first button starts selected, matching fixedMoney once initFixedMoneyPanel has set
        // it to the first list entry.
        tvSum1.setSelected(true);

        RTLive.getIns().getRtSdk().setTipInfoCallback(this);
    }

    /**
     * Labels and shows up to six preset buttons from RTLive's fixed money list. Each value is
     * capped by maxLimited, and entries after the sixth are ignored. With an empty or null list it
     * returns at once and leaves both the buttons and btnNumbs unchanged.
     */
    public void initFixedMoneyPanel(){
        List<Integer> fixedMoneyArray = RTLive.getIns().getFixedMoneyArray();
        if(fixedMoneyArray == null || fixedMoneyArray.size() == 0){
            return;
        }
        btnNumbs = fixedMoneyArray.size();
        if(btnNumbs <= 0){
            RTLive.getIns().setShowFixMoneyPanel(false);
            fixedMoney = 100;
            return ;
        }
        RTLive.getIns().setShowFixMoneyPanel(true);
        // The first entry becomes the default selected amount, e.g. a list of [500, 1000] gives
        // fixedMoney 500.
        fixedMoney = maxLimited(fixedMoneyArray.get(0));
        initialMoeny = fixedMoney;
        tvSum1.setText("¥"+ GenseeUtils.getRMBText(fixedMoney));
        if(btnNumbs > 1){
            tvSum5.setText("¥"+GenseeUtils.getRMBText(maxLimited(fixedMoneyArray.get(1))));
        }
        if(btnNumbs > 2){
            tvSum10.setText("¥"+GenseeUtils.getRMBText(maxLimited(fixedMoneyArray.get(2))));
        }
        if(btnNumbs > 3){
            tvSum20.setText("¥"+GenseeUtils.getRMBText(maxLimited(fixedMoneyArray.get(3))));
        }
        if(btnNumbs > 4){
            tvSum50.setText("¥"+GenseeUtils.getRMBText(maxLimited(fixedMoneyArray.get(4))));
        }
        if(btnNumbs > 5){
            tvSum100.setText("¥"+GenseeUtils.getRMBText(maxLimited(fixedMoneyArray.get(5))));
        }
        if(llSponsorLine2 != null){
            llSponsorLine2.setVisibility(View.VISIBLE);
        }
        // All rows are made visible first and then hidden by count below, so a panel reused with a
        // shorter list does not keep stale rows. rlSum20 is never hidden here.
        rlSum5.setVisibility(View.VISIBLE);
        rlSum10.setVisibility(View.VISIBLE);
        rlSum50.setVisibility(View.VISIBLE);
        rlSum100.setVisibility(View.VISIBLE);
        // Counts of 1 to 3 fit on one line, so the second line is hidden. Counts of 1 or 2 also
        // centre the first button and hide the third, and a count of 1 hides the second button as
        // well. For example, 2 entries leave rlSum1 and rlSum5 showing.
        if(btnNumbs > 0 && btnNumbs <= 3){
            if(llSponsorLine2 != null){
                llSponsorLine2.setVisibility(View.GONE);
            }
            if(btnNumbs <= 2){
                rlSum1.setGravity(Gravity.CENTER);
                rlSum10.setVisibility(View.GONE);
            }
            if(btnNumbs == 1){
                rlSum5.setVisibility(View.GONE);
            }
        }
        if(btnNumbs == 4){
            rlSum50.setVisibility(View.GONE);
            rlSum100.setVisibility(View.GONE);
        }
        if(btnNumbs == 5){
            // With five entries the sixth slot is INVISIBLE rather than GONE, so it still takes
            // its space and the row layout stays aligned.
            rlSum100.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gs_tv_alipay_commit){
            GenseeLog.i(TAG,"alipay fixed amount onClick");
            // Sends the amount of the last selected preset. The custom amount is handled by the
            // dialog.
            startAliPay(fixedMoney, " ");

        }else if (v.getId() == R.id.gs_tv_custom_sum){
            // Hides the panel before the custom-amount dialog opens. This show(false) also
            // dismisses any dialog still open from before.
            show(false);
            // 自定义金额按钮
            dialog = createAmountDialog();
            dialog.show();
        }else if (v.getId() == R.id.gs_tv_sum1){
            // 金额1按钮
            fixedMoney = (int)(Double.valueOf(tvSum1.getText().toString().substring(1)) *100);
            clearSumStatus();
            tvSum1.setSelected(true);
        }else if (v.getId() == R.id.gs_tv_sum5){
            // 金额5按钮
            fixedMoney = (int)(Double.valueOf(tvSum5.getText().toString().substring(1)) *100);
            clearSumStatus();
            tvSum5.setSelected(true);
        }else if (v.getId() == R.id.gs_tv_sum10){
            // 金额10按钮
            fixedMoney = (int)(Double.valueOf(tvSum10.getText().toString().substring(1)) *100);
            clearSumStatus();
            tvSum10.setSelected(true);
        }else if (v.getId() == R.id.gs_tv_sum20){
            // 金额20按钮
            fixedMoney = (int)(Double.valueOf(tvSum20.getText().toString().substring(1)) *100);
            clearSumStatus();
            tvSum20.setSelected(true);
        }else if (v.getId() == R.id.gs_tv_sum50){
            // 金额50按钮
            fixedMoney = (int)(Double.valueOf(tvSum50.getText().toString().substring(1)) *100);
            clearSumStatus();
            tvSum50.setSelected(true);
        }else if (v.getId() == R.id.gs_tv_sum100){
            // 金额100按钮
            fixedMoney = (int)(Double.valueOf(tvSum100.getText().toString().substring(1)) *100);
            clearSumStatus();
            tvSum100.setSelected(true);
        }else if (v.getId() == R.id.gs_view_cover) {
            GenseeLog.i(TAG, "gs_view_cover onClick");
            show(false);
        }
    }

    @Override
    public void show(boolean show) {
        if(btnNumbs <= 0 && show){
            // 自定义金额按钮
            dialog = createAmountDialog();
            dialog.show();
        }else {
            super.show(show);
            layoutByOrientation(getContext().getResources().getConfiguration().orientation);
        }
        if (!show && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /**
     * Passes the orientation to an open dialog's builder. It then sets the root LinearLayout's
     * direction: in landscape the cover is beside a content column 330dp wide, and in portrait the
     * cover sits above content of wrap_content height. The cover's size along that direction is
     * set to 0.
     */
    public void layoutByOrientation(int orientation) {
        if(dialog != null && dialog.isShowing()){
            if(builder != null){
                builder.onConfigChanged(orientation);
            }
        }

        LinearLayout.LayoutParams rlvCoverLayoutParams =
                (LinearLayout.LayoutParams) viewCover.getLayoutParams();
        LinearLayout.LayoutParams rlvContentLayoutParams =
                (LinearLayout.LayoutParams) llSponsorContent.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((LinearLayout) rootView).setOrientation(LinearLayout.HORIZONTAL);
            rlvCoverLayoutParams.width = 0;
            rlvCoverLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            rlvContentLayoutParams.width = GenseeUtils.dp2px(getContext(),330);
            rlvContentLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((LinearLayout) rootView).setOrientation(LinearLayout.VERTICAL);
            rlvCoverLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            rlvCoverLayoutParams.height = 0;
            rlvContentLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            rlvContentLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        // The changed params must be set back on the views so the new sizes take effect in the
        // next layout pass.
        viewCover.setLayoutParams(rlvCoverLayoutParams);
        llSponsorContent.setLayoutParams(rlvContentLayoutParams);
    }

    /**
     * Resets the panel: clears the selection, selects the first button, restores the initial
     * amount and rebuilds the buttons from the current fixed money list.
     */
    public void init() {
        clearSumStatus();
        tvSum1.setSelected(true);
        fixedMoney = initialMoeny;
        initFixedMoneyPanel();
    }

    private void clearSumStatus() {
        tvSum1.setSelected(false);
        tvSum5.setSelected(false);
        tvSum10.setSelected(false);
        tvSum20.setSelected(false);
        tvSum50.setSelected(false);
        tvSum100.setSelected(false);
    }

    public void onDestroy(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    /**
     * Shows the loading view and sends a Reward with the given amount. If reward() returns false,
     * loading stops and an error dialog is shown at once. Otherwise loading stays on until
     * onGotoPay stops it. The skin argument only appears in the log.
     */
    public void startAliPay(final int avMoney, final String skin){
        ((BaseActivity)getContext()).startLoading();
        GenseeLog.i(TAG, "startAliPay money:"+avMoney+",info:"+skin);
        Reward reward = new Reward();
        reward.setMoney(avMoney);
        reward.setComment("congratulation");
        reward.setDesc("goodluck");
        if(!RTLive.getIns().getRtSdk().reward(reward)){
            ((BaseActivity)getContext()).stopLoading();
            ((BaseActivity)getContext()).showCancelErrMsg(
                   getString(R.string.gl_gs_tip_server_fail),
                    getString(R.string.gl_i_known));
        }
    }

    @Override
    public void onGotoPay(final PayInfo payInfo) {
        GenseeLog.i(TAG,"onGotoPay payInfo:"+payInfo);
        post(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity)getContext()).stopLoading();
            }
        });
        if(payInfo == null){
            post(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity)getContext()).showCancelErrMsg(
                            getString(R.string.gl_gs_tip_server_fail),
                            getString(R.string.gl_i_known));
                }
            });
            return;
        }
        // The panel closes only when an inner callback is registered and its onGotoPay returns
        // true for this pay info. Otherwise the panel stays open.
        if(GLiveApplication.getInnerCallback() != null &&
                GLiveApplication.getInnerCallback().onGotoPay(getActivity(), payInfo)){
            post(new Runnable() {
                @Override
                public void run() {
                    show(false);
                    GenseeLog.i(TAG,"alipay success");
                }
            });
        }
    }

    /**
     * 获得用户的打赏总额
     */
    @Override
    public void onTipQueryTotalAmount(int result, int amount) {
        if(tipBoardHolder != null){
            tipBoardHolder.onTipQueryTotalAmount(amount);
        }
        if(liveTopFloatHolder != null){
            liveTopFloatHolder.onTotalAmountChange(amount);
        }
    }

    /**
     * 获得用户的排行榜
     */
    @Override
    public void onTipQueryTopList(int result, TipInfo[] tipInfo) {
        if(tipBoardHolder != null){
            tipBoardHolder.onTipQueryTopList(tipInfo);
        }
    }

    /**
     * 收到用户的打赏通知
     */
    @Override
    public void onTipNotify(final RewardResult tip, int amount) {
        if(chatImpl != null){
            String subject = tip.getName() + " ";
            chatImpl.addTipMessage(subject,tip.getUserId());
            post(new Runnable() {
                @Override
                public void run() {
                    String userName = GenseeUtils.formatText(tip.getName(),5);
                    if(tip.getUserId() == RTLive.getIns().getSelf().getUserId()){
                        userName = getContext().getResources().getString(R.string.gl_chat_me);
                    }
                    tipEffectHolder.addTipEffect(userName);
                }
            });

        }
        if(liveTopFloatHolder != null){
            liveTopFloatHolder.onTotalAmountChange(amount);
        }

    }

    @Override
    protected void initData(Object arg) {

    }

    /**
     * Each call builds a new builder, layout, input holder and dialog and stores them in the
     * builder and dialog fields. layoutByOrientation and the dismiss calls use those fields.
     */
    protected CustomAmountDialog createAmountDialog() {
        builder = new CustomAmountDialog.Builder(getContext());
        ResizeLayout resizeLayout = (ResizeLayout)
                LayoutInflater.from(getContext()).inflate(R.layout.gl_gs_amount_dialog, null);
        builder.setResizeLayout(resizeLayout);

        AmountInputHolder amountHolder = new AmountInputHolder(resizeLayout, null);
        builder.setAmountInputHolder(amountHolder);
        dialog = builder.create();
        return dialog;
    }

    /**
     * Caps any configured amount at 200000 (2000.00 in the same hundredths scale). For example,
     * 250000 becomes 200000 and 50000 stays unchanged.
     */
    private int maxLimited(int inputMoney){
        if(inputMoney > 200000){
            return 200000;
        }else{
            return inputMoney;
        }
    }
}
