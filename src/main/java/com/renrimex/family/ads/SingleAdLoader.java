/*
 * Base for loaders that handle one AdTracker per load. onLoad clears BaseAdLoader's success list
 * and its finished, timeout and error state, then stores the tracker and a new error reporter for
 * it.
 */
package com.renrimex.family.ads;

import android.content.Context;

public abstract class SingleAdLoader extends BaseAdLoader {
    public AdTracker adInfo;

    public SingleAdLoader(Context context, AdCallback callback) {
        super(context, callback);
    }

    /**
     * data must be an AdTracker with a non-null tracker, or the cast or the field access throws.
     */
    @Override
    public void onLoad(Object data) {
        successAds.clear();
        finished = false;
        timedOut = false;
        adInfo = (AdTracker) data;
        error = null;
        reporter = new AdErrorSender(null, adInfo.tracker, "");
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
    }

}
