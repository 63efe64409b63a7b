/*
 * Turns the active network from ConnectivityManager into a short type label or a connected flag.
 * Both public methods go through activeInfo, and mobileType maps a cellular subtype to its
 * generation.
 */
package video.game.commom.lab.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state from ConnectivityManager (needs ACCESS_NETWORK_STATE).
 */
public final class NetWorkTypeUtils {

    private NetWorkTypeUtils() {
    }

    /**
     * "wifi", "2g", "3g", "4g", "5g", "ethernet", "mobile" (cellular of another kind), "none" when
     * not connected, or "unknown" when the state cannot be read.
     */
    public static String getNetWorkType(Context context) {
        NetworkInfo info;
        try {
            info = activeInfo(context);
        } catch (Exception e) {
            // Any exception, such as a SecurityException without the permission, gives "unknown"
            // rather than "none".
            return "unknown";
        }
        // No active network, or one still connecting, reads as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            case ConnectivityManager.TYPE_MOBILE:
                return mobileType(info.getSubtype());
            default:
                // Other transports, such as Bluetooth or VPN, are not named.
                return "unknown";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            NetworkInfo info = activeInfo(context);
            return info != null && info.isConnected();
        } catch (Exception e) {
            // Errors read as not connected, so callers never get an exception.
            return false;
        }
    }

    private static NetworkInfo activeInfo(Context context) {
        // A null context gives null, which both callers treat as not connected.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static String mobileType(int subtype) {
        switch (subtype) {
            // Subtypes are grouped by generation; unlisted ones, including NETWORK_TYPE_UNKNOWN,
            // fall to the generic "mobile".
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, cellular service carried over Wi-Fi, is counted with LTE as 4g.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }
}
