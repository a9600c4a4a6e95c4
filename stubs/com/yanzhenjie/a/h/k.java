// Stand-in for NoHttp's Request/StringRequest (com.yanzhenjie.nohttp.rest.Request), under the shortened
// name com.yanzhenjie.a.h.k the app calls. NoHttp is not served by Maven Central.
package com.yanzhenjie.a.h;

import com.yanzhenjie.a.b.d;
import com.yanzhenjie.a.s;
import com.yanzhenjie.a.u;
import com.yanzhenjie.a.y;

import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One HTTP request: headers, params and an optional JSON body. A GET puts the params in the query
 * string; a POST sends the JSON body, else the params as a form.
 */
public abstract class k<T> {
    private static final String UTF_8 = "UTF-8";

    private final String url;
    private final y method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final List<String[]> params = new ArrayList<>();
    private String jsonBody;
    private volatile boolean canceled;

    protected k(String url, y method) {
        this.url = url;
        this.method = method;
    }

    /** Sets a header, replacing one of the same name; a null value is left out. */
    public void a(String name, String value) {
        if (value == null) {
            headers.remove(name);
        } else {
            headers.put(name, value);
        }
    }

    /** Adds a param; a null value is left out. */
    public void c(String name, String value) {
        if (value != null) {
            params.add(new String[]{name, value});
        }
    }

    /** Adds an int param. */
    public void a(String name, int value) {
        c(name, Integer.toString(value));
    }

    /** Adds a long param. */
    public void a(String name, long value) {
        c(name, Long.toString(value));
    }

    /** Adds every entry of the map as a param. */
    public void a(Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            c(param.getKey(), param.getValue());
        }
    }

    /** Sets the JSON body sent by a POST. */
    public void a(JSONObject body) {
        jsonBody = body == null ? null : body.toString();
    }

    /** Turns the response body into the result type. */
    protected abstract T parse(byte[] body, String charset);

    void cancel() {
        canceled = true;
    }

    boolean isCanceled() {
        return canceled;
    }

    /**
     * Sends the request on the calling (worker) thread and returns the parsed answer, whatever its
     * HTTP status; throws when no answer could be read.
     */
    n<T> execute() throws IOException {
        Map<String, String> sendHeaders = new LinkedHashMap<>(headers);
        String fullUrl = url;
        byte[] body = null;
        if (method == y.GET) {
            if (!params.isEmpty()) {
                fullUrl = url + (url.contains("?") ? "&" : "?") + encodedParams();
            }
        } else if (jsonBody != null) {
            body = jsonBody.getBytes(UTF_8);
            putIfAbsent(sendHeaders, "Content-Type", "application/json;charset=utf-8");
        } else if (!params.isEmpty()) {
            body = encodedParams().getBytes(UTF_8);
            putIfAbsent(sendHeaders, "Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        } else {
            body = new byte[0];
        }

        d cache = method == y.GET ? s.cacheStore() : null;
        d.Entry cached = cache == null ? null : cache.get(fullUrl);
        if (cached != null) {
            if (cached.eTag != null) {
                sendHeaders.put("If-None-Match", cached.eTag);
            }
            if (cached.lastModified != null) {
                sendHeaders.put("If-Modified-Since", cached.lastModified);
            }
        }

        HttpURLConnection connection = s.executor().connect(fullUrl, method, sendHeaders, body,
                s.connectTimeout(), s.readTimeout());
        try {
            int code = connection.getResponseCode();
            String contentType;
            byte[] data;
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED && cached != null) {
                contentType = cached.contentType;
                data = cached.body;
            } else {
                contentType = connection.getContentType();
                data = u.readBody(connection);
                if (cache != null && code == HttpURLConnection.HTTP_OK) {
                    cache.put(fullUrl, new d.Entry(connection.getHeaderField("ETag"),
                            connection.getHeaderField("Last-Modified"), contentType, data));
                }
            }
            return new n<T>(parse(data, charsetOf(contentType)));
        } finally {
            connection.disconnect();
        }
    }

    private String encodedParams() throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (String[] param : params) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(param[0], UTF_8)).append('=').append(URLEncoder.encode(param[1], UTF_8));
        }
        return query.toString();
    }

    /** Adds the header unless the caller set one of that name (in any case). */
    private static void putIfAbsent(Map<String, String> headers, String name, String value) {
        for (String key : headers.keySet()) {
            if (key.equalsIgnoreCase(name)) {
                return;
            }
        }
        headers.put(name, value);
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.ENGLISH).startsWith("charset=")) {
                    return p.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        return UTF_8;
    }
}
