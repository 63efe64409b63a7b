package com.renrimex.family.ads;

import android.content.Context;

/**
 * 广告位最近一次曝光的时间（AdPrefs.countShow记录）
 */
public class ShowTimeCache {

    public static ShowTimeCache instance;

    public static ShowTimeCache getInstance() {
        if (instance == null) {
            instance = new ShowTimeCache();
        }
        return instance;
    }

    /**
     * Milliseconds since the epoch of the placement's last exposure, 0 when it was never shown.
     */
    public long getShowTime(Context context, String placementId) {
        return AdPrefs.getPrefs(context).getLong("show_time_" + placementId, 0);
    }
}
