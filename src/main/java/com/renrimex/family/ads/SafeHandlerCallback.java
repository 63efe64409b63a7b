/*
 * Wraps another Handler's handleMessage in try/catch for selected message codes. A throw while
 * handling one of them is recorded through CrashCollector and passed to a recovery hook instead of
 * propagating. On API 28 and later only code 159 is guarded; earlier versions guard several codes,
 * each with its own recovery call. Any other code returns false, so the normal dispatch of the
 * Handler this callback is installed on takes over.
 */
package com.renrimex.family.ads;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

public final class SafeHandlerCallback implements Handler.Callback {
        public final Handler handler;

        public SafeHandlerCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Stays true after a caught failure, so a message that failed still counts as handled.
            boolean isHandled = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (msg.what == 159) {
                    try {
                        // Calls handleMessage directly rather than dispatchMessage, which is the
                        // path that consults a Handler's callback.
                        handler.handleMessage(msg);
                    } catch (Throwable throwable) {
                        CrashCollector.messageRecovery.onLaunchFailed(msg);
                        CrashCollector.recordError(throwable);
                    }
                } else {
                    isHandled = false;
                }
            } else {
                switch (msg.what) {
                    // Code 100 maps to onLaunchFailed, 101 and 102 to onPauseFailed, 104 to
                    // onStopFailed and 107 to onResumeFailed; 109 is only recorded, with no
                    // recovery call.
                    case 100:
                        try {
                            handler.handleMessage(msg);
                        } catch (Throwable throwable) {
                            CrashCollector.messageRecovery.onLaunchFailed(msg);
                            CrashCollector.recordError(throwable);
                        }
                        break;
                    case 101:
                    case 102:
                        try {
                            handler.handleMessage(msg);
                        } catch (Throwable throwable) {
                            CrashCollector.messageRecovery.onPauseFailed(msg);
                            CrashCollector.recordError(throwable);
                        }
                        break;
                    case 104:
                        try {
                            handler.handleMessage(msg);
                        } catch (Throwable throwable) {
                            CrashCollector.messageRecovery.onStopFailed(msg);
                            CrashCollector.recordError(throwable);
                        }
                        break;
                    case 107:
                        try {
                            handler.handleMessage(msg);
                        } catch (Throwable throwable) {
                            CrashCollector.messageRecovery.onResumeFailed(msg);
                            CrashCollector.recordError(throwable);
                        }
                        break;
                    case 109:
                        try {
                            handler.handleMessage(msg);
                        } catch (Throwable throwable) {
                            CrashCollector.recordError(throwable);
                        }
                        break;
                    default:
                        isHandled = false;
                        break;
                }
            }
            return isHandled;
        }
    }
