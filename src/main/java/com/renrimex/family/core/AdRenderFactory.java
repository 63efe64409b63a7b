package com.renrimex.family.core;

/**
 * SDK 的全局设置
 */
public class AdRenderFactory {
    public static boolean logEnabled = false;
    public static boolean debugEnabled = false;
    public static boolean phoneStatePermitted = false;
    public static int pluginVersion = 0;
    public static String pluginPackage = "";
}
