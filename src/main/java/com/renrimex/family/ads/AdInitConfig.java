package com.renrimex.family.ads;

/**
 * SDK初始化配置，AdSdkManager.init读取后写入AdRenderFactory
 */
public class AdInitConfig {
    // 调试日志（Logger.logDebug）
    public boolean d = false;
    // 错误日志（Logger.logError）
    public boolean l = false;
    // 多进程（平台SDK的MultiProcessFlag）
    public boolean m = false;
    public boolean eg = false;
    // 允许读取电话状态（imsi）
    public boolean ep = false;
    // 崩溃保护：拦截主线程Activity消息中的异常
    public boolean crash = true;

    public boolean getD() {
        return d;
    }

    public boolean getL() {
        return l;
    }

    public boolean getM() {
        return m;
    }

    public boolean getEg() {
        return eg;
    }

    public boolean getEp() {
        return ep;
    }

    public boolean getCrashConfig() {
        return crash;
    }
}
