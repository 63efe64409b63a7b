package com.renrimex.family.ads;

/**
 * 广告内部操作回调
 */
public interface AdCallback {
    /**
     * 内部通知
     *
     * @param loader 广告加载
     */
    void onResult(BaseAdLoader loader);
}
