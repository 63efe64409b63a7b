package com.renrimex.family.client;

/**
 * 原生视频广告的播放回调
 */
public interface PxMediaListener {
    void onVideoPause();

    void onVideoResume();

    void onVideoStart();

    void onVideoComplete();

    void onVideoError(PxError error);
}
