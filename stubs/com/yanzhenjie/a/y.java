// Stand-in for NoHttp's RequestMethod (com.yanzhenjie.nohttp.RequestMethod), under the shortened
// name com.yanzhenjie.a.y the app calls. NoHttp is not served by Maven Central.
package com.yanzhenjie.a;

/**
 * HTTP method of a request. GET sends the params in the query string; POST sends a JSON body or
 * the params as a form.
 */
public enum y {
    /**
     * Only GET and POST exist here; NoHttp's RequestMethod also has PUT, DELETE, HEAD, PATCH,
     * OPTIONS and more.
     */
    GET,
    POST
}
