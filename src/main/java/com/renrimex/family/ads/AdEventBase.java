/*
 * Declares the single operation every event has: sending itself with a Context.
 */
package com.renrimex.family.ads;

import android.content.Context;

/**
 * 广告事件，由ContextCallback收到后发送
 */
public abstract class AdEventBase {

    public abstract void send(Context context);
}
