package com.renrimex.family.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the resumed activity and forwards resume and destroy events to registered listeners.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public Activity currentActivity;
    public static ActivityTracker instance;
    public final List<ActivityLifecycleListener> callbacks = new ArrayList<ActivityLifecycleListener>();

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void registerCallback(ActivityLifecycleListener callback) {
        try {
            // Null listeners and duplicates are ignored, so each listener is called at most once
            // per event.
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        } catch (Exception | Error e) {
        }
    }

    public void unregisterCallback(ActivityLifecycleListener callback) {
        try {
            if (callback != null) {
                callbacks.remove(callback);
            }
        } catch (Exception | Error e) {
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }


    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A destroyed activity is reported to listeners as onActivityPause. A copy is walked, so a
        // listener may unregister itself, and one that throws does not stop the others.
        for (ActivityLifecycleListener callback : new ArrayList<ActivityLifecycleListener>(callbacks)) {
            try {
                callback.onActivityPause(activity);
            } catch (Exception | Error e) {
                Logger.logError("onActivityPause: " + e);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only when the paused activity is still the current one, so a late pause cannot
        // erase a newer resume.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        for (ActivityLifecycleListener callback : new ArrayList<ActivityLifecycleListener>(callbacks)) {
            try {
                callback.onActivityResume(activity);
            } catch (Exception | Error e) {
                Logger.logError("onActivityResume: " + e);
            }
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public String getCurrentActivityName() {
        // Returns an empty string when no activity is resumed.
        return currentActivity != null ? currentActivity.getLocalClassName() : "";
    }
}
