package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the ad network SDK's reward video ad (outside code, not part of this project). A load
 * for an app id and a position id answers on the main thread: onADLoad, with the ad valid for
 * VALID_MILLIS, or onNoAD when either id is empty. showAD opens the network's video page,
 * RewardVideoADActivity, once per loaded ad.
 */
public class RewardVideoAD {
    public static final long VALID_MILLIS = 30 * 60 * 1000L;

    /** The ad the video page plays: the last one shown. */
    static RewardVideoAD showing;

    final Context context;
    final String appId;
    final String posId;
    final RewardVideoADListener listener;
    final Handler handler = new Handler(Looper.getMainLooper());
    long expireTimestamp;
    boolean loaded;
    boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        loaded = false;
        shown = false;
        // The load answers from the ids alone, with no network request; the real SDK fetches the
        // ad from the network first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5004, "no ad for app id \"" + appId + "\" position \"" + posId + "\""));
                    return;
                }
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
                loaded = true;
                listener.onADLoad();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** In SystemClock.elapsedRealtime() time; 0 before a load answers. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        if (!loaded || shown) {
            listener.onVideoError(new AdError(4014, loaded ? "ad already shown" : "ad not loaded"));
            return;
        }
        shown = true;
        showing = this;
        Intent intent = new Intent(context, RewardVideoADActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
