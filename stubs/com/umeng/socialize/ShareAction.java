// Stand-in for UMeng's ShareAction: collects the platform, text, web media and listener of a
// share. share() reports to the listener, on the main thread, onStart and then onError saying the
// platform is not available here: nothing is shared.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.b.c;
import com.umeng.socialize.media.l;

public class ShareAction {

    private final Activity activity;
    private final ShareContent content = new ShareContent();
    private c platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(c platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        content.mText = text;
        return this;
    }

    public ShareAction withMedia(l web) {
        content.mMedia = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareContent getShareContent() {
        return content;
    }

    public void share() {
        final UMShareListener listener = callback;
        final c target = platform;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
                listener.onError(target, UMShareAPI.notAvailable(target, "share"));
            }
        });
    }
}
