// Stand-in for NoHttp's DBCacheStore (com.yanzhenjie.nohttp.cache.DBCacheStore), under the shortened
// name com.yanzhenjie.a.b.d the app calls. NoHttp is not served by Maven Central.
package com.yanzhenjie.a.b;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Cache of GET responses in the app's cache folder. A response is kept when the server gave it an
 * ETag or Last-Modified; the next GET of the same URL asks the server with those validators, and a
 * 304 answer is served from the kept body.
 */
public class d {
    private final File folder;
    private volatile boolean enabled;

    public d(Context context) {
        // This stub keeps each entry as a file in the cache folder, one file per URL; NoHttp's
        // DBCacheStore keeps its entries in a SQLite database.
        folder = new File(context.getCacheDir(), "nohttp_cache");
    }

    /** Switches the cache on or off. */
    public d a(boolean enable) {
        enabled = enable;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** A kept response: its validators, content type and body. */
    public static class Entry {
        public final String eTag;
        public final String lastModified;
        public final String contentType;
        public final byte[] body;

        public Entry(String eTag, String lastModified, String contentType, byte[] body) {
            this.eTag = eTag;
            this.lastModified = lastModified;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** The kept response for url, or null. */
    public synchronized Entry get(String url) {
        File file = fileOf(url);
        if (!file.isFile()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            if (!url.equals(in.readUTF())) {
                return null;
            }
            String eTag = emptyToNull(in.readUTF());
            String lastModified = emptyToNull(in.readUTF());
            String contentType = emptyToNull(in.readUTF());
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            return new Entry(eTag, lastModified, contentType, body);
        } catch (IOException e) {
            file.delete();
            return null;
        } finally {
            close(in);
        }
    }

    /** Keeps a response of url when it carries a validator; drops the old one otherwise. */
    public synchronized void put(String url, Entry entry) {
        File file = fileOf(url);
        if (entry.eTag == null && entry.lastModified == null) {
            file.delete();
            return;
        }
        folder.mkdirs();
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(file));
            out.writeUTF(url);
            out.writeUTF(nullToEmpty(entry.eTag));
            out.writeUTF(nullToEmpty(entry.lastModified));
            out.writeUTF(nullToEmpty(entry.contentType));
            out.writeInt(entry.body.length);
            out.write(entry.body);
        } catch (IOException e) {
            file.delete();
        } finally {
            close(out);
        }
    }

    private File fileOf(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(url.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(folder, name.toString());
        } catch (NoSuchAlgorithmException | IOException e) {
            return new File(folder, Integer.toHexString(url.hashCode()));
        }
    }

    private static String emptyToNull(String s) {
        return s.isEmpty() ? null : s;
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
