package com.marsdaemon;

import android.content.Context;

/**
 * A plain stand-in for the keep-alive SDK's entry class, which the application calls from
 * attachBaseContext. The real SDK starts its daemon processes there; this stand-in starts none.
 */
public class f_2 {

    public static void a(Context context) {
    }
}
