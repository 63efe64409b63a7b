/*
 * Caches bitmaps by string key in least-recently-used order, counting each entry's cost in
 * kilobytes from ImageCache.sizeOf. LruCache compares the summed sizeOf values with maxByteSize,
 * so that limit is in effect counted in kilobytes.
 */
package com.renrimex.family.ads;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapCache extends LruCache<String, Bitmap> {
    public final ImageCache imageCache;

    public BitmapCache(ImageCache imageCache, int maxByteSize) {
        super(maxByteSize);
        this.imageCache = imageCache;
    }

    // Size in kilobytes, at least 1.
    public int computeSize(String data, Bitmap value) {
        int sizeInBytes = ImageCache.sizeOf(imageCache, value);

        // Integer division rounds down: 3000 bytes gives 2, and 500 bytes gives 0, which the next
        // line turns into 1 so that small bitmaps still use part of the budget.
        int sizeInKb = sizeInBytes / 1024;

        return sizeInKb == 0 ? 1 : sizeInKb;

    }

    /**
     * LruCache calls this when entries are added and removed to keep its running total.
     */
    @Override
    public int sizeOf(String data, Bitmap value) {
        return computeSize(data, value);
    }
}
