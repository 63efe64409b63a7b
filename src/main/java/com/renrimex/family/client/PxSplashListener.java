package com.renrimex.family.client;

/**
 * 开屏广告回调
 */
public interface PxSplashListener {
    void onAdLoaded();

    void onFailed(PxError error);

    void onTick(long millisUntilFinished);

    void onClicked();

    void onDismiss();

    void onExposed();

    void onPresented();
}
