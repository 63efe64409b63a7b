package com.qq.e.comm.managers.status;

/**
 * Stand-in for the ad network SDK's version information.
 */
public class SDKStatus {
    public static String getSDKVersion() {
        // This value is fixed here; the real SDK reports its own build.
        return "4.300";
    }

    public static int getSDKVersionCode() {
        return 300;
    }
}
