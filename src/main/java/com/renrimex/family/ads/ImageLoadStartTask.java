package com.renrimex.family.ads;

/**
 * Runs initDiskCache(true) on the given cache. ImageLoadStopTask passes false.
 */
public class ImageLoadStartTask implements Runnable {

    public final ImageCache imageLoader;

    public ImageLoadStartTask(ImageCache imageCache) {
        this.imageLoader = imageCache;
    }

    @Override
    public void run() {
        imageLoader.initDiskCache(true);
    }
}
