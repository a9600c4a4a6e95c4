// Stand-in for Alibaba cloud push's BasicCustomPushNotification: how a pushed notification
// reminds (remind type) and which status-bar icon it shows.
package com.alibaba.sdk.android.push.notification;

public class BasicCustomPushNotification {

    private int remindType;
    private int statusBarDrawable;

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setStatusBarDrawable(int drawableId) {
        this.statusBarDrawable = drawableId;
    }
}
