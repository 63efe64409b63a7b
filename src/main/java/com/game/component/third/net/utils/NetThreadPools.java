/*
 * Runs the net module's background tasks on one process-wide pool of two threads, created the
 * first time getInstance is called. post hands a task to that pool and returns at once; the pool
 * is never shut down.
 */
package com.game.component.third.net.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background threads for the net module's own work off the request path (address lookups for
 * statistics).
 */
public class NetThreadPools {
    private final ExecutorService executor;

    /**
     * The holder class is initialised on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once, even under concurrent calls.
     */
    private static class Instance {
        static final NetThreadPools INSTANCE = new NetThreadPools();
    }

    private NetThreadPools() {
        final AtomicInteger count = new AtomicInteger();
        // A fixed pool queues tasks without limit, so while both threads are busy, post never
        // blocks or rejects a task.
        executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "net-pool-" + count.incrementAndGet());
                // Daemon threads do not keep the process from exiting, so pending lookups may be
                // dropped at exit.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static NetThreadPools getInstance() {
        return Instance.INSTANCE;
    }

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }
}
