// Stand-in for Alibaba cloud push's PushServiceFactory. There is no push service here: the
// service it hands out keeps the notification settings locally, and every request to the push
// channel (register, do-not-disturb) answers onFailed, on the main thread, with
// "push service not available here". No device id is issued and no push arrives.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {

    static final String ERROR_CODE = "PUSH_NOT_AVAILABLE";
    static final String ERROR_MESSAGE = "push service not available here";

    private static LocalPushService service;

    public static synchronized void init(Context context) {
        if (service == null) {
            service = new LocalPushService(context.getApplicationContext());
        }
    }

    /** The service set up by init, or null before init. */
    public static synchronized CloudPushService getCloudPushService() {
        return service;
    }

    private static class LocalPushService implements CloudPushService {
        private final Context context;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private Bitmap largeIcon;
        private int smallIconId;

        LocalPushService(Context context) {
            this.context = context;
        }

        @Override
        public void setNotificationLargeIcon(Bitmap icon) {
            largeIcon = icon;
        }

        @Override
        public void setNotificationSmallIcon(int iconId) {
            smallIconId = iconId;
        }

        @Override
        public void setDoNotDisturb(int startHour, int startMinute, int endHour, int endMinute, CommonCallback callback) {
            fail(callback);
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            fail(callback);
        }

        private void fail(final CommonCallback callback) {
            if (callback == null) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(ERROR_CODE, ERROR_MESSAGE);
                }
            });
        }
    }
}
