/*
 * Takes the result of a splash ad request. On success it queues the ads on the SplashAd so they
 * can be shown; otherwise it marks the SplashAd idle and sends an error event to its listener.
 */
package com.renrimex.family.ads;

import android.os.Handler;

import java.util.List;

public class RequesterCallback implements AdCallback {

    public final SplashAd splashAd;

    public RequesterCallback(SplashAd splashAd) {
        this.splashAd = splashAd;
    }

    @Override
    public void onResult(BaseAdLoader requester) {
        if (requester == null) {
            return;
        }
        // onTimeout is called on every non-null requester before its ads are read, whatever the
        // outcome.
        requester.onTimeout();
        final List<AdTracker> successAds = requester.getSuccessAds();
        if (successAds != null && successAds.size() > 0) {
            //加入待展示的广告
            splashAd.queue.addAll(successAds);
            //触发广告播放流程
            SplashAd.advanceQueue(splashAd);
        } else {
            // When the list is null or empty, the SplashAd is marked idle and its handler drops
            // any pending messages with what 1088.
            splashAd.idle = true;
            Handler handler = splashAd.handler;
            if (handler != null) {
                handler.removeMessages(1088);
            }
            //请求失败的信息
            if (splashAd.requester != null) {
                // The error is taken from splashAd.requester, not from the requester passed in.
                // The listener gets a new AdErrorInfo when lastError is null.
                splashAd.lastError = splashAd.requester.getError();
            }
            // If splashAd.requester is null, the event carries whatever lastError held before.
            if (splashAd.listener != null) {
                splashAd.listener.onEvent(
                        EventUtils.createEvent(11)
                                .setAdError(splashAd.lastError == null ? new AdErrorInfo() : splashAd.lastError));
            }
        }
    }

}
