/*
 * Binds a phone number to the locally stored user in two server steps. A tap on the get-code
 * button checks the number's format and asks the server to check it; only when that check succeeds
 * does GetCodeListener request a verification code, handing the button and number to
 * SendCodeListener. A tap on submit sends the number and code to the server. On success it writes
 * the phone onto the local User, saves it with insertOrReplace, posts a Bookmark event and closes
 * the screen. The phone field is shared state: onClick fills it and GetCodeListener reads it
 * later, inside its callback.
 */
package com.aldabex.maoyouzucai.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.Bookmark;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.greendao.DBmanager;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.listener.SendCodeListener;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.yanzhenjie.a.h.n;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BindPhoneActivity extends ActionBarActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeButton;
    /**
     * Number with spaces removed, from the most recent click. It is read asynchronously by
     * GetCodeListener, so a second click before the check returns changes the number the code is
     * requested for.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        codeEdit = (EditText) findViewById(R.id.et_phone_code);
        getCodeButton = (TextView) findViewById(R.id.btn_get_phone_code);

        getCodeButton.setOnClickListener(this);


        GuessUtils.formatGroupedInput(phoneEdit, getCodeButton);

        TextView submit = (TextView) findViewById(R.id.tv_submit);
        submit.setOnClickListener(this);
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setupType(this, 0);
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setTitle(ResourceUtil.getString2(R.string.bind_phone));
    }

    @Override
    public void onClick(View v) {
        // Both buttons require a local user; without one the click does nothing at all, not even
        // show the loading indicator.
        User user = GuessUtils.getLocalUser();
        if (null == user) return;
        // Every space is removed, so an entry shown as "138 1234 5678" is sent as "13812345678".
        phone = phoneEdit.getText().toString().replace(" ", "");
        // Loading is shown before the branch, so every early return below has to hide it again.
        showLoading();
        switch (v.getId()) {
            case R.id.btn_get_phone_code:
                if (!GuessUtils.isValidPhone(phone)) {
                    hideLoading();
                    ToastUtils.showToast(ResourceUtil.getString2(R.string.wrong_number));
                    return;
                }
                //check whether the phone number is available
                ProjectApplication.getServerApi().checkPhone(phone, new GetCodeListener());
                break;
            case R.id.tv_submit:

                String code = codeEdit.getText().toString();
                if (TextUtils.isEmpty(phone)
                        || TextUtils.isEmpty(code)) {
                    hideLoading();
                    ToastUtils.showToast(ResourceUtil.getString2(R.string.phone_or_code_null));
                    return;
                }
                ProjectApplication.getServerApi().BindPhone(phone, code, new NetWorkListener() {

                    @Override
                    public void onSucceedJSON(int reqType, JSONObject result) {
                        // The captured user is updated and replaced in the local database only
                        // after the server accepts the binding, so the local phone never runs
                        // ahead of the server's.
                        user.setPhone(phone);
                        DBmanager.getUserDao().insertOrReplace(user);
                        EventBus.getDefault().post(new Bookmark());
                        hideLoading();
                        ToastUtils.showToast(ResourceUtil.getString2(R.string.bind_success));
                        finish();
                    }

                    @Override
                    public void onFailed(int reqType, n<String> response, int responseCode, String reasonPhrase) {
                        ToastUtils.showToast(reasonPhrase);
                        hideLoading();
                    }


                });
                break;
        }
    }

    /**
     * Second step of the get-code flow, reached only after checkPhone succeeds; it requests the
     * code for the current value of phone, and on failure hides loading and shows the server's
     * reason.
     */
    private class GetCodeListener extends NetWorkListener {

        @Override
        public void onSucceedJSON(int reqType, JSONObject result) {
            ProjectApplication.getServerApi().getVerifyCode(phone, null, new SendCodeListener(BindPhoneActivity.this, getCodeButton, phone));
        }

        @Override
        public void onFailed(int reqType, n<String> response, int responseCode, String reasonPhrase) {
            hideLoading();
            ToastUtils.showToast(reasonPhrase);
        }
    }


}
