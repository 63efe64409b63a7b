/*
 * Collects device and app details plus a Throwable's stack trace, saves them as one text log in a
 * private file, and hands that log back once. init wraps the previous default handler in an
 * UncaughtHandler and passes it to CrashCollector. report and writeCrashLog build and store the
 * log, readCrashLog returns it and deletes the file, and startReport runs a ReportTask on a new
 * thread. Writer and reader find the same file only because both pass the same fixed string
 * through AppUtils.md5.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * CrashReporter是一个异常数据收集工具.
 * 该类收集设备及应用信息和异常堆栈, 支持保存到文件及读取.
 */
public class CrashReporter {

    public static final String TAG = "CrashLog";

    public static final String PACKAGE_PREFIX = "com.renrimex.family";

    public static CrashReporter instance;

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    public void init(Context context, boolean safeMode) {
        // The handler that was the default before this call is kept inside the new
        // UncaughtHandler, together with this reporter and the context.
        UncaughtHandler handler = new UncaughtHandler(this, context, Thread.getDefaultUncaughtExceptionHandler());
        CrashCollector.install(context, safeMode, handler);
    }

    public static void report(Context context, Throwable t) {
        writeCrashLog(context, t, collectDeviceInfo(context));
    }

    public static String readCrashLog(Context context) {
        String fileName = AppUtils.md5("crash_log12345678");
        String res = AppUtils.readFile(context, fileName);
        // The file is deleted right after it is read, so a saved log is returned by one call only.
        context.deleteFile(fileName);
        return res;
    }

    public static void startReport(Context context) {
        new Thread(new ReportTask(context)).start();
    }

    /**
     * 收集系统版本、应用版本、SDK版本及设备信息
     */
    public static Map<String, String> collectDeviceInfo(Context context) {
	    // TreeMap keeps the keys sorted, which fixes the order in which writeCrashLog writes them.
	    Map<String, String> mapCrash = new TreeMap<String, String>();
	    try {
	        // 获取系统版本号
	        String systemVersion = android.os.Build.VERSION.RELEASE;
	        mapCrash.put("systemVersion", systemVersion);
	
	        // If this lookup throws NameNotFoundException, the map comes back holding only
	        // systemVersion.
	        PackageManager pm = context.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
	                PackageManager.GET_ACTIVITIES);
	        if (pi != null) {
	            String versionName = pi.versionName == null ? "null"
	                    : pi.versionName;
	            String versionCode = pi.versionCode + "";
	            mapCrash.put("appVerName", versionName);
	            mapCrash.put("appVerCode", versionCode);
	            //SDK版本Code
	            mapCrash.put("sdkVerCode", String.valueOf(170));
	            //SDK版本
	            mapCrash.put("sdkVerName", "1.7.0");
	            mapCrash.put("MANUFACTURER", Build.MANUFACTURER);//华为HUAWEI
	            mapCrash.put("MODEL", Build.MODEL);//HUAWEI TIT-AL00
	        }
	    } catch (PackageManager.NameNotFoundException e) {
	    }
	    return mapCrash;
	}

    /**
     * 判断异常链中是否有来自SDK的调用栈(UndeadMaker.java除外)
     */
    public static boolean isSdkCrash(Throwable throwable) {
        // Walks the cause chain, checking each throwable's frames from last to first, and returns
        // true at the first matching frame.
        while (throwable != null) {
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            // A null stack trace ends the walk with false, even if causes remain.
            if (stackTrace == null) {
                break;
            }
            for (int i = -1 + stackTrace.length; ; i--) {
                if (i <= -1) {
                    break;
                }
                StackTraceElement element = stackTrace[i];
                if ((element.getClassName().contains(PACKAGE_PREFIX)) &&
                        (!"UndeadMaker.java".equals(element.getFileName()))) {
                    return true;
                }
            }
            throwable = throwable.getCause();
        }
        return false;
    }


    public static void writeCrashLog(Context context, Throwable throwable, Map<String, String> map) {
        // Nothing is written if either argument is null.
        if ((throwable == null) || (map == null)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            // Each entry becomes key=value followed by "@@", and uppercase keys sort first, so
            // {MODEL=X, appVerCode=7} gives "MODEL=X@@appVerCode=7@@".
            builder.append(key + "=" + value + "@@");
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        // After the full trace of the top-level throwable, each cause in the chain is printed
        // again as its own trace.
        for (Throwable cause = throwable.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(printWriter);
        }
        // Closing flushes the PrintWriter, so stringWriter holds all the text before toString
        // reads it.
        printWriter.close();
        String stackTrace = stringWriter.toString();
        builder.append(stackTrace);
        String log = builder.toString();
        AppUtils.writeFile(context,
                AppUtils.md5("crash_log12345678"), log);
    }

}
