/*
 * Watches page loads in the bind-secure-account web view. When the hidden login page on the end
 * URL's host finishes, it runs that page's autoLogin script with the activity's account, password
 * and extra value, each escaped first. When a page whose URL contains the target part finishes, it
 * sets the activity's targetPageLoaded flag. Every link navigation is taken over, so reaching the
 * exact end URL ends the bind instead of loading it.
 */
package com.huawei.hwid.ui.common.login;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.huawei.hwid.core.util.log.LogUtil;
import java.util.Locale;

class BindSecureAccountWebViewClient extends WebViewClient {

    final BindSecureAccountForSDKActivity activity;

    BindSecureAccountWebViewClient(BindSecureAccountForSDKActivity activity) {
        this.activity = activity;
    }

    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        LogUtil.debug("BindSecureAccountForSDKActivity", "onPageFinished:" + str);
        try {
            // Only the hidden-login page itself, on the host of the flow's own end URL, gets the
            // account filled in. A page on another host, or one that names the page only in its
            // query, goes on to the target check.
            Uri page = Uri.parse(str);
            if (page.getHost() != null && page.getHost().equals(Uri.parse(this.activity.bindEndUrl).getHost())
                    && page.getPath() != null && page.getPath().endsWith("/stHideLogin.jsp")) {
                // Fill in and submit the hidden login page through its script
                StringBuilder builder = new StringBuilder();
                // Builds javascript:autoLogin('1', 'account','password','extra',null), where each
                // value sits inside single quotes after passing through toJsStringContent.
                builder.append("javascript:autoLogin('1', '").append(toJsStringContent(this.activity.autoLoginAccount)).append("','");
                builder.append(toJsStringContent(this.activity.autoLoginPassword)).append("','");
                builder.append(toJsStringContent(this.activity.autoLoginExtra)).append("',null)");
                this.activity.webView.loadUrl(builder.toString());
            } else if (str.indexOf(this.activity.targetUrlPart) >= 0) {
                this.activity.targetPageLoaded = true;
            }
        } catch (Exception e) {
            LogUtil.debugWithThrowable("BindSecureAccountForSDKActivity", "onPageFinished load err: " + e.toString(), e);
        }
    }

    private static String toJsStringContent(Object value) {
        // A null field becomes the text "null" here rather than an error.
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                out.append(c);
            } else {
                // Any other character, quotes and backslashes included, becomes a backslash, a 'u'
                // and four hex digits; for example '@' (0x40) is written with 0040. As a result,
                // no value can close its quoted string early.
                out.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        LogUtil.debug("BindSecureAccountForSDKActivity", "onPageStarted:" + str);
    }

    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Only an exact string match ends the bind; a URL with an extra query or trailing slash is
        // loaded like any other.
        if (activity.bindEndUrl.equals(str)) {
            LogUtil.debug("BindSecureAccountForSDKActivity", "bindSecureAccount end");
            this.activity.onBindSecureAccountEnd(true);
        } else {
            webView.loadUrl(str);
        }
        // This is always true, so the web view never navigates on its own; each URL either ends
        // the bind here or is reloaded through loadUrl in the same view.
        return true;
    }
}
