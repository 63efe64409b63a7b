/*
 * Delegates to GlobalContext, so it returns null until GlobalContext.init has run.
 */
package com.game.app.global;

import android.content.Context;

/**
 * Another name for the application context; it is the one GlobalContext holds.
 */
public final class Global {

    private Global() {
    }

    public static Context getGlobalContext() {
        return GlobalContext.get();
    }
}
