/*
 * Defines a yes-or-no accept check on a context and a name, and exposes three shared
 * implementations as primary, secondary and fallback.
 */
package com.renrimex.family.ads;

import android.content.Context;

public interface AdFilter {
    public static final AdFilter primaryFilter = new SystemLibLoader();
    public static final AdFilter secondaryFilter = new FileLibLoader();
    public static final AdFilter fallbackFilter = new ReflectLibLoader();

    boolean accept(Context context, String name);
}
