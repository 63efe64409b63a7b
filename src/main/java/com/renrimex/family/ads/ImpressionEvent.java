package com.renrimex.family.ads;

import android.view.View;

public class ImpressionEvent extends AdEvent {

  public ImpressionEvent(View view, AdConfig config, String extra) {
    super(view, config, extra);

    type = "2";
    // Unlike request events, impression events also carry the config's exposure urls.
    urls = config.macroReplacer.replaceMacros(config.exposeUrls);
  }
}
