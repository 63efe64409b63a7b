/*
 * Holds one replaceable instance that callers fetch through getInstance. The default reports dev
 * mode off, always warns on a permission denial, and logs network and error reports only when
 * DebugLog.isDebug() is true; it sends nothing anywhere.
 */
package com.game.component.third.net.okhttp;

import video.game.commom.lab.logger.DebugLog;

/**
 * App-side hooks the retry interceptor calls: dev-mode check, permission tip, network check and
 * error statistics. An app binds a subclass through NetModuleConfig.Builder.bindBbNetExtraBusiness;
 * with none bound this default is used, which is not in dev mode and only logs.
 */
public class BbNetExtraBusiness {
    private static final String TAG = "NetExtraBusiness";

    /**
     * Volatile so that a business bound at start-up is visible to request threads that call
     * getInstance later.
     */
    private static volatile BbNetExtraBusiness instance = new BbNetExtraBusiness();

    public static BbNetExtraBusiness getInstance() {
        return instance;
    }

    /**
     * Package-private, so only code in this package replaces the instance;
     * NetModuleConfig.executeInit checks for null before calling this.
     */
    static void bind(BbNetExtraBusiness business) {
        instance = business;
    }

    /**
     * In dev mode the retry interceptor does not take the server time from replies.
     */
    public boolean isDevModel() {
        return false;
    }

    public void tipGrantPermission() {
        DebugLog.w(TAG, "network permission denied");
    }

    public void requestCheckNetwork(String errorInfo, String url, String impressionId) {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, impressionId, "no response from " + url + ", check network: " + errorInfo);
        }
    }

    public void sendDnsErrorStatistics(String url, String oldBase, int code, String serverContent, String errorInfo) {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, "host switch from " + oldBase + " for " + url + ", code " + code + ": " + errorInfo);
        }
    }

    /**
     * attemptCount is logged as the number of retries; subclasses receive all seven values,
     * including serverContent and serverIp.
     */
    public void sendApiErrorStatistics(String url, long netTimeMs, String impressionId, int attemptCount,
                                       String serverContent, String errorInfo, String serverIp) {
        if (DebugLog.isDebug()) {
            DebugLog.w(TAG, impressionId, "api error " + url + " (" + serverIp + "), " + netTimeMs + " ms, "
                    + attemptCount + " retries: " + errorInfo);
        }
    }
}
