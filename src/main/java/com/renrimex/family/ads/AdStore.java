/*
 * Main-process startup step whose only work is initializing the OaidProvider singleton with the
 * application.
 */
package com.renrimex.family.ads;

import android.app.Application;

/**
 * 主进程的SDK存储初始化
 */
public class AdStore {

    /**
     * oaid由识别库的回调写入AdPrefs（msa），DeviceInfo在读不到时取这里的值
     */
    public static void runInit(Application application) {
        OaidProvider.getInstance().init(application);
    }
}
