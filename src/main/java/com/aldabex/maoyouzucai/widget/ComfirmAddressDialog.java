/*
 * CommonDialog subclass with its own layout. setAddressInfo stores the title and button texts in
 * the base class and the receiver details in the fields here. bindContent then formats those
 * details into three text views.
 */
package com.aldabex.maoyouzucai.widget;

import android.view.View;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;

/**
 * 确认收货地址的对话框: 显示收货人、电话和地址。
 * 左边按钮回调 onCancel, 右边按钮回调 onConfirm(见 CommonDialog.PosiOrNegativeListener)
 */
public class ComfirmAddressDialog extends CommonDialog {

    private String address;
    private String name;
    private String phone;

    /**
     * 设置地址信息, 需在显示前调用
     *
     * @param title       标题
     * @param address     地址
     * @param name        收货人
     * @param phone       联系电话
     * @param leftText    左边按钮文字
     * @param rightText   右边按钮文字
     */
    public ComfirmAddressDialog setAddressInfo(String title, String address, String name, String phone,
                                               String leftText, String rightText) {
        // Content and extra are null because bindContent below replaces the base binding and never
        // reads them.
        setDialogInfo(title, null, null, leftText, rightText);
        this.address = address;
        this.name = name;
        this.phone = phone;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_comfirm_address;
    }

    /**
     * Replaces the base content binding. The base onCreateView still looks up the title, button
     * and gap ids, so the custom layout must contain them.
     */
    @Override
    protected void bindContent(View root) {
        ((TextView) root.findViewById(R.id.tv_address_name)).setText(getString(R.string.widgets_address_name, name));
        ((TextView) root.findViewById(R.id.tv_address_phone)).setText(getString(R.string.widgets_address_phone, phone));
        ((TextView) root.findViewById(R.id.tv_address_detail)).setText(getString(R.string.widgets_address_detail, address));
    }
}
