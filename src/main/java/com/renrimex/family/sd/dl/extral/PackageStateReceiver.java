/*
 * Broadcast receiver that holds the download queue it was built with and forwards every intent it
 * receives, unfiltered, together with that queue to PackageStateReceiverManager. Which actions
 * arrive depends on the filter given when it is registered.
 */
package com.renrimex.family.sd.dl.extral;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrimex.family.ads.DownloadQueue;
import com.renrimex.family.ads.PackageStateReceiverManager;

/**
 * Watches package installs and network changes for the downloader.
 */
public class PackageStateReceiver extends BroadcastReceiver {
    public final DownloadQueue service;

    public PackageStateReceiver(DownloadQueue service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PackageStateReceiverManager.onPackageEvent(context, intent, service);
    }
}
