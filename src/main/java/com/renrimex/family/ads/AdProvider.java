/*
 * Contract for an ad provider: initialize with a Context, report a type and a timestamp, and load
 * a given ad unit.
 */
package com.renrimex.family.ads;

import android.content.Context;

/**
 * 功能描述：广告SDK初始化
 */

public interface AdProvider {

    public void initialize(Context context);

    public String getType();

    public long getTimestamp();

    public void loadAd(Context context, String adUnitId);
}
