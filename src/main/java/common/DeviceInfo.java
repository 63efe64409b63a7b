/*
 * Collects device, app, system, telephony and network values on demand through Android APIs,
 * turning any failure into "", 0 or -1 instead of throwing. Most readers take an optional Context
 * and go through appContext, which falls back to AppContextHolder's context and then to the
 * Application given to init, so one of those must be set before a null context is passed. The UDID
 * is the only cached value: it is computed once under the class lock and kept in its own
 * preference file, and resetUdid and restoreUdid switch it between a random id and the stored
 * original. All permission-guarded telephony reads share phoneValue, which takes the read as a
 * PhoneRead.
 */
package common;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import base.AppContextHolder;
import video.game.commom.lab.io.IoUtil;
import video.game.commom.lab.system.CommonUtils;
import video.game.commom.lab.utils.StringUtils;

/**
 * Device, app and user-id values read through Android's APIs. A value that cannot be read (no
 * permission, no SIM, not on this Android version) comes back as "".
 * <p>
 * configure/init hand the access keys and the application to the device-id SDK; that SDK is not
 * part of this app, so its values (OAID, its device id) stay "" and only what it was given is
 * kept. The UDID does not depend on it and can be read before init.
 */
public final class DeviceInfo {

    /**
     * Own file, so that a clear() of the preference store does not change the UDID.
     */
    private static final String UDID_FILE = "kg_device_info";
    /**
     * KEY_UDID holds the original id and is written at most once; KEY_UDID_RANDOM holds the id set
     * by resetUdid and, while present, is used instead of the original.
     */
    private static final String KEY_UDID = "udid";
    private static final String KEY_UDID_RANDOM = "udid_random";

    /**
     * Both keys start as "" and are never null, because configure stores a null as "".
     */
    private static volatile String accessKey = "";
    private static volatile String secretKey = "";
    /**
     * Last fallback for appContext; null until init runs.
     */
    private static volatile Application application;
    /**
     * null means not yet computed; volatile so the unlocked fast path in getUdid sees a value
     * written under the lock by another thread.
     */
    private static volatile String udid;

    private DeviceInfo() {
    }

    // ------------------------------------------------------------ device-id SDK

    public static void configure(String accessKey, String secretKey) {
        DeviceInfo.accessKey = accessKey == null ? "" : accessKey;
        DeviceInfo.secretKey = secretKey == null ? "" : secretKey;
    }

    /**
     * Stores the Application as appContext's last fallback, used when neither the caller nor
     * AppContextHolder supplies a context.
     */
    public static void init(Application app) {
        application = app;
    }

    /**
     * The access key given to configure ("" before).
     */
    public static String getAKey() {
        return accessKey;
    }

    /**
     * OAID from the device-id SDK, which this app does not carry: "".
     */
    public static String getOaid() {
        return "";
    }

    /**
     * Device id of the analytics SDK, which this app does not carry: "".
     */
    public static String getUmengId() {
        return "";
    }

    /**
     * Device id of the device-id SDK, which this app does not carry: "".
     */
    public static String getDevId(Context context) {
        return "";
    }

    // ------------------------------------------------------------ UDID

    /**
     * The app's device id: the MD5 of ANDROID_ID (a random id when there is none), made on first
     * use and kept; after resetUdid a random id stands in for it until restoreUdid.
     */
    public static String getUdid(Context context) {
        // Double-checked locking: the volatile field is read once into a local so the common path
        // needs no lock, and the second null check inside the lock stops two first callers from
        // both computing and storing an id.
        String id = udid;
        if (id != null) {
            return id;
        }
        synchronized (DeviceInfo.class) {
            if (udid == null) {
                SharedPreferences sp = udidStore(context);
                String random = sp.getString(KEY_UDID_RANDOM, null);
                // A stored random id wins over the original. For example, after resetUdid and a
                // restart, KEY_UDID_RANDOM is non-empty, so it is returned even though KEY_UDID
                // also exists.
                udid = !TextUtils.isEmpty(random) ? random : originalUdid(sp, context);
            }
            return udid;
        }
    }

    /**
     * Replaces the UDID by a new random one (kept across restarts).
     */
    public static void resetUdid(Context context) {
        synchronized (DeviceInfo.class) {
            // Hashed with the same calcMd5 as the original, so both kinds of id have the same
            // form.
            String random = StringUtils.calcMd5(UUID.randomUUID().toString());
            // apply writes to disk in the background; the field is set right after, so later
            // getUdid calls see the new id at once.
            udidStore(context).edit().putString(KEY_UDID_RANDOM, random).apply();
            udid = random;
        }
    }

    /**
     * Goes back to the original UDID.
     */
    public static void restoreUdid() {
        synchronized (DeviceInfo.class) {
            // No context is taken, so the store is opened through appContext(null), which needs
            // AppContextHolder or init to have run.
            SharedPreferences sp = udidStore(null);
            sp.edit().remove(KEY_UDID_RANDOM).apply();
            // If getUdid never ran before the reset, KEY_UDID is still empty and the original is
            // created here from ANDROID_ID.
            udid = originalUdid(sp, null);
        }
    }

