package com.renrimex.family.ads;

/**
 * What a VideoPlayer reports about playback.
 */
public interface VideoCallback {
    void onStart();

    void onPause();

    void onComplete();

    void onError();

    void onProgress(int percent);
}
