/*
 * Shows one web page in a full-screen WebView with JavaScript on. The URL comes from the
 * hall_master_data extra and the title from the title extra. Back steps through the page history
 * before closing the screen.
 */
package com.brabera.chat.biz.h5;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brabera.chat.base.ui.activity.BaseActivity;

/** A web page: extra hall_master_data is the URL, title the screen title. */
public class CPFXBannerWebViewActivity extends BaseActivity {
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("hall_master_data");
        // A missing URL leaves the page blank.
        if (url != null) webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }
}
