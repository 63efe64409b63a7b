/*
 * Logs under the "image" tag and does nothing unless AdConstants.enabled is set. info, verbose and
 * warn prefix the message with the calling class's simple name and line number, taken from the
 * current stack trace. debug and both error methods log without that prefix.
 */
package com.renrimex.family.ads;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ImageLog {

    public static final String TAG = "image";
    /**
     * Fixed index into the current thread's stack trace. Because it is fixed, calling buildMessage
     * directly reports a different frame than calling it through info, verbose or warn.
     */
    public static final int STACK_DEPTH = 4;

    public static void debug(String message) {
        if (AdConstants.enabled) {
            Log.d(TAG, message);
        }
    }

    public static String buildMessage(String message) {
        String s = "";
        try {
            StackTraceElement stackTraceElement =
                    Thread.currentThread().getStackTrace()[STACK_DEPTH];
            String name = stackTraceElement.getClassName();
            String[] fullClassName = name.split("\\.");
            if (fullClassName.length > 0) {
                name = fullClassName[fullClassName.length - 1];
            }
            int lineNumber = stackTraceElement.getLineNumber();
            s = "(" + name + ":" + lineNumber + ")";
        } catch (Exception ignore) {
        }
        return s + (TextUtils.isEmpty(message) ? "executed" : message);
    }

    public static void info(String message) {
        if (AdConstants.enabled) {
            Log.i(TAG, buildMessage(message));
        }
    }

    public static void verbose(String message) {
        if (AdConstants.enabled) {
            Log.v(TAG, buildMessage(message));
        }
    }

    public static void warn(String message) {
        if (AdConstants.enabled) {
            Log.w(TAG, buildMessage(message));
        }
    }

    public static void error(String tag, String message) {
        if (AdConstants.enabled) {
            Log.e(tag, message);
        }
    }

    public static void error(Throwable throwable) {
        if (AdConstants.enabled) {
            Log.e(TAG, stackTraceToString(throwable));
        }
    }

    /**
     * Returns the full printed stack trace as text, or null when the throwable is null.
     */
    public static String stackTraceToString(Throwable throwable) {
        String message = null;
        try {
            if (throwable != null) {
                StringWriter errors = new StringWriter();
                throwable.printStackTrace(new PrintWriter(errors));
                message = errors.toString();
            }
        } catch (Throwable ignore) {
        }

        return message;
    }

}
