/*
 * Reusable dialog fragment. setDialogInfo stores the texts before showing. onCreateView binds the
 * title, calls bindContent, then sets up the two buttons, and onStart sizes the window. Subclasses
 * change the body by overriding getLayoutId and bindContent, while the base keeps the title and
 * button handling.
 */
package com.aldabex.maoyouzucai.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;

/**
 * 通用提示框: 标题、内容、一行醒目的附加信息, 左边取消按钮、右边确认按钮。
 * 按钮点击回调 PosiOrNegativeListener(左边 onCancel, 右边 onConfirm); 没有设置监听时点击只关闭对话框。
 * 两个按钮的文字都为空时只显示一个"知道了"按钮。
 */
public class CommonDialog extends DialogFragment {

    /**
     * Protected so subclasses can read or fill them; all are read only when the view is created.
     */
    protected String title;
    protected String content;
    protected String extra;
    protected String cancelText;
    protected String confirmText;
    private PosiOrNegativeListener listener;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // A fixed 280 dp width converted to pixels, e.g. 280 × 3.0 = 840 px; the cast drops any
        // fraction.
        lp.width = (int) (280 * getResources().getDisplayMetrics().density);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialogAnim);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Any layout from getLayoutId must provide tv_dialog_title, tv_dialog_cancel,
        // tv_dialog_confirm and v_dialog_button_gap, or the lookups below return null.
        View root = inflater.inflate(getLayoutId(), container, false);
        ((TextView) root.findViewById(R.id.tv_dialog_title)).setText(title);
        bindContent(root);

        TextView cancelView = (TextView) root.findViewById(R.id.tv_dialog_cancel);
        TextView confirmView = (TextView) root.findViewById(R.id.tv_dialog_confirm);
        View gap = root.findViewById(R.id.v_dialog_button_gap);
        if (TextUtils.isEmpty(cancelText) && TextUtils.isEmpty(confirmText)) {
            // The fallback is written into the field, so a recreated view keeps the default label.
            confirmText = getString(R.string.widgets_dialog_ok);
        }
        if (TextUtils.isEmpty(cancelText)) {
            cancelView.setVisibility(View.GONE);
            // The gap is hidden whenever either button is hidden, so a lone button has no spacer
            // beside it.
            gap.setVisibility(View.GONE);
        } else {
            cancelView.setText(cancelText);
        }
        if (TextUtils.isEmpty(confirmText)) {
            confirmView.setVisibility(View.GONE);
            gap.setVisibility(View.GONE);
        } else {
            confirmView.setText(confirmText);
        }
        // When a listener is set, a click does not dismiss; the listener must call dismiss itself
        // if the dialog should close.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                } else {
                    dismiss();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                } else {
                    dismiss();
                }
            }
        });
        return root;
    }

    protected int getLayoutId() {
        return R.layout.dialog_common;
    }

    /**
     * 填充标题和按钮之外的内容
     */
    protected void bindContent(View root) {
        ((TextView) root.findViewById(R.id.tv_dialog_content)).setText(content);
        TextView extraView = (TextView) root.findViewById(R.id.tv_dialog_extra);
        // Both null and an empty string hide the extra line.
        if (TextUtils.isEmpty(extra)) {
            extraView.setVisibility(View.GONE);
        } else {
            extraView.setVisibility(View.VISIBLE);
            extraView.setText(extra);
        }
    }

    /**
     * 设置对话框的内容, 需在显示前调用
     *
     * @param title       标题
     * @param content     内容
     * @param extra       醒目显示的附加信息, 为空时不显示
     * @param cancelText  左边(取消)按钮文字, 为空时不显示该按钮
     * @param confirmText 右边(确认)按钮文字, 为空时不显示该按钮
     */
    public CommonDialog setDialogInfo(String title, String content, String extra, String cancelText, String confirmText) {
        this.title = title;
        this.content = content;
        this.extra = extra;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        return this;
    }

    /**
     * 设置按钮的监听, 显示前后都可设置
     */
    public void setOnPosiOrNegativeListener(PosiOrNegativeListener listener) {
        this.listener = listener;
    }

    /**
     * 按钮点击的监听
     */
    public interface PosiOrNegativeListener {
        /**
         * 右边(确认)按钮
         */
        void onConfirm();

        /**
         * 左边(取消)按钮
         */
        void onCancel();
    }
}
