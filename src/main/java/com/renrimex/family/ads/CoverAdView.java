package com.renrimex.family.ads;

import android.view.View;

public class CoverAdView extends AdEvent {
    /**
     * Cover ad event of type AD_TYPE_4, with the config's download URLs after macro replacement.
     */
    public CoverAdView(View target, AdConfig config, String cid) {
        super(target,config,cid);
        this.type = AdSdkManager.AD_TYPE_4;
        this.urls = config.macroReplacer.replaceMacros(config.downloadUrls);
    }
}
