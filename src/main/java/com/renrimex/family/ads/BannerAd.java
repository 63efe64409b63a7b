/*
 * Wraps a com.qq.e unified banner for one container. bindAd takes an AdTracker, and loadBanner
 * makes a fresh AdPresenter for request limits and reporting, then creates or reuses the banner
 * view and loads it. The SDK calls back into the listener methods. They report clicks and
 * exposures through both the presenter and the tracker and turn them into numbered AdActionEvents
 * for the listener set by setActionListener. The banner view is kept across loads while the
 * tracked title stays the same, and is destroyed when the title changes or on destroy.
 */
package com.renrimex.family.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.family.core.AdRenderFactory;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.comm.util.AdError;

public class BannerAd implements AdContainer, UnifiedBannerADListener {
    public AdActionListener actionListener;
    public Activity activity;
    public AdTracker adInfo;
    /**
     * Recreated by every loadBanner and null until the first load, so clicks and exposures that
     * arrive before it are ignored.
     */
    public AdProduct presenter;
    public ViewGroup container;
    public UnifiedBannerView bannerView;

    /**
     * Clears the container so that the banner view later added by loadBanner is its only child;
     * the multi-process flag is set before any banner view is created.
     */
    public BannerAd(Activity activity, ViewGroup bannerContainer) {
        this.activity = activity;
        this.container = bannerContainer;
        if (this.container != null) {
            this.container.removeAllViews();
        }
        MultiProcessFlag.setMultiProcess(AdRenderFactory.multiProcess);
    }

    /**
     * A null ad is ignored. The first ad is stored. A later ad with a different title destroys the
     * old view so loadBanner builds a new one. A later ad with the same title is dropped, and the
     * stored tracker and view are kept. In every non-null case the ids are refreshed and a new
     * load starts.
     */
    @Override
    public void bindAd(AdTracker ad) {
        if (ad != null) {
            if (adInfo == null) {
                adInfo = ad;
            } else if (!adInfo.tracker.title.equals(ad.tracker.title)) {
                if (bannerView != null) {
                    bannerView.destroy();
                }
                bannerView = null;
                adInfo = ad;
            }
            adInfo.refreshIds();
            Logger.logDebug("平台1 banner广告 --aid-->" + adInfo.tracker.pkgName + " pid ==>" + adInfo.tracker.title);
            loadBanner();
        }
    }

    @Override
    public void destroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
        bannerView = null;
    }

    @Override
    public void setSubActionListener(AdActionListener listener) {
        // The sub-listener is only forwarded to an action listener that is already set; if it is
        // called before setActionListener, the sub-listener is dropped.
        if (this.actionListener != null) {
            this.actionListener.forward(listener);
        }
    }

    @Override
    public View getView() {
        return bannerView;
    }

    @Override
    public int getType() {
        return 99;
    }

    /**
     * The string from presenter.onClicked feeds both the tracker's click report and the sampling
     * decision; a sampled click is still reported, but event 23 is withheld.
     */
    @Override
    public void onADClicked() {
        if (presenter != null) {
            Logger.logError("平台1 banner广告 点击---->");
            String data = presenter.onClicked();
            if (adInfo != null) {
                adInfo.reportClickEvent(bannerView, data);
            }
            boolean sampled = presenter.isClickSampled(data);
            if (actionListener != null && !sampled) {
                EventUtils.dispatchEvent(23, actionListener);
            }
        }
    }

    @Override
    public void onADCloseOverlay() {
    }

    /**
     * Closing only sends event 22 to the listener; nothing is reported.
     */
    @Override
    public void onADClosed() {
        if (actionListener != null) {
            EventUtils.dispatchEvent(22, actionListener);
        }
    }

    /**
     * The presenter is reset before the exposure is recorded; as with clicks, a sampled exposure
     * is reported but event 20 is withheld.
     */
    @Override
    public void onADExposure() {
        if (presenter != null) {
            Logger.logError("平台1 banner广告 曝光---->");
            presenter.reset();
            String data = presenter.onExposed();
            if (adInfo != null) {
                adInfo.reportExposureEvent(bannerView, data);
            }
            boolean sampled = presenter.isShowSampled(data);
            if (actionListener != null && !sampled) {
                EventUtils.dispatchEvent(20, actionListener);
            }
        }
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADOpenOverlay() {
    }

    /**
     * Logs the load time, counts one successful load on the presenter and sends event 24.
     */
    @Override
    public void onADReceive() {
        Logger.logError(EventUtils.buildMessage("平台1 banner广告 加载成功---->").append(System.currentTimeMillis()).toString());
        if (presenter != null) {
            presenter.reportLoadCount(1);
        }
        if (actionListener != null) {
            EventUtils.dispatchEvent(24, actionListener);
        }
    }

    /**
     * Passes the SDK error code and message to the presenter and sends event 21 that carries them.
     */
    @Override
    public void onNoAD(AdError error) {
        Logger.logError(EventUtils.buildMessage("平台1 banner广告 加载失败---->").append(error.getErrorMsg()).toString());
        if (presenter != null) {
            presenter.reportError(error.getErrorCode(), error.getErrorMsg());
        }
        if (actionListener != null) {
            actionListener.onEvent(EventUtils.createEvent(21).setAdError(new AdErrorInfo(error.getErrorCode(), error.getErrorMsg())));
        }
    }

    @Override
    public void setActionListener(AdActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void setInterval(int interval) {
    }

    /**
     * Every load replaces the presenter and binds it to the container and activity before it asks
     * whether another request is allowed. When a request is allowed, a banner view is built from
     * the tracker's pkgName and title only if none exists, and it becomes the container's only
     * child. When a request is refused, event 21 with code 1006 reports the request cap.
     */
    private void loadBanner() {
        if (presenter != null) {
            presenter.destroy();
        }
        presenter = new AdPresenter(this.activity, 3, adInfo.tracker);
        presenter.bindView(this.container);
        presenter.setData(this.activity);
        if (presenter.allowRequest()) {
            if (bannerView == null) {
                bannerView = new UnifiedBannerView(this.activity, adInfo.tracker.pkgName, adInfo.tracker.title, this);
                bannerView.setRefresh(0);
                if (this.container != null) {
                    this.container.removeAllViews();
                    this.container.addView(bannerView);
                }
            }
            // Applied on every load: a downAppConfirm of 0 skips download confirmation, and any
            // other value uses the SDK default.
            bannerView.setDownConfirmPolicy(adInfo.tracker.downAppConfirm == 0 ? DownAPPConfirmPolicy.NOConfirm : DownAPPConfirmPolicy.Default);
            bannerView.loadAD();
        } else if (actionListener != null) {
            actionListener.onEvent(EventUtils.createEvent(21).setAdError(new AdErrorInfo(1006, "加载错误: 触及最大请求上限")));
        }
    }
}
