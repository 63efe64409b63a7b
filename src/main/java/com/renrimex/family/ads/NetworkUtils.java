/*
 * Reads device and network facts: several device identifiers, the city for stored coordinates, the
 * network class, the SIM operator and a user agent. Lookups that touch system services or parse
 * values catch their own exceptions and fall back to "" or a 0 constant, so a missing permission,
 * absent service or bad stored value never reaches the caller as an exception. getUniqueId and
 * isWifi build on other values rather than querying services themselves.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 网络与设备标识工具。取不到的值返回 "" 或 0。
 */
public class NetworkUtils {

    /**
     * Return values of getNetworkState.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;
    public static final int NETWORK_MOBILE = 6;

    /**
     * Return values of getOperatorType.
     */
    public static final int OPERATOR_UNKNOWN = 0;
    public static final int OPERATOR_MOBILE = 1;
    public static final int OPERATOR_UNICOM = 2;
    public static final int OPERATOR_TELECOM = 3;

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Settings gives null when the value is unset; that is mapped to "".
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 由保存的经纬度（AdPrefs）查出城市名。
     */
    public static String getCity(Context context) {
        try {
            // A missing or non-numeric stored value throws here and falls through to the catch,
            // giving "".
            double latitude = Double.parseDouble(AdPrefs.getLatitude(context));
            double longitude = Double.parseDouble(AdPrefs.getLongitude(context));
            // Asks for one result; Geocoder.getFromLocation is synchronous and may use the
            // network, so callers should keep it off the main thread.
            List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0 && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws a SecurityException when the phone-state permission is missing,
            // which ends in "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * wlan0 网卡的硬件地址，如 "02:00:00:00:00:00"。
     */
    public static String getMac(Context context) {
        try {
            // Only the interface named wlan0, case ignored, is used; if none exists the loop ends
            // and "" is returned.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(":");
                    }
                    // Example: bytes 0x02 and (byte) 0xA0 give "02:A0", because %X formats a
                    // negative byte as its unsigned two-digit value.
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 0 无网络，1 WiFi，2/3/4/5 为 2G/3G/4G/5G，6 其他移动网络。
     */
    public static int getNetworkState(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one that is not connected, gives 0.
            if (info == null || !info.isConnected()) {
                return NETWORK_NONE;
            }
            // Wi-Fi is decided by type before the subtype switch, since subtypes describe mobile
            // radio generations.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            }
            // Every connected non-Wi-Fi network reaches this switch; e.g. LTE gives 4, HSPA gives
            // 3, and any subtype not listed, such as 0, gives 6.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return NETWORK_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NETWORK_4G;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NETWORK_5G;
                default:
                    return NETWORK_MOBILE;
            }
        } catch (Exception e) {
            return NETWORK_NONE;
        }
    }

    /**
     * 由 SIM 卡的 MCC+MNC 判断运营商：1 移动，2 联通，3 电信，0 未知。
     */
    public static int getOperatorType(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator returns MCC followed by MNC; e.g. "46001" gives 2, and an empty
            // string with no SIM reaches the default and gives 0.
            String operator = tm.getSimOperator();
            if (operator == null) {
                return OPERATOR_UNKNOWN;
            }
            switch (operator) {
                case "46000":
                case "46002":
                case "46004":
                case "46007":
                case "46008":
                    return OPERATOR_MOBILE;
                case "46001":
                case "46006":
                case "46009":
                    return OPERATOR_UNICOM;
                case "46003":
                case "46005":
                case "46011":
                    return OPERATOR_TELECOM;
                default:
                    return OPERATOR_UNKNOWN;
            }
        } catch (Exception e) {
            return OPERATOR_UNKNOWN;
        }
    }

    /**
     * 由设备的硬件信息得出的 id，同一设备上不变。
     */
    public static String getUniqueId() {
        // All these fields describe the model and build, so devices of the same model share this
        // value.
        String hardware = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // nameUUIDFromBytes yields an MD5-based UUID, so the same string always gives the same id;
        // getBytes uses the platform default charset.
        return UUID.nameUUIDFromBytes(hardware.getBytes()).toString();
    }

    public static String getUserAgent(Context context) {
        String ua;
        try {
            // Creating the WebView default can throw, e.g. when WebView is unavailable; the JVM
            // http.agent property is used instead, and null becomes "".
            ua = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            ua = System.getProperty("http.agent");
        }
        return ua == null ? "" : ua;
    }

    public static boolean isWifi(Context context) {
        // No network, mobile networks and lookup failures all give false.
        return getNetworkState(context) == NETWORK_WIFI;
    }
}
