/*
 * Shows a centered success dialog with a title, an optional line for the coins or diamonds
 * received and a VIP line. It has a close icon and a button that opens GuessMatchsActivity.
 * setContent must be called before showing, since onCreateView reads all four fields; PayDialog
 * fills them from the purchase query.
 */
package com.aldabex.maoyouzucai.widget;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.GuessMatchsActivity;

public class PaySucceedDialog extends DialogFragment {
    private String title;
    private Integer coins;
    private Integer diamonds;
    private String vipInfo;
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
        contentView = inflater.inflate(R.layout.pay_succeed_dialog_layout, null);
        contentView.findViewById(R.id.tv_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The next screen is started from the host activity after this dialog is
                // dismissed.
                getActivity().startActivity(new Intent(getActivity(), GuessMatchsActivity.class));
            }
        });
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ((TextView) contentView.findViewById(R.id.tv_type_data)).setText(title);
        TextView getDetail = (TextView) contentView.findViewById(R.id.tv_get_detail);
        // Coins take priority over diamonds. With coins 50 and diamonds 10 the line reads 获得50金币;
        // with only diamonds 10 it reads 获得10钻石; with both null it is hidden.
        if (coins == null && diamonds == null) {
            getDetail.setVisibility(View.GONE);
        } else {
            if (coins != null) {
                getDetail.setVisibility(View.VISIBLE);
                getDetail.setText("获得" + coins + "金币");
            } else {
                if (diamonds != null) {
                    getDetail.setVisibility(View.VISIBLE);
                    getDetail.setText("获得" + diamonds + "钻石");
                }
            }
        }
        // A null or empty vipInfo becomes an empty string, so the VIP line shows nothing.
        if (TextUtils.isEmpty(vipInfo))
            vipInfo = "";
        ((TextView) contentView.findViewById(R.id.tv_vip_data)).setText(vipInfo);
        return contentView;
    }

    /**
     * A null coins or diamonds means that reward is not shown; returns this for chaining.
     */
    public PaySucceedDialog setContent(String title, Integer coins, Integer diamonds, String vipInfo) {
        this.title = title;
        this.coins = coins;
        this.diamonds = diamonds;
        this.vipInfo = vipInfo;
        return this;
    }
}
