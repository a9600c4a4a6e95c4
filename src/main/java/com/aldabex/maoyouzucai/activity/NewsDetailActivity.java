/*
 * Shows a news page in a WVJBWebView loaded from the "url" Intent extra, with a native video
 * overlay above it. Links in the app's news scheme open another instance of this activity. The
 * page can invoke two named handlers: "playVideo" plays a video in the overlay, and
 * "openNativePage" opens a native screen by path. The overlay is closed by its close button or by
 * Back, and playback is released on pause.
 */
package com.aldabex.maoyouzucai.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fingdo.statelayout.StateLayout;
import com.gzsll.jsbridge.WVJBWebView;
import com.gzsll.jsbridge.d;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.base.ApiEndpoints;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.LoadingView;
import com.aldabex.maoyouzucai.widget.VideoPlayer;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情页
 */
public class NewsDetailActivity extends ActionBarActivity {
    /**
     * Page address from the launching Intent's "url" extra; loaded once in initViews.
     */
    private String url;
    private WVJBWebView webView;
    private StateLayout stateLayout;

    /**
     * The player, its container and the close button form the overlay shown over the page while a
     * video plays.
     */
    private VideoPlayer videoPlayer;
    private RelativeLayout videoContainer;
    private ImageView videoCloseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initViews() {
        url = getIntent().getStringExtra("url");

        stateLayout = (StateLayout) findViewById(R.id.sl_container);

        videoContainer = (RelativeLayout) findViewById(R.id.rl_video_contoiner);
        videoCloseButton = (ImageView) findViewById(R.id.iv_video_close);
        videoPlayer = (VideoPlayer) findViewById(R.id.vv_video);
        videoCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops every player before hiding the overlay, so playback does not continue
                // behind the page.
                JCVideoPlayer.releaseAllVideos();
                videoContainer.setVisibility(View.GONE);
            }
        });
        webView = (WVJBWebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许混合的图片、音视频等被动内容加载
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //不使用缓存
        settings.setAppCacheEnabled(false);

        // 只有可调试的构建才允许远程调试网页
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // Appends "/geekfootball/" and the app's version name to the WebView's default user agent
        // string.
        settings.setUserAgentString(settings.getUserAgentString() + "/geekfootball/" + GuessUtils.getVersionName(NewsDetailActivity.this));
        webView.setWebViewClient(new d(webView) {
            // Returning true keeps the WebView from loading the URL itself. wvjbscheme URLs go to
            // the superclass method and news-scheme URLs open a new screen. Every other URL
            // returns false, and the WebView loads it normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = true;
                if (url.startsWith("wvjbscheme")) {
                    result = super.shouldOverrideUrlLoading(view, url);
                } else if (url.startsWith("geekfootball:///news")) {
                    String newsUrl = ApiEndpoints.getAppBaseUrl() + "article" +
                            url.split("geekfootball:///news")[1];
                    Intent intent = new Intent(NewsDetailActivity.this, NewsDetailActivity.class);
                    intent.putExtra("url", newsUrl);
                    startActivity(intent);
                } else {
                    result = false;
                }
                return result;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                stateLayout.a(new LoadingView(NewsDetailActivity.this));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stateLayout.g();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error instead of proceeding.
                handler.cancel();
            }
        });
        webView.loadUrl(url);

        webView.a("playVideo", new WVJBWebView.c() {
            @Override
            public void a(Object data, WVJBWebView.d callback) {
                try {
                    // The data is parsed as JSON, and its "uri" is prefixed through
                    // GuessUtils.prependResourceUrl; a missing key makes getString throw.
                    JSONObject params = new JSONObject(data.toString());
                    //获取视频地址
                    String uri = params.getString("uri") == null ? "" : GuessUtils.prependResourceUrl(params.getString("uri"));

                    // An empty address is thrown as a JSONException, so it reaches the same
                    // data-error toast as malformed input.
                    if (TextUtils.isEmpty(uri)) {
                        throw new JSONException("");
                    }
                    videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    videoPlayer.thumbImageView.setImageResource(R.mipmap.default_video_bg);
                    videoPlayer.setUp(uri, 1, "");
                    videoContainer.setVisibility(View.VISIBLE);
                    videoPlayer.play();

                    videoPlayer.setOnFullScreenListener(new VideoPlayer.OnFullScreenListener() {
                        @Override
                        public void onFullScreen() {
                            // Full screen switches the activity to landscape only when it is not
                            // landscape already.
                            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                        }
                    });
                } catch (JSONException e) {
                    ToastUtils.showToast(R.string.data_exception);
                }
            }
        });

        webView.a("openNativePage", new WVJBWebView.c() {
            @Override
            public void a(Object data, WVJBWebView.d callback) {
                String targetPath;

                try {
                    JSONObject params = new JSONObject(data.toString());
                    // Only "path" is read; malformed data or a missing key shows the data-error
                    // toast and opens nothing.
                    targetPath = params.getString("path");
                } catch (JSONException e) {
                    ToastUtils.showToast(R.string.data_exception);
                    return;
                }
                // Passes false, an empty string and null along with the path to
                // GuessUtils.openNotificationTarget.
                GuessUtils.openNotificationTarget(false, "", targetPath, null, NewsDetailActivity.this);
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setupType(this, 0);
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setTitle(ResourceUtil.getString2(R.string.news));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases all players whenever the activity leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }


    @Override
    public void onBackPressed() {
        // While the overlay shows, Back closes it and stops playback; only a second Back leaves
        // the activity.
        if (videoContainer.getVisibility() == View.VISIBLE) {
            JCVideoPlayer.releaseAllVideos();
            videoContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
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
