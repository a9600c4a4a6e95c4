/*
 * Receives WeChat pay results: the WeChat API object passes each incoming intent back to onResp,
 * which posts pay-type results on the default EventBus as a LevelHolder holding the error code,
 * then finishes. An intent the API does not handle finishes the activity at once, both on creation
 * and when a new intent arrives.
 */
package com.aldabex.maoyouzucai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.event.LevelHolder;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调页面。微信支付完成后打开此页面，把结果码（0 成功，-1 失败，-2 用户取消）
 * 以 LevelHolder 发给 PayDialog，由它查询订单状态或显示支付失败，然后关闭自己。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = ProjectApplication.createWxApi();
        // 不是微信发来的结果时直接关闭
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent rather than the one the activity was
        // created with.
        setIntent(intent);
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types are not posted, but the activity still finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new LevelHolder(resp.errCode));
        }
        finish();
    }
}
