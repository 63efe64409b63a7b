package com.renrimex.family.client;

/**
 * 原生广告的曝光、点击与错误回调
 */
public interface PxActionListener {
    void onClick();

    void onExposure();

    void onError(PxError error);
}
