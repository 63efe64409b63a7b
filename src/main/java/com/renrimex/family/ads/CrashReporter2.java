package com.renrimex.family.ads;

import android.content.Context;

public class CrashReporter2 {
    public static CrashReporter2 instance;

    public static CrashReporter2 getInstance() {
        if (instance == null) {
            instance = new CrashReporter2();
        }
        return instance;
    }

    public void init(Context context, boolean mode) {
        UncaughtHandler handler = new UncaughtHandler(this, context, Thread.getDefaultUncaughtExceptionHandler());
        CrashCollector.install(context, mode, handler);
    }
}
