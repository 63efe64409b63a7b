package com.renrimex.family.ads;

public class AdCacheEntry implements LoadStatus {
    public long loadTime;
    public NativeAdData adInfo;

    /**
     * The load time is stamped at construction. isExpired becomes true once more than 2,400,000 ms
     * (40 minutes) have passed since then.
     */
    public AdCacheEntry(NativeAdData adInfo){
        this.adInfo = adInfo;
        this.loadTime = System.currentTimeMillis();
    }

    @Override
    public NativeAdData getResult() {
        return adInfo;
    }

    @Override
    public boolean isExpired() {
        return (System.currentTimeMillis()-loadTime)>2400000;
    }
}
