package com.renrimex.family.ads;

import android.app.Activity;
import android.view.View;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * 平台1激励视频回调: turns the platform's callbacks into the adapter's codes 40-48, with the
 * exposure and click reported on the platform's ad page (the resumed activity the presenter is
 * bound to).
 */
public class RewardVideoListenerAdapter implements RewardVideoADListener {
    public final RewardVideoAdapter adapter;

    public RewardVideoListenerAdapter(RewardVideoAdapter adapter) {
        this.adapter = adapter;
    }

    private View adPage() {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        return activity != null ? activity.getWindow().getDecorView() : null;
    }

    @Override
    public void onADLoad() {
        Logger.logError("平台1激励广告 加载成功---->");
        adapter.readyToLoad = true;
        if (adapter.currentAd != null) {
            adapter.currentAd.reportLoadCount(1);
        }
        if (adapter.actionListener != null) {
            adapter.actionListener.onEvent(EventUtils.createEvent(40).setAdView(adapter.tracker));
        }
    }

    @Override
    public void onNoAD(AdError error) {
        Logger.logError(EventUtils.buildMessage("平台1激励广告 加载失败---->").append(error.getErrorMsg()).toString());
        adapter.readyToLoad = true;
        adapter.hasError = true;
        if (adapter.currentAd != null) {
            adapter.currentAd.reportError(error.getErrorCode(), error.getErrorMsg());
        }
        if (adapter.actionListener != null) {
            adapter.actionListener.onEvent(EventUtils.createEvent(41).setAdView(adapter.tracker)
                    .setAdError(new AdErrorInfo(error.getErrorCode(), error.getErrorMsg())));
        }
    }

    @Override
    public void onADExpose() {
        if (adapter.currentAd != null) {
            Logger.logError("平台1激励广告 曝光---->");
            String data = adapter.currentAd.onExposed();
            adapter.tracker.reportExposureEvent(adPage(), data);
            if (adapter.actionListener != null && !adapter.currentAd.isShowSampled(data)) {
                EventUtils.dispatchEvent(44, adapter.actionListener);
            }
        }
    }

    @Override
    public void onADClick() {
        if (adapter.currentAd != null) {
            Logger.logError("平台1激励广告 点击---->");
            String data = adapter.currentAd.onClicked();
            adapter.tracker.reportClickEvent(adPage(), data);
            if (adapter.actionListener != null && !adapter.currentAd.isClickSampled(data)) {
                EventUtils.dispatchEvent(45, adapter.actionListener);
            }
        }
    }

    @Override
    public void onReward() {
        Logger.logError("平台1激励广告 奖励---->");
        if (adapter.actionListener != null) {
            EventUtils.dispatchEvent(48, adapter.actionListener);
        }
    }

    @Override
    public void onVideoError(AdError error) {
        Logger.logError(EventUtils.buildMessage("平台1激励广告 视频错误---->").append(error.getErrorMsg()).toString());
        if (adapter.currentAd != null) {
            adapter.currentAd.reportError(error.getErrorCode(), error.getErrorMsg());
        }
        if (adapter.actionListener != null) {
            adapter.actionListener.onEvent(EventUtils.createEvent(46)
                    .setAdError(new AdErrorInfo(error.getErrorCode(), error.getErrorMsg())));
        }
    }

    @Override
    public void onADClose() {
        Logger.logError("平台1激励广告 关闭---->");
        if (adapter.actionListener != null) {
            EventUtils.dispatchEvent(47, adapter.actionListener);
        }
    }
}
