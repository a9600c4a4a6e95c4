/*
 * Shows a web page, whose address arrives as the "url" intent extra, inside a WVJBWebView under a
 * title bar set to the private policy title, reusing the news-detail layout. initViews reads the
 * extra and finds the views. It then installs a page client built on the bridge's d class, which
 * hands a new LoadingView to the state layout when a page starts and calls the layout's g when it
 * finishes. Only then does it load the address.
 */
package com.aldabex.maoyouzucai.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import com.fingdo.statelayout.StateLayout;
import com.gzsll.jsbridge.WVJBWebView;
import com.gzsll.jsbridge.d;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.widget.LoadingView;

public class PrivatePolicyActivity extends ActionBarActivity {

    private String url;
    private WVJBWebView webView;
    private StateLayout stateLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        // If the extra is missing, url is null and that null is passed straight to loadUrl below.
        url = getIntent().getStringExtra("url");
        stateLayout = (StateLayout) findViewById(R.id.sl_container);
        webView = (WVJBWebView) findViewById(R.id.webView);

        // The client is built from d with the same web view, and each override calls super first
        // so the bridge's own handling runs before the state layout is touched.
        webView.setWebViewClient(new d(webView){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A fresh LoadingView is created on every page start.
                stateLayout.a(new LoadingView(PrivatePolicyActivity.this));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stateLayout.g();
            }
        });
        // Loading begins only after the client is set, so the first page start already reaches the
        // overrides above.
        webView.loadUrl(url);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setupType(this, 0);
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setTitle(ResourceUtil.getString2(R.string.private_policy));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }
}
