package com.renrimex.family.ads;

import android.view.View;

public class SplashAdView extends AdEvent {

  public SplashAdView(View view, AdConfig config, String placementId) {
    super(view, config, placementId);

    type = "2";
    // Unlike banners, splash events also carry the config's exposure urls.
    urls = config.macroReplacer.replaceMacros(config.exposeUrls);
  }
}
