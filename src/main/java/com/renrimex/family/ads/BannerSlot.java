package com.renrimex.family.ads;

import android.view.View;

/**
 * Banner event with type "10". Its urls are the config's click URLs after macro replacement.
 */
public class BannerSlot extends AdEvent {
    public BannerSlot(View view, AdConfig adInfo, String slotId) {
        super(view, adInfo, slotId);
        this.type = "10";
        this.urls = adInfo.macroReplacer.replaceMacros(adInfo.clickUrls);
    }
}
