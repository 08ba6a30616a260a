/*
 * Shows a web page whose URL and action bar title come from the "url" and "title" intent extras.
 * Back and the up arrow first step back through the page history, and close the screen only when
 * there is none. The Chrome and page clients are built when the fields are initialised and both
 * hold this activity, so the progressBar and title fields stay package-visible.
 */
package com.huawei.hicare.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.huawei.hicare.R;
import com.huawei.hicare.image.util.Utils;

public class WebviewActivity extends BaseActivity {
    private WebChromeClient chromeClient = new ProgressWebChromeClient(this);
    private String url = null;
    ActionBar actionBar;
    private WebView webView;
    private WebViewClient viewClient = new WebPageClient(this);

    ProgressBar progressBar;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra leaves url or title null. A null or empty title keeps the default action
        // bar title, and an empty URL loads nothing.
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
        }

        // init ActionBar
        actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (!TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            }
        }

        // The action bar is set up before the layout is inflated, and the web view and progress
        // bar are looked up only after it.
        setContentView(R.layout.webview_activity);

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        WebSettings webSettings = webView.getSettings();
        // A wide viewport combined with overview mode fits the page to the screen width instead of
        // the device-width layout.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // JavaScript is enabled, with the platform's JS bridges removed, only for a non-empty URL
        // that Utils.isDomainAllowed accepts. Other pages load with JavaScript off.
        if (!TextUtils.isEmpty(url) && Utils.isDomainAllowed(url)) {
            webSettings.setJavaScriptEnabled(true);
            Utils.removeJsBridges(webView);
        }

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(viewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setOnLongClickListener(new ConsumeLongClickListener());
        // Empty URLs are skipped, so the web view stays blank with only its settings and clients
        // applied.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false;

        // Back walks the page history first. With no history it falls to BaseActivity's default
        // key handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            isConsume = true;
        } else {
            isConsume = super.onKeyDown(keyCode, event);
        }

        return isConsume;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed = false;

        if (item.getItemId() == android.R.id.home) {
            // The up arrow is handled here instead of in BaseActivity: it steps back in page
            // history first, and finishes only at the first page.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            isConsumed = true;
        } else {
            isConsumed = super.onOptionsItemSelected(item);
        }

        return isConsumed;
    }

}
