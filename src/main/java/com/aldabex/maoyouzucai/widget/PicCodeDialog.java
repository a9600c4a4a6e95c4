/*
 * Shows an image built from the code string by BitmapUtil.stringToBitmap next to an input field,
 * and reports user actions through PicCodeListener. Tapping the image asks the listener to
 * refresh, and the confirm button passes the trimmed input. setCode stores the string before the
 * view exists, while setPicCode replaces it afterwards and redraws at once.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.BitmapUtil;

public class PicCodeDialog extends DialogFragment {
    private String code;
    private ImageView codeImage;
    /**
     * Optional: while it is null, taps on the image and the confirm button do nothing.
     */
    private PicCodeListener listener;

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
        View view = inflater.inflate(R.layout.pic_code_dialog_layout, null);
        final EditText codeInput = (EditText) view.findViewById(R.id.et_pic_code);
        codeImage = (ImageView) view.findViewById(R.id.iv_pic_code);
        TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);

        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onRefresh();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leading and trailing spaces are trimmed before the text reaches the listener, so
                // an empty field passes an empty string.
                if (listener != null)
                    listener.onConfirm(codeInput.getText().toString().trim());
            }
        });
        // Draws whatever code setCode stored before showing.
        codeImage.setImageBitmap(BitmapUtil.stringToBitmap(code));
        return view;
    }

    /**
     * Use before the dialog is shown; returns this for chaining.
     */
    public PicCodeDialog setCode(String code) {
        this.code = code;
        return this;
    }

    /**
     * Use only after onCreateView has run, since codeImage is assigned there; a listener's
     * onRefresh can call this with a new code string.
     */
    public void setPicCode(String code) {
        this.code = code;
        codeImage.setImageBitmap(BitmapUtil.stringToBitmap(code));
    }

    public void setOnElementClickListener(PicCodeListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the dialog's image tap and confirm button.
     */
    public interface PicCodeListener {
        void onRefresh();

        void onConfirm(String code);
    }
}
