package com.huawei.hicare.ui.manual;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.hicare.model.ManualItem;
import com.huawei.hicare.ui.BaseActivity;

/**
 * One manual's page: the manual server's root URL plus the manual's url, from the guide tab's
 * extra "manual".
 */
public final class ManualActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ManualItem manual = (ManualItem) getIntent().getSerializableExtra("manual");
        if (manual == null) {
            finish();
            return;
        }
        setTitle(manual.getName());
        WebView webView = new WebView(this);
        // Links between manual pages open here, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(manual.getRootUrl() + manual.getUrl());
    }
}
