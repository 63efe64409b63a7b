/*
 * Holds the process-wide SDK setup: a lazily created single instance keeps the AdInitConfig, and
 * init copies its flags into static fields of AdRenderFactory, registers the activity tracker and
 * sets up the crash reporter. Starting crash reports, AdStore.runInit, DownloadService.init and
 * resuming downloads run only when the current process name equals the package name, found by
 * scanning running app processes for the current pid. requestPermissions is static and works
 * without an instance or an init call.
 */
package com.renrimex.family.ads;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.renrimex.family.core.AdRenderFactory;
import com.renrimex.family.sd.dl.DownloadService;

public class AdSdkManager {

    public static AdSdkManager instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call;
     * nothing here resets it.
     */
    public static AdSdkManager getInstance() {

        if (instance == null) {
            instance = new AdSdkManager();
        }

        return instance;
    }

    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;

    /**
     * 用于获取appid
     */
    public static final String APP_ID_KEY = "PxName";

    /**
     * Reads the application meta-data entry whose key is APP_ID_KEY through
     * AdRenderFactory.getMetaData; what comes back when the entry is absent depends on that
     * method.
     */
    public static String getAppId(Context context) {
        return AdRenderFactory.getMetaData(context, APP_ID_KEY);
    }

    public static final String AD_TYPE_1 = "1";
    public static final String AD_TYPE_2 = "2";
    public static final String AD_TYPE_3 = "3";
    public static final String AD_TYPE_4 = "4";
    public static final String AD_TYPE_5 = "5";
    public static final String AD_TYPE_6 = "6";
    public static final String AD_TYPE_7 = "7";

    /**
     * Each value is the quotient its name shows: 9/16 = 0.5625, 2/3 rounded to 0.6667, 3/2 = 1.5.
     */
    public static final float RATIO_9_16 = 0.5625f;
    public static final float RATIO_2_3 = 0.6667f;
    public static final float RATIO_3_2 = 1.5f;


    public static final int ERROR_1 = 1;
    public static final int ERROR_2 = 2;

    public AdInitConfig config;

    public static final String[] requiredPermissions =
            new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};

    public static final int ERROR_3 = 3;
    public static final int ERROR_99 = 99;

    public static final int TRIGGER_NONE = 0;
    public static final int TRIGGER_CLICK = 1;
    public static final int TRIGGER_TOUCH = 2;
    public static final int TRIGGER_SHAKE = 3;


    public static final int MONITOR_NONE = 0;
    public static final int MONITOR_ALL = 1;
    public static final int MONITOR_PARTIAL = 2;

    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;


    /**
     * 请求权限
     *
     * @param activity
     */
    public static void requestPermissions(Activity activity) {
        // On API 23 and above, the first permission found not granted triggers one request for the
        // whole array with request code 10, and the loop then stops, so already granted entries
        // are asked for again. Below API 23 nothing is requested.
        for (String p : requiredPermissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED)) {
                activity.requestPermissions(requiredPermissions, 10);
                return;
            }
        }
    }

    public void attachContext(Context ctx) {

    }

    public void init(Application ctx, AdInitConfig config) {
        if (ctx == null || config == null) {
            throw new RuntimeException("application或者config为null！");
        }
        this.config = config;
        /*配置参数*/
        AdRenderFactory.application = ctx;
        // These statics are assigned before registerActivityTracker(ctx) and the crash reporter setup run.
        AdRenderFactory.sdkVersionName = "1.7.0";
        AdRenderFactory.sdkVersionCode = 170;
        AdRenderFactory.debugEnabled = this.config.isDebugEnabled();
        AdRenderFactory.logEnabled = this.config.isLogEnabled();
        AdRenderFactory.multiProcess = this.config.isMultiProcess();
        AdRenderFactory.eg = this.config.getEg();
        AdRenderFactory.phoneStatePermitted = this.config.isPhoneStatePermitted();

        AdRenderFactory.registerActivityTracker(ctx);

        // The crash reporter is set up in every process, while startReport below runs only in the
        // main process.
        CrashReporter.getInstance().init(ctx,this.config.getCrashConfig());
        /*只在主进程执行*/
        if (isMainProcess(ctx)) {

            CrashReporter.startReport(ctx);

            AdStore.runInit(ctx);

            DownloadService.init(ctx);

            resumeDownloads(ctx);

        }
    }

    private void resumeDownloads(Context ctx) {
        /*恢复下载*/
        DownloadService.resumeAll(ctx);
    }

    private boolean isMainProcess(Context context) {
        // A process whose name is not found yields an empty name, which cannot equal a package
        // name, so that process is treated as secondary and skips the main-process steps.
        return context.getApplicationContext().getPackageName().equals(getCurrentProcessName(context));
    }

    private String getCurrentProcessName(Context context) {
        String processName = "";
        int pid = android.os.Process.myPid();
        try {
            ActivityManager manager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Walks every running app process and keeps the name of the one whose pid equals this
            // process's pid; any exception, such as a null list, resets the result to the empty
            // string.
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                }
            }
        } catch (Exception e) {
            processName = "";
        }
        return processName;
    }
}
