/*
 * Carries the HTTP result of one ApiAdLoader request back into that loader. A reply body goes to
 * ApiAdLoader.loadFromText for parsing, and a failure becomes the loader's error.
 */
package com.renrimex.family.ads;

/**
 * 功能描述：平台api广告加载回调
 */

public class ApiAdLoadCallback extends RequestCallback<String> {

    /**
     * The loader whose fields this callback fills; both success and failure end by marking it
     * finished.
     */
    public final ApiAdLoader owner;

    public ApiAdLoadCallback(ApiAdLoader loader) {
        owner = loader;
    }

    @Override
    public void onSuccess(String response) {
        Logger.logError("平台api广告 广告加载成功-->" + response);
        ApiAdLoader.loadFromText(this.owner, response);
    }

    @Override
    public void onFailure(Throwable throwable, int code, String message) {
        Logger.logError("平台api广告 广告加载失败-->" + message);
        owner.error = new AdErrorInfo(code, message);

        // Marks the load finished before notifying. The listener is skipped if the loader already
        // timed out.
        owner.finished = true;
        if (null != owner.callback && !owner.timedOut) {
            owner.callback.onResult(owner);
        }
    }


}
