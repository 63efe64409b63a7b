/*
 * Holds the SDK's start-up switches as public fields, each with a getter. Only crash protection
 * starts on; every other switch starts off until set.
 */
package com.renrimex.family.ads;

/**
 * SDK初始化配置，AdSdkManager.init读取后写入AdRenderFactory
 */
public class AdInitConfig {
    // 调试日志（Logger.logDebug）
    public boolean debugEnabled = false;
    // 错误日志（Logger.logError）
    public boolean logEnabled = false;
    // 多进程（平台SDK的MultiProcessFlag）
    public boolean multiProcess = false;
    public boolean eg = false;
    // 允许读取电话状态（imsi）
    public boolean phoneStatePermitted = false;
    // 崩溃保护：拦截主线程Activity消息中的异常
    public boolean crash = true;

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isMultiProcess() {
        return multiProcess;
    }

    public boolean getEg() {
        return eg;
    }

    public boolean isPhoneStatePermitted() {
        return phoneStatePermitted;
    }

    /**
     * Because crash starts true, a config made with new AdInitConfig() keeps crash protection
     * unless crash is set false.
     */
    public boolean getCrashConfig() {
        return crash;
    }
}
