// Stand-in for NoHttp's Response (com.yanzhenjie.nohttp.rest.Response), under the shortened name
// com.yanzhenjie.a.h.n the app calls. NoHttp is not served by Maven Central.
package com.yanzhenjie.a.h;

/**
 * The result of one request handed to its listener.
 */
public class n<T> {
    /**
     * Holds only the parsed body; NoHttp's Response also carries the headers and the exception of
     * a failed request, which this stub drops.
     */
    private final T body;

    n(T body) {
        this.body = body;
    }

    /** The parsed response body; null when the request failed. */
    public T f() {
        return body;
    }
}
