package com.renrimex.family.ads;

import android.view.View;

public class BannerAdView extends AdEvent {

  public BannerAdView(View view, AdConfig config, String placementId) {
    super(view, config, placementId);

    // Banner events carry type "0"; splash events use "2".
    type = "0";
  }
}
