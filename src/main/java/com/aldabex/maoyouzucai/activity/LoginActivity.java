/*
 * Logs a user in either with a phone number and an SMS code or through a third-party platform's
 * authorization. Every route ends in a server login call. Its success response is parsed as a
 * User, stored as the only row in the local user table, announced with Stub and Sentinel events,
 * and then the screen finishes. Phone login needs a code requested first through SendCodeListener.
 * Third-party login goes from getPlatformInfo through ThirdPartyAuthListener to thirdPartyLogin
 * and then ThirdPartyLoginListener. showLoading is called before each request, and the listeners
 * below hide it on success, failure, error or cancel.
 */
package com.aldabex.maoyouzucai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.Sentinel;
import com.aldabex.maoyouzucai.event.Stub;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.base.ApiEndpoints;
import com.aldabex.maoyouzucai.greendao.DBmanager;
import com.aldabex.maoyouzucai.greendao.UserDao;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.listener.SendCodeListener;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.b.c;
import com.yanzhenjie.a.h.n;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends ActionBarActivity implements View.OnClickListener {

    private EditText phoneInput;
    private TextView sendCodeButton;
    private EditText codeInput;

    /**
     * Invisible in the vest build; otherwise hidden while the phone field has focus and shown
     * again when it loses focus.
     */
    private ImageView firstLoginBonusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setupType(this, 0);
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorBlack_32));
        titleBar.setLeftIcon(R.mipmap.back_gray);
        titleBar.setTitle(ResourceUtil.getString2(R.string.login));
        titleBar.setBotLineColor(ResourceUtil.getColor2(R.color.colorWhite));
    }

    @Override
    protected void initViews() {
        phoneInput = (EditText) findViewById(R.id.et_phone_number);
        codeInput = (EditText) findViewById(R.id.et_phone_code);
        sendCodeButton = (TextView) findViewById(R.id.btn_get_phone_code);
        sendCodeButton.setOnClickListener(this);
        // Spaces the formatting leaves in the field are stripped again in onClick before the
        // number is used.
        GuessUtils.formatGroupedInput(phoneInput, sendCodeButton); //格式化手机号输入
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.iv_login_wechat).setOnClickListener(this);
        findViewById(R.id.iv_login_qq).setOnClickListener(this);

        firstLoginBonusView = (ImageView) findViewById(R.id.iv_first_login_bonus);
        if (GuessUtils.isVestApp()) {
            firstLoginBonusView.setVisibility(View.INVISIBLE);
        } else {
            phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        firstLoginBonusView.setVisibility(View.INVISIBLE);
                    } else {
                        firstLoginBonusView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected int getTitleResId() {
        return R.color.colorWhite;
    }

    @Override
    public void onClick(View v) {
        // A fresh map is built on every click, and only the login case fills it.
        Map<String, String> map = new HashMap<>();
        switch (v.getId()) {
            case R.id.btn_get_phone_code:
                //获取验证码
                String inputPhone = phoneInput.getText().toString().replace(" ", "");
                if (GuessUtils.isValidPhone(inputPhone)) {
                    //合法手机号
                    showLoading();
                    // SendCodeListener gets the button and the number, so the rest of the
                    // send-code flow happens there.
                    ProjectApplication.getServerApi().getVerifyCode(inputPhone, null, new SendCodeListener(this, sendCodeButton, inputPhone));
                } else {
                    ToastUtils.showToast(ResourceUtil.getString2(R.string.wrong_number));
                }
                break;

            case R.id.btn_login:
                //登录
                inputPhone = phoneInput.getText().toString().replace(" ", "");
                String code = codeInput.getText().toString();
                // Only emptiness is checked here; the phone format is not validated again before
                // login.
                if (TextUtils.isEmpty(inputPhone) || TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(ResourceUtil.getString2(R.string.phone_or_code_null));
                } else {
                    showLoading();
                    // 设备类型是1
                    map.put("deviceToken", GuessUtils.getAndroidId());
                    map.put("deviceType", "1");
                    map.put("phone", inputPhone);
                    map.put("verifyCode", code);
                    map.put("channel", GuessUtils.getUmengChannel(this));
                    map.put("version", GuessUtils.getVersionName(this));
                    ProjectApplication.getServerApi().login(map, new PhoneLoginListener());
                }
                break;

            case R.id.iv_login_wechat:
                //微信登录
                showLoading();
                // The "wx" or "qq" tag given to the auth listener is later sent as thirdParty.
                ProjectApplication.shareApi.getPlatformInfo(this, c.WEIXIN, new ThirdPartyAuthListener("wx"));
                break;

            case R.id.iv_login_qq:
                //QQ登录
                showLoading();
                ProjectApplication.shareApi.getPlatformInfo(this, c.QQ, new ThirdPartyAuthListener("qq"));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the platform authorization started in onClick would never
        // report back to ThirdPartyAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 使用三方登录，这里有微信登录和QQ登录
     *
     * @param type        登录类型
     * @param accessToken 口令
     * @param openId      用户唯一ID
     */
    private void thirdPartyLogin(String type, String accessToken, String openId) {
        // The platform's uid arrives here as openId, and sourceType is always "app".
        Map<String, String> map = new HashMap<>();
        // 设备类型是1
        map.put("accessToken", accessToken);
        map.put("openId", openId);
        map.put("deviceType", "1");
        map.put("sourceType", "app");
        map.put("thirdParty", type);
        map.put("channel", GuessUtils.getUmengChannel(this));
        map.put("version", GuessUtils.getVersionName(this));
        ProjectApplication.getServerApi().loginThirdParty(map, new ThirdPartyLoginListener());
    }

    /**
     * 保存登录状态到数据库
     *
     * @param response 登录接口返回的用户数据
     */
    private void saveLoginUser(String response) {
        User user = new Gson().fromJson(response, User.class);
        UserDao userDao = DBmanager.getUserDao(); // 通过dao操作数据库
        // The table is emptied before inserting, so only the user from this login stays stored.
        userDao.deleteAll(); // 清空上一次登录的缓存
        userDao.insert(user);
        ToastUtils.showToast(ResourceUtil.getString2(R.string.login_secceed));
        // HomePageActivity reacts to Stub by hiding its login button on the guess tab; the
        // activity closes right after posting.
        EventBus.getDefault().post(new Stub()); //通知登录成功
        EventBus.getDefault().post(new Sentinel());
        finish();
    }

    /**
     * 点击隐私条款文字跳转到隐私协议页面
     * @param view
     */
    public void goPrivate(View view){
        Intent intent=new Intent(this, PrivatePolicyActivity.class);
        intent.putExtra("url", ApiEndpoints.getPrivacyPolicyUrl());
        startActivity(intent);
    }

    private class PhoneLoginListener extends NetWorkListener {

        @Override
        public void onSucceedString(int what, String response) {
            // hideLoading runs after saveLoginUser has already called finish, which only schedules
            // the close.
            saveLoginUser(response);
            hideLoading();
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode,
                             String errorMessage) {
            ToastUtils.showToast(errorMessage);
            hideLoading();
        }
    }

    /**
     * Same handling as phone login; only the request it answers differs.
     */
    private class ThirdPartyLoginListener extends NetWorkListener {

        @Override
        public void onSucceedString(int what, String response) {
            saveLoginUser(response);
            hideLoading();
        }

        @Override
        public void onFailed(int what, n<String> response, int responseCode, String errorMessage) {
            ToastUtils.showToast(errorMessage);
            hideLoading();
        }
    }

    private class ThirdPartyAuthListener implements UMAuthListener {

        /**
         * 平台的缩写
         */
        private String platform;

        private ThirdPartyAuthListener(String platform) {
            this.platform = platform;
        }

        @Override
        public void onStart(c share_media) {
        }

        @Override
        public void onComplete(c share_media, int i, Map<String, String> map) {
            // The loading view stays up until ThirdPartyLoginListener gets the server's answer.
            thirdPartyLogin(platform, map.get("accessToken"), map.get("uid"));
        }

        @Override
        public void onError(c share_media, int i, Throwable throwable) {
            // An auth error hides the loading view and shows a toast; cancelling below only hides
            // the loading view.
            hideLoading();
            ToastUtils.showToast(ResourceUtil.getString2(R.string.get_third_faild));
        }

        @Override
        public void onCancel(c share_media, int i) {
            hideLoading();
        }
    }
}
