/*
 * All state is static and guarded by the class lock, so every instance shares one list and one
 * count. getActivities hands out a copy, so callers can iterate while activities are being created
 * or destroyed. The started count turns the per-activity start and stop callbacks into a single
 * foreground signal and a single background signal to the game.
 */
package com.game.app.deliver;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import com.game.app.request.JavascriptRequest;

import video.game.commom.lab.logger.DebugLog;

/**
 * Follows the app's activities: which are alive, and whether any is started (the app is in the
 * foreground). Registered once in the main process for activity and component callbacks.
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks, ComponentCallbacks {
    private static final String TAG = "ActivityLifecycle";

    /**
     * Holds each activity from its create callback until its destroy callback.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();

    /**
     * Counts activities that are started and not yet stopped. During a switch, Android starts the
     * next activity before stopping the previous one, so the count stays above zero and no
     * background signal is sent.
     */
    private static int startedCount = 0;

    public static synchronized List<Activity> getActivities() {
        return new ArrayList<Activity>(activities);
    }

    public static synchronized boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (ActivityLifecycle.class) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        synchronized (ActivityLifecycle.class) {
            startedCount++;
            // Only the step from 0 to 1 signals foreground; for example, with one activity
            // started, starting a second takes the count to 2 and sends nothing.
            if (startedCount == 1) {
                DebugLog.d(TAG, "enter foreground: " + activity.getClass().getSimpleName());
                JavascriptRequest.Companion.getInstance().enterAppForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        synchronized (ActivityLifecycle.class) {
            startedCount--;
            // Only the step back to 0 signals background.
            if (startedCount == 0) {
                DebugLog.d(TAG, "enter background: " + activity.getClass().getSimpleName());
                JavascriptRequest.Companion.getInstance().enterAppBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (ActivityLifecycle.class) {
            activities.remove(activity);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
