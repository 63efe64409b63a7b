/*
 * Reads the status bar height in pixels from the platform's dimension resource, with a
 * density-based fallback.
 */
package screen;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕工具
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * The system's status_bar_height, or 24dp when the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        // At density 2.75, 24dp gives round(66.0) = 66 px.
        return Math.round(24 * res.getDisplayMetrics().density);
    }
}
