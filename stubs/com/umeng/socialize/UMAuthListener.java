// Stand-in for UMeng's UMAuthListener: the result of a sign-in through a platform.
package com.umeng.socialize;

import com.umeng.socialize.b.c;

import java.util.Map;

public interface UMAuthListener {

    /** The action code reported for a request of the user's profile. */
    int ACTION_GET_PROFILE = 2;

    void onStart(c platform);

    void onComplete(c platform, int action, Map<String, String> data);

    void onError(c platform, int action, Throwable t);

    void onCancel(c platform, int action);
}
