/*
 * Shows a page-number text and hides it again 2000 ms after the latest call to setDocPageToast.
 */
package com.gensee.glivesdk.holder.doc;

import android.view.View;
import android.widget.TextView;

import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.holder.BaseHolder;

public class DocPageToast extends BaseHolder {

    private TextView tvToast;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            show(false);
        }
    };

    public DocPageToast(View view, Object data) {
        super(view, data);
    }

    @Override
    protected void initData(Object htData) {
    }

    @Override
    protected void initComp(Object obj) {
        tvToast = (TextView) findViewById(R.id.doc_page_toast_tv);
    }

    @Override
    public void onClick(View v) {

    }

    public void setDocPageToast(String docPage) {
        tvToast.setText(docPage);
        show(true);
        // Cancelling the pending hide before posting a new one restarts the timer: calls at 0 and
        // 1500 ms hide the toast at 3500 ms, not 2000.
        removeCallbacks(runnable);
        postDelayed(runnable, 2000);
    }

}
