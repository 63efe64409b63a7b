/*
 * Null-tolerant wrappers for reading a boolean extra and for starting an activity. Each turns a
 * null argument or a thrown exception into a fallback result (the default value, or false) instead
 * of passing it to the caller.
 */
package video.game.commom.lab.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import video.game.commom.lab.logger.DebugLog;

/**
 * Intent 工具
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * A null intent, or extras that cannot be read (for example a class the app does not have),
     * give the default.
     */
    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        // Reading an extra unparcels the whole bundle, which can throw; any exception gives the
        // default.
        try {
            return intent.getBooleanExtra(name, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Starts the activity; a context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK. An
     * activity that cannot be started is logged, not thrown. Returns whether it started.
     */
    public static boolean safeStartActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs a new task. The flag is added to the caller's own intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            DebugLog.e("IntentUtils", "start activity failed: " + e);
            return false;
        }
    }
}
