/*
 * Runs the custom reward-amount form inside a CustomAmountDialog. It checks the typed amount and
 * enables commit only for values from 0.01 to 2000. On commit it passes the amount in cents to the
 * reward holder of the BaseLiveActivity context. The root ResizeLayout reports size changes
 * through OnResize, which sets keyBoradStatus; processDialogStatus reads that flag, so a tap above
 * the form first hides the soft keyboard and a later tap dismisses the dialog. setAmountDialog
 * must be called before any click or tap handler runs, because those handlers dismiss mDialog
 * directly.
 */
package com.gensee.glivesdk.holder.reward;

import android.app.Service;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glive.live.BaseLiveActivity;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;
import com.gensee.glivesdk.view.ResizeLayout;
import com.gensee.utils.GenseeLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AmountInputHolder extends BaseHolder implements ResizeLayout.OnResizeListener{
    private static final String TAG = "AmountInputHolder";
    private View ivCustomSumBack;
    private TextView tvAlipayCustomCommit;
    private EditText editText;
    private CustomAmountDialog mDialog;
    /**
     * Last valid amount in hundredths, written only when the text passes the range check; invalid
     * text disables commit but leaves the previous value here.
     */
    private int customMoney;
    /**
     * Holds KEYBOARD_SHOW or KEYBOARD_HIDE; OnResize and hideKeyBoard write it and
     * processDialogStatus reads it.
     */
    protected int keyBoradStatus = 0;

    protected static final int KEYBOARD_SHOW = 1;
    protected static final int KEYBOARD_HIDE = 0;

    protected View llSponsorContent;
    protected View lyBottomTop;

    public AmountInputHolder(View itemView, Object data) {
        super(itemView, data);
    }

    public void setAmountDialog(CustomAmountDialog dialog) {
        this.mDialog = dialog;
    }
    @Override
    protected void initComp(Object data) {
        // Only a ResizeLayout root reports size changes; with any other root keyBoradStatus stays
        // at hide, so a tap above the form dismisses at once.
        if (rootView != null && rootView instanceof ResizeLayout) {
            ((ResizeLayout)rootView).setOnResizeListener(this);
        }
        ivCustomSumBack = findViewById(R.id.gs_iv_custom_sum_back);
        ivCustomSumBack.setOnClickListener(this);
        List<Integer> moneyArray = RTLive.getIns().getFixedMoneyArray();
        // The back arrow is kept only when a fixed amount list exists; a null or empty list hides
        // it.
        if (moneyArray != null && moneyArray.size() != 0) {
        } else {
            ivCustomSumBack.setVisibility(View.GONE);
        }
        tvAlipayCustomCommit = (TextView) findViewById(R.id.gs_tv_custom_commit);
        tvAlipayCustomCommit.setOnClickListener(this);
        // Commit stays off until the watcher sees a valid amount.
        tvAlipayCustomCommit.setEnabled(false);
        editText = (EditText) findViewById(R.id.gs_et_sponsor_sum);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String contents = s.toString();

                // Empty text keeps amount at 0, which is below the 0.01 minimum and so disables
                // commit.
                double amount = 0;
                if(!TextUtils.isEmpty(contents)){
                    // Text such as a lone "." throws here; the watcher then returns and leaves the
                    // button state and customMoney unchanged.
                    try {
                        amount = Double.parseDouble(contents);
                    }catch (Exception e){
                        GenseeLog.e(TAG, "edit text input a empty string,return");
                        return ;
                    }
                }

                if (contents.contains(".")) {
                    // Counts the digits after the point, e.g. "12.345": 6 - 1 - 2 = 3, which is
                    // over 2, so the text is cut to subSequence(0, 5) = "12.34".
                    int fraction = s.length() - 1 - contents.indexOf(".");
                    if (fraction > 2) {
                        CharSequence cs = s.subSequence(0,
                                contents.indexOf(".") + 3);
                        // setText fires this watcher again, which then validates the shortened
                        // text; the return keeps the longer value from being handled here.
                        editText.setText(cs);
                        // setText moves the cursor, so it is put back at the end.
                        editText.setSelection(cs.length());
                        return;
                    }
                }
                if (amount >= 0.01 && amount <= 2000) {
                    tvAlipayCustomCommit.setEnabled(true);
                    // Rounding absorbs floating error: 0.29 * 100 is 28.999999999999996, so a
                    // plain cast would give 28 while Math.round gives 29.
                    customMoney = (int) Math.round(amount*100);
                } else {
                    tvAlipayCustomCommit.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        lyBottomTop = findViewById(R.id.input_bottom_top_ly);
        lyBottomTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release of a touch acts; returning false lets the view still handle the
                // event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    processDialogStatus();
                }
                return false;
            }
        });
        llSponsorContent = findViewById(R.id.gs_ll_sponsor_custom);
    }

    /**
     * While the keyboard is up a tap only hides it; with the keyboard down the dialog is
     * dismissed.
     */
    public void processDialogStatus() {
        if (keyBoradStatus == KEYBOARD_SHOW) {
            hideKeyBoard();
        } else {
            mDialog.dismiss();
        }
    }

    /**
     * Landscape lays the root out horizontally, with the form 300dp wide, full height and
     * unpadded; portrait stacks them, with the form full width, wrapping its content and padded
     * top and bottom from a dimen resource. Needs initComp to have run and a LinearLayout root;
     * any other orientation value leaves the params as they were.
     */
    public void layoutByOrientation(int orientation) {
        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) lyBottomTop.getLayoutParams();
        LinearLayout.LayoutParams sponsorParams = (LinearLayout.LayoutParams) llSponsorContent.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ((LinearLayout) rootView).setOrientation(LinearLayout.HORIZONTAL);
            topParams.width = 0;
            topParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

            sponsorParams.width = GenseeUtils.dp2px(getContext(), 300);
            sponsorParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            llSponsorContent.setPadding(0, 0, 0, 0);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((LinearLayout)rootView).setOrientation(LinearLayout.VERTICAL);
            topParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            topParams.height = 0;

            sponsorParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            sponsorParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            int padding = getContext().getResources().getDimensionPixelSize(ResManager.getDimenId("gl_amount_dialog_padding"));
            llSponsorContent.setPadding(0, padding, 0, padding);
        }
        // Setting the params again makes the changed sizes take effect.
        lyBottomTop.setLayoutParams(topParams);
        llSponsorContent.setLayoutParams(sponsorParams);
    }

    @Override
    protected void initData(Object data) {

    }

    @Override
    public void onClick(View view) {
        // Back closes this dialog and, if the fixed-money panel is enabled, reopens the reward
        // panel 150 ms later through postDelayed.
        if (view.getId() == R.id.gs_iv_custom_sum_back){
            mDialog.dismiss();
            if(RTLive.getIns().isShowFixMoneyPanel()){
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseLiveActivity)getContext()).getRewardHolder().show(true);
                    }
                }, 150);
            }
            return;
        } else if(view.getId() == R.id.gs_tv_custom_commit){
            GenseeLog.i(TAG, "alipay custom amount onClick");
            ((BaseLiveActivity) getContext()).getRewardHolder().startAliPay(customMoney, " ");
        }
    }

    /**
     * A layout narrower than it is tall counts as keyboard shown, anything else as hidden; e.g.
     * 1080x1200 gives SHOW and 1920x1000 gives HIDE.
     */
    @Override
    public void OnResize(int w, int h) {
        if (w < h) {
            if (keyBoradStatus != KEYBOARD_SHOW) {
                keyBoradStatus = KEYBOARD_SHOW;
            }
        }else{
            if(keyBoradStatus != KEYBOARD_HIDE){
                keyBoradStatus = KEYBOARD_HIDE;
            }
        }
    }

    private InputMethodManager inputMethodManager;
    /**
     * Fetches the InputMethodManager on first use, hides the keyboard for the edit text's window,
     * and sets the status to hidden at once rather than waiting for OnResize.
     */
    public void hideKeyBoard(){

        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        }
        if(inputMethodManager == null){
            inputMethodManager = (InputMethodManager) getContext()
                    .getSystemService(Service.INPUT_METHOD_SERVICE);
        }

        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        keyBoradStatus = KEYBOARD_HIDE;
    }

    /**
     * Toggles the keyboard 100 ms later on a Timer thread, and the timer cancels itself after that
     * one run; keyBoradStatus is left for OnResize to update.
     */
    public void showKeyBoard() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        }
        // 延迟弹出键盘
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                inputMethodManager.toggleSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.SHOW_IMPLICIT,
                        0);
                timer.cancel();
            }
        }, 100);
    }

    /**
     * Acts only when show is false, dismissing the dialog; true does nothing.
     */
    protected void keyBoardShow(boolean show) {
        if (!show) {
            hideDialog();
        }
    }

    private void hideDialog() {
        // Dismisses only a dialog that is set and showing, so calling this repeatedly does no
        // harm.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
