package com.renrimex.family.ads;

import android.view.View;

/**
 * 功能描述：曝光事件
 */

public class ViewAd extends AdEvent {
    public ViewAd(View view, AdConfig adInfo, String extra) {
        super(view, adInfo, extra);
        type = "11";
        // Exposure URLs pass through the macro replacer before being stored.
        urls = adInfo.macroReplacer.replaceMacros(adInfo.exposeUrls);
    }
}
