package com.renrimex.family.client;

/**
 * 激励视频广告回调
 */
public interface PxRewardListener {
    void onAdLoaded();

    void onAdFailed(PxError error);

    void onAdExposed();

    void onAdClosed();

    void onAdError(PxError error);

    void onAdClicked();

    void onRewards();
}
