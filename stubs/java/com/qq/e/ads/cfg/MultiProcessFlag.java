package com.qq.e.ads.cfg;

/**
 * Stand-in for the ad network SDK's multi-process switch; it only keeps the value.
 */
public class MultiProcessFlag {
    private static boolean multiProcess;

    public static void setMultiProcess(boolean value) {
        multiProcess = value;
    }
}
