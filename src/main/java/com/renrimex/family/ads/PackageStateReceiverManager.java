/*
 * Watches package install or replace broadcasts and connectivity changes through one
 * PackageStateReceiver. registerWatcher creates the receiver once and registers it with two
 * filters; unregisterWatcher removes it. onPackageEvent matches the installed package name against
 * every download in the queue and reports an install for each match.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.renrimex.family.sd.dl.domain.DownloadInfo;
import com.renrimex.family.sd.dl.extral.PackageStateReceiver;

public class PackageStateReceiverManager {
	public PackageStateReceiver receiver = null;

	public void registerWatcher(Context context, DownloadQueue service) {
		if (context != null) {
			// The receiver is reused, so a second registerWatcher call registers the same object
			// again.
			if (receiver == null) {
				receiver = new PackageStateReceiver(service);
			}
			IntentFilter packageFilter = new IntentFilter();
			packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
			packageFilter.addAction("android.intent.action.PACKAGE_REPLACED");
			packageFilter.addDataScheme("package");
			// Package broadcasts carry a package: URI and need the scheme filter, while the
			// connectivity action has no data; that is why it gets its own filter without a
			// scheme.
			context.registerReceiver(receiver, packageFilter);
			IntentFilter networkFilter = new IntentFilter();
			networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(receiver, networkFilter);
			AppFileUtils.logDebug("register watcher====>");
		}
	}

	/**
	 * A downloaded app that gets installed sends its "install" report.
	 */
	public static void onPackageEvent(Context context, Intent intent,
			DownloadQueue service) {
		String action = intent.getAction();
		if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			String pkg = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
			for (DownloadInfo info : service.getAllDownloads()) {
				// Each matching download reports, so two records with the same package name both
				// send "install".
				if (pkg != null && pkg.equals(info.getPkgname())) {
					StatUrlHandler.handleExtraInfo("install", context, info);
				}
			}
		}
	}

	public void unregisterWatcher(Context context) {
		if (receiver != null && context != null) {
			try {
				// Unregistering a receiver that is not registered throws IllegalArgumentException,
				// which is caught here.
				context.unregisterReceiver(receiver);
			} catch (Exception swallowed) {
				/* empty */
			}
		}
	}
}
