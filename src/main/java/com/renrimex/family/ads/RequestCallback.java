/*
 * Base class for request callbacks. Both hooks are empty, so subclasses override only the outcomes
 * they need.
 */
package com.renrimex.family.ads;

/**
 * 功能描述：网络请求回调
 */
public abstract class RequestCallback<T> {

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable throwable, int code, String message) {
    }
}
