/*
 * Sets an activity's status bar to a colour given as hex text and, on API 23 and up, picks dark or
 * light icons from the colour's brightness.
 */
package statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /**
     * Colours the status bar (e.g. "#F5F5F5"); on a light colour the icons turn dark (API 23+)
     * so they stay readable.
     */
    public static void setColor(String colorHex, Activity activity) {
        // parseColor throws IllegalArgumentException on text it cannot read, such as a value
        // without '#'.
        int color = Color.parseColor(colorHex);
        Window window = activity.getWindow();
        // The translucent flag must be cleared and system bar backgrounds enabled, or
        // setStatusBarColor has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Weighted luma 0-255: white gives 255 and sets dark icons; pure red gives 76 and
            // clears the flag, so icons stay light.
            boolean light = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 > 160;
            flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
