// Stand-in for Alibaba cloud push's CloudPushService (see PushServiceFactory for what it does here).
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.graphics.Bitmap;

public interface CloudPushService {
    void setNotificationLargeIcon(Bitmap icon);

    void setNotificationSmallIcon(int iconId);

    void setDoNotDisturb(int startHour, int startMinute, int endHour, int endMinute, CommonCallback callback);

    void register(Context context, CommonCallback callback);
}
