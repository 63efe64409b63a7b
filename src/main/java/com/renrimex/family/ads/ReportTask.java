/*
 * When run, it reads the crash log for its context and hands it to a new LogReporter initialised
 * with that context.
 */
package com.renrimex.family.ads;

import android.content.Context;

public final class ReportTask implements Runnable {

    public final Context context;

    public ReportTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        new LogReporter(CrashReporter.readCrashLog(context))
                .initialize(context);
    }
}
