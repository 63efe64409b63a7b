/*
 * Keeps the application context in a static field and forwards single downloads and resume-all
 * requests to the DownloadManagerImpl instance. Each call initializes the context lazily from its
 * argument if init was never run, and passes a fresh DownloadConfig to getInstance every time.
 */
package com.renrimex.family.sd.dl;

import android.content.Context;

import com.renrimex.family.ads.DownloadConfig;
import com.renrimex.family.ads.DownloadManagerImpl;
import com.renrimex.family.sd.dl.domain.DownloadInfo;

/**
 * 应用下载服务入口，主进程初始化时启动
 */
public class DownloadService {

    public static boolean debug = false;

    public static Context context;

    public static void init(Context ctx) {
        // Only the application context is stored, so a passed Activity is not retained.
        context = ctx.getApplicationContext();
    }

    public static void download(Context ctx, DownloadInfo downloadInfo) {
        if (context == null) {
            init(ctx);
        }
        DownloadManagerImpl.getInstance(context, new DownloadConfig()).add(downloadInfo);
    }

    /**
     * 恢复下载
     */
    public static void resumeAll(Context ctx) {
        if (context == null) {
            init(ctx);
        }
        DownloadManagerImpl.getInstance(context, new DownloadConfig()).startAll();
    }
}
