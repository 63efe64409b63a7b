/*
 * Request callback that discards every result; both handlers have empty bodies.
 */
package com.renrimex.family.ads;

public final class EmptyObjectCallbackC extends RequestCallback<Object> {
    @Override
    public void onSuccess(Object responseValue) {}

    @Override
    public void onFailure(Throwable e, int errorNo, String strMsg) {

    }
}
