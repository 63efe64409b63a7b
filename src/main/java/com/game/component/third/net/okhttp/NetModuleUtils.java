/*
 * Static helpers that share one process-wide counter.
 */
package com.game.component.third.net.okhttp;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helpers of the net module.
 */
public class NetModuleUtils {
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /**
     * An id that tells one request apart in logs, statistics and the body's "_reqId": the seed's
     * hash, the current time and a running number, in hex.
     */
    public static String createImpressionId(String seed) {
        // String.valueOf makes a null seed hash as "null", and a negative hash prints as unsigned
        // hex, so -1 becomes "ffffffff". The three parts are not padded, so an id cannot be split
        // back into them.
        return Integer.toHexString(String.valueOf(seed).hashCode())
                + Long.toHexString(System.currentTimeMillis())
                + Integer.toHexString(SEQUENCE.incrementAndGet());
    }
}
