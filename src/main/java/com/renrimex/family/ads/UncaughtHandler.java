/*
 * Reports crashes that CrashReporter attributes to the SDK through CrashReporter.report and prints
 * every non-null throwable. On errors it hands the throwable to the default handler it was given.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.os.Looper;

public class UncaughtHandler extends ExceptionReporter {

    public final CrashReporter crashReporter;
    public final Thread.UncaughtExceptionHandler defaultHandler;
    public final Context context;

    public UncaughtHandler(
            CrashReporter crashReporter,
            Context context,
            Thread.UncaughtExceptionHandler defaultHandler
    ) {
        this.crashReporter = crashReporter;
        this.context = context;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void onUncaughtException(Thread thread, Throwable throwable) {
        // Only SDK-attributed crashes are reported, but every non-null throwable is printed. This
        // path does not hand off to the default handler.
        if (CrashReporter.isSdkCrash(throwable)) {
            CrashReporter.report(context, throwable);
        }
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onException(Throwable throwable) {
        if (CrashReporter.isSdkCrash(throwable)) {
            CrashReporter.report(context, throwable);
        }
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Passes the throwable to the saved default handler as if it came from the main thread.
        // When called through handleError, an exception from a null defaultHandler is caught and
        // printed.
        defaultHandler.uncaughtException(Looper.getMainLooper().getThread(),
                throwable);
    }

}
