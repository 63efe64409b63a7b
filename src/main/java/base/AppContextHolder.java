/*
 * Static holder for the application context and for public string fields that any code may write
 * and read; the strings have no locking, so a reader gets whatever was last assigned, or null
 * before any assignment.
 */
package base;

import android.content.Context;
import android.os.Build;

/**
 * The application context and the user and channel values that the app's parts share. The
 * fields are set by the app (start-up, sign-in) and read by the network parameters.
 */
public final class AppContextHolder {

    private static Context context;

    public static String packageName;
    public static String channel;
    public static String channel2;
    public static String pcId;
    public static String pcId2;
    /**
     * Version of the installed game code, sent as gameVApp with the common parameters.
     */
    public static String gameVApp;
    public static String wxOpenId;
    public static String userId;
    public static String token;

    private AppContextHolder() {
    }

    public static void init(Context ctx) {
        // Prefers the application context so that a passed activity is not held for the life of
        // the process; a null ctx leaves the holder null, and a context whose application context
        // is null is kept as given.
        Context app = ctx == null ? null : ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Whether the device is of the OPPO family (OPPO, realme, OnePlus), by maker or brand.
     */
    public static boolean isSuOppo() {
        return isOppoName(Build.MANUFACTURER) || isOppoName(Build.BRAND);
    }

    private static boolean isOppoName(String name) {
        // Case is ignored in each comparison, and a null name matches none of the three.
        return "oppo".equalsIgnoreCase(name) || "realme".equalsIgnoreCase(name)
                || "oneplus".equalsIgnoreCase(name);
    }
}
