package com.renrimex.family.ads;

/**
 * Readiness check plus the loaded native ad data.
 */
public interface LoadStatus {
    boolean isReady();
    NativeAdData getResult();
}
