/*
 * Full-screen launch screen that counts down, optionally shows an ad, then opens the guide or the
 * home page. onCreate fetches an ad image address and loads it through AdImageTarget, which
 * reveals the skip control and scales the bitmap to the ad view's height. onResume starts a Timer
 * that ticks each second, updates the countdown text on the UI thread and calls goToNextPage on
 * the fourth tick. A tap on skip calls the same method. onCreate also clears the read-news
 * preferences once a stored timestamp is seven days old.
 */
package com.aldabex.maoyouzucai.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.umeng.a.c_2;
import com.yanzhenjie.a.h.n;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    private ImageView adImage;
    private LinearLayout skipLayout;
    private TextView timerText;
    private Timer timer;
    /**
     * Counts timer ticks, starting from 0.
     */
    private int countdown = 0;
    private TimerTask timerTask;
    private User userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        adImage = (ImageView) findViewById(R.id.iv_ad);
        skipLayout = (LinearLayout) findViewById(R.id.ll_skip);
        timerText = (TextView) findViewById(R.id.tv_timer);

        c_2.c(SplashActivity.this, "app_start_count");

        ProjectApplication.getServerApi().getSplashAdData(new NetWorkListener() {
            @Override
            public void onSucceedJSON(int tag, JSONObject response) {
                try {
                    // Expects data.adUrl in the reply. A missing key throws JSONException, which
                    // is swallowed, so no ad is shown and the countdown still runs.
                    String imgUrl = response.getJSONObject("data").getString("adUrl");
                    String url = GuessUtils.prependBaseUrl(imgUrl);
                    Glide.with(getApplicationContext())
                            .load(url)
                            .asBitmap()
                            .into(new AdImageTarget(adImage));
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailed(int tag, n<String> response, int what, String message) {

            }
        });

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread. Ticks 1 to 3 show 3, 2 and 1, and tick
                // 4, about three seconds after the first, moves on.
                countdown++;
                if (countdown > 3) {
                    goToNextPage();
                } else {
                    // View changes must happen on the UI thread, so the text update is posted
                    // there from the timer thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(String.valueOf(3 + 1 - countdown));
                        }
                    });
                }
            }
        };

        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextPage();
            }
        });


        // "day" holds when the preferences were last reset, and -1 means none is stored yet, so
        // the first launch just records the current time.
        long day = GuessUtils.getReadNewsPrefs().getLong("day", -1L);
        if (day == -1L) {
            GuessUtils.getReadNewsPrefs().edit().putLong("day", System.currentTimeMillis()).apply();
        } else {
            // 604800000 ms is 7 × 24 × 60 × 60 × 1000.
            if (System.currentTimeMillis() - day >= 604800000) {
                //记录时间超过七天，需要重置缓存
                GuessUtils.getReadNewsPrefs().edit().clear().apply();
                // The clear above also removes "day", so a fresh timestamp is written to start the
                // next seven-day period.
                GuessUtils.getReadNewsPrefs().edit().putLong("day", System.currentTimeMillis()).apply();
            }
        }
    }

    private Bitmap scaleToAdHeight(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // The same factor is applied to both axes, so the aspect ratio is kept. For example, a
        // 1080×1920 bitmap in a view 960 pixels high gives 0.5 and becomes 540×960.
        float scale = (float) adImage.getHeight() / bitmapHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    private void goToNextPage() {
        // Stops further ticks so the timer does not call this again after a skip tap.
        timer.cancel();
        // When isVestApp is true, the guide is always skipped and the home page opens.
        if (GuessUtils.isVestApp()) {
            startActivity(new Intent(SplashActivity.this, HomePageActivity.class));
            finish();
        } else {
            SharedPreferences pref = GuessUtils.getAppPrefs();
            // The flag is keyed by the version name and defaults to true, so the guide appears
            // once per version name and is then marked false.
            boolean isFirstLogin = pref.getBoolean(GuessUtils.getVersionName(this), true);
            Intent intent;

            if (isFirstLogin) {
                intent = new Intent(SplashActivity.this, GuideActivity.class);
                pref.edit().putBoolean(GuessUtils.getVersionName(SplashActivity.this), false).apply();
            } else {
                intent = new Intent(SplashActivity.this, HomePageActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        GuessUtils.refreshUserInfo();
        try {
            // A TimerTask can be scheduled only once, so a later onResume throws
            // IllegalStateException here. It is ignored, and the first schedule keeps ticking.
            timer.schedule(timerTask, 0, 1000);
        } catch (Exception e) {

        }
        c_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        c_2.a(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling on destroy stops the countdown, so goToNextPage is not called after the
        // screen has closed.
        super.onDestroy();
        // 页面关闭(如按返回键)后倒计时不再打开下一页
        timer.cancel();
    }


    /**
     * Glide target that receives the decoded ad bitmap rather than drawing it into a view itself.
     */
    private class AdImageTarget extends SimpleTarget<Bitmap> {

        private ImageView imageView;

        private AdImageTarget(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
            // The skip control is made visible only here, once an ad bitmap has loaded.
            skipLayout.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(scaleToAdHeight(bitmap));
        }
    }
}
