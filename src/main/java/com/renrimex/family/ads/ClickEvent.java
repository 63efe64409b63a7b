/*
 * Click event tagged "1", whose links come from clickUrls after the config's macro replacer runs.
 */
package com.renrimex.family.ads;

import android.view.View;

/**
 * 点击事件，extra 为点击数据，urls 为点击回传链接
 */
public class ClickEvent extends AdEvent {
    public ClickEvent(View view, AdConfig config, String extra) {
        super(view, config, extra);
        type = "1";
        urls = config.macroReplacer.replaceMacros(config.clickUrls);
    }
}
