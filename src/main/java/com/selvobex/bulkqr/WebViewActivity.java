/*
 * Single screen that reads two intent extras once in onCreate and shows them; the launch dialog's
 * agreement links open it, as LaunchTest checks.
 */
package com.selvobex.bulkqr;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Shows the page at extra "url" under the heading from extra "title".
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        TextView mTvTitle = findViewById(R.id.tv_title);
        WebView mWebView = findViewById(R.id.webView);
        // The heading is exactly the extra's text; the test expects it to be the link text, such
        // as 《服务协议》.
        mTvTitle.setText(getIntent().getStringExtra("title"));
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
