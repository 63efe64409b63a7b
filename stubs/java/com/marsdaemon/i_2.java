package com.marsdaemon;

/**
 * A plain stand-in for the string helper of an outside library (com.marsdaemon), which is not in
 * this project. ChannelChecks uses a(CharSequence, CharSequence) as an equality check: true when
 * both are null or hold the same characters.
 */
public class i_2 {

    public static boolean a(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        for (int i = 0; i < a.length(); i++) {
            if (a.charAt(i) != b.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