    private static String originalUdid(SharedPreferences sp, Context context) {
        // Once stored, the original never changes; ANDROID_ID is hashed only when KEY_UDID is
        // missing or empty. When ANDROID_ID is unreadable a random UUID is hashed instead, and
        // being stored it then stays the original.
        String original = sp.getString(KEY_UDID, null);
        if (TextUtils.isEmpty(original)) {
            String androidId = getAndroidID(context);
            original = StringUtils.calcMd5(TextUtils.isEmpty(androidId)
                    ? UUID.randomUUID().toString() : androidId);
            sp.edit().putString(KEY_UDID, original).apply();
        }
        return original;
    }

    private static SharedPreferences udidStore(Context context) {
        // When the caller passes null and neither AppContextHolder nor init has given a context,
        // appContext returns null and this call throws.
        return appContext(context).getSharedPreferences(UDID_FILE, Context.MODE_PRIVATE);
    }

    /**
     * The given context, else the application's.
     */
    private static Context appContext(Context context) {
        if (context != null) {
            return context;
        }
        // The order is the caller's context, then AppContextHolder's, then init's Application; the
        // result is null when none of them is set.
        Context app = AppContextHolder.getContext();
        return app != null ? app : application;
    }

    // ------------------------------------------------------------ app

    public static String getAppPackageName(Context context) {
        return appContext(context).getPackageName();
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 stands for unreadable, because packageInfo answers null on any exception.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        Context ctx = appContext(context);
        CharSequence label = ctx.getApplicationInfo().loadLabel(ctx.getPackageManager());
        return label == null ? "" : label.toString();
    }

