/*
 * Loading dialog whose dismiss works at any point. Before the fragment is attached, dismiss
 * records a pending request that onStart carries out. After attachment, dismiss closes the dialog
 * while allowing state loss.
 */
package com.aldabex.maoyouzucai.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.aldabex.maoyouzucai.R;

/**
 * 请求进行中的Loading对话框: 居中的转圈和"加载中"
 */
public class DefaultProgressDialog extends DialogFragment {

    private boolean dismissPending;

    @Override
    public void onStart() {
        super.onStart();
        // A dismiss requested before attachment is carried out as soon as the dialog starts, and
        // window setup is skipped.
        if (dismissPending) {
            dismissAllowingStateLoss();
            return;
        }
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Zero dim leaves the screen behind the dialog undimmed.
        lp.dimAmount = 0f;
        window.setAttributes(lp);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches do not close it; nothing here disables the back key.
        getDialog().setCanceledOnTouchOutside(false);
        return inflater.inflate(R.layout.dialog_default_progress, container, false);
    }

    /**
     * 请求结束时关闭; 页面已保存状态时也可关闭。
     * 还未加入页面时(show 的事务尚未执行, 或从未 show)记下, 等显示时立即关闭
     */
    @Override
    public void dismiss() {
        // A null fragment manager means the fragment is not attached yet.
        if (getFragmentManager() == null) {
            dismissPending = true;
            return;
        }
        // Allowing state loss avoids the exception a plain dismiss throws after the host has saved
        // its state.
        super.dismissAllowingStateLoss();
    }
}
