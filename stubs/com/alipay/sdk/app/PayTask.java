// Stand-in for Alipay's PayTask. There is no Alipay here: payV2 returns at once with the result
// map of a payment that did not go through, resultStatus "4000" (订单支付失败), so nothing is paid.
// Only a test may set the next result, with setNextResultStatusForTest (e.g. "9000" paid,
// "6001" cancelled); nothing in the app calls it.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    static final String STATUS_FAILED = "4000";

    private static String nextResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the resultStatus the next payV2 answers with; used up by one payment. */
    public static synchronized void setNextResultStatusForTest(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus;
        nextResultStatus = null;
        return status;
    }

    /** Pays the signed order; the map holds resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = takeResultStatus();
        Map<String, String> result = new HashMap<>();
        if (status == null || TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", STATUS_FAILED);
            result.put("result", "");
            result.put("memo", TextUtils.isEmpty(orderInfo) ? "订单信息为空" : "支付宝支付在此不可用");
        } else {
            result.put("resultStatus", status);
            result.put("result", orderInfo);
            result.put("memo", "");
        }
        return result;
    }
}
