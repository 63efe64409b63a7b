/*
 * Decides from the running API level alone whether requests use a thread pool.
 */
package com.renrimex.family.ads;

import android.os.Build;

/**
 * SDK内部配置
 */
public class AppConfig {

    /**
     * 3.0 起请求并行执行（AdRequester 的线程池），更早的系统逐个执行。
     */
    public static boolean useExecutor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
