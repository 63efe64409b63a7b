/*
 * Calls the event's own send with the given Context; send itself starts the requests.
 */
package com.renrimex.family.ads;

import android.content.Context;

/**
 * 事件发送：收到的每个事件交给 AdRequester 的线程池发送
 */
public class AdEventSender implements ContextCallback {

    @Override
    public void onContextReady(Context context, AdEventBase event) {
        event.send(context);
    }
}
