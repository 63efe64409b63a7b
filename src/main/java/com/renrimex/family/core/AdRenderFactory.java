/*
 * Holds process-wide SDK settings in static fields and offers three helpers: reading manifest
 * meta-data, registering the activity lifecycle tracker on the Application, and building a touch
 * handler for an ad container. The fields have no synchronization, so whichever thread writes them
 * last wins. createTouchHandler pairs the ad's configuration with the device's scaled touch slop
 * before handing both to TouchHandlerFactory.
 */
package com.renrimex.family.core;

import android.app.Application;
import android.content.Context;

import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.renrimex.family.ads.ActivityTracker;
import com.renrimex.family.ads.AdConfig;
import com.renrimex.family.ads.TouchHandler;
import com.renrimex.family.ads.TouchHandlerFactory;
import com.renrimex.family.ads.AppUtils;
import com.renrimex.family.ads.TouchConfig;

/**
 * SDK 的全局设置
 */
public class AdRenderFactory {
    public static Application application;
    // SDK版本名与版本号
    public static String sdkVersionName = "";
    public static int sdkVersionCode = 0;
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
    public static String getMetaData(Context context, String key) {
        return AppUtils.getMetaData(context, key);
    }

    /**
     * 向Application注册Activity生命周期监听，ActivityTracker由此得知当前Activity
     */
    public static void registerActivityTracker(Context context) {
        // The callbacks are registered only when the given Context is the Application itself. An
        // Activity or service context is silently ignored, so callers must pass the application
        // context.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        }
    }

    /**
     * 为渲染进 container 的广告建触摸处理：广告位类型（0 开屏、1 原生、2 激励、3 横幅）选处理器，
     * 系统的触摸阈值判定点击，indexOfHour 是本小时的第几次展示
     */
    public static TouchHandler createTouchHandler(int slotType, ViewGroup container, AdConfig adConfig, int indexOfHour, Object extra) {
        // The slop is in pixels and scaled by display density, so the click threshold differs per
        // device.
        int slop = ViewConfiguration.get(container.getContext()).getScaledTouchSlop();
        TouchHandler touchHandler = TouchHandlerFactory.create(slotType, container, new TouchConfig(adConfig, slop));
        touchHandler.setIndex(indexOfHour);
        return touchHandler;
    }
}
