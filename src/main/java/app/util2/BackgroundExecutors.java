/*
 * Builds two fixed-size pools of daemon threads: DEFAULT has one thread, so its tasks run one at a
 * time in the order submitted, and EXECUTOR has four. Both queue without bound and let idle
 * threads end after 30 seconds, so a pool with no work holds no threads.
 */
package app.util2;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The library's background executors: DEFAULT for short tasks in order, EXECUTOR (also reached
 * as executor) for work that may run in parallel.
 */
public final class BackgroundExecutors {

    public static final ExecutorService DEFAULT = create("lannovo-default", 1);

    public static final ExecutorService EXECUTOR = create("lannovo-background", 4);

    public static final Executor executor = EXECUTOR;

    private BackgroundExecutors() {
    }

    private static ExecutorService create(final String name, int threads) {
        // Core and maximum size are equal and the queue is unbounded, so a pool never grows past
        // its thread count and extra tasks wait in the queue.
        final ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    private final AtomicInteger count = new AtomicInteger();

                    @Override
                    public Thread newThread(Runnable runnable) {
                        final Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                        // Daemon threads do not keep the JVM running.
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        // Since core size equals maximum size, the 30-second keep-alive takes effect only because
        // core threads are allowed to time out.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
