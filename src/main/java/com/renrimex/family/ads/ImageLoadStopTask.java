package com.renrimex.family.ads;

/**
 * Runs initDiskCache(false) on the given cache. ImageLoadStartTask passes true.
 */
public class ImageLoadStopTask implements Runnable {

    public final ImageCache imageLoader;

    public ImageLoadStopTask(ImageCache imageCache) {
        this.imageLoader = imageCache;
    }

    @Override
    public void run() {
        imageLoader.initDiskCache(false);
    }
}
