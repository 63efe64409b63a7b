/*
 * Keeps the toast last shown in a field and cancels it before showing the next; calls off the main
 * thread are posted to a main-looper handler, so every toast is made and the field touched only on
 * the main thread.
 */
package com.commonview.prompt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short toasts, one at a time: a new message replaces the one still on screen. May be
 * called from any thread.
 */
public final class ToastPrompt {

    private static class InstanceHolder {
        static ToastPrompt INSTANCE = new ToastPrompt();
    }

    public static ToastPrompt getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Toast current;

    private ToastPrompt() {
    }

    public void show(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        // The application context is used so that a toast posted for later does not keep an
        // activity alive; if it is null, the given context is used.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final String text = message;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(app, text);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showNow(app, text);
                }
            });
        }
    }

    /**
     * Runs only on the main thread, so current needs no locking; for example, two quick calls
     * leave only the second message on screen.
     */
    private void showNow(Context context, String message) {
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        current.show();
    }
}
