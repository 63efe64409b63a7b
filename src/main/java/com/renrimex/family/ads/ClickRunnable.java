package com.renrimex.family.ads;

/**
 * Reports exposure for the given holder through onExposedStatic when run.
 */
public class ClickRunnable implements Runnable {

    public final AdViewHolder clickHandler;

    public ClickRunnable(AdViewHolder clickHandler) {
        this.clickHandler = clickHandler;
    }

    @Override
    public void run() {
        AdViewHolder.onExposedStatic(clickHandler);
    }
}
