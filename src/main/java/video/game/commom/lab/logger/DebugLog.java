/*
 * Wraps android.util.Log behind one volatile switch, so a value set on one thread applies to
 * logging from every thread.
 */
package video.game.commom.lab.logger;

import android.util.Log;

/**
 * App-wide log switch and log calls. The message parts are joined with a space; a null part is
 * written as "null". Nothing is written while debug is off.
 */
public final class DebugLog {

    private static volatile boolean isDebug = false;

    private DebugLog() {
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void d(String tag, String... msg) {
        // Joining is skipped while off, but the varargs array and any string building at the call
        // site still happen.
        if (isDebug) {
            Log.d(tag, join(msg));
        }
    }

    public static void i(String tag, String... msg) {
        if (isDebug) {
            Log.i(tag, join(msg));
        }
    }

    public static void w(String tag, String... msg) {
        if (isDebug) {
            Log.w(tag, join(msg));
        }
    }

    public static void e(String tag, String... msg) {
        if (isDebug) {
            Log.e(tag, join(msg));
        }
    }

    private static String join(String... msg) {
        // A null array, as from d(tag, (String[]) null), gives "null"; no arguments give ""; ("a",
        // null) gives "a null".
        if (msg == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < msg.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(msg[i]);
        }
        return sb.toString();
    }
}
