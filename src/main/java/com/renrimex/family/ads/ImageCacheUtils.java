/*
 * Static checks for the image cache: usable space under a path, and whether the running API level
 * reaches Honeycomb MR1 (12) or KitKat (19).
 */
package com.renrimex.family.ads;

import android.os.Build;

import java.io.File;

/**
 * Storage and platform-version checks for the image cache.
 */
public class ImageCacheUtils {

    /**
     * Bytes this process can still write under the given path.
     */
    public static long getAvailableSpace(File path) {
        // getUsableSpace gives 0 when the path names no partition, so a missing directory reads as
        // full.
        return path.getUsableSpace();
    }

    public static boolean isHoneycombMr1OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
