// Stand-in for UMeng's UMShareListener: the result of a share to a platform.
package com.umeng.socialize;

import com.umeng.socialize.b.c;

public interface UMShareListener {
    void onStart(c platform);

    void onResult(c platform);

    void onError(c platform, Throwable t);

    void onCancel(c platform);
}
