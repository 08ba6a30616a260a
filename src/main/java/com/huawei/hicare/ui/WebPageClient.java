/*
 * Controls page handling for WebviewActivity's WebView. It sets JavaScript per page by domain,
 * fills the title from the loaded page when none was given, and refuses pages with certificate
 * errors.
 */
package com.huawei.hicare.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.common.util.Logger;
import com.huawei.hicare.image.util.Utils;

final class WebPageClient extends WebViewClient
{

    WebPageClient(WebviewActivity webviewactivity)
    {
        activity = webviewactivity;
    }

    public final void onPageFinished(WebView webview, String url)
    {
        super.onPageFinished(webview, url);
        // Runs after every finished page, so an untitled activity shows the title of the page
        // loaded last.
        if(TextUtils.isEmpty(activity.title))
        {
            String pageTitle = webview.getTitle();
            if(!TextUtils.isEmpty(pageTitle) && activity.actionBar != null)
                activity.actionBar.setTitle(pageTitle);
        }
    }

    /**
     * Settings change per page before super.onPageStarted, so navigating from an allowed domain to
     * another turns JavaScript off again; an empty URL counts as not allowed.
     */
    public final void onPageStarted(WebView webview, String url, Bitmap bitmap)
    {
        // JavaScript is only enabled for allowed domains.
        if(TextUtils.isEmpty(url) || !Utils.isDomainAllowed(url))
        {
            webview.getSettings().setJavaScriptEnabled(false);
        } else
        {
            webview.getSettings().setJavaScriptEnabled(true);
            Utils.removeJsBridges(webview);
        }
        super.onPageStarted(webview, url, bitmap);
    }

    public final void onReceivedError(WebView webview, int i, String s, String s1)
    {
        super.onReceivedError(webview, i, s, s1);
    }

    public final void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror)
    {
        // Never proceed on certificate errors.
        if(sslerrorhandler != null)
            sslerrorhandler.cancel();
        else
            Logger.e("WebviewActivity", "onReceivedSslError handler==null.");
    }

    final WebviewActivity activity;
}
