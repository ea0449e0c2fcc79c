/*
 * Holds the WebView a Sonic session works with. getWebView returns null until bindWebView has been
 * called.
 */
package com.seldevel.impl;

import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicSessionClient;

/**
 * Sonic 会话与 WebView 的绑定
 */
public class SonicSessionClientImpl extends SonicSessionClient {
    private WebView webView;

    public void bindWebView(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }
}
