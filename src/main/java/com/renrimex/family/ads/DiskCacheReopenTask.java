/*
 * Lets ImageCache's disk-cache setup run on an executor or thread; initDiskCache decides what true
 * means.
 */
package com.renrimex.family.ads;

/**
 * Runs initDiskCache(true) on the given cache. DiskCacheInitTask passes false.
 */
public class DiskCacheReopenTask implements Runnable {

    public final ImageCache imageCache;

    public DiskCacheReopenTask(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    @Override
    public void run() {
        imageCache.initDiskCache(true);
    }
}
