// Stand-in for NoHttp (com.yanzhenjie.nohttp.NoHttp and its InitializationConfig builder), under the
// shortened names com.yanzhenjie.a.s and s.a_2 the app calls. NoHttp is not served by Maven Central.
package com.yanzhenjie.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.a.b.d;
import com.yanzhenjie.a.h.k;
import com.yanzhenjie.a.h.m;

import java.nio.charset.Charset;

/**
 * Entry point: holds the configuration set at start-up and makes queues and requests.
 */
public class s {
    private static final int DEFAULT_TIMEOUT = 10000;
    private static a_2 config = new a_2();
    private static Handler mainHandler;

    /**
     * Initializes with the configuration built with a_2 (the context is given to the cache store
     * itself, see d). Until then the defaults hold: 10 s timeouts, no cache.
     */
    public static void a(Context ctx, a_2 cfg) {
        // The context is ignored here, unlike NoHttp's initialize, which keeps the application
        // context for later use.
        config = cfg;
    }

    /**
     * Makes a request queue with the given number of worker threads, already running.
     */
    public static m a(int threadPoolSize) {
        return new m(threadPoolSize);
    }

    /**
     * Makes a request whose response body is read as a String (in the charset the server names,
     * UTF-8 when none).
     */
    public static k<String> a(String url, y method) {
        return new k<String>(url, method) {
            @Override
            protected String parse(byte[] body, String charset) {
                Charset cs;
                try {
                    cs = Charset.forName(charset);
                } catch (RuntimeException e) {
                    cs = Charset.forName("UTF-8");
                }
                return new String(body, cs);
            }
        };
    }

    /**
     * Makes a download request that saves url as fileName in fileFolder; with isRange an unfinished
     * earlier download is resumed, with isDeleteOld an existing file is replaced.
     */
    public static com.yanzhenjie.a.e.e a(String url, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld) {
        return new com.yanzhenjie.a.e.e(url, fileFolder, fileName, isRange, isDeleteOld);
    }

    /**
     * Makes a download queue (three downloads at a time); start it with a().
     */
    public static com.yanzhenjie.a.e.d j() {
        return new com.yanzhenjie.a.e.d(3);
    }

    public static int connectTimeout() {
        return config.connectTimeout;
    }

    public static int readTimeout() {
        return config.readTimeout;
    }

    /** The cache store when one is configured and enabled, else null. */
    public static d cacheStore() {
        return config.cacheStore != null && config.cacheStore.isEnabled() ? config.cacheStore : null;
    }

    public static u executor() {
        return config.executor;
    }

    /** Runs r on the main thread, where every listener is called. */
    public static void post(Runnable r) {
        synchronized (s.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(r);
    }

    /**
     * Configuration builder passed to s.a(Context, a_2).
     */
    public static class a_2 {
        int connectTimeout = DEFAULT_TIMEOUT;
        int readTimeout = DEFAULT_TIMEOUT;
        d cacheStore;
        u executor = new u();

        /** Connect timeout in milliseconds. */
        public a_2 a(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /** Read timeout in milliseconds. */
        public a_2 b(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /** Cache store for GET responses. */
        public a_2 a(d cacheStore) {
            this.cacheStore = cacheStore;
            return this;
        }

        /** Network executor that opens the connections. */
        public a_2 a(u executor) {
            this.executor = executor;
            return this;
        }
    }
}
