// Stand-in for NoHttp's URLConnection network executor (com.yanzhenjie.nohttp.URLConnectionNetworkExecutor),
// under the shortened name com.yanzhenjie.a.u the app calls. NoHttp is not served by Maven Central.
package com.yanzhenjie.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Opens the HTTP connections of every request and download over HttpURLConnection.
 */
public class u {

    /**
     * Connects to url with the given method and headers, sends body when it is not null, and
     * returns the connection once the status line has been read.
     */
    public HttpURLConnection connect(String url, y method, Map<String, String> headers, byte[] body,
                                     int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestMethod(method.name());
        connection.setInstanceFollowRedirects(true);
        connection.setUseCaches(false);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
        connection.getResponseCode();
        return connection;
    }

    /**
     * Reads the whole body of a connected request, the error body for 4xx/5xx answers.
     */
    public static byte[] readBody(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
