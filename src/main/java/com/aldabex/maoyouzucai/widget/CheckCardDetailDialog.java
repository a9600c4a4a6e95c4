/*
 * Shows a centered dialog with a card's product name, number and password, which setCardInfo
 * stores before the dialog builds its view. Two copy buttons put the number or the password on the
 * clipboard through GuessUtils and confirm with a toast, and the OK button dismisses. onStart
 * sizes the window to its content, centers it and applies the dialog animation.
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
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ToastUtils;

public class CheckCardDetailDialog extends DialogFragment {

    private String goodName;
    private String cardNum;
    private String cardPwd;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        //设置dialog背景
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorGray_F4)));
        //设置dialog 的尺寸和位置，参数根据需要调整
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialogAnim);
        // Color 0 is transparent and replaces the gray set above, so the layout's own background
        // shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        // Called before the view is attached to the dialog, so the title bar is removed and only
        // the inflated layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.check_card_detail_dialog_layout, null);
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView tvGoodName = (TextView) view.findViewById(R.id.tv_good_name);
        TextView tvCardNum = (TextView) view.findViewById(R.id.tv_card_num);
        TextView tvCardPwd = (TextView) view.findViewById(R.id.tv_card_pwd);
        TextView tvCopyCardNum = (TextView) view.findViewById(R.id.tv_copy_card_num);
        TextView tvCopyCardPwd = (TextView) view.findViewById(R.id.tv_copy_card_pwd);

        // The fields are read once, here, so setCardInfo must come before show; a null value
        // leaves the text empty.
        tvGoodName.setText(goodName);
        tvCardNum.setText(cardNum);
        tvCardPwd.setText(cardPwd);
        tvCopyCardNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the stored field, not the TextView text, so the clipboard gets exactly
                // what setCardInfo received.
                GuessUtils.copyToClipboard(getActivity(),cardNum);
                ToastUtils.showToast(R.string.card_num_copyed);
            }
        });
        tvCopyCardPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuessUtils.copyToClipboard(getActivity(),cardPwd);
                ToastUtils.showToast(R.string.card_pwd_copyed);
            }
        });
        return view;
    }

    /**
     * Returns this so the call can be chained with show.
     */
    public CheckCardDetailDialog setCardInfo(String goodName, String cardNum, String cardPwd) {
        this.goodName = goodName;
        this.cardNum = cardNum;
        this.cardPwd = cardPwd;
        return this;
    }
}
