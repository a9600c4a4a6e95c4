/*
 * Shows the order confirmation as a full-width sheet at the bottom of the screen, with a
 * ChuanGuanConfirmOrderView as its content. setSelectedItems must come before the view is created,
 * because onCreateView passes the map to the content view only once. onStart then sizes and
 * positions the window each time the dialog is shown.
 */
package com.aldabex.maoyouzucai.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.BaseDialogFragment;

import java.util.HashMap;

/**
 * 串关投注确认框: 底部弹出, 内容为 ChuanGuanConfirmOrderView。
 * 拿到的是选择页的选中项 map 本身: 删除选项、全部删除或下单成功都直接改动它, 关闭后选择页据此刷新
 */
public class BottomChuanGuanOrderDialog extends BaseDialogFragment {

    private ChuanGuanConfirmOrderView confirmOrderView;
    // Empty, not null, in a dialog the system restored without its caller's picks.
    private HashMap<String, SelectableLinearLayout> selectedItems = new HashMap<>();

    /**
     * Window attributes are set here rather than in onCreateView because onStart runs after the
     * dialog window is set up, and again each time it is shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        //设置dialog 的尺寸和位置
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialogAnim);
        // Colour 0 is fully transparent, so only the content view's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, which is why
        // this comes first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        confirmOrderView = new ChuanGuanConfirmOrderView(getContext());
        // Passes the same map object; swapping maps with setSelectedItems after this point no
        // longer reaches the view.
        confirmOrderView.setContent(selectedItems);
        confirmOrderView.setOnCloseClickListener(new ChuanGuanConfirmOrderView.CloseListener() {
            @Override
            public void onClose(boolean action) {
                // true: 全部删除或下单成功, 清空选中项; false: 只关闭
                if (action) {
                    selectedItems.clear();
                }
                // Dismissed in both cases; only the clearing depends on the flag.
                dismiss();
            }
        });
        return confirmOrderView;
    }

    /**
     * 设置串关的选中项, 需在显示前调用
     */
    public BottomChuanGuanOrderDialog setSelectedItems(HashMap<String, SelectableLinearLayout> selectedItems) {
        // Keeps the caller's reference rather than a copy, and returns this so the call can be
        // chained.
        this.selectedItems = selectedItems;
        return this;
    }
}
