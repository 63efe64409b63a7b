/*
 * Passes Errors and Exceptions to CrashCollector's reporter when one is set. Only a main-thread
 * crash then goes to the default handler and exits the process; crashes on other threads are just
 * reported.
 */
package com.renrimex.family.ads;

import android.os.Looper;

/**
 * 监听UncaughtException
 */

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (CrashCollector.exceptionReporter != null) {
            if (e instanceof Error || e instanceof Exception) {
                CrashCollector.exceptionReporter.handleUncaught(t, e);
            }
        }
        if (t == Looper.getMainLooper().getThread()) {
            CrashCollector.passToDefaultHandler(e);
            CrashCollector.exitProcess();
        }
    }
}
