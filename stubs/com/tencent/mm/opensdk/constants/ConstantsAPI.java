// Stand-in for the WeChat open SDK's ConstantsAPI: the command types of requests and responses.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    /** A payment (PayReq / PayResp). */
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
