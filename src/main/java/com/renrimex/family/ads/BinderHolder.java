/*
 * getBinder always returns null, so callers never receive a binder from this holder.
 */
package com.renrimex.family.ads;

import android.os.IBinder;

public class BinderHolder {
    public IBinder getBinder() {
            return null;
    }
}
