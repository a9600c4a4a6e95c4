// Stand-in for the WeChat open SDK's BaseResp: the WeChat app's answer to a request; errCode is
// 0 (ErrCode.ERR_OK) for success, -1 for a failure, -2 when the user cancelled.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    /**
     * The WeChat open SDK's ErrCode also has ERR_SENT_FAILED, ERR_AUTH_DENIED, ERR_UNSUPPORT and
     * ERR_BAN.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
