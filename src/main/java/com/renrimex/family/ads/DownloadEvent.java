/*
 * Builds the download ad event, setting its type constant and URL list from the config once the
 * shared AdEvent setup has run.
 */
package com.renrimex.family.ads;

import android.view.View;

public class DownloadEvent extends AdEvent {
    /**
     * Download event of type AD_TYPE_4, with the config's download URLs after macro replacement.
     */
    public DownloadEvent(View target, AdConfig config, String extra) {
        super(target,config,extra);
        this.type = AdSdkManager.AD_TYPE_4;
        // Assigned after super(...), so this value replaces anything the AdEvent constructor put
        // into urls.
        this.urls = config.macroReplacer.replaceMacros(config.downloadUrls);
    }
}
