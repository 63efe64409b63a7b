/*
 * Callback that receives a Context together with the AdEventBase it accompanies.
 */
package com.renrimex.family.ads;

import android.content.Context;

public interface ContextCallback {

    void onContextReady(Context context, AdEventBase event);

}
