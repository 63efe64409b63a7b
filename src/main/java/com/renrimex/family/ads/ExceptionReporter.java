/*
 * Declares three error hooks for subclasses. Each final handle method calls one hook and catches
 * anything it throws, printing the stack trace, so a failing hook never reaches the caller.
 */
package com.renrimex.family.ads;

public abstract class ExceptionReporter {

    public abstract void onUncaughtException(Thread thread, Throwable throwable);

    public abstract void onException(Throwable throwable);

    public abstract void onError(Throwable throwable);

    public final void handleException(Throwable throwable) {
        try {
            onException(throwable);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void handleUncaught(Thread thread, Throwable throwable) {
        try {
            onUncaughtException(thread, throwable);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void handleError(Throwable throwable) {
        try {
            onError(throwable);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
