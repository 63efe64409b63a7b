/*
 * Lets ImageCache's disk-cache setup run on an executor or thread; initDiskCache decides what
 * false means.
 */
package com.renrimex.family.ads;

/**
 * Runs initDiskCache(false) on the given cache. DiskCacheReopenTask passes true.
 */
public class DiskCacheInitTask implements Runnable {

    public final ImageCache imageCache;

    public DiskCacheInitTask(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    @Override
    public void run() {
        imageCache.initDiskCache(false);
    }
}
