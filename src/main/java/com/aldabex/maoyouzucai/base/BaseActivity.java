/*
 * Keeps at most one loading dialog per screen. The field doubles as the showing flag, so
 * showLoading and hideLoading can be called repeatedly in any order.
 */
package com.aldabex.maoyouzucai.base;

import android.support.v7.app.AppCompatActivity;

import com.aldabex.maoyouzucai.widget.DefaultProgressDialog;

/**
 * 页面基类：网络请求期间的Loading对话框
 */
public class BaseActivity extends AppCompatActivity {

    private static final String LOADING_TAG = "loading";

    private DefaultProgressDialog loadingDialog;

    /**
     * 显示Loading对话框；已在显示时不重复显示。页面已保存状态或正在关闭时不显示
     */
    public void showLoading() {
        // Showing a DialogFragment after state is saved would throw, so the call is skipped. A
        // later hideLoading then does nothing, because the field stays null.
        if (loadingDialog != null || isFinishing() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        loadingDialog = new DefaultProgressDialog();
        loadingDialog.show(getSupportFragmentManager(), LOADING_TAG);
    }

    /**
     * 隐藏Loading对话框；未显示时不做任何事
     */
    public void hideLoading() {
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
        // Clearing the field lets the next showLoading create a fresh dialog.
        loadingDialog = null;
    }
}
