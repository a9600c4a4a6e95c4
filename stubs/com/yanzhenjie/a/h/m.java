// Stand-in for NoHttp's RequestQueue (com.yanzhenjie.nohttp.rest.RequestQueue), under the shortened
// name com.yanzhenjie.a.h.m the app calls. NoHttp is not served by Maven Central.
package com.yanzhenjie.a.h;

import com.yanzhenjie.a.s;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs added requests in order on its worker threads and calls their listeners on the main thread.
 */
public class m {
    /**
     * Jobs run strictly first in, first out here; NoHttp's RequestQueue also orders waiting
     * requests by the priority set on each request.
     */
    private final LinkedBlockingQueue<Job<?>> jobs = new LinkedBlockingQueue<>();
    private final Set<k<?>> pending = Collections.newSetFromMap(new ConcurrentHashMap<k<?>, Boolean>());

    public m(int threadPoolSize) {
        for (int t = 0; t < Math.max(1, threadPoolSize); t++) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            jobs.take().run();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }, "NoHttp-request-" + t);
            worker.setDaemon(true);
            worker.start();
        }
    }

    /** Queues request; what is handed back to each callback of listener. */
    public <T> void a(int what, k<T> request, i<T> listener) {
        pending.add(request);
        jobs.add(new Job<T>(what, request, listener));
    }

    /** Cancels every request added and not yet finished: none of them calls back any more. */
    public void e() {
        for (k<?> request : pending) {
            request.cancel();
        }
        pending.clear();
    }

    private class Job<T> implements Runnable {
        private final int what;
        private final k<T> request;
        private final i<T> listener;

        Job(int what, k<T> request, i<T> listener) {
            this.what = what;
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void run() {
            if (request.isCanceled()) {
                return;
            }
            deliver(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what);
                }
            });
            n<T> result;
            boolean succeeded;
            try {
                result = request.execute();
                succeeded = true;
            } catch (IOException | RuntimeException e) {
                result = new n<T>(null);
                succeeded = false;
            }
            final n<T> response = result;
            final boolean ok = succeeded;
            s.post(new Runnable() {
                @Override
                public void run() {
                    pending.remove(request);
                    if (request.isCanceled() || listener == null) {
                        return;
                    }
                    if (ok) {
                        listener.onSucceed(what, response);
                    } else {
                        listener.onFailed(what, response);
                    }
                    listener.onFinish(what);
                }
            });
        }

        private void deliver(final Runnable callback) {
            s.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled() && listener != null) {
                        callback.run();
                    }
                }
            });
        }
    }
}
