/*
 * Installs crash handling: a default uncaught-exception handler and, optionally, a callback on the
 * main thread's ActivityThread handler reached by reflection. Both report through the static
 * exceptionReporter. MessageRecovery finishes the activity whose lifecycle message failed, using
 * the activity-manager entry point that fits the running API level.
 */
package com.renrimex.family.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 崩溃收集：安装未捕获异常处理（CrashHandler）与主线程消息保护（SafeHandlerCallback）
 */
public class CrashCollector {

    /**
     * Set by install and read by the static report methods; while it is null, recordError and
     * passToDefaultHandler do nothing.
     */
    public static ExceptionReporter exceptionReporter;

    /**
     * Created eagerly, so it exists before install runs.
     */
    public static MessageRecovery messageRecovery = new MessageRecovery();

    /**
     * CrashHandler becomes the default handler; the reporter keeps the previous one. With
     * safeMode the main thread's ActivityThread handler also gets SafeHandlerCallback, so an
     * exception in an activity's launch, pause, stop or resume closes that activity instead of
     * the process.
     */
    public static void install(Context context, boolean safeMode, ExceptionReporter reporter) {
        // The reporter is stored before the handler is replaced, so a crash right after the switch
        // already has a reporter.
        exceptionReporter = reporter;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        if (safeMode) {
            // Any reflection failure, such as a missing field or denied access, goes to
            // recordError. install still returns normally, with only the default handler
            // installed.
            try {
                Class<?> activityThread = Class.forName("android.app.ActivityThread");
                Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
                Field mH = activityThread.getDeclaredField("mH");
                mH.setAccessible(true);
                Handler handler = (Handler) mH.get(thread);
                // mCallback is declared on Handler itself, so it is looked up on Handler.class,
                // not on the runtime class of mH.
                Field callback = Handler.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                // Overwrites whatever callback the handler held before.
                callback.set(handler, new SafeHandlerCallback(handler));
            } catch (Throwable e) {
                recordError(e);
            }
        }
    }

    /**
     * An exception caught while the main thread handled a message.
     */
    public static void recordError(Throwable throwable) {
        if (exceptionReporter != null) {
            exceptionReporter.handleException(throwable);
        }
    }

    /**
     * A main-thread crash goes on to the handler that was the default before install.
     */
    public static void passToDefaultHandler(Throwable throwable) {
        if (exceptionReporter != null) {
            exceptionReporter.handleError(throwable);
        }
    }

    /**
     * Kills the process by pid; System.exit runs only if killProcess has not already ended it.
     */
    public static void exitProcess() {
        Process.killProcess(Process.myPid());
        System.exit(10);
    }

    /**
     * Closes the activity whose launch (onLaunchFailed), pause (onPauseFailed), stop (onStopFailed) or resume
     * (onResumeFailed) message threw. The token is the message object itself, its arg1 (SomeArgs),
     * its token field (ActivityClientRecord) or getActivityToken() (ClientTransaction).
     */
    public static class MessageRecovery {

        public void onLaunchFailed(Message msg) {
            finishActivity(msg);
        }

        public void onPauseFailed(Message msg) {
            finishActivity(msg);
        }

        public void onStopFailed(Message msg) {
            finishActivity(msg);
        }

        public void onResumeFailed(Message msg) {
            finishActivity(msg);
        }

        /**
         * Errors are printed and swallowed, and a message without a token returns quietly; in both
         * cases the activity stays open.
         */
        private void finishActivity(Message msg) {
            try {
                IBinder token = getToken(msg.obj);
                if (token == null) {
                    return;
                }
                Object manager;
                // The entry point depends on API level: ActivityClient from 31,
                // ActivityManager.getService from 26, and ActivityManagerNative.getDefault below
                // that.
                if (Build.VERSION.SDK_INT >= 31) {
                    manager = Class.forName("android.app.ActivityClient").getMethod("getInstance").invoke(null);
                } else if (Build.VERSION.SDK_INT >= 26) {
                    manager = Class.forName("android.app.ActivityManager").getMethod("getService").invoke(null);
                } else {
                    manager = Class.forName("android.app.ActivityManagerNative").getMethod("getDefault").invoke(null);
                }
                // Looked up on the manager's runtime class with four parameters (token, result
                // code, result intent, int). The call passes RESULT_CANCELED and no intent.
                Method finish = manager.getClass().getMethod("finishActivity",
                        IBinder.class, int.class, Intent.class, int.class);
                finish.setAccessible(true);
                finish.invoke(manager, token, Activity.RESULT_CANCELED, null, 0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * getDeclaredField sees only fields of the object's own class, not inherited ones. A field
         * that exists but holds no IBinder falls through to the next name. If getActivityToken is
         * missing too, getMethod throws, and finishActivity's catch handles it.
         */
        private IBinder getToken(Object obj) throws Exception {
            if (obj == null || obj instanceof IBinder) {
                return (IBinder) obj;
            }
            for (String name : new String[]{"arg1", "token"}) {
                try {
                    Field field = obj.getClass().getDeclaredField(name);
                    field.setAccessible(true);
                    Object value = field.get(obj);
                    if (value instanceof IBinder) {
                        return (IBinder) value;
                    }
                } catch (NoSuchFieldException ignore) {
                }
            }
            Method method = obj.getClass().getMethod("getActivityToken");
            return (IBinder) method.invoke(obj);
        }
    }
}
