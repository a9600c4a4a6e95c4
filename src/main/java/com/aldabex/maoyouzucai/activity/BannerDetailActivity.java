/*
 * Hosts a WVJBWebView page whose URL and optional title come from the launching intent.
 * shouldOverrideUrlLoading hands bridge-scheme URLs to the base client, opens news links in
 * NewsDetailActivity, routes other custom-scheme links through GuessUtils.openNotificationTarget,
 * and lets the WebView load everything else. Page scripts can call five named handlers: getAppUser
 * (user id and token), isVest, openNativePage, and two share actions that open ShareDialog or send
 * a logged-out user to LoginActivity. EventBus registration happens in initViews and is undone in
 * onDestroy; either of two event types reloads the page.
 */
package com.aldabex.maoyouzucai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fingdo.statelayout.StateLayout;
import com.gzsll.jsbridge.WVJBWebView;
import com.gzsll.jsbridge.d;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.base.ApiEndpoints;
import com.aldabex.maoyouzucai.event.Placeholder;
import com.aldabex.maoyouzucai.event.Stub;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StringUtils;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.aldabex.maoyouzucai.widget.ShareDialog;
import com.umeng.a.c_2;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner详情
 */
public class BannerDetailActivity extends ActionBarActivity {

    /**
     * 文章链接地址
     */
    private String url;
    /**
     * webView
     */
    private WVJBWebView webView;
    /**
     * stateLayout 加载网页时候的样式
     */
    private StateLayout stateLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setupType(this, 0);
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setTitle(ResourceUtil.getString2(R.string.title));
    }

    @Override
    protected void onStart() {
        super.onStart();
        c_2.c(BannerDetailActivity.this, "read_new_count");
    }

    @Override
    protected void initViews() {

        // The guard prevents a second registration, which EventBus rejects with an exception, in
        // case initViews runs more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The title extra may be absent; onPageFinished then falls back to the page's own title.
        titleBar.setTitle(getIntent().getStringExtra("title"));
        url = getIntent().getStringExtra("url");
        stateLayout = findViewById(R.id.sl_container);
        webView = findViewById(R.id.webView);

        WebSettings settings = webView.getSettings();
        // 混合内容使用兼容模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content compatibility mode exists only from Lollipop on, hence the version
            // check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }

        // The user agent gets a suffix with the app's version name appended, so pages can
        // recognise requests from the app.
        settings.setUserAgentString(settings.getUserAgentString()+"/geekfootball/"+ GuessUtils.getVersionName(BannerDetailActivity.this));
        webView.setWebViewClient(new d(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = true;
                // Bridge-scheme URLs go to the base client's handling; whatever it returns is
                // passed back as the result.
                if (url.startsWith("wvjbscheme")) {
                    result = super.shouldOverrideUrlLoading(view, url);
                } else {
                    // News deep links are rewritten to a web article URL: a link whose text after
                    // the news prefix is "/123" becomes the app base URL + "article/123", opened
                    // in NewsDetailActivity.
                    if (url.startsWith("geekfootball:///news")) {
                        String newsUrl = ApiEndpoints.getAppBaseUrl() +"article"+
                                url.replace("geekfootball:///news", "");
                        Intent webViewIntent = new Intent(BannerDetailActivity.this, NewsDetailActivity.class);
                        webViewIntent.putExtra("url", newsUrl);
                        startActivity(webViewIntent);
                    } else if (url.startsWith("geekfootball://")) {
                        GuessUtils.openNotificationTarget(false, "", url, null, BannerDetailActivity.this);
                    } else {
                        // Only plain URLs reach this branch; returning false lets the WebView load
                        // them itself, while true marks the custom-scheme links above as handled.
                        result = false;
                    }

                }
                return result;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start, redirects included, passes a new LoadingView to stateLayout.a;
                // onPageFinished calls stateLayout.g.
                stateLayout.a(new LoadingView(BannerDetailActivity.this));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stateLayout.g();
                if (StringUtils.isEmpty(getIntent().getStringExtra("title"))){
                    titleBar.setTitle(webView.getTitle());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }
        });
        webView.loadUrl(url);
        //获取应用中的user
        webView.a("getAppUser", new WVJBWebView.c() {
            @Override
            public void a(Object data, WVJBWebView.d callback) {
                //处理js调用java的操作
                User user = GuessUtils.isSameOrigin(webView.getUrl(), url) ? GuessUtils.getLocalUser() : null;
                // The reply always carries userId and token keys; they are filled only when a user
                // is stored locally and GuessUtils.isSameOrigin accepts the current page URL
                // against the URL the activity was opened with, and otherwise both are empty
                // strings.
                JSONObject jsonObject = new JSONObject();
                if (user != null) {
                    try {
                        jsonObject.put("userId", user.getId());
                        jsonObject.put("token", user.getToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        jsonObject.put("userId", "");
                        jsonObject.put("token", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Both branches return their JSON through callback.a.
                callback.a(jsonObject);
            }
        });
        webView.a("isVest", new WVJBWebView.c() {
            @Override
            public void a(Object data, WVJBWebView.d callback) {
                //处理js调用java的操作
                callback.a(GuessUtils.isVestApp());
            }
        });
        webView.a("openNativePage", new WVJBWebView.c() {
            @Override
            public void a(Object data, WVJBWebView.d callback) {
                    //处理js调用java的操作
                String url = "" ;
                // matchId defaults to "-1" and optInt also gives -1 when the key is missing, so
                // {"path":"x"} yields "-1"; a missing path or malformed data throws, shows the
                // data-exception toast, and opens nothing.
                String matchId = "-1";
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                     url = jsonObject.getString("path");
                     matchId = String.valueOf(jsonObject.optInt("matchId",-1));
                } catch (JSONException e) {
                    ToastUtils.showToast(R.string.data_exception);
                    return ;
                }
                GuessUtils.openNotificationTarget(false,"",url,matchId,BannerDetailActivity.this);
            }
        });
        webView.a("shareToFriends", new WVJBWebView.c() {
            @Override
            public void a(Object data,WVJBWebView.d callback) {
                // Without a local user this page is closed and the login screen opened, so the
                // share is dropped instead of resumed after login.
                User user = GuessUtils.getLocalUser();
                if (user == null) {
                    startActivity(new Intent(BannerDetailActivity.this,LoginActivity.class));
                    finish();
                }else {
                    String shareLink = "";
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data.toString());
                        shareLink = "http:"+jsonObject.getString("link")+"/"+user.getId()+"/"+user.getNickname();
                    } catch (JSONException e) {
                        ToastUtils.showToast(R.string.data_exception);
                        return;
                    }
                    new ShareDialog(BannerDetailActivity.this)
                            .setShareContent(shareLink, ResourceUtil.getString2(R.string.share_title),ResourceUtil.getString2(R.string.share_content))
                            .show();
                }
            }
        });
        webView.a("shareInformation", new WVJBWebView.c() {
            @Override
            public void a(Object data,WVJBWebView.d callback) {
                User user = GuessUtils.getLocalUser();
                if (user == null) {
                    startActivity(new Intent(BannerDetailActivity.this,LoginActivity.class));
                    finish();
                }else {
                    String shareLink = "";
                    String title = "";
                    String content = "";
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        // optString returns empty strings for missing keys, so only data that is
                        // not valid JSON reaches the catch; title and content come straight from
                        // the page.
                        shareLink = "http:"+jsonObject.optString("link");
                        title = jsonObject.optString("title");
                        content = jsonObject.optString("content");
                    } catch (JSONException e) {
                        ToastUtils.showToast(R.string.data_exception);
                        return;
                    }
                    new ShareDialog(BannerDetailActivity.this).setShareContent(shareLink, title,content).show();
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_banner_detail;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to UMShareAPI as well as to the superclass.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }
    /**
     * Both event types trigger the same reload; the payload is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(Stub model) {
        webView.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(Placeholder model) {
        webView.reload();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in initViews.
        EventBus.getDefault().unregister(this);
    }
}
