/*
 * Contract for a banner view: bind an ad tracker, register an action listener, and tear down on
 * destroy.
 */
package com.renrimex.family.clear;

import com.renrimex.family.ads.AdActionListener;
import com.renrimex.family.ads.AdTracker;

/**
 * 横幅广告的 view：展示一条自有广告，事件交给 listener
 */
public interface BannerAdView {
    void bindAd(AdTracker ad);

    void destroy();

    void setActionListener(AdActionListener listener);
}
