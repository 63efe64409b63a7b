/*
 * Runs background tasks on one shared pool, created the first time getInstance is called and kept
 * for the whole process. It has a fixed number of daemon threads: the processor count, but at
 * least two. Tasks that arrive while every thread is busy wait in an unbounded queue. post is the
 * only way in, and it ignores null.
 */
package video.game.commom.lab.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background pool. Threads are started on demand and end after 30 s without work.
 */
public final class ThreadPools {

    /**
     * The JVM initialises this holder only on the first getInstance call and does so once, so
     * exactly one pool is built, lazily and without locking.
     */
    private static class InstanceHolder {
        static ThreadPools INSTANCE = new ThreadPools();
    }

    public static ThreadPools getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final ExecutorService executor;

    private ThreadPools() {
        // A single-core device still gets two threads (max(2, 1) = 2); an eight-core device gets
        // eight.
        int size = Math.max(2, Runtime.getRuntime().availableProcessors());
        // Shared by every call of the factory below, so threads are named app-pool-1, app-pool-2
        // and so on, without repeats.
        final AtomicInteger count = new AtomicInteger();
        // Core and maximum size are equal and the queue is unbounded, so the pool never grows past
        // size and never rejects a task for lack of room; extra tasks wait.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "app-pool-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM alive once only they are left.
                t.setDaemon(true);
                return t;
            }
        });
        // Core and maximum are the same size, so without this no thread would ever reach the 30 s
        // keep-alive and idle threads would live forever.
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    /**
     * Runs the task on a pool thread.
     */
    public void post(Runnable task) {
        // ThreadPoolExecutor.execute throws NullPointerException on null, so a null task is
        // dropped here silently instead.
        if (task != null) {
            executor.execute(task);
        }
    }
}
