/*
 * Shows whether the local user has a phone number, QQ and WeChat bound, and lets unbound rows
 * start a binding. The phone row opens BindPhoneActivity; the QQ and WeChat rows fetch platform
 * info through ProjectApplication.shareApi, and ThirdPartyAuthListener passes the token and uid to
 * bindThirdAccount, which sends them to the server. A non-empty thirdName in the reply is stored
 * on the user, saved with insertOrReplace and redrawn by showBindings. A Bookmark event also
 * triggers showBindings; EventBus is registered in onCreate and unregistered in onDestroy.
 */
package com.aldabex.maoyouzucai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.event.Bookmark;
import com.aldabex.maoyouzucai.greendao.DBmanager;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StringUtils;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.b.c;
import com.yanzhenjie.a.h.n;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 绑定账号
 */
public class BindAccountActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * 绑定手机号布局
     */
    private LinearLayout phoneLayout;
    /**
     * 绑定QQ布局
     */
    private LinearLayout qqLayout;
    /**
     * 绑定微信布局
     */
    private LinearLayout wechatLayout;
    /**
     * 是否绑定手机号
     */
    private TextView phoneStatus;
    /**
     * 是否绑定QQ号
     */
    private TextView qqStatus;
    /**
     * 是否绑定微信号
     */
    private TextView wechatStatus;

    /**
     * 用户信息
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, before any click can start a binding, so Bookmark events sent
        // while BindPhoneActivity is open still reach onUserChanged.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setupType(this, 0);
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setTitle(ResourceUtil.getString2(R.string.bind_account));
        // The title bar icon also routes to onClick, where only the three row ids act and anything
        // else falls to default.
        titleBar.setOnIconClickListener(this);
    }

    @Override
    protected void initViews() {

        phoneLayout = findViewById(R.id.ll_bind_phone);
        qqLayout = findViewById(R.id.ll_bind_QQ);
        wechatLayout = findViewById(R.id.ll_bind_wechat);
        phoneStatus = findViewById(R.id.tv_is_bind_phone);
        qqStatus = findViewById(R.id.tv_is_bind_QQ);
        wechatStatus = findViewById(R.id.tv_is_bind_wechat);
        showBindings();
    }

    /**
     * 获取绑定状态
     */
    private void showBindings(){
        // The user is read again on each call so that values saved after a binding are displayed;
        // with no local user nothing is changed.
        user = GuessUtils.getLocalUser();
        if (user != null ){
            String phone = user.getPhone();
            String qq = user.getQq();
            String wx = user.getWx();
            // An empty value makes the row clickable; a bound value removes the listener and shows
            // the value, so a bound account cannot be bound again from here.
            if (TextUtils.isEmpty(phone)){
                phoneLayout.setOnClickListener(this);
            }else{
                phoneLayout.setOnClickListener(null);
                phoneStatus.setText(phone);
            }

            if (TextUtils.isEmpty(qq)){
                qqLayout.setOnClickListener(this);
            }else{
                qqLayout.setOnClickListener(null);
                qqStatus.setText(qq);
            }
            if (TextUtils.isEmpty(wx)){
                wechatLayout.setOnClickListener(this);
            }else{
                wechatLayout.setOnClickListener(null);
                wechatStatus.setText(wx);
            }
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_account_activity;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_bind_phone:
                openActivity(BindPhoneActivity.class);
                break;
            case R.id.ll_bind_QQ:
                // The loading indicator stays up until the server call ends or the auth listener
                // reports an error or cancel; onStart does not touch it.
                showLoading();
                ProjectApplication.shareApi.getPlatformInfo(this, c.QQ, new ThirdPartyAuthListener("qq"));
                break;
            case R.id.ll_bind_wechat:
                showLoading();
                ProjectApplication.shareApi.getPlatformInfo(this, c.WEIXIN, new ThirdPartyAuthListener("wx"));
                break;
                default:
                    break;
        }
    }

    /**
     *绑定第三方
     * @param type
     * @param accessToken
     * @param openId
     */
    private void bindThirdAccount(final String type, final String accessToken, String openId) {
        // type is "qq" or "wx" and decides which user field receives thirdName; an empty thirdName
        // leaves the user untouched and shows the data-exception toast.
        ProjectApplication.getServerApi().BindThird(accessToken, openId, type, new NetWorkListener(){
            @Override
            public void onSucceedJSON(int what, JSONObject response) {
                hideLoading();
                JSONObject jsonObject = response.optJSONObject("data");
                String thirdName  = jsonObject.optString("thirdName");
                if (StringUtils.isEmpty(thirdName)){
                    ToastUtils.showToast(ResourceUtil.getString2(R.string.data_exception));
                }else{
                    if (StringUtils.isEqual(type,"qq")){
                        user.setQq(thirdName);
                    }else if (StringUtils.isEqual(type,"wx")){
                        user.setWx(thirdName);
                    }
                    // The user is saved before showBindings re-reads the local user, so the new
                    // binding shows at once.
                    DBmanager.getUserDao().insertOrReplace(user);
                    showBindings();
                }
            }


            @Override
            public void onFailed(int what, n<String> response, int code, String message) {
                hideLoading();
                ToastUtils.showToast(message);
            }
        });
    }

    /**
     * 第三方数据回调
     */
    private class ThirdPartyAuthListener implements UMAuthListener {
        /**
         * The label sent to the server ("qq" or "wx"), kept apart from the platform argument the
         * callbacks receive.
         */
        private String platform;

        private ThirdPartyAuthListener(String platform) {
            this.platform = platform;
        }

        @Override
        public void onStart(c platform) {
        }

        @Override
        public void onComplete(c platform, int action, Map<String, String> data) {
            // The auth result map's "accessToken" and "uid" entries become the token and openId
            // sent with the bind request.
            bindThirdAccount(this.platform, data.get("accessToken"), data.get("uid"));
        }

        @Override
        public void onError(c platform, int action, Throwable t) {
            hideLoading();
            ToastUtils.showToast(ResourceUtil.getString2(R.string.get_third_faild));

        }

        @Override
        public void onCancel(c platform, int action) {
                hideLoading();
        }
    }
    /**
     * 打开指定页面
     *
     * @param target
     */
    public void openActivity(Class target) {
        startActivity(new Intent(this, target));
    }

    /**
     * 绑定成功后 刷新当前状态
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChanged(Bookmark event) {
        // Refreshes the rows after a Bookmark event, e.g. once BindPhoneActivity has stored a
        // phone number.
        showBindings();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to UMShareAPI as well, after the superclass has handled
        // them.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
