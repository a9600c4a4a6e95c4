// Stand-in for NoHttp's DownloadQueue (com.yanzhenjie.nohttp.download.DownloadQueue), under the
// shortened name com.yanzhenjie.a.e.d the app calls. NoHttp is not served by Maven Central.
package com.yanzhenjie.a.e;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs added downloads on its worker threads once started with a().
 */
public class d {
    private final int threadPoolSize;
    private final LinkedBlockingQueue<Runnable> jobs = new LinkedBlockingQueue<>();
    private final Set<e> pending = Collections.newSetFromMap(new ConcurrentHashMap<e, Boolean>());
    private boolean started;

    public d(int threadPoolSize) {
        this.threadPoolSize = Math.max(1, threadPoolSize);
    }

    /** Starts the worker threads; downloads added before wait until then. */
    public synchronized void a() {
        if (started) {
            return;
        }
        started = true;
        for (int t = 0; t < threadPoolSize; t++) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            jobs.take().run();
                        } catch (InterruptedException ex) {
                            return;
                        }
                    }
                }
            }, "NoHttp-download-" + t);
            worker.setDaemon(true);
            worker.start();
        }
    }

    /** Queues a download; what is handed back to each callback of listener. */
    public void a(final int what, final e request, final c listener) {
        pending.add(request);
        jobs.add(new Runnable() {
            @Override
            public void run() {
                try {
                    request.run(what, listener);
                } finally {
                    pending.remove(request);
                }
            }
        });
    }

    /** Cancels every download added and not yet done; each reports onCancel. */
    public void e() {
        for (e request : pending) {
            request.cancel();
        }
    }
}
