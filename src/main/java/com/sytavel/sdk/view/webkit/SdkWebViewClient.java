package com.sytavel.sdk.view.webkit;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sytavel.hzcommon.utils.SdkUtil;

/**
 * Web pages of the SDK load http(s) links in the same WebView; other schemes (market:, mailto:,
 * intent: ...) are handed to the system.
 */
public class SdkWebViewClient extends WebViewClient {
    public Activity mActivity;
    public WebView mWebView;

    public SdkWebViewClient(Activity mActivity, WebView mWebView) {
        this.mActivity = mActivity;
        this.mWebView = mWebView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            SdkUtil.openUrl(mActivity, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
