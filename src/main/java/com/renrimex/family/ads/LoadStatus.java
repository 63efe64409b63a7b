package com.renrimex.family.ads;

/**
 * Expiry check plus the loaded native ad data.
 */
public interface LoadStatus {
    boolean isExpired();
    NativeAdData getResult();
}
