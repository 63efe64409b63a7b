/*
 * Each broadcast recomputes the state from the active network rather than reading the intent, and
 * a static last value filters out repeats.
 */
package com.game.app.extra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.game.app.request.JavascriptRequest;

import video.game.commom.lab.logger.DebugLog;

/**
 * Follows the wifi and connectivity broadcasts and works out the network state the game is told
 * about: 0 no network, 1 wifi, 2 mobile or other. Only a change of state is passed on.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private static final String TAG = "NetworkConnectChanged";

    public static final int NET_STATUS_NONE = 0;
    public static final int NET_STATUS_WIFI = 1;
    public static final int NET_STATUS_MOBILE = 2;

    /**
     * Starts at -1, which no real state equals, so the first broadcast after process start is
     * always passed on; being static, it is shared by every receiver instance in the process.
     */
    private static int lastStatus = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = getNetStatus(context);
        // For example, a wifi broadcast followed by a connectivity broadcast for the same wifi
        // both compute 1, and only the first reaches the game.
        if (status == lastStatus) {
            return;
        }
        lastStatus = status;
        DebugLog.d(TAG, "net status: " + status);
        JavascriptRequest.Companion.getInstance().onNetWorkChangeStatus(status);
    }

    public static int getLastStatus() {
        return lastStatus;
    }

    static int getNetStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service, no active network, or a network not yet connected all count as no
        // network.
        if (info == null || !info.isConnected()) {
            return NET_STATUS_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_STATUS_WIFI : NET_STATUS_MOBILE;
    }
}
