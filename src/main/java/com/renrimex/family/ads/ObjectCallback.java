/*
 * RequestCallback that holds the AdEvent it belongs to. It ignores both success and failure, so a
 * request using it produces no visible result.
 */
package com.renrimex.family.ads;

/**
 * 功能描述：回调广告事件
 */

public class ObjectCallback extends RequestCallback<Object> {

    public final AdEvent owner;

    public ObjectCallback(AdEvent event) {
        this.owner = event;
    }

    @Override
    public void onSuccess(Object response) {
    }

    @Override
    public void onFailure(Throwable throwable, int code, String message) {
    }
}
