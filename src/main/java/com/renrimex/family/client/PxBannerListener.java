package com.renrimex.family.client;

/**
 * 横幅广告回调
 */
public interface PxBannerListener {
    void onAdPresented();

    void onClicked();

    void onAdReceived();

    void onAdFailed(PxError error);
}
