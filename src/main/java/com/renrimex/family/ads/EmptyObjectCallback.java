/*
 * Request callback that ignores both the success value and the failure details.
 */
package com.renrimex.family.ads;

//空的回调对象-对象数据
public final class EmptyObjectCallback extends RequestCallback<Object> {
    @Override
    public void onSuccess(Object responseValue) {}

    @Override
    public void onFailure(Throwable e, int errorNo, String strMsg) {}
}
