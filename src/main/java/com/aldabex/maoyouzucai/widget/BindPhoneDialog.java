/*
 * Shows a centered, untitled dialog with cancel and confirm buttons and a detail link. The two
 * buttons only forward to an OnConfirmCancelListener registered through
 * setOnPosiOrNegativeListener, and the dialog does not dismiss itself or act on them. The detail
 * link opens BannerDetailActivity with the first-recharge URL from ApiEndpoints and a fixed title.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Intent;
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
import com.aldabex.maoyouzucai.activity.BannerDetailActivity;
import com.aldabex.maoyouzucai.base.ApiEndpoints;

public class BindPhoneDialog extends DialogFragment {
    /**
     * Null until setOnPosiOrNegativeListener is called, and the null checks in both click handlers
     * ignore taps that come before that.
     */
    private OnConfirmCancelListener listener;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorGray_F4)));

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.CENTER;

        // Both dimensions wrap the inflated layout, so the window is only as large as its content
        // and is centered by the gravity above.
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(windowParams);
        window.setWindowAnimations(R.style.dialogAnim);
        // Color 0 is fully transparent. Because it is set last, it replaces the gray background
        // set at the start of onStart.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the root's XML layout parameters are not applied and the
        // window parameters set in onStart decide the size.
        final View view = inflater.inflate(R.layout.bind_phone_dialog_layout, null);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCancel();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onConfirm();
            }
        });

        view.findViewById(R.id.detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL and title reach the detail screen as the "url" and "title" extras,
                // started from the host activity.
                Intent intent = new Intent(getActivity(), BannerDetailActivity.class);
                intent.putExtra("url", ApiEndpoints.getFirstRechargeUrl());
                intent.putExtra("title", "首次充值，最高送50%");
                getActivity().startActivity(intent);
            }
        });
        return view;
    }

    public void setOnPosiOrNegativeListener(OnConfirmCancelListener listener) {

        // Replaces any earlier listener, and passing null silences both buttons.
        this.listener = listener;
    }

    public interface OnConfirmCancelListener {
        void onConfirm();

        void onCancel();
    }
}
