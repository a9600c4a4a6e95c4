// Stand-in for UMeng's UMShareAPI. No platform (WeChat, QQ, Weibo) can be reached here, so
// getPlatformInfo answers the caller's listener, on the main thread, with onStart and then onError
// saying the platform is not available: nobody is signed in. The other calls are accepted.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.b.c;

public class UMShareAPI {

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UMShareConfig shareConfig = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        if (config != null) {
            shareConfig = config;
        }
    }

    /** Asks the platform for the user's profile; here the answer is always that it is not available. */
    public void getPlatformInfo(Activity activity, final c platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, notAvailable(platform, "sign-in"));
            }
        });
    }

    /** Results of platform screens; none is ever opened here, so there is nothing to deliver. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Nothing is held between calls, so there is nothing to let go. */
    public void release() {
    }

    static Throwable notAvailable(c platform, String what) {
        return new UnsupportedOperationException(platform + " " + what + " is not available here");
    }
}
