/*
 * Must run early in each process, before any WebView is used, because Android accepts the data
 * directory suffix only before the first WebView use in that process.
 */
package com.game.app.extra;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import video.game.commom.lab.extra.AssistantTools;

/**
 * Set-up run in every process of the app. From Android 9 on, two processes may not share one
 * WebView data folder, so a process other than the main one gets its own, named after it.
 */
public class ExtraInitializer {

    public static void init(Context context) {
        String processName = AssistantTools.getCurrentProcessName(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && !AssistantTools.isMainProcess(context, processName)) {
            // The main process keeps the default folder, and systems older than Android 9 are left
            // alone.
            WebView.setDataDirectorySuffix(processName);
        }
    }
}
