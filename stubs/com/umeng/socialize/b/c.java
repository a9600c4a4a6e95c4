// Stand-in for UMeng share's platform enum (SHARE_MEDIA), under the shortened name the app calls.
package com.umeng.socialize.b;

public enum c {
    /**
     * Only four platforms are declared in this stub; UMeng's SHARE_MEDIA also has QZONE, SMS,
     * EMAIL and more.
     */
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    SINA
}
