/*
 * Wraps an exposure report as a Runnable so it can be scheduled; run only forwards the holder to
 * AdViewHolder.onExposedStatic.
 */
package com.renrimex.family.ads;

/**
 * Reports exposure for the given holder through onExposedStatic when run.
 */
public class ExposureRunnable implements Runnable {

    public final AdViewHolder holder;

    public ExposureRunnable(AdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        AdViewHolder.onExposedStatic(holder);
    }
}
