/*
 * Holds one LogConfig statically: getConfig returns null until init, and a later init replaces the
 * earlier config.
 */
package com.game.log;

/**
 * The application's log settings, given once at start-up.
 */
public class AdLog {
    private static LogConfig config;

    public static void init(LogConfig logConfig) {
        config = logConfig;
    }

    public static LogConfig getConfig() {
        return config;
    }
}
