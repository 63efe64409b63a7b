/*
 * Measures milliseconds since construction with the monotonic elapsedRealtime clock, so wall-clock
 * changes and deep sleep do not distort it.
 */
package com.renrimex.family.ads;

import android.os.SystemClock;

/**
 * 从创建起经过的毫秒数
 */
public class ElapsedTimer {
    public final long start = SystemClock.elapsedRealtime();

    public long elapsedMillis() {
        return SystemClock.elapsedRealtime() - start;
    }
}
