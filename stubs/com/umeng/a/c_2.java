// Stand-in for UMeng analytics' agent under the shortened name the app calls: c(context, key)
// counts an event, b(activity) marks a page resumed, a(activity) paused. Everything is kept in
// memory by MobclickAgent.
package com.umeng.a;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class c_2 {

    public static void c(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void b(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void a(Context context) {
        MobclickAgent.onPause(context);
    }
}
