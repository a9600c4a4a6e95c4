/*
 * Shows a centered payment sheet with the amount and two choices, Alipay or WeChat, and carries
 * the purchase through to a result dialog. Either choice first asks the server for an order
 * through doPay. The Alipay reply is paid on a worker thread and comes back through
 * payResultHandler. The WeChat reply is sent to the WeChat app, and its outcome arrives later as a
 * LevelHolder event on EventBus. A success on either path starts a server query chosen by
 * productType using the stored orderId, retried on failure, and ends in PaySucceedDialog or
 * PayFailedDialog.
 */
package com.aldabex.maoyouzucai.widget;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alipay.sdk.app.PayTask;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.event.LevelHolder;
import com.aldabex.maoyouzucai.base.Constants;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.PayOrderInfo;
import com.aldabex.maoyouzucai.network.models.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.yanzhenjie.a.h.n;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PayDialog extends DialogFragment {
    private Window window;
    private Dialog dialog;
    /**
     * Amount sent to the server with doPay and shown in tv_fee after GuessUtils.formatFenAsYuan;
     * it stays zero until setPayParams runs.
     */
    private int price;
    private int goodsId;
    /**
     * Picks the query after a successful payment: "prop", "vip" and "diamond" each have their own
     * query and listener, and any other value makes no query, so no result dialog is shown.
     */
    private String productType;
    /**
     * Order id from the server's doPay reply; the later status query sends it, so it must be set
     * before a payment result is handled.
     */
    private String orderId;
    /**
     * Set by showProgressDialog and dismissed by the order listeners when the doPay reply arrives.
     */
    private DefaultProgressDialog progressDialog;
    /**
     * Failure count shared by all three query listeners; each listener resets it to zero on
     * success and again after giving up.
     */
    private int retryCount = 0;

    /**
     * Stores the order parameters and returns this so it can be chained before showing.
     * onCreateView and the click handlers read these fields, so calling it after the view is built
     * leaves the shown amount unchanged.
     */
    public PayDialog setPayParams(int price, int goodsId, String productType) {
        this.price = price;
        this.goodsId = goodsId;
        this.productType = productType;
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() and getWindow() can return null, so both are checked before the window is
        // styled.
        dialog = getDialog();
        if (dialog != null) {
            window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorGray_F4)));
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;// 对齐方式
                // Width and height wrap the inflated layout, so the sheet is only as large as its
                // content and is centered by the gravity above.
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;// 宽度
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
                window.setAttributes(params);
                window.setWindowAnimations(R.style.dialogAnim);// 添加动画
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard stops a second registration if the view is rebuilt for the same fragment,
        // since EventBus rejects registering one subscriber twice; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent; the dialog hosts the view that this method returns.
        View view = inflater.inflate(R.layout.pay_dialog_layout, null);
        ((TextView) view.findViewById(R.id.tv_fee)).setText(String.valueOf(GuessUtils.formatFenAsYuan(price)));
        // element
        ImageView closeIcon = (ImageView) view.findViewById(R.id.iv_close);
        LinearLayout payAli = (LinearLayout) view.findViewById(R.id.ll_pay_ali);
        LinearLayout payWC = (LinearLayout) view.findViewById(R.id.ll_pay_wc);
        // listener
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayDialog.this.dismiss();
            }
        });
        // Alipay path: the progress dialog stays up until PayOrderListener gets the server's
        // reply.
        payAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayDialog.this.showProgressDialog();
                ProjectApplication.getServerApi().doPay(Constants.ALIPAY_TYPE, goodsId, productType, price, new PayOrderListener());
            }
        });
        payWC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // minimum WeChat API level that supports payment
                if (ProjectApplication.createWxApi().getWXAppSupportAPI() < 570425345) {
                    // Here only a toast is shown: no order is created and the dialog stays open.
                    ToastUtils.showToast(R.string.please_install_wc);
                } else {
                    PayDialog.this.showProgressDialog();
                    ProjectApplication.getServerApi().doPay(Constants.WXPAY_TYPE, goodsId, productType, price, new WeChatPayListener());
                }
            }
        });
        return view;
    }

    /**
     * Receives the WeChat payment outcome on the main thread. Values -2 and -1 close this dialog
     * and show the failure dialog. A value of 0 starts the same productType query as the Alipay
     * success path. Any other value is ignored and the dialog stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(LevelHolder event) {
        switch (event.value) {
            case -2:
                showPayFailed();
                break;
            case -1:
                showPayFailed();
                break;
            case 0:
                switch (productType) {
                    case "prop":
                        ProjectApplication.getServerApi().doPayPropsQuery(orderId, new PropsQueryListener());
                        break;
                    case "vip":
                        ProjectApplication.getServerApi().doPayVipQuery(orderId, new VipQueryListener());
                        break;
                    case "diamond":
                        ProjectApplication.getServerApi().doPayDiamondsQuery(orderId, new DiamondQueryListener());
                        break;
                }
                break;
        }
    }

    /**
     * Adds a new progress dialog and keeps it in progressDialog so the order listeners can dismiss
     * it. commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state, instead of throwing.
     */
    private void showProgressDialog() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        progressDialog = new DefaultProgressDialog();
        ft.add(progressDialog, "default");
        ft.commitAllowingStateLoss();
    }

    private void showPayFailed() {
        // The onFailed handlers dismiss just before calling this, so dismiss may already have run;
        // any exception here is swallowed so the failure dialog is still added.
        try {
            dismiss();
        } catch (Exception e) {
        }
        PayFailedDialog dialog = new PayFailedDialog().setContent(ResourceUtil.getString2(R.string.pay_failed_), ResourceUtil.getString2(R.string.pay_failed));
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(dialog, "payFailed");
        ft.commitAllowingStateLoss();
    }

    /**
     * Closes this dialog and shows PaySucceedDialog. A null coins, diamonds or vipInfo leaves that
     * part of the result out, which is how each query listener picks what to show.
     */
    private void showPaySucceed(String title, Integer coins, Integer diamonds, String vipInfo) {
        dismiss();
        PaySucceedDialog dialog = new PaySucceedDialog().setContent(title, coins, diamonds, vipInfo);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(dialog, "paySucceed");
        ft.commitAllowingStateLoss();
    }

    /**
     * Receives the Alipay result posted by PayOrderListener's worker thread. It handles that
     * result on the thread whose Looper this handler was bound to when the dialog object was
     * created, so the UI calls below run there. Only message code 1 is acted on.
     */
    private Handler payResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Map rawResult = (Map) msg.obj;
                    PayResult payResult = new PayResult(rawResult);
                    String resultStatus = payResult.getResultStatus();
                    // Only a resultStatus of "9000" is taken as paid and leads to the server
                    // query; any other status, including a missing one, shows the failure dialog.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        switch (productType) {
                            case "prop":
                                ProjectApplication.getServerApi().doPayPropsQuery(orderId, new PropsQueryListener());
                                break;
                            case "vip":
                                ProjectApplication.getServerApi().doPayVipQuery(orderId, new VipQueryListener());
                                break;
                            case "diamond":
                                ProjectApplication.getServerApi().doPayDiamondsQuery(orderId, new DiamondQueryListener());
                                break;
                        }
                    } else {
                        showPayFailed();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the server's reply to the Alipay doPay request.
     */
    private class PayOrderListener extends NetWorkListener {

        @Override
        public void onSucceedString(int i, String result) {
            progressDialog.dismiss();
            // The reply body is parsed into PayOrderInfo: orderInfo is the string handed to
            // Alipay, and orderId is kept for the later query.
            PayOrderInfo payOrderInfo = new Gson().fromJson(result, PayOrderInfo.class);
            final String orderInfo = payOrderInfo.getOrderInfo();
            orderId = payOrderInfo.getOrderId();
            // PayTask.payV2 blocks until the Alipay flow finishes, so it runs on a new thread. Its
            // result Map is posted to payResultHandler as message 1 rather than handled here.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(getActivity());
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    payResultHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        @Override
        public void onFailed(int i, n<String> rq, int responseCode, String serverMessage) {
            // Closes the progress dialog and this dialog, shows the failure dialog and toasts the
            // server's message.
            progressDialog.dismiss();
            dismiss();
            showPayFailed();
            ToastUtils.showToast(serverMessage);
        }
    }

    /**
     * Handles the server's reply to the WeChat doPay request; the payment result itself comes back
     * later through onPayEvent.
     */
    private class WeChatPayListener extends NetWorkListener {

        @Override
        public void onSucceedString(int i, String result) {
            progressDialog.dismiss();
            PayOrderInfo payOrderInfo = new Gson().fromJson(result, PayOrderInfo.class);
            try {
                // orderInfo here is a JSON string whose appid, partnerid, prepayid, noncestr,
                // timestamp, package and sign fields are copied into a PayReq, which the WeChat
                // API sends to the WeChat app. A missing key throws JSONException, which toasts
                // and closes the dialog without sending anything.
                JSONObject json = new JSONObject(payOrderInfo.getOrderInfo());
                PayReq request = new PayReq();
                request.appId = json.getString("appid");
                request.partnerId = json.getString("partnerid");
                request.prepayId = json.getString("prepayid");
                request.nonceStr = json.getString("noncestr");
                request.timeStamp = json.getString("timestamp");
                request.packageValue = json.getString("package");
                request.sign = json.getString("sign");
                request.extData = "app data";
                ProjectApplication.createWxApi().sendReq(request);
            } catch (JSONException e) {
                ToastUtils.showToast(R.string.pay_exception);
                dismiss();
            }
            // orderId is stored after the try block, so it is set whether or not the request was
            // sent.
            orderId = payOrderInfo.getOrderId();
        }

        @Override
        public void onFailed(int i, n<String> rq, int responseCode, String serverMessage) {
            progressDialog.dismiss();
            dismiss();
            ToastUtils.showToast(serverMessage);
            showPayFailed();
        }
    }

    /**
     * Query listener for "vip" orders. On failure it retries the query after one second, up to
     * five times, so at most six queries go out. retryCount goes from 0 to 5 over the first five
     * failures; the sixth failure finds it at 5, shows the failure dialog and resets it.
     */
    private class VipQueryListener extends NetWorkListener {

        @Override
        public void onSucceedJSON(int i, JSONObject jsonObject) {
            retryCount = 0;
            // User info is refreshed before the reply is parsed, so the refresh runs even when the
            // data fields are missing.
            GuessUtils.refreshUserInfo();
            try {
                JSONObject data = jsonObject.getJSONObject("data");
                String endDate = data.getString("endDate");
                int firstCoins = data.getInt("firstCoins");
                int perDayCoins = data.getInt("perDayCoins");
                int remainDays = data.getInt("remainDays");
                // Builds the VIP text from the data fields. With perDayCoins 100 and remainDays 30
                // it reads endDate followed by 前每天领取100(剩余30天). firstCoins is shown as the coin
                // amount, and diamonds are left out.
                showPaySucceed(ResourceUtil.getString2(R.string.buy_succeed), firstCoins, null,
                        endDate + "前每天领取" + perDayCoins + "(剩余" + remainDays + "天)");
            } catch (JSONException e) {
                // A malformed reply only shows a toast; this dialog stays open and no result
                // dialog is shown.
                ToastUtils.showToast("数据异常！");
            }
        }

        @Override
        public void onFailed(int i, n<String> rq, int responseCode, String serverMessage) {
            if (retryCount < 5) {
                retryCount++;
                // Each retry uses a new listener, but the count lives in the shared retryCount
                // field, so the limit applies across the whole chain.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProjectApplication.getServerApi().doPayVipQuery(orderId, new VipQueryListener());
                    }
                }, 1000);
            } else {
                showPayFailed();
                retryCount = 0;
            }
        }
    }

    /**
     * Query listener for "diamond" orders; it retries like VipQueryListener and on success shows
     * only the diamonds count from data.
     */
    private class DiamondQueryListener extends NetWorkListener {

        @Override
        public void onSucceedJSON(int i, JSONObject jsonObject) {
            retryCount = 0;
            GuessUtils.refreshUserInfo();
            try {
                JSONObject data = jsonObject.getJSONObject("data");
                int diamonds = data.getInt("diamonds");
                showPaySucceed(ResourceUtil.getString2(R.string.buy_succeed), null, diamonds, null);
            } catch (JSONException e) {
                ToastUtils.showToast("数据异常！");
            }
        }

        @Override
        public void onFailed(int i, n<String> rq, int responseCode, String serverMessage) {
            if (retryCount < 5) {
                retryCount++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProjectApplication.getServerApi().doPayDiamondsQuery(orderId, new DiamondQueryListener());
                    }
                }, 1000);
            } else {
                showPayFailed();
                retryCount = 0;
            }
        }
    }

    /**
     * Query listener for "prop" orders; it retries like VipQueryListener and on success shows only
     * the coins count from data.
     */
    private class PropsQueryListener extends NetWorkListener {

        @Override
        public void onSucceedJSON(int i, JSONObject jsonObject) {
            retryCount = 0;
            GuessUtils.refreshUserInfo();
            try {
                JSONObject data = jsonObject.getJSONObject("data");
                int coins = data.getInt("coins");
                showPaySucceed(ResourceUtil.getString2(R.string.buy_succeed), coins, null, null);
            } catch (JSONException e) {
                ToastUtils.showToast("数据异常！");
            }
        }

        @Override
        public void onFailed(int i, n<String> rq, int responseCode, String serverMessage) {
            if (retryCount < 5) {
                retryCount++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProjectApplication.getServerApi().doPayPropsQuery(orderId, new PropsQueryListener());
                    }
                }, 1000);
            } else {
                showPayFailed();
                retryCount = 0;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView so events stop reaching this fragment once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
