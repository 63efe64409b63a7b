package com.renrimex.family.ads;

/**
 * 广告内部操作回调
 */
public interface AdCallback {
    /**
     * 内部通知
     *
     * @param appWrapper 广告
     */
    void onResult(BaseAdLoader appWrapper);
}
