package com.renrimex.family.ads;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.renrimex.family.core.AdRenderFactory;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

/**
 * Loads a platform reward video, then attaches the current ad presenter to that platform's ad
 * activity once it comes to the foreground.
 */
public class RewardVideoAdapter implements ActivityLifecycleListener, AdLifecycle {

    public Context context;
    public AdActionListener actionListener;
    public RewardVideoAD rewardVideoAd;
    public boolean readyToLoad = true;
    public AdProduct currentAd;
    public int retryCount = 0;
    public boolean hasError = false;
    public AdTracker tracker;

    public RewardVideoAdapter(Activity activity, AdTracker config) {
        this.context = activity;
        this.tracker = config;
        MultiProcessFlag.setMultiProcess(AdRenderFactory.multiProcess);
    }

    @Override
    public void onTimeout() {
        if (currentAd != null) {
            currentAd.reportError(1002, "加载超时!");
        }
    }

    @Override
    public int getType() {
        return 99;
    }

    @Override
    public void showAd() {
        if (rewardVideoAd == null) {
            Logger.logError("平台1激励广告 错误----> 请先调用加载");
            return;
        }
        // readyToLoad is cleared by loadAd, so a show request made while a load is still in flight
        // is refused.
        boolean canLoad = readyToLoad;
        if (!canLoad) {
            Logger.logError("平台1激励广告 错误----> 请等待广告返回");
            return;
        }

        if (rewardVideoAd.hasShown()) {
            Logger.logError("平台1激励广告 错误----> 这条广告已经展示过");
            return;
        }

        final long currentTimestamp = SystemClock.elapsedRealtime();
        // Keeps a 1000 ms margin, so an ad that is about to expire is not shown.
        boolean valid = currentTimestamp < (rewardVideoAd.getExpireTimestamp() - 1000);
        if (valid) {
            rewardVideoAd.showAD();
        } else {
            Logger.logError("平台1激励广告 错误----> 请先调用加载");
        }
    }

    @Override
    public void loadAd() {
        final boolean canLoad = this.readyToLoad;
        if (tracker == null || !canLoad) {
            return;
        }
        // Cleared while the load is in flight; the listener adapter sets it again when it answers.
        readyToLoad = false;
        hasError = false;
        retryCount = 0;
        if (currentAd != null) {
            currentAd.destroy();
        }
        currentAd = new AdPresenter(context, 2, tracker.tracker);
        // When the new presenter does not allow the request, the load is refused with error 1006 and no
        // platform request is made.
        if (!currentAd.allowRequest()) {
            readyToLoad = true;
            if (actionListener != null) {
                actionListener.onEvent(EventUtils.createEvent(41)
                        .setAdView(tracker)
                        .setAdError(new AdErrorInfo(1006, "加载错误: 触及最大请求上限")));
            }
            return;
        }
        final String pkgName = tracker.tracker.pkgName;
        final String title = tracker.tracker.title;
        Logger.logDebug(EventUtils.buildMessage("平台1激励广告1 ----aid--->").append(pkgName).append(" pid ==>").append(title).toString());
        // The platform ad object is created once and reused for later loads.
        if (rewardVideoAd == null) {
            rewardVideoAd = new RewardVideoAD(context, pkgName, title, new RewardVideoListenerAdapter(this));
        }
        rewardVideoAd.loadAD();

        // Registered so onActivityResume can catch the platform's ad activity when it opens.
        ActivityTracker.getInstance().registerCallback(this);
    }

    @Override
    public void setActionListener(AdActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void setSubActionListener(AdActionListener listener) {
        if (actionListener != null) {
            actionListener.forward(listener);
        }
    }

    @Override
    public void destroy() {
        ActivityTracker.getInstance().unregisterCallback(this);
        if (currentAd != null) {
            currentAd.destroy();
            currentAd = null;
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        final String activeName = activity.getClass().getName();
        // Only activities whose class name contains "e.ads" are handled; all others are ignored.
        if (!activeName.contains("e.ads")) {
            return;
        }
        renderAd(activity, tracker.tracker);
        // Unregistering right after rendering means the presenter is attached only once per load.
        ActivityTracker.getInstance().unregisterCallback(this);
    }

    @Override
    public void onActivityPause(Activity activity) {

    }

    private void renderAd(Activity activity, AdConfig config) {
        final AdProduct ad = currentAd;

        if (ad != null) {
            ad.bindView((ViewGroup) activity.getWindow().getDecorView());
        }

        if (ad != null) {
            ad.setData(activity);
        }

        if (ad != null) {
            ad.reset();
        }
    }


}
