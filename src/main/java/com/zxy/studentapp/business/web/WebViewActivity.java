package com.zxy.studentapp.business.web;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zxy.studentapp.R;
import com.zxy.studentapp.business.BaseActivity;

/**
 * Shows the page at the "webUrl" extra under the "webTitle" title. A link the page opens outside
 * http and https (an app address) ends the screen and is handed back as "special_url".
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected int getLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initContent() {
        Intent intent = getIntent();
        titleView.getTitleTv().setText(intent.getStringExtra("webTitle"));
        titleView.getBackView().setOnClickListener(view -> onBackPressed());
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });
        webView.loadUrl(intent.getStringExtra("webUrl"));
    }

    boolean handleUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        setResult(RESULT_OK, new Intent().putExtra("special_url", url));
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
