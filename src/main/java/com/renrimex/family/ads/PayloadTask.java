/*
 * On each load, clears the earlier results and flags, then stores the payload, which must be a
 * String or the cast throws.
 */
package com.renrimex.family.ads;

import android.content.Context;

public abstract class PayloadTask extends BaseAdLoader {

    public String label = "";
    public String payload;

    public PayloadTask(Context context, AdCallback callback) {
        super(context, callback);
    }

    @Override
    public void onLoad(Object payload) {
        successAds.clear();
        finished = false;
        timedOut = false;
        this.payload = (String) payload;
        error = null;
    }

}
