/*
 * Finds the name of the running process and compares it with the package name. The name comes from
 * the first source that yields text: Application.getProcessName on API 28 and up, the
 * ActivityManager's process list matched by pid, then /proc/self/cmdline. The result is cached in
 * a volatile static.
 */
package video.game.commom.lab.extra;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import video.game.commom.lab.io.IoUtil;

/**
 * Process helpers.
 */
public final class AssistantTools {

    private static volatile String currentProcessName;

    private AssistantTools() {
    }

    /**
     * Name of the process this code runs in, e.g. "com.x" or "com.x:push"; "" when it cannot be
     * found. The name is looked up once and kept.
     */
    public static String getCurrentProcessName(Context context) {
        String name = currentProcessName;
        // Only a non-empty cached name is reused; when every source failed, "" is stored and the
        // lookup runs again on the next call.
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name) && context != null) {
            name = fromActivityManager(context);
        }
        if (TextUtils.isEmpty(name)) {
            name = fromCmdline();
        }
        currentProcessName = name == null ? "" : name;
        return currentProcessName;
    }

    /**
     * The main process carries the package name alone; other processes add ":suffix".
     */
    public static boolean isMainProcess(Context context, String processName) {
        if (context == null) {
            return false;
        }
        // A null or empty name is replaced by this process's own, so isMainProcess(ctx, null) asks
        // about the current process.
        if (TextUtils.isEmpty(processName)) {
            processName = getCurrentProcessName(context);
        }
        // With package com.x, "com.x" gives true and "com.x:push" gives false.
        return TextUtils.equals(context.getPackageName(), processName);
    }

    private static String fromActivityManager(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // A missing service or a null list gives null, as does any exception, so fromCmdline
            // is tried next.
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception ignored) {
            // fall through to /proc
        }
        return null;
    }

    private static String fromCmdline() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] buf = new byte[256];
            // cmdline holds NUL-separated arguments; the loop stops at the first NUL, so
            // "com.x:push\0" gives "com.x:push". Names past 256 bytes are cut, and an empty file
            // (read gives -1) leaves end at 0 and returns null.
            int len = in.read(buf);
            int end = 0;
            while (end < len && buf[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buf, 0, end, StandardCharsets.UTF_8).trim() : null;
        } catch (Exception e) {
            return null;
        } finally {
            IoUtil.closeQuietly(in);
        }
    }
}
