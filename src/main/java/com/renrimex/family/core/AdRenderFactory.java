package com.renrimex.family.core;

import android.app.Application;
import android.content.Context;

import com.renrimex.family.ads.ActivityTracker;
import com.renrimex.family.ads.AppUtils;

/**
 * SDK 的全局设置
 */
public class AdRenderFactory {
    public static Application cc;
    // SDK版本名与版本号
    public static String v = "";
    public static int c = 0;
    public static boolean eg = false;
    public static boolean multiProcess = false;
    public static boolean logEnabled = false;
    public static boolean debugEnabled = false;
    public static boolean phoneStatePermitted = false;
    public static int pluginVersion = 0;
    public static String pluginPackage = "";

    /**
     * 读取应用的meta-data（如appid）
     */
    public static String id(Context context, String key) {
        return AppUtils.getMetaData(context, key);
    }

    /**
     * 向Application注册Activity生命周期监听，ActivityTracker由此得知当前Activity
     */
    public static void re(Context context) {
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        }
    }
}
