/*
 * Shows short toasts through one reused Toast: each new message replaces the text of the shared
 * instance and shows it again. Calls from other threads are posted to the main looper, so the
 * toast field is only read and written on the main thread.
 */
package com.aldabex.maoyouzucai.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.aldabex.maoyouzucai.ProjectApplication;

/**
 * 吐司工具：全局只用一个 Toast，新的内容替换正在显示的内容；可在任意线程调用
 */
public class ToastUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static Toast toast;

    private ToastUtils() {

    }

    public static void showToast(int resId) {
        showToast(ResourceUtil.getString2(resId));
    }

    /**
     * 空内容不显示
     */
    public static void showToast(final String message) {
        // Empty messages are dropped before any thread hop.
        if (StringUtils.isEmpty(message)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(message);
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    show(message);
                }
            });
        }
    }

    private static void show(String message) {
        if (toast == null) {
            toast = Toast.makeText(ProjectApplication.getInstance(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }
}
