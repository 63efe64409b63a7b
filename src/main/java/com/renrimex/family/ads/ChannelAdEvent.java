/*
 * Exposure event tagged "2", whose links come from exposeUrls after the config's macro replacer
 * runs.
 */
package com.renrimex.family.ads;

import android.view.View;

/**
 * 曝光事件，urls 为曝光回传链接
 */
public class ChannelAdEvent extends AdEvent {
    public ChannelAdEvent(View view, AdConfig config, String extra) {
        super(view, config, extra);
        type = "2";
        urls = config.macroReplacer.replaceMacros(config.exposeUrls);
    }
}
