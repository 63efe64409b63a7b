package com.marsdaemon;

import android.text.TextUtils;

/**
 * A plain stand-in for the string helper of an outside library (com.marsdaemon), which is not in
 * this project. ChannelChecks uses a(CharSequence, CharSequence) as an equality check: true when
 * both are null or hold the same characters.
 */
public class i_2 {

    public static boolean a(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }
}
