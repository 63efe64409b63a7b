package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad network SDK's native ad container (outside code, not part of this project):
 * the layout the network watches for the exposure and puts its ad mark into
 * (NativeUnifiedADData.bindAdToView).
 */
public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
