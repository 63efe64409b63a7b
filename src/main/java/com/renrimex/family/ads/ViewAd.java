package com.renrimex.family.ads;

import android.view.View;

/**
 * 功能描述：曝光事件
 */

public class ViewAd extends AdEvent {
    public ViewAd(View view, AdInfo adInfo, String extra) {
        super(view, adInfo, extra);
        type = "11";
        // Impression URLs pass through the location updater before being stored.
        urls = adInfo.locationUpdater.updateUrls(adInfo.impressionUrls);
    }
}
