// Stand-in for NoHttp's DownloadListener (com.yanzhenjie.nohttp.download.DownloadListener), under the
// shortened name com.yanzhenjie.a.e.c the app calls. NoHttp is not served by Maven Central.
package com.yanzhenjie.a.e;

import com.yanzhenjie.a.k;

/**
 * Callbacks of one download, all on the main thread.
 */
public interface c {
    /** The download failed. */
    void a(int what, Exception exception);

    /**
     * The server answered: isResume when an earlier part is continued from rangeSize bytes;
     * allCount is the whole file size, 0 when the server did not give it.
     */
    void a(int what, boolean isResume, long rangeSize, k responseHeaders, long allCount);

    /** progress in percent, fileCount bytes written so far, speed in bytes per second. */
    void a(int what, int progress, long fileCount, long speed);

    /** The file is complete at filePath. */
    void a(int what, String filePath);

    /** The download was cancelled. */
    void onCancel(int what);
}
