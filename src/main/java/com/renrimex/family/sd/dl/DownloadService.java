package com.renrimex.family.sd.dl;

import android.content.Context;

/**
 * 应用下载服务入口，主进程初始化时启动
 */
public class DownloadService {

    public static boolean debug = false;

    public static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * 恢复下载
     */
    public static void resumeAll(Context ctx) {
        if (context == null) {
            init(ctx);
        }
    }
}
