package com.renrimex.family.ads;

import android.view.View;

/**
 * Banner event with type "10". Its urls are built from adInfo.slotId, not the slotId argument.
 */
public class BannerSlot extends AdEvent {
    public BannerSlot(View view, AdInfo adInfo, String slotId) {
        super(view, adInfo, slotId);
        this.type = "10";
        this.urls = adInfo.urlBuilder.buildUrls(adInfo.slotId);
    }
}
