package com.renrimex.family.ads;

import android.view.View;

public class CoverAdView extends AdEvent {
    /**
     * Cover ad event of type AD_TYPE_4, with URLs resolved from the config's cover data.
     */
    public CoverAdView(View target, AdConfig config, String cid) {
        super(target,config,cid);
        this.type = AdSdkManager.AD_TYPE_4;
        this.urls = config.urlResolver.resolve(config.coverData);
    }
}
