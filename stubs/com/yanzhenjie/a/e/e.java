// Stand-in for NoHttp's DownloadRequest (com.yanzhenjie.nohttp.download.DownloadRequest), under the
// shortened name com.yanzhenjie.a.e.e the app calls. NoHttp is not served by Maven Central.
package com.yanzhenjie.a.e;

import com.yanzhenjie.a.k;
import com.yanzhenjie.a.s;
import com.yanzhenjie.a.y;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Downloads one URL into a file. The bytes go to "name.nohttp" beside the target and the file gets
 * its name when complete; with range an unfinished part is continued, with deleteOld an existing
 * complete file is downloaded again (else it is reported finished at once).
 */
public class e {
    private final String url;
    private final String folder;
    private final String fileName;
    private final boolean range;
    private final boolean deleteOld;
    private volatile boolean canceled;

    public e(String url, String folder, String fileName, boolean range, boolean deleteOld) {
        this.url = url;
        this.folder = folder;
        this.fileName = fileName;
        this.range = range;
        this.deleteOld = deleteOld;
    }

    void cancel() {
        canceled = true;
    }

    /** Runs the download on the calling (worker) thread; listener calls go to the main thread. */
    void run(final int what, final c listener) {
        if (canceled) {
            post(listener, new Call() {
                public void to(c l) {
                    l.onCancel(what);
                }
            });
            return;
        }
        final File target = new File(folder, fileName);
        File temp = new File(folder, fileName + ".nohttp");
        try {
            new File(folder).mkdirs();
            if (target.exists()) {
                if (!deleteOld) {
                    post(listener, finished(what, target));
                    return;
                }
                target.delete();
            }
            if (!range) {
                temp.delete();
            }
            long rangeSize = temp.exists() ? temp.length() : 0;
            Map<String, String> headers = new LinkedHashMap<>();
            if (rangeSize > 0) {
                headers.put("Range", "bytes=" + rangeSize + "-");
            }
            HttpURLConnection connection = s.executor().connect(url, y.GET, headers, null,
                    s.connectTimeout(), s.readTimeout());
            try {
                int code = connection.getResponseCode();
                if (code >= 400) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                final boolean resume = rangeSize > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                final long start = resume ? rangeSize : 0;
                long length = connection.getContentLength();
                final long allCount = length < 0 ? 0 : start + length;
                final k responseHeaders = new k(connection.getHeaderFields());
                post(listener, new Call() {
                    public void to(c l) {
                        l.a(what, resume, start, responseHeaders, allCount);
                    }
                });

                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(temp, resume);
                try {
                    byte[] buffer = new byte[8192];
                    long count = start;
                    long startTime = System.currentTimeMillis();
                    int lastProgress = -1;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (canceled) {
                            break;
                        }
                        out.write(buffer, 0, read);
                        count += read;
                        final int progress = allCount > 0 ? (int) (count * 100 / allCount) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            long elapsed = Math.max(1, System.currentTimeMillis() - startTime);
                            final long fileCount = count;
                            final long speed = (count - start) * 1000 / elapsed;
                            post(listener, new Call() {
                                public void to(c l) {
                                    l.a(what, progress, fileCount, speed);
                                }
                            });
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
            if (canceled) {
                post(listener, new Call() {
                    public void to(c l) {
                        l.onCancel(what);
                    }
                });
                return;
            }
            if (!temp.renameTo(target)) {
                throw new IOException("Cannot rename " + temp + " to " + target);
            }
            post(listener, finished(what, target));
        } catch (final Exception ex) {
            post(listener, new Call() {
                public void to(c l) {
                    if (canceled) {
                        l.onCancel(what);
                    } else {
                        l.a(what, ex);
                    }
                }
            });
        }
    }

    private static Call finished(final int what, final File target) {
        return new Call() {
            public void to(c l) {
                l.a(what, target.getAbsolutePath());
            }
        };
    }

    private interface Call {
        void to(c listener);
    }

    private static void post(final c listener, final Call call) {
        s.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    call.to(listener);
                }
            }
        });
    }
}
