// Stand-in for the jsbridge WebViewClient (com.gzsll.jsbridge.WVJBWebViewClient), under the
// shortened name the app calls. It injects the bridge into every page that finishes loading and
// consumes the bridge's own "wvjbscheme://" URLs (a page asking for the bridge gets it injected).
package com.gzsll.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class d extends WebViewClient {

    private final WVJBWebView webView;

    public d(WVJBWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith("wvjbscheme")) {
            webView.injectBridge();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
