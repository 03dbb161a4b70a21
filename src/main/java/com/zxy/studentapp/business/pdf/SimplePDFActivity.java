/*
 * Shows a PDF whose path and title arrive as intent extras. It adds a PDFViewPager to the
 * pdf_content layout and keeps a "current/total" page label in step with it. The title bar's more
 * button opens the share popup. The title back button and the hardware back key both run
 * backBusiness, which lets the static pdfImpl hook act before finishing. Pause and restart are
 * passed on to AndUtilPlugin with an empty string.
 */
package com.zxy.studentapp.business.pdf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.veldetra.utils.AndUtilPlugin;
import com.zxy.studentapp.R;
import com.zxy.studentapp.business.BaseActivity;
import com.zxy.studentapp.business.share.SharePopupWindow;

import es.voghdev.pdfviewpager.library.PDFViewPager;

public class SimplePDFActivity  extends BaseActivity {
    @InjectView(R.id.page_tv)
    TextView pageTv;

    private PDFViewPager pdfViewPager;
    /**
     * Static, so it is shared by every instance and stays set after the activity ends; when
     * non-null, backBusiness hands it this activity before finish.
     */
    public static PDFImpl pdfImpl= null;

    @Override
    protected void initContent() {
        titleView.getMoreView().setOnClickListener(view -> {
            new SharePopupWindow(this,getWindow().getDecorView());
        });
        titleView.getBackView().setOnClickListener(view -> {
            backBusiness();
        });

        // Shown until the pager reports a selection; with no path it stays "1/1".
        pageTv.setText("1/1");
        Intent intent= getIntent();
        if (intent!=null){
            String path= intent.getStringExtra("path");
            String title= intent.getStringExtra("title");
            titleView.getTitleTv().setText(title);
            // With an empty or missing path no pager is created, so pdfViewPager stays null and
            // only the title is set.
            if (!TextUtils.isEmpty(path)){
                pdfViewPager = new PDFViewPager(this, path, new PDFViewPager.PDFChangeListener() {
                    @Override
                    public void onPageSelected(int currentPageIndex, int totalPages) {
                        // The pager's index is zero-based: index 0 of 12 pages reads "1/12".
                        pageTv.setText((currentPageIndex + 1) + "/" + totalPages);
                    }
                });
                LinearLayout layout = findViewById(R.id.pdf_content);
                layout.addView(pdfViewPager);
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_simple_pdf;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndUtilPlugin.pauseToJs("");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AndUtilPlugin.resumeToJs("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backBusiness();
        }
        // Returns false for every key, including back, so no key is reported as handled here; back
        // is acted on only through backBusiness.
        return false;
    }

    /**
     * 返回键处理
     */
    private void backBusiness() {
        if (pdfImpl != null) {
            pdfImpl.playBack(this);
        }
        finish();
    }

}
