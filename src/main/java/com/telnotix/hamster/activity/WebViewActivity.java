/*
 * Loads the URL given in the intent into a WebView with JavaScript enabled, under the title from
 * the intent's title extra; the back control closes the screen.
 */
package com.telnotix.hamster.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ecmoban.android.shopkeeper.zuiankang.R;

/**
 * Shows the page "webUrl" under the title "webtitle".
 */
public class WebViewActivity extends BaseActivity {
    private String webTitle;
    private String webUrl;

    @Override
    public void initData() {
        webTitle = getIntent().getStringExtra("webtitle");
        webUrl = getIntent().getStringExtra("webUrl");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_webview);
        ((TextView) findViewById(R.id.top_view_text)).setText(webTitle);
        findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview);
        // The setting applies to every page this WebView loads, not only the first.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Loading starts after the client is set, so redirects of even the first page stay in this
        // WebView.
        webView.loadUrl(webUrl);
    }
}
