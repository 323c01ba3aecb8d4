/*
 * Loads the URL passed as an extra into an in-app WebView with JavaScript enabled. Each title the
 * page reports replaces the title bar text. The back key first walks back through the page history
 * and closes the screen only when there is no earlier page; the title bar icon closes it at once.
 */
package com.belbelor.belbelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbelor.belbelor.R;
import com.belbelor.belbelor.view.TitleBar;

/**
 * Shows a web page (user manual, social pages, buy link) inside the app; the page's title becomes
 * the screen's title.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView mWebView;
    private TitleBar mTitleBar;

    public static void actStart(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mTitleBar = findViewById(R.id.title_webview_activity);
        mTitleBar.leftImage.setOnClickListener(this);
        mWebView = findViewById(R.id.wv_webview_activity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // This can fire several times per page, and the latest title reported wins.
                mTitleBar.setTitle(title);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // The back key goes to the previous page while history exists, and only then leaves the
        // screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Unlike the back key, the title bar icon closes the screen straight away, whatever
        // history the WebView holds.
        if (v.getId() == R.id.leftImage) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown, and it must not be touched
        // after this call.
        mWebView.destroy();
        super.onDestroy();
    }
}
