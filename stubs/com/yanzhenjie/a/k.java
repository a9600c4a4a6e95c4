// Stand-in for NoHttp's Headers (com.yanzhenjie.nohttp.Headers), under the shortened name
// com.yanzhenjie.a.k the app's download listener receives. NoHttp is not served by Maven Central.
package com.yanzhenjie.a;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The response headers of a download, as the server sent them (name to values).
 */
public class k {
    /**
     * The headers are kept but nothing here reads them back; NoHttp's Headers offers getters for
     * them.
     */
    private final Map<String, List<String>> values;

    public k(Map<String, List<String>> values) {
        this.values = values == null ? Collections.<String, List<String>>emptyMap() : values;
    }
}
