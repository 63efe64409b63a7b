/*
 * Holds the application Context in a static field that init sets and that is null before init. It
 * stores getApplicationContext, so the field never keeps an Activity alive; params is ignored.
 */
package com.game.download;

import android.content.Context;

import component.AppComponent;

/**
 * The download module's component: its init gives the module the application context.
 */
public class DownLoadAppLike implements AppComponent {
    private static Context context;

    @Override
    public void init(Context context, Object params) {
        DownLoadAppLike.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
