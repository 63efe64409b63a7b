/*
 * Freezes builder values into final fields that the log package reads directly. The only way to
 * get a LogConfig is Builder.build, which copies every field. The Builder keeps the application
 * context, so a config never holds an Activity, and it needs a non-null Context. Fields that are
 * never set keep Java defaults (false, 0 and null), and build checks none of them, so both enabled
 * flags start false.
 */
package com.game.log;

import android.content.Context;

/**
 * Settings for AdLog: console and file output, the lowest level written (android.util.Log
 * levels), how many log files and days are kept and how large a file grows, and the formatter
 * of each line. Made by its Builder.
 */
public class LogConfig {

    /**
     * Turns one log call into the line that is written.
     */
    public interface Formatter {
        String format(int level, String tag, String msg);
    }

    final Context context;
    final boolean consoleEnabled;
    final boolean fileEnabled;
    final int level;
    final int maxFileCount;
    final long maxFileSize;
    final int maxDays;
    final Formatter formatter;

    private LogConfig(Builder builder) {
        context = builder.context;
        consoleEnabled = builder.consoleEnabled;
        fileEnabled = builder.fileEnabled;
        level = builder.level;
        maxFileCount = builder.maxFileCount;
        maxFileSize = builder.maxFileSize;
        maxDays = builder.maxDays;
        formatter = builder.formatter;
    }

    public static class Builder {
        private final Context context;
        private boolean consoleEnabled;
        private boolean fileEnabled;
        /**
         * Stays 0 unless set, which is below every android.util.Log level, since VERBOSE is 2.
         */
        private int level;
        private int maxFileCount;
        private long maxFileSize;
        private int maxDays;
        /**
         * Null unless setFormatter is called; build does not replace it with a default.
         */
        private Formatter formatter;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setConsoleEnabled(boolean consoleEnabled) {
            this.consoleEnabled = consoleEnabled;
            return this;
        }

        public Builder setFileEnabled(boolean fileEnabled) {
            this.fileEnabled = fileEnabled;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setMaxFileCount(int maxFileCount) {
            this.maxFileCount = maxFileCount;
            return this;
        }

        public Builder setMaxFileSize(long maxFileSize) {
            this.maxFileSize = maxFileSize;
            return this;
        }

        public Builder setMaxDays(int maxDays) {
            this.maxDays = maxDays;
            return this;
        }

        public Builder setFormatter(Formatter formatter) {
            this.formatter = formatter;
            return this;
        }

        /**
         * Each call makes a new config from the current values, so changing the builder afterwards
         * does not affect configs already built; only the Formatter object is shared between them.
         */
        public LogConfig build() {
            return new LogConfig(this);
        }
    }
}
