/*
 * Reads the decor view's root window insets and reports true when they carry a display cutout.
 */
package com.game.app.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * Whether the screen has a notch (a display cutout), known once the decor view is attached.
 */
public final class NotchUtils {

    private NotchUtils() {
    }

    public static boolean isNotchScreen(Activity activity) {
        // Cutout information exists only from Android 9 (API 28), so older systems always report
        // no notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
