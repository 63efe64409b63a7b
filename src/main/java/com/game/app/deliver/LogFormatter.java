/*
 * Formatter with no state, called with a log level, a tag and a message.
 */
package com.game.app.deliver;

import android.util.Log;

import com.game.log.LogConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a log line as "time level/tag [thread]: message".
 */
public class LogFormatter implements LogConfig.Formatter {

    @Override
    public String format(int level, String tag, String msg) {
        // A new formatter is made on each call, because a single SimpleDateFormat must not be used
        // by several threads at once.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        return time + " " + levelName(level) + "/" + tag + " [" + Thread.currentThread().getName() + "]: " + msg;
    }

    private static String levelName(int level) {
        // For example, level Log.WARN, tag Net and message timeout on the main thread give "<time>
        // W/Net [main]: timeout"; any level not listed, such as Log.ASSERT, maps to A.
        switch (level) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            default:
                return "A";
        }
    }
}
