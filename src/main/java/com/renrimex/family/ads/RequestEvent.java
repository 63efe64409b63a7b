package com.renrimex.family.ads;

import android.view.View;

public class RequestEvent extends AdEvent {

  public RequestEvent(View view, AdConfig config, String extra) {
    super(view, config, extra);

    // Request events carry type "0"; impression events use "2".
    type = "0";
  }
}
