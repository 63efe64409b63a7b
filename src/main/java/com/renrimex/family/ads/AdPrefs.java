package com.renrimex.family.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地存储：位置（cla/clg 纬度/经度）与 oaid（msa）。
 */
public class AdPrefs {
    public static final String PREFS_NAME = "px_ad_prefs";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getCla(Context context) {
        return getPrefs(context).getString("cla", "");
    }

    public static String getClg(Context context) {
        return getPrefs(context).getString("clg", "");
    }

    public static String getMsa(Context context) {
        return getPrefs(context).getString("msa", "");
    }

    public static void setMsa(Context context, String msa) {
        getPrefs(context).edit().putString("msa", msa).apply();
    }
}
