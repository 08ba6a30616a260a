/*
 * Drives a WebviewActivity's progress bar and action bar title from WebView load events, writing
 * the activity's fields directly.
 */
package com.huawei.hicare.ui;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressWebChromeClient extends WebChromeClient
{

    ProgressWebChromeClient(WebviewActivity webviewactivity)
    {
        activity = webviewactivity;
    }

    public final void onProgressChanged(WebView webview, int progress)
    {
        activity.progressBar.setProgress(progress);
        // Progress runs from 0 to 100; the bar stays visible while loading and hides only at
        // exactly 100.
        if(100 == progress)
        {
            activity.progressBar.setVisibility(View.GONE);
        } else
        {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * WebPageClient.onPageFinished applies the same rule, so whichever fires later sets the final
     * title.
     */
    public final void onReceivedTitle(WebView webview, String pageTitle)
    {
        // Only use the page title when no explicit title was supplied.
        if(TextUtils.isEmpty(activity.title) && !TextUtils.isEmpty(pageTitle) && activity.actionBar != null)
            activity.actionBar.setTitle(pageTitle);
    }

    final WebviewActivity activity;
}
