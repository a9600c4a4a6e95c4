// Stand-in for the WeChat open SDK's WXAPIFactory. There is no WeChat app here: the API it makes
// reports support level 0 and refuses every request (sendReq false), so nothing is paid.
// Only a test may stand in for an installed WeChat app, with setNextPayResultForTest(errCode):
// then the support level is the payment one, and the next PayReq is answered the way the WeChat
// app answers, by starting the app's <package>.wxapi.WXPayEntryActivity with a PayResp carrying
// that errCode, which handleIntent hands to the activity. Nothing in the app calls the hook.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    /** The support level from which the WeChat app can pay. */
    static final int PAY_SUPPORTED_SDK_INT = 0x22000001;

    private static final String EXTRA_COMMAND = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    private static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static final String EXTRA_EXT_DATA = "_wxapi_payresp_extdata";

    private static Integer nextPayResult;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXAPI(context.getApplicationContext(), appId);
    }

    /**
     * For tests only: acts as an installed WeChat app whose next payment ends with errCode
     * (0 paid, -1 failed, -2 cancelled); null removes the app again. Used up by one payment.
     */
    public static synchronized void setNextPayResultForTest(Integer errCode) {
        nextPayResult = errCode;
    }

    private static synchronized Integer peekPayResult() {
        return nextPayResult;
    }

    private static synchronized Integer takePayResult() {
        Integer result = nextPayResult;
        nextPayResult = null;
        return result;
    }

    private static class LocalWXAPI implements IWXAPI {
        private final Context context;
        private String appId;

        LocalWXAPI(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return peekPayResult() != null;
        }

        @Override
        public int getWXAppSupportAPI() {
            return peekPayResult() != null ? PAY_SUPPORTED_SDK_INT : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Every request but a PayReq is refused, whereas the WeChat open SDK also sends login,
            // share and other requests to the WeChat app.
            if (!(req instanceof PayReq)) {
                return false;
            }
            Integer result = takePayResult();
            if (result == null) {
                return false;
            }
            PayReq pay = (PayReq) req;
            Intent answer = new Intent()
                    .setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra(EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX)
                    .putExtra(EXTRA_ERR_CODE, result.intValue())
                    .putExtra(EXTRA_ERR_STR, result == 0 ? "" : "pay not completed")
                    .putExtra(EXTRA_TRANSACTION, pay.transaction)
                    .putExtra(EXTRA_PREPAY_ID, pay.prepayId)
                    .putExtra(EXTRA_EXT_DATA, pay.extData);
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only payment answers are read here; the WeChat open SDK also hands the handler other
            // command types, such as login and share responses, which this stub refuses with
            // false.
            if (intent == null || handler == null
                    || intent.getIntExtra(EXTRA_COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, PayResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
            resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
            handler.onResp(resp);
            return true;
        }
    }
}
