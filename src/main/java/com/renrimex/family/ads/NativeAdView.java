package com.renrimex.family.ads;

import android.view.View;

/**
 * 原生广告私有对象
 */
public class NativeAdView extends AdEvent {


    /**
     * 构造函数
     *
     * @param view       当前View
     * @param adInfo     广告相关对象
     * @param instanceId 广告位
     */
    public NativeAdView(View view, AdConfig adInfo, String instanceId) {
        super(view, adInfo, instanceId);
        type = "9";
        // Macros are substituted into the install URLs once, at construction time.
        urls = adInfo.macroReplacer.replaceMacros(adInfo.installUrls);
    }


}
