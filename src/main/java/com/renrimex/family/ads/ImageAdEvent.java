/*
 * Specializes AdEvent by overwriting type and urls after the shared constructor has run with the
 * same view, config and extra.
 */
package com.renrimex.family.ads;

import android.view.View;

public class ImageAdEvent extends AdEvent {
    /**
     * Image ad event of type AD_TYPE_5, with the config's start URLs after macro replacement.
     */
    public ImageAdEvent(View target, AdConfig config, String extra) {
        super(target,config,extra);
        this.type = AdSdkManager.AD_TYPE_5;
        // Start URLs, rather than exposure or download URLs, are what this event carries.
        this.urls = config.macroReplacer.replaceMacros(config.startUrls);
    }
}
