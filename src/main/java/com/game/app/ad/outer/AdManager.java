/*
 * Each showAd call builds a fresh list loader and, on success, a fresh reward adapter; nothing is
 * kept between calls, so two calls run independently. The list step picks the first successful
 * platform ad, and the adapter then loads it and shows it as soon as it is loaded. Every SDK event
 * goes on to the caller's listener, after the game has been told of any exposure or failure.
 */
package com.game.app.ad.outer;

import android.app.Activity;

import com.game.app.request.JavascriptRequest;
import com.renrimex.family.ads.AdErrorAdapter;
import com.renrimex.family.ads.AdErrorInfo;
import com.renrimex.family.ads.AdTracker;
import com.renrimex.family.ads.RewardListenerAdapter;
import com.renrimex.family.ads.RewardVideoAdapter;
import com.renrimex.family.ads.SimpleAdLoader;
import com.renrimex.family.client.PxError;
import com.renrimex.family.client.PxRewardListener;

/**
 * The app's reward video, through the ad SDK: the reward position's list, then the first platform
 * ad loaded by RewardVideoAdapter and shown as soon as it is loaded. The game hears of the show, or
 * its failure, through JavascriptRequest; the caller's listener (may be null) hears every event.
 */
public class AdManager {

    /**
     * The SDK position id (the ad server's "p") of the reward video.
     */
    public static final String REWARD_POSITION_ID = "app-reward";

    private static class InstanceHolder {
        static AdManager INSTANCE = new AdManager();
    }

    public static AdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AdManager() {
    }

    public void showAd(final Activity activity, final BbAdParamsObj paramsObj, final PxRewardListener listener) {
        // The ad type is sent as its decimal string; for example, adType 5 becomes "5".
        new SimpleAdLoader(activity, String.valueOf(paramsObj.adType), list -> {
            AdTracker platformAd = null;
            for (AdTracker ad : list.getSuccessAds()) {
                // The first successful ad with this source type wins; own ads in the same list are
                // skipped.
                if (ad.tracker.sourceType == 2) {
                    platformAd = ad;
                    break;
                }
            }
            // With no platform ad, the list's own error is passed on if it has one; otherwise
            // error code 1002 with a fixed message is used. Either way, the game is told the show
            // failed.
            if (platformAd == null) {
                JavascriptRequest.Companion.getInstance().onSdkAdShow(false, null, paramsObj);
                if (listener != null) {
                    AdErrorInfo error = list.getError();
                    listener.onAdFailed(new AdErrorAdapter(error != null ? error : new AdErrorInfo(1002, "没有广告")));
                }
                return;
            }
            // Final so that the load callback can show the same adapter it belongs to.
            final RewardVideoAdapter rewardAd = new RewardVideoAdapter(activity, platformAd);
            rewardAd.setActionListener(new RewardListenerAdapter(new PxRewardListener() {
                @Override
                public void onAdLoaded() {
                    // Shown at once, before the caller hears of the load, so the caller has no
                    // chance to hold back the show.
                    rewardAd.showAd();
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }

                @Override
                public void onAdFailed(PxError error) {
                    JavascriptRequest.Companion.getInstance().onSdkAdShow(false, null, paramsObj);
                    if (listener != null) {
                        listener.onAdFailed(error);
                    }
                }

                @Override
                public void onAdExposed() {
                    // Exposure is the only point at which the game hears of a successful show;
                    // rewards, clicks and closes reach only the caller.
                    JavascriptRequest.Companion.getInstance().onSdkAdShow(true, null, paramsObj);
                    if (listener != null) {
                        listener.onAdExposed();
                    }
                }

                @Override
                public void onAdClosed() {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }

                @Override
                public void onAdError(PxError error) {
                    // Both a load failure and a later playback error count as a failed show for
                    // the game, so one request can report failure after a success.
                    JavascriptRequest.Companion.getInstance().onSdkAdShow(false, null, paramsObj);
                    if (listener != null) {
                        listener.onAdError(error);
                    }
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onRewards() {
                    if (listener != null) {
                        listener.onRewards();
                    }
                }
            }));
            // The listener is attached before loading starts, so even a quick load result reaches
            // it.
            rewardAd.loadAd();
        }).onLoad(REWARD_POSITION_ID);
    }
}
