/*
 * Serves as the callback that AdEvent.send passes with its main report, holding the event that
 * made it.
 */
package com.renrimex.family.ads;

/**
 * 功能描述：事件请求回调，不处理结果
 */

public class AdEventCallback extends RequestCallback<String> {

    /**
     * Kept with the event, but both outcomes are ignored, so a failed request leaves no trace
     * here.
     */
    public final AdEvent owner;

    public AdEventCallback(AdEvent event) {
        this.owner = event;
    }

    @Override
    public void onSuccess(String response) {
    }

    @Override
    public void onFailure(Throwable throwable, int code, String message) {

    }
}
