package com.renrimex.family.ads;

import android.view.View;

public class ImageAdView extends AdEvent {
    /**
     * Image ad event of type AD_TYPE_5, with URLs resolved from the config's image data.
     */
    public ImageAdView(View target, AdConfig config, String cid) {
        super(target,config,cid);
        this.type = AdSdkManager.AD_TYPE_5;
        this.urls = config.urlResolver.resolve(config.imageData);
    }
}
