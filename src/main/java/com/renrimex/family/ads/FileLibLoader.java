/*
 * Loads libName by full path, made of the parent of the app's files directory plus /lib/. Returns
 * true on success and false when System.load throws anything.
 */
package com.renrimex.family.ads;

import android.content.Context;

public final class FileLibLoader implements AdFilter {
    @Override
    public boolean accept(Context context, String libName) {
        boolean result = false;
        try {
            String path = context.getFilesDir().getParent() + "/lib/" + libName;
            System.load(path);
            result = true;
        } catch (Throwable evt) {
            evt.printStackTrace();
        }
        return result;
    }
}
