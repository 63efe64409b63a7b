package com.renrimex.family.clear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renrimex.family.ads.AdViewHolder;

/**
 * Receives the downloader's CALLBACK broadcasts for the holder's app and keeps the ad's app state
 * (adData.minHeight: 0 none, 3 waiting, 4 downloading, 8 downloaded, 16 failed) and download
 * percent (adData.refreshInterval) up to date.
 */
public class PxReceiver extends BroadcastReceiver {
    public final AdViewHolder holder;

    public PxReceiver(AdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String pkg = intent.getStringExtra("package");
        if (TextUtils.isEmpty(pkg) || !pkg.equals(holder.adData.packageName)) {
            return;
        }
        long size = intent.getLongExtra("size", 0);
        long progress = intent.getLongExtra("progress", 0);
        if (size > 0) {
            holder.adData.refreshInterval = (int) (progress * 100 / size);
        }
        switch (intent.getIntExtra("status", 0)) {
            case 1:
            case 2:
                holder.adData.minHeight = 4;
                break;
            case 3:
                holder.adData.minHeight = 3;
                break;
            case 5:
                holder.adData.minHeight = 8;
                break;
            case 6:
                holder.adData.minHeight = 16;
                break;
            default:
                holder.adData.minHeight = 0;
                break;
        }
    }
}
