/*
 * Runs the settings screen, where onClick sends each row's tap to its own action. The actions open
 * screens for account binding, the service agreement and "about", clear caches after confirmation,
 * open this app's store page, show a share dialog, log out, and check for a newer version. Logout
 * and the version check go through ProjectApplication's server API. Both report failures as a
 * toast of the server message. A successful logout empties the local user table, posts a
 * Placeholder event and closes the screen. UMShareAPI receives this activity's results and is
 * released in onDestroy, for the sharing flow.
 */
package com.aldabex.maoyouzucai.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.Placeholder;
import com.aldabex.maoyouzucai.util.CacheUtil;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StubLogger;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.base.ApiEndpoints;
import com.aldabex.maoyouzucai.base.Constants;
import com.aldabex.maoyouzucai.greendao.DBmanager;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.VersionUpGrade;
import com.aldabex.maoyouzucai.widget.ClearCacheDialog;
import com.aldabex.maoyouzucai.widget.UpgradeVersionDialog;
import com.aldabex.maoyouzucai.widget.ShareDialog;
import com.umeng.socialize.UMShareAPI;
import com.yanzhenjie.a.h.n;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 描 述 : 设置页面
 */

public class SettingsActivity extends ActionBarActivity implements View.OnClickListener {

    private final int requestCode = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setupType(this, 0);
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setTitle(ResourceUtil.getString2(R.string.settings));
    }

    @Override
    protected void initViews() {

        // Every row, plus the logout text, uses this activity as its click listener, so onClick
        // dispatches on the view id.
        findViewById(R.id.ll_bind_account).setOnClickListener(this);
        findViewById(R.id.ll_clear_cache).setOnClickListener(this);
        findViewById(R.id.ll_feed_back).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        findViewById(R.id.ll_server_contract).setOnClickListener(this);
        findViewById(R.id.ll_about_us).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        findViewById(R.id.ll_check_upgrade).setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_check_upgrade:
                checkVersion();
                break;
            case R.id.ll_bind_account:
                openActivity(BindAccountActivity.class);
                break;
            case R.id.ll_clear_cache:
                // Confirm clears the caches and dismisses the dialog; cancel only dismisses it.
                ClearCacheDialog dialog = new ClearCacheDialog();
                dialog.show(getSupportFragmentManager(), "clear_cache");
                dialog.setOnPosiOrNegativeListener(new ClearCacheDialog.PosiOrNegativeListener() {
                    @Override
                    public void onConfirm() {
                        clearCache();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.ll_feed_back:
                // Passing null as the second argument means no store package is forced, so any app
                // that handles market links may open.
                openMarket(getPackageName(), null);
                break;
            case R.id.ll_share:
                // The download link, title and text are filled into the share dialog before it is
                // shown.
                new ShareDialog(this).setShareContent(Constants.APP_DOWNLOAD_URL,
                        ResourceUtil.getString2(R.string.share_title),
                        ResourceUtil.getString2(R.string.share_content)).show();
                break;
            case R.id.ll_server_contract:
                Intent intent = new Intent(this, BannerDetailActivity.class);
                // BannerDetailActivity receives the agreement's address and title as "url" and
                // "title" extras.
                intent.putExtra("url", ApiEndpoints.getUserServiceProtocolUrl());
                intent.putExtra("title", ResourceUtil.getString2(R.string.server_contract));
                startActivity(intent);
                break;
            case R.id.ll_about_us:
                openActivity(AboutUsActivity.class);
                break;
            case R.id.tv_logout:
                GuessUtils.getLocalUser();
                // On success the local user table is emptied and a Placeholder event is posted for
                // subscribers to react to logout before the screen closes. On failure the user
                // stays signed in here and sees the server message.
                ProjectApplication.getServerApi().loginOut(new NetWorkListener() {
                    @Override
                    public void onSucceedJSON(int tag, JSONObject response) {
                        DBmanager.getUserDao().deleteAll();
                        EventBus.getDefault().post(new Placeholder());
                        ToastUtils.showToast(ResourceUtil.getString2(R.string.logout_succeed));
                        SettingsActivity.this.finish();
                    }

                    @Override
                    public void onFailed(int tag, n<String> response, int what, String message) {
                        ToastUtils.showToast(message);
                    }
                });


                break;
        }
    }

    private void checkVersion() {
        // The loading view opens before the request and both callbacks close it, so it never stays
        // open after a reply.
        showLoading();
        ProjectApplication.getServerApi().getVersionUpdateInfo(new NetWorkListener() {
            @Override
            public void onSucceedString(int tag, String response) {
                hideLoading();
                com.google.gson.Gson parser = new com.google.gson.Gson();
                // The raw response string is parsed with Gson into VersionUpGrade, whose version
                // is compared with the installed version name.
                VersionUpGrade upGrade = parser.fromJson(response, VersionUpGrade.class);

                // Versions are compared part by part as integers, with missing parts read as 0.
                // For example, "1.3.0" is newer than "1.2.10". A version containing anything but
                // digits and dots makes Integer.parseInt throw.
                if (GuessUtils.compareVersions(upGrade.getVersion(), GuessUtils
                        .getVersionName(getApplicationContext())) > 0) {
                    // The dialog shows only when the server's version is strictly newer.
                    UpgradeVersionDialog dialog = new UpgradeVersionDialog();
                    dialog.setVersionInfo(upGrade).show(getSupportFragmentManager(), "upgrade_version");
                } else {
                    // An equal or older server version gives only this toast.
                    ToastUtils.showToast(R.string.no_upgrade_version);
                }
            }

            @Override
            public void onFailed(int tag, n<String> response, int what, String message) {
                hideLoading();
                ToastUtils.showToast(message);
            }
        });
    }


    /**
     * 跳转到应用市场
     *
     * @param packageName
     * @param packageOrDetails
     */
    public void openMarket(String packageName,
                           String packageOrDetails) {
        try {
            if (!TextUtils.isEmpty(packageName)) {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(packageOrDetails)) {
                    // Limits the intent to that app when a package is given, instead of letting
                    // the system choose a handler.
                    intent.setPackage(packageOrDetails);
                }
                // NEW_TASK opens the store in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除缓存
     */
    private void clearCache() {
        try {
            // The size is read before clearing so the toast reports how much was freed.
            String totalCacheSize = CacheUtil.getTotalCacheSize(this);
            CacheUtil.clearInternalCache(this);
            CacheUtil.clearExternalCache(this);
            ToastUtils.showToast("成功清理" + totalCacheSize);
        } catch (Exception e) {
            // On failure only a log line is written and no toast appears.
            StubLogger.logInfo("dev", e.getMessage());
        }
    }

    public void openActivity(Class c) {
        startActivity(new Intent(SettingsActivity.this, c));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the sharing API's hold on this activity when the screen goes away.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to UMShareAPI so the share flow started from the dialog gets its
        // callback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