    private static PackageInfo packageInfo(Context context) {
        Context ctx = appContext(context);
        try {
            // Flags 0 request no extra sections; any exception, NameNotFoundException included,
            // becomes null so the getters can fall back to defaults.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------ system and hardware

    public static String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static int getOSVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceManufacture() {
        return Build.MANUFACTURER;
    }

    public static String getAndroidID(Context context) {
        try {
            // A null result and any exception both become "", which originalUdid treats as having
            // no ANDROID_ID.
            String id = Settings.Secure.getString(appContext(context).getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Screen size in pixels, "width*height".
     */
    public static String getResolution() {
        // The system Resources need no context, so this works before init. For example, 1080 by
        // 2340 pixels gives "1080*2340".
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getScreenPx() {
        return getResolution();
    }

    public static float getDeviceDensity(Context context) {
        return appContext(context).getResources().getDisplayMetrics().density;
    }

    public static int getDeviceDensityDpi(Context context) {
        return appContext(context).getResources().getDisplayMetrics().densityDpi;
    }

    public static String getLanguageCode(Context context) {
        // getLanguage returns only the lowercase language part, for example "en" for an en_US
        // locale.
        Locale locale = appContext(context).getResources().getConfiguration().locale;
        return locale == null ? "" : locale.getLanguage();
    }

    public static String getCPUType() {
        // SUPPORTED_ABIS is in order of preference, so index 0 is the primary ABI, for example
        // "arm64-v8a".
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }

    /**
     * The "Serial" line of /proc/cpuinfo ("" when the kernel shows none).
     */
    public static String getCpuId() {
        BufferedReader reader = null;
        try {
            // The finally block closes the reader on every path, including the early return from
            // inside the loop.
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the first "Serial" line is used, taking the trimmed text after its first
                // colon. For example, "Serial\t\t: 1234" gives "1234".
                if (line.startsWith("Serial")) {
                    int colon = line.indexOf(':');
                    return colon < 0 ? "" : line.substring(colon + 1).trim();
                }
            }
        } catch (Exception ignored) {
            // no cpuinfo
        } finally {
            IoUtil.closeQuietly(reader);
        }
        return "";
    }

    /**
     * Rough year class of the device from its memory and CPU cores: the year such hardware was
     * high-end. -1 when memory cannot be read.
     */
    public static int getDeviceYear() {
        // totalMemoryMb answers -1 when memory cannot be read, and 0 or less is treated as
        // unknown.
        long totalMb = totalMemoryMb();
        if (totalMb <= 0) {
            return -1;
        }
        int ramYear;
        // Upper bounds are inclusive. For example, 3000 MB and exactly 3072 MB both fall into the
        // 2014 bracket.
        if (totalMb <= 512) {
            ramYear = 2010;
        } else if (totalMb <= 1024) {
            ramYear = 2011;
        } else if (totalMb <= 1536) {
            ramYear = 2012;
        } else if (totalMb <= 2048) {
            ramYear = 2013;
        } else if (totalMb <= 3072) {
            ramYear = 2014;
        } else if (totalMb <= 4096) {
            ramYear = 2016;
        } else if (totalMb <= 6144) {
            ramYear = 2018;
        } else if (totalMb <= 8192) {
            ramYear = 2020;
        } else {
            ramYear = 2022;
        }
        int cores = Runtime.getRuntime().availableProcessors();
        // One core gives 2010, two give 2012, three or four give 2014 and more give 2016. For
        // example, 3000 MB with 8 cores gives min(2014, 2016) = 2014, while 6000 MB gives 2018
        // whatever the core count.
        int coreYear = cores <= 1 ? 2010 : cores <= 2 ? 2012 : cores <= 4 ? 2014 : 2016;
        // memory tells newer devices apart, cores only older ones
        return ramYear >= 2016 ? ramYear : Math.min(ramYear, coreYear);
    }

    private static long totalMemoryMb() {
        // Called with null, so only AppContextHolder's context or init's Application is used; with
        // neither, the result is -1 and getDeviceYear answers -1.
        Context ctx = appContext(null);
        if (ctx != null) {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                if (mi.totalMem > 0) {
                    // totalMem is in bytes, and integer division truncates. For example,
                    // 3,221,225,472 bytes gives 3072 MB.
                    return mi.totalMem / (1024 * 1024);
                }
            }
        }
        return -1;
    }

    // ------------------------------------------------------------ telephony

    public static String getIMEI(Context context) {
        // getImei exists only from API 26 (O), so older releases use getDeviceId; both run inside
        // phoneValue, so a refusal becomes "".
        return phoneValue(context, tm -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId());
    }

    @SuppressWarnings("deprecation")
    public static String getAndroidDeviceId(Context context) {
        // Any exception the platform raises for this read is turned into "" by phoneValue.
        return phoneValue(context, TelephonyManager::getDeviceId);
    }

    /**
     * IMEI of the second SIM slot.
     */
    @SuppressWarnings("deprecation")
    public static String getAndroidImei(Context context) {
        // Slot indexes start at 0, so 1 is the second slot; on a single-slot device the read fails
        // or returns null, and phoneValue answers "" either way.
        return phoneValue(context, tm -> Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(1) : tm.getDeviceId(1));
    }

    /**
     * The SIM's phone number; without the country code the leading "+86" is dropped.
     */
    public static String getUserPhoneNumber(Context context, boolean withCountryCode) {
        // phoneValue never answers null, so startsWith needs no null check.
        String number = phoneValue(context, TelephonyManager::getLine1Number);
        // Only this exact prefix is removed; numbers with any other country code are returned
        // unchanged.
        if (!withCountryCode && number.startsWith("+86")) {
            number = number.substring(3);
        }
        return number;
    }

    public static String getImsiId(Context context) {
        return phoneValue(context, TelephonyManager::getSubscriberId);
    }

    /**
     * Name of the SIM's operator (no permission needed).
     */
    public static String getSimOperatorInfo(Context context) {
        Context ctx = appContext(context);
        // Unlike phoneValue, there is no permission check and no try/catch; a missing service or
        // operator name gives "".
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    /**
     * The value read from the telephony service; "" when READ_PHONE_STATE is not granted, the
     * service refuses or there is no value.
     */
    private static String phoneValue(Context context, PhoneRead read) {
        Context ctx = appContext(context);
        // Checked before the service is fetched; any SecurityException the read still throws is
        // caught below.
        if (!CommonUtils.checkPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        try {
            // A null value and any exception both become "", so every telephony getter returns a
            // non-null string.
            String value = read.from(tm);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * One value of the telephony service (java.util.function is not there before API 24).
     */
    private interface PhoneRead {
        String from(TelephonyManager tm);
    }

    // ------------------------------------------------------------ network

    /**
     * MAC address of wlan0 ("" when Android hides it, as it does from API 30 on).
     */
    public static String getMac(Context context) {
        try {
            // getNetworkInterfaces can answer null when there are none; Collections.list then
            // throws, and the catch below turns that into "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                // The method returns at the first wlan0 even when it has no address, without
                // checking other interfaces.
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Formatter treats a byte as unsigned for %x, so -1 prints as "ff"; every byte
                    // gives two lowercase hex digits, joined by colons.
                    sb.append(String.format(Locale.US, "%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
            // no interfaces readable
        }
        return "";
    }

    /**
     * This device's IPv4 address, a cellular interface's (rmnet, ccmni, pdp) before any other;
     * "" when not connected.
     */
    public static String getIpAddressStringCellularFirst() {
        List<String> cellular = new ArrayList<>();
        List<String> other = new ArrayList<>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces that are down and loopback interfaces are skipped; loopback addresses
                // are also filtered one by one below.
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                String name = ni.getName() == null ? "" : ni.getName().toLowerCase(Locale.US);
                // The check uses only the name prefix, lowercased first so that case does not
                // matter.
                boolean isCellular = name.startsWith("rmnet") || name.startsWith("ccmni") || name.startsWith("pdp");
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Only IPv4 addresses are collected; IPv6 addresses are ignored.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        (isCellular ? cellular : other).add(address.getHostAddress());
                    }
                }
            }
        } catch (Exception ignored) {
            // no interfaces readable
        }
        // Each list keeps enumeration order. The first cellular address beats any other, and when
        // there is none the first other address is used.
        if (!cellular.isEmpty()) {
            return cellular.get(0);
        }
        return other.isEmpty() ? "" : other.get(0);
    }
}
