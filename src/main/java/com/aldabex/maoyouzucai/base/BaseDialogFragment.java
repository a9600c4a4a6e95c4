/*
 * Adds one optional listener to DialogFragment. It runs after the standard dismiss handling,
 * whatever closed the dialog.
 */
package com.aldabex.maoyouzucai.base;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

/**
 * 对话框基类：关闭时(点外部、返回键或 dismiss)通知外部设置的 DismissListener
 */
public class BaseDialogFragment extends DialogFragment {

    private DismissListener dismissListener;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Null until set, so a dialog without a listener dismisses silently. Only the most
        // recently set listener is called.
        if (dismissListener != null) {
            dismissListener.onDismiss2();
        }
    }

    /**
     * 可在 show 之后设置，关闭时回调
     */
    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismiss2();
    }
}
