/*
 * Creates threads for the network pool, named "NetWork #1", "NetWork #2" and so on, each running
 * one step below normal priority.
 */
package com.renrimex.family.ads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *  功能描述：网络请求线程工厂
 */

public final class NetWorkThreadFactory implements ThreadFactory {

    /**
     * The counter is atomic, so threads created at the same time never get the same number.
     */
    public final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {

        Thread thread = new Thread(r, EventUtils.buildMessage("NetWork #").append(threadCounter.getAndIncrement()).toString());

        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    }

}
