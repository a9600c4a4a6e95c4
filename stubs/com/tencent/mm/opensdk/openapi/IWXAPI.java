// Stand-in for the WeChat open SDK's IWXAPI (see WXAPIFactory for what it does here).
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** The API level of the installed WeChat app; 0 when there is none. */
    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    /** Hands a response the WeChat app delivered in the intent to the handler; false when it holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
