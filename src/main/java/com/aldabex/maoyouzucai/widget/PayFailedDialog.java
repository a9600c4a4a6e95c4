/*
 * Shows a centered dialog with a title line and an optional detail line, closed by its back
 * button. setContent must be called before the dialog is shown, since onCreateView reads both
 * fields when it builds the view. PayDialog uses it to report a failed payment.
 */
package com.aldabex.maoyouzucai.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;

public class PayFailedDialog extends DialogFragment {
    private String title;
    private String detail;
    private View contentView;

    @Override
    public void onStart() {
        super.onStart();

        // Assumes the fragment is shown as a dialog, since getDialog() and getWindow() are used
        // directly.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorGray_F4)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;// 对齐方式
        // Both dimensions wrap the content, and the window is centered.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;// 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialogAnim);// 添加动画
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = inflater.inflate(R.layout.pay_failed_dialog_layout, null);
        contentView.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView tip = (TextView) contentView.findViewById(R.id.tv_info);
        TextView detailInfo = (TextView) contentView.findViewById(R.id.tv_detail);
        tip.setText(title);
        // A null detail hides the detail line entirely, while a null title just leaves the tip
        // text empty.
        if (detail == null) {
            detailInfo.setVisibility(View.GONE);
        } else {
            detailInfo.setText(detail);
        }
        return contentView;
    }

    /**
     * Returns this so it can be chained with the constructor before the dialog is added.
     */
    public PayFailedDialog setContent(String title, String detail) {
        this.title = title;
        this.detail = detail;
        return this;
    }
}
