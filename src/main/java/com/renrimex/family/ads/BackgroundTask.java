/*
 * Runs a subclass's run() off the main thread and lets it post progress to dispatch() on the main
 * thread. The Result that run returns is discarded.
 */
package com.renrimex.family.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 后台任务：run 在后台线程执行，publish 把进度交给主线程的 dispatch。
 * execute 按提交顺序逐个执行，executeOnExecutor 交给指定的线程池。
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    /**
     * One single thread shared by every task started with execute(), so those tasks never overlap,
     * even across instances.
     */
    public static final Executor serialExecutor = Executors.newSingleThreadExecutor(AdRequester.threadFactory);

    public abstract Result run(Params... params);

    public void dispatch(Progress... values) {
    }

    public void publish(final Progress... values) {
        // A new Handler is made for each call. The values reach dispatch in posting order, after
        // publish has already returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dispatch(values);
            }
        });
    }

    public BackgroundTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(serialExecutor, params);
    }

    public BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BackgroundTask.this.run(params);
            }
        });
        return this;
    }
}
