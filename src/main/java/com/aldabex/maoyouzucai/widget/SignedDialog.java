/*
 * Shows a centered seven-day check-in dialog. The first signDays day cells are marked, and the
 * next cell, like the sign label, starts a sign request. onCreateView binds the views and renders
 * the local user's count through showSignDays. doSign shows a progress dialog and calls the
 * server's sign method. On success the count is re-read from the local user and rendered, then
 * this dialog closes and a PaySucceedDialog is shown; on failure the message is toasted and this
 * dialog stays open. The progressDialog field is the state shared between doSign and its
 * callbacks.
 */
package com.aldabex.maoyouzucai.widget;

import android.graphics.Color;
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

import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.yanzhenjie.a.h.n;

import org.json.JSONObject;

public class SignedDialog extends DialogFragment {

    /**
     * Day cells one to seven in display order; showSignDays marks the first signDays of them and
     * attaches doSign to the one after.
     */
    private SignItem signDay01;
    private SignItem signDay02;
    private SignItem signDay03;
    private SignItem signDay04;
    private SignItem signDay05;
    private SignItem signDay06;
    private SignItem signDay07;
    private TextView signDaysText;
    /**
     * Recreated on every doSign call and read by that call's callbacks to close the spinner.
     */
    private DefaultProgressDialog progressDialog;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // This gray background is replaced by the transparent one set at the end of the method.
        window.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.colorGray_F4)));
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Centered and wrap-sized on both axes, so the inflated layout decides the dialog's size.
        attributes.gravity = Gravity.CENTER;
        attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.dialogAnim);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content view is set, which
        // DialogFragment does only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.signed_dialog_layout, null);
        // The sign label starts signing no matter which day cell is currently active.
        view.findViewById(R.id.tv_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSign();
            }
        });

        signDaysText = (TextView) view.findViewById(R.id.tv_sign_days);
        signDay01 = (SignItem) view.findViewById(R.id.si_day01);
        signDay02 = (SignItem) view.findViewById(R.id.si_day02);
        // Only days two and seven get useDiamond; the other five cells keep their default setup.
        signDay02.useDiamond();
        signDay03 = (SignItem) view.findViewById(R.id.si_day03);
        signDay04 = (SignItem) view.findViewById(R.id.si_day04);
        signDay05 = (SignItem) view.findViewById(R.id.si_day05);
        signDay06 = (SignItem) view.findViewById(R.id.si_day06);
        signDay07 = (SignItem) view.findViewById(R.id.si_day07);
        signDay07.useDiamond();
        // Renders the stored count at once; a local user must exist here because the result of
        // getLocalUser() is dereferenced directly.
        showSignDays(GuessUtils.getLocalUser().getSignDays());
        return view;
    }

    // Marks the signed days and lets the next unsigned day trigger signing
    public void showSignDays(int signDays) {
        // The number is shown exactly as given, even when it falls outside the cases below.
        signDaysText.setText(String.valueOf(signDays));
        // Cases 0 to 6 select the first signDays cells and attach doSign to cell signDays+1. For
        // example, 3 selects days one to three and makes day four clickable. Case 7 selects all
        // seven and attaches nothing. Any other value updates only the text and leaves the cells
        // as they were.
        switch (signDays) {
            case 0:
                signDay01.setSelectState(false);
                signDay02.setSelectState(false);
                signDay03.setSelectState(false);
                signDay04.setSelectState(false);
                signDay05.setSelectState(false);
                signDay06.setSelectState(false);
                signDay07.setSelectState(false);
                signDay01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doSign();
                    }
                });
                break;
            case 1:
                signDay01.setSelectState(true);
                signDay02.setSelectState(false);
                signDay03.setSelectState(false);
                signDay04.setSelectState(false);
                signDay05.setSelectState(false);
                signDay06.setSelectState(false);
                signDay07.setSelectState(false);
                signDay02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doSign();
                    }
                });
                break;
            case 2:
                signDay01.setSelectState(true);
                signDay02.setSelectState(true);
                signDay03.setSelectState(false);
                signDay04.setSelectState(false);
                signDay05.setSelectState(false);
                signDay06.setSelectState(false);
                signDay07.setSelectState(false);
                signDay03.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doSign();
                    }
                });
                break;
            case 3:
                signDay01.setSelectState(true);
                signDay02.setSelectState(true);
                signDay03.setSelectState(true);
                signDay04.setSelectState(false);
                signDay05.setSelectState(false);
                signDay06.setSelectState(false);
                signDay07.setSelectState(false);
                signDay04.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doSign();
                    }
                });
                break;
            case 4:
                signDay01.setSelectState(true);
                signDay02.setSelectState(true);
                signDay03.setSelectState(true);
                signDay04.setSelectState(true);
                signDay05.setSelectState(false);
                signDay06.setSelectState(false);
                signDay07.setSelectState(false);
                signDay05.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doSign();
                    }
                });
                break;
            case 5:
                signDay01.setSelectState(true);
                signDay02.setSelectState(true);
                signDay03.setSelectState(true);
                signDay04.setSelectState(true);
                signDay05.setSelectState(true);
                signDay06.setSelectState(false);
                signDay07.setSelectState(false);
                signDay06.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doSign();
                    }
                });
                break;
            case 6:
                signDay01.setSelectState(true);
                signDay02.setSelectState(true);
                signDay03.setSelectState(true);
                signDay04.setSelectState(true);
                signDay05.setSelectState(true);
                signDay06.setSelectState(true);
                signDay07.setSelectState(false);
                signDay07.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doSign();
                    }
                });
                break;
            // A full week has no next cell, so no listener is attached in this case.
            case 7:
                signDay01.setSelectState(true);
                signDay02.setSelectState(true);
                signDay03.setSelectState(true);
                signDay04.setSelectState(true);
                signDay05.setSelectState(true);
                signDay06.setSelectState(true);
                signDay07.setSelectState(true);
                break;
        }
    }

    private void doSign() {
        // A fresh spinner is shown on the activity's fragment manager before the request is sent.
        progressDialog = new DefaultProgressDialog();
        progressDialog.show(getActivity().getSupportFragmentManager(), "default");
        ProjectApplication.getServerApi().sign(new NetWorkListener() {
            @Override
            public void onSucceedJSON(int responseCode, JSONObject jsonObject) {
                // Asks for refreshed user info, then toasts success and renders whatever sign
                // count the local user holds at this point.
                GuessUtils.refreshUserInfo();
                ToastUtils.showToast(R.string.sign_success);
                showSignDays(GuessUtils.getLocalUser().getSignDays());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // When the fragment is detached, getActivity() is null and the follow-up dialog
                // cannot be shown, so the method stops after closing the spinner.
                if (getActivity() == null) {
                    return;
                }
                // This dialog closes first; the success dialog is then shown on the same
                // activity's fragment manager under the tag get_success.
                SignedDialog.this.dismiss();
                // Only the get_success text is passed; the other three content arguments are null.
                new PaySucceedDialog().setContent(ResourceUtil.getString2(R.string.get_success), null, null, null)
                        .show(getActivity().getSupportFragmentManager(), "get_success");
            }

            @Override
            public void onFailed(int responseCode, n<String> response, int errorCode, String message) {
                ToastUtils.showToast(message);
                // Only the spinner closes on failure, leaving the sign dialog and its day cells in
                // place for another attempt.
                progressDialog.dismiss();
            }
        });
    }
}
