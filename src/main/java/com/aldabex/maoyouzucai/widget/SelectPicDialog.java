/*
 * Shows a bottom sheet with three choices for where a picture comes from: take a photo, pick from
 * the album, or cancel. onCreate inflates the layout and stretches the window along the bottom
 * edge. onClick passes the first two choices to the listener set through
 * setOnCustomItemClickListener and then closes the dialog. The listener is read only at click
 * time, so it may be set before or after show.
 */
package com.aldabex.maoyouzucai.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;

/**
 * 头像上传时选择图片的来源 -> 拍照，从相册，取消
 */
public class SelectPicDialog extends Dialog implements View.OnClickListener {

    private TextView takePicView, selectPicView, cancelView;
    /**
     * Optional; while null, the photo and album choices just close the dialog with no callback.
     */
    private OnPicSourceListener picListener;

    public SelectPicDialog(Context context) {
        super(context, R.style.SelectPicDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the lookups below, which search this layout for the three options.
        setContentView(R.layout.select_pic_view);

        takePicView = (TextView) findViewById(R.id.tv_take_pic);
        selectPicView = (TextView) findViewById(R.id.tv_select_pic);
        cancelView = (TextView) findViewById(R.id.tv_cancel);

        takePicView.setOnClickListener(this);
        selectPicView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        Window window = getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        // 设置显示位置
        params.gravity = Gravity.BOTTOM;
        // Full width and content height, together with bottom gravity, make the dialog sit as a
        // strip along the bottom of the screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 设置生效
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
//            拍照
            case R.id.tv_take_pic:
                if (picListener != null) {
                    picListener.onTakePic();
                }
                // dismiss runs after the callback, so the listener is called while the dialog is
                // still showing.
                dismiss();
                break;

//            从相册
            case R.id.tv_select_pic:
                if (picListener != null) {
                    picListener.onSelectPic();
                }
                dismiss();
                break;

//            取消
            case R.id.tv_cancel:
                // Cancel only closes the dialog; the listener is not told about it.
                if (isShowing()) {
                    dismiss();
                }
                break;
        }
    }

    /**
     * 取图片来源后的回调
     */
    public interface OnPicSourceListener {
        /**
         * 点击【拍照】时被调用
         */
        void onTakePic();

        /**
         * 点击【从相册中选择】时被调用
         */
        void onSelectPic();
    }

    public void setOnCustomItemClickListener(OnPicSourceListener picListener) {
        this.picListener = picListener;
    }
}
