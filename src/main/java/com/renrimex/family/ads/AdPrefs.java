/*
 * Wraps one private preferences file. It holds plain strings for location and oaid, each read as
 * "" when never stored, and daily counters under keys "name_placementId_unitId", such as
 * "click_p_u". Only addCount writes a counter and getCount reads it. isWithinRateLimit compares
 * today's requests with MAX_DAILY_REQUESTS, and isAllowed compares today's clicks with the
 * caller's threshold.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * SDK 的本地存储：位置（cla/clg 纬度/经度）与 oaid（msa），以及按广告位（placementId、unitId）的当日计数。
 */
public class AdPrefs {
    public static final String PREFS_NAME = "px_ad_prefs";

    /**
     * 每个广告位每天最多请求平台广告的次数
     */
    public static final int MAX_DAILY_REQUESTS = 100;

    public static final Random random = new Random();

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getLatitude(Context context) {
        return getPrefs(context).getString("cla", "");
    }

    public static String getLongitude(Context context) {
        return getPrefs(context).getString("clg", "");
    }

    public static String getOaid(Context context) {
        return getPrefs(context).getString("msa", "");
    }

    public static void setOaid(Context context, String oaid) {
        getPrefs(context).edit().putString("msa", oaid).apply();
    }

    /**
     * A platform request that passed isWithinRateLimit.
     */
    public static void countRequest(Context context, String placementId, String unitId) {
        // For example, the 100th request of the day sees a count of 99 and passes
        // isWithinRateLimit; once it is counted, the count is 100 and later checks fail until the
        // day changes.
        addCount(context, "request", placementId, unitId);
    }

    /**
     * A click on the ad (AdPresenter.onClicked).
     */
    public static void countAdClick(Context context, String placementId, String unitId) {
        addCount(context, "click", placementId, unitId);
    }

    /**
     * An exposure (AdPresenter.onExposed); its time is what ShowTimeCache gives for the placement.
     * Only the time is kept: nothing reads a count of exposures.
     */
    public static void countShow(Context context, String placementId, String unitId) {
        // Keyed by placement only, so every unit of one placement overwrites the same time.
        getPrefs(context).edit().putLong("show_time_" + placementId, System.currentTimeMillis()).apply();
    }

    /**
     * True while today's clicks on this ad are fewer than threshold.
     */
    public static boolean isAllowed(Context context, String placementId, String unitId, int threshold) {
        // A threshold of 0 is never allowed; with a threshold of 3, two clicks today give true and
        // three give false.
        return getCount(context, "click", placementId, unitId) < threshold;
    }

    /**
     * True while today's platform requests are fewer than MAX_DAILY_REQUESTS.
     */
    public static boolean isWithinRateLimit(Context context, String placementId, String unitId) {
        return getCount(context, "request", placementId, unitId) < MAX_DAILY_REQUESTS;
    }

    /**
     * True with a chance of percent in 100: 0 never, 100 always.
     */
    public static boolean isHitPercent(int percent) {
        // nextInt(100) gives 0 to 99, so a percent of 30 is true for 30 of the 100 values. A
        // negative percent is never true and anything above 100 is always true.
        return random.nextInt(100) < percent;
    }

    /**
     * Counts are stored as "day:count"; a count from an earlier day reads as 0.
     */
    public static int getCount(Context context, String name, String placementId, String unitId) {
        String value = getPrefs(context).getString(name + "_" + placementId + "_" + unitId, "");
        String prefix = today() + ":";
        // If today is D, a value "D:3" reads 3; any other prefix, including an earlier day or the
        // "" default, reads 0.
        if (!value.startsWith(prefix)) {
            return 0;
        }
        try {
            // A damaged number also reads 0, so the next addCount writes "D:1".
            return Integer.parseInt(value.substring(prefix.length()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Synchronized so two threads cannot both read the same count and write the same +1. apply()
     * updates the in-memory values at once, so the next getCount sees the new count even before
     * the disk write ends.
     */
    private static synchronized void addCount(Context context, String name, String placementId, String unitId) {
        int count = getCount(context, name, placementId, unitId) + 1;
        getPrefs(context).edit().putString(name + "_" + placementId + "_" + unitId, today() + ":" + count).apply();
    }

    private static String today() {
        // Formats in the device's default time zone, so counts restart at local midnight;
        // Locale.US keeps the digits ASCII, so the prefix always matches the one written.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis()));
    }
}
