/*
 * Eager singleton that holds the process name passed to init by start-up code; the context
 * argument is not read.
 */
package com.game.app.util;

import android.content.Context;

/**
 * The process this copy of the app runs in, named once at start-up.
 */
public class ProcessHelper {
    private static final ProcessHelper INSTANCE = new ProcessHelper();

    private String processName;

    public static ProcessHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String processName) {
        this.processName = processName;
    }

    public String getProcessName() {
        // Null until init has run.
        return processName;
    }
}
