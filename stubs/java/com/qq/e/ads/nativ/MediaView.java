package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad network SDK's view that plays a native ad's video (outside code, not part of
 * this project); NativeUnifiedADData.bindMediaView plays into it.
 */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
