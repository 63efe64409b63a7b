/*
 * Stateless singleton whose exit walks a snapshot of the tracked activities.
 */
package com.game.app.deliver;

import android.app.Activity;

/**
 * Leaves the app: finishes every activity that ActivityLifecycle holds.
 */
public class AppExitHelper {

    private static class InstanceHolder {
        static AppExitHelper INSTANCE = new AppExitHelper();
    }

    public static AppExitHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AppExitHelper() {
    }

    public void exit() {
        for (Activity activity : ActivityLifecycle.getActivities()) {
            // Activities that are already finishing are skipped, so finish is not called on them
            // twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
