/*
 * Resolves the app-specific directory for saved files, preferring the external files directory and
 * falling back to internal storage.
 */
package core;

import android.content.Context;

import java.io.File;

import base.AppContextHolder;

/**
 * 存储路径
 */
public final class StoragePaths {

    private StoragePaths() {
    }

    /**
     * The app's folder on shared storage (its internal files folder when there is no shared
     * storage), ending with a separator so a file name can be appended.
     */
    public static String getStorageDir() {
        Context context = AppContextHolder.getContext();
        // getExternalFilesDir(null) answers null when shared storage is unavailable;
        // AppContextHolder must be set, otherwise the context is null and this line throws.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getPath() + File.separator;
    }
}
