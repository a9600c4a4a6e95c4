// Stand-in for NoHttp's OnResponseListener (com.yanzhenjie.nohttp.rest.OnResponseListener), under the
// shortened name com.yanzhenjie.a.h.i the app calls. NoHttp is not served by Maven Central.
package com.yanzhenjie.a.h;

/**
 * Callbacks of one queued request, all on the main thread: onStart, then onSucceed (any HTTP answer)
 * or onFailed (no answer: connection or read error), then onFinish. A cancelled request gets no
 * further callbacks.
 */
public interface i<T> {
    void onStart(int what);

    void onSucceed(int what, n<T> response);

    void onFailed(int what, n<T> response);

    void onFinish(int what);
}
