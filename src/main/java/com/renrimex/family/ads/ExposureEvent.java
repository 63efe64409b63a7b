/*
 * Builds the exposure ad event, type "2", whose URL list comes from the config's exposure URLs
 * with macros filled in.
 */
package com.renrimex.family.ads;

import android.view.View;

public class ExposureEvent extends AdEvent {

  public ExposureEvent(View view, AdConfig config, String extra) {
    super(view, config, extra);

    type = "2";
    // Unlike request events, exposure events also carry the config's exposure urls.
    urls = config.macroReplacer.replaceMacros(config.exposeUrls);
  }
}
