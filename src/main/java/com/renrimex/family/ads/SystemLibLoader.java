/*
 * Loads libName by its short name through System.loadLibrary. Returns true on success and false if
 * anything is thrown.
 */
package com.renrimex.family.ads;

import android.content.Context;

public final class SystemLibLoader implements AdFilter {
    @Override
    public boolean accept(Context context, String libName) {
        boolean result = false;
        try {
            System.loadLibrary(libName);
            result = true;
        } catch (Throwable ev) {
            ev.printStackTrace();
        }
        return result;
    }
}
