/*
 * Hosts a web page inside a WVJBWebView and turns what the page does into native actions. onCreate
 * calls initViews once. initViews reads the address from the intent extra "url" and extends the
 * user agent. It then installs a WebViewClient subclass that routes custom-scheme links and reacts
 * to page start, page finish and certificate errors. Finally it loads the address and passes four
 * named callbacks to the WebView, three of which send the visitor to LoginActivity and close this
 * screen when no local user exists. The back key and the on-screen back button both walk the
 * WebView history before finishing, and destruction asks GuessUtils to refresh the user info.
 */
package com.aldabex.maoyouzucai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.fingdo.statelayout.StateLayout;
import com.gzsll.jsbridge.WVJBWebView;
import com.gzsll.jsbridge.d;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.ApiEndpoints;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.aldabex.maoyouzucai.widget.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

import qiu.niorgai.b_2;

public class EntertainmentActivity extends AppCompatActivity {

    private RelativeLayout backButton;
    private WVJBWebView webView;
    private StateLayout stateLayout;
    /**
     * Kept as a field rather than a local because the getAppUser callback compares the WebView's
     * current address against it long after initViews has returned.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entertainment);
        b_2.a(this);
        b_2.a(this, true);
        initViews();
    }

    private void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.rl_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });
        url = getIntent().getStringExtra("url");
        stateLayout = (StateLayout) findViewById(R.id.sl_container);

        webView = (WVJBWebView) findViewById(R.id.wvjb_webView);
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //HTTPS页面加载HTTP资源使用兼容模式
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Every request then carries the default agent followed by "/geekfootball/" and the
        // version name; with default agent A and version name V the agent reads A/geekfootball/V.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "/geekfootball/" + GuessUtils.getVersionName(EntertainmentActivity.this));
        webView.setWebViewClient(new d(webView) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the address itself; an address
                // that matches no branch leaves this false and loads as a normal page.
                boolean ignoreScheme = false;

                // Bridge addresses are left to the superclass, whose own result decides whether
                // the WebView loads them.
                if (url.startsWith("wvjbscheme")) {
                    ignoreScheme = super.shouldOverrideUrlLoading(view, url);
                } else if (url.startsWith("geekfootball:///news")) { //打开资讯详情
                    ignoreScheme = true;
                    String realUrl = ApiEndpoints.getAppBaseUrl() + "article" + url.replace("geekfootball:///news", "");
                    Intent intent = new Intent(EntertainmentActivity.this, NewsDetailActivity.class);
                    intent.putExtra("url", realUrl);
                    startActivity(intent);
                } else if (url.startsWith("geekfootball://")) {
                    ignoreScheme = true;
                    GuessUtils.openNotificationTarget(false, "", url, null, EntertainmentActivity.this);
                }

                return ignoreScheme;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                // A fresh white-styled LoadingView is built and handed to the StateLayout on every
                // page start, including each link followed inside the page.
                LoadingView loadingView = new LoadingView(EntertainmentActivity.this);
                loadingView.setWhiteStyle();
                stateLayout.a(loadingView);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stateLayout.g();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load on any certificate error instead of
                // proceeding, so such a page is never shown.
                handler.cancel();
            }
        });
        webView.loadUrl(url);

        // Final so the bridge callback below can capture it; the same value sets the back button's
        // offset and answers the page.
        final int statusBarHeight = GuessUtils.getStatusBarHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        // The back button's top margin is set to exactly the status bar height.
        layoutParams.topMargin = statusBarHeight;
        backButton.setLayoutParams(layoutParams);

        // Named getStatusBarHeight: it replies with {"height": statusBarHeight} only when a local
        // user exists; without one the page gets no reply and the screen is replaced by
        // LoginActivity.
        webView.a("getStatusBarHeight", new WVJBWebView.c() {
            @Override
            public void a(Object data, WVJBWebView.d function) {
                User user = GuessUtils.getLocalUser();
                if (user == null) {
                    startActivity(new Intent(EntertainmentActivity.this, LoginActivity.class));
                    finish();
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("height", statusBarHeight);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    function.a(jsonObject);
                }
            }
        });

        // Named getAppUser: with a local user it replies with a JSON object holding userId and
        // token, or an empty object when the check below fails; without a user it opens login and
        // finishes.
        webView.a("getAppUser", new WVJBWebView.c() {
            @Override
            public void a(Object o, WVJBWebView.d function) {
                User user = GuessUtils.getLocalUser();
                if (user == null) {
                    startActivity(new Intent(EntertainmentActivity.this, LoginActivity.class));
                    finish();
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Only the page the app opened, not one its links lead to, gets the user.
                        if (GuessUtils.isSameOrigin(webView.getUrl(), url)) {
                            jsonObject.put("userId", user.getId());
                            jsonObject.put("token", user.getToken());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    function.a(jsonObject);
                }
            }
        });

        webView.a("openNativePage", new WVJBWebView.c() {
            @Override
            public void a(Object o, WVJBWebView.d function) {
                String path = null;
                try {
                    JSONObject jsonObject = new JSONObject(o.toString());
                    path = jsonObject.getString("path");
                } catch (JSONException e) {
                    ToastUtils.showToast(R.string.data_exception);
                    return;
                }
                GuessUtils.openNotificationTarget(false, "", path, null, EntertainmentActivity.this);
            }
        });

        // Named shareToFriends: it needs a local user and a JSON argument with "link". The shared
        // link appends the user id and nickname as path segments, so link L, id 7 and nickname Kai
        // give L/7/Kai, with the nickname inserted as is.
        webView.a("shareToFriends", new WVJBWebView.c() {
            @Override
            public void a(Object o, WVJBWebView.d function) {
                User user = GuessUtils.getLocalUser();
                if (user == null) {
                    startActivity(new Intent(EntertainmentActivity.this, LoginActivity.class));
                    finish();
                } else {
                    String link = null;
                    try {
                        JSONObject jsonObject = new JSONObject(o.toString());
                        link = jsonObject.getString("link");
                    } catch (JSONException e) {
                        ToastUtils.showToast(R.string.data_exception);
                        return;
                    }
                    String realLink = link + "/" + user.getId() + "/" + user.getNickname();
                    String title = ResourceUtil.getString2(R.string.share_title);
                    String content = ResourceUtil.getString2(R.string.share_content);
                    new ShareDialog(EntertainmentActivity.this)
                            .setShareContent(realLink, title, content)
                            .show();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Routing the back key through the button's click gives both ways out the same
        // goBackOrFinish behaviour.
        backButton.performClick();
    }

    private void goBackOrFinish() {
        // Each press steps back one page of WebView history; only when no history is left does the
        // activity close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Every exit from this screen triggers this refresh, including the finishes that follow a
        // login redirect.
        GuessUtils.refreshUserInfo();
        super.onDestroy();
    }
}
