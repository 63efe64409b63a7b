/*
 * Stores the context exactly as given, with no conversion to the application context and no
 * locking.
 */
package com.game.app.global;

import android.content.Context;

/**
 * Holds the application context given at start-up.
 */
public final class GlobalContext {

    private static Context context;

    private GlobalContext() {
    }

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context get() {
        return context;
    }
}
