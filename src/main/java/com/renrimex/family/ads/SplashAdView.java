package com.renrimex.family.ads;

import android.view.View;

public class SplashAdView extends AdEvent {

  public SplashAdView(View view, AdConfig config, String placementId) {
    super(view, config, placementId);

    type = "2";
    // Unlike banners, splash events also take their urls from the tracker's record of
    // config.appName.
    urls = config.tracker.record(config.appName);
  }
}
