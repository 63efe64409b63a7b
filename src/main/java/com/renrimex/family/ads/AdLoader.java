/*
 * Drives a banner slot. load asks a SimpleAdLoader for ads, onResult stores the returned trackers
 * in adList, and showCurrentAd walks them by adIndex, creating or reusing one AdContainer per
 * tracker and binding it into a PxContainer placed in the parent view. A main-thread handler runs
 * three timers: a per-ad wait that skips to the next entry, a refresh that restarts the walk at
 * index zero, and a whole-load timeout that reports no ad. Containers report back through onEvent,
 * where event 21 moves on to the next entry and event 24 marks the slot shown and idle. While a
 * cycle is running (idle is false), load does nothing.
 */
package com.renrimex.family.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.family.core.PxContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdLoader implements AdCallback, AdActionListener {
    /**
     * Restarts the walk at index 0. scheduleRefresh posts it every timeoutMs after each
     * showCurrentAd.
     */
    public static final int RESTART_MSG = 301;
    /**
     * Posted maxWait after an ad is bound. When it arrives, the loader detaches that ad and
     * advances adIndex.
     */
    public static final int NEXT_AD_MSG = 302;
    /**
     * Whole-load timeout, posted DEFAULT_TIMEOUT_MS after load.
     */
    public static final int NO_AD_TIMEOUT_MSG = 1401;
    public static final int DEFAULT_TIMEOUT_MS = 20000;
    /**
     * Milliseconds an ad may take to report before NEXT_AD_MSG skips it. The constructor fixes it
     * at 5000.
     */
    public final int maxWait;
    public Activity activity;
    public String slotId;
    public int interval = 0;
    /**
     * Refresh period derived from interval in the constructor. A value of 0 disables refresh,
     * because scheduleRefresh only posts when the value is above 1000.
     */
    public int timeoutMs = 0;
    public MainHandler mainHandler;
    public SimpleAdLoader adRequester;
    /**
     * Container for the entry at adIndex. It stays null when no container could be created for
     * that entry.
     */
    public AdContainer currentAd;
    public PxContainer adContainer;
    public BannerListenerAdapter callback;
    public ViewGroup parentView;
    /**
     * Cache keyed by AdTracker, so revisiting an entry during a refresh reuses its container
     * instead of building a new one. load clears it.
     */
    public Map<Object, AdContainer> adMap = new HashMap<>();
    /**
     * True when no request cycle is in progress. load does nothing while it is false.
     */
    public boolean idle = true;
    public boolean paused = false;
    public List<AdTracker> adList = new ArrayList<>();
    /**
     * Position in adList of the ad being tried. A position at or past the end of the list leads to
     * onNoAd.
     */
    public int adIndex = 0;
    /**
     * Passed to the requester on every load, so it must be set through setAdCount before load.
     */
    public int adCount = 0;
    /**
     * Most recent failure, from a container's event 21 or from the requester. Each load resets it
     * to null, and every no-ad report uses it.
     */
    public AdErrorInfo lastError = null;
    /**
     * Receives events 20, 22, 23 and 24, passed on by onEvent. It is set through forward.
     */
    public AdActionListener listener;

    public AdLoader(Activity activity, String slotId, int interval, ViewGroup viewGroup, BannerListenerAdapter callback) {
        this.maxWait = 5000;
        this.activity = activity;
        this.slotId = slotId;
        this.callback = callback;
        this.interval = interval;
        // Example: interval 10 gives 30000 ms, since refresh is never shorter than 30 s; interval
        // 45 gives 45000 ms; an interval of 0 or less gives 0 and disables refresh.
        int seconds = this.interval;
        if (seconds <= 0) {
            this.timeoutMs = 0;
        } else if (seconds < 30) {
            this.timeoutMs = 30000;
        } else {
            this.timeoutMs = seconds * 1000;
        }
        this.parentView = viewGroup;
        this.mainHandler = new MainHandler(this);
        this.adContainer = new PxContainer(activity);
        // Without a parent, the ad container is created but left unattached here.
        if (viewGroup != null) {
            viewGroup.addView(this.adContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Destroys the current container and each cached one but leaves the map entries in place. load
     * clears the map itself after calling this.
     */
    private void destroyAds() {
        AdContainer ad = this.currentAd;
        if (ad != null) {
            ad.destroy();
            this.currentAd = null;
        }
        for (Object key : this.adMap.keySet()) {
            AdContainer cachedAd = this.adMap.get(key);
            if (cachedAd != null) {
                cachedAd.destroy();
            }
        }
    }

    /**
     * Tries the entry at adIndex and recurses to the next entry whenever no container can be made
     * for it. Every call first reschedules the refresh timer.
     */
    private void showCurrentAd() {
        // Because the timer is rescheduled here, the refresh period counts from the latest attempt
        // rather than from load.
        scheduleRefresh();
        Activity currentActivity = this.activity;
        // A visibility other than VISIBLE reports 1007 and ends this pass without advancing
        // adIndex.
        if (currentActivity == null || currentActivity.getWindow().getDecorView().getVisibility() != View.VISIBLE) {
            new ErrorReporter(this.slotId, "", 1007, "code:1007 message:加载错误: 当前页面不可见").initialize(this.activity);
        } else if (this.adList.size() <= 0 || this.adIndex >= this.adList.size()) {
            onNoAd();
        } else {
            AdTracker adTracker = this.adList.get(this.adIndex);
            // Reuses a container cached for this tracker on an earlier pass.
            this.currentAd = this.adMap.get(adTracker);
            if (this.currentAd == null) {
                AdConfig info = adTracker.tracker;
                int sourceType = info.sourceType;
                // Source type 1 uses the built-in banner controller. Type 2 picks a
                // reflection-created container by platform. Any other value leaves currentAd null,
                // and the entry is skipped.
                if (sourceType == 1) {
                    this.currentAd = new BannerAdController(this.activity, this.adContainer);
                } else if (sourceType == 2) {
                    // Third-party implementations are created by reflection
                    int sdkType = info.platform;
                    if (sdkType == 1) {
                        this.currentAd = (AdContainer) ReflectUtils.invokeByName("com.renrimex.family.g.o.a", null, "b", new Class[]{Activity.class, ViewGroup.class}, this.activity, this.adContainer);
                    } else if (sdkType == 2) {
                        this.currentAd = (AdContainer) ReflectUtils.invokeByName("com.renrimex.family.bq.o.a", null, "b", new Class[]{Activity.class, ViewGroup.class}, this.activity, this.adContainer);
                    }
                }
                // Only containers that were actually created are cached, so an entry that failed
                // is tried again on the next refresh.
                if (this.currentAd != null) {
                    this.adMap.put(adTracker, this.currentAd);
                }
            }
            AdContainer ad = this.currentAd;
            if (ad != null) {
                // The listener is set before bindAd, so events raised while binding reach onEvent.
                ad.setActionListener(this);
                this.currentAd.setInterval(this.interval);
                ad.bindAd(adTracker);
                // Replaces any earlier per-ad wait. If the ad reports neither 21 nor 24 within
                // maxWait, the handler moves on.
                if (this.mainHandler != null) {
                    this.mainHandler.removeMessages(NEXT_AD_MSG);
                }
                if (this.mainHandler != null) {
                    this.mainHandler.sendEmptyMessageDelayed(NEXT_AD_MSG, this.maxWait);
                    return;
                }
                return;
            }
            // No container exists for this entry, so it is skipped. The recursion stops when
            // adIndex reaches the end of the list and onNoAd runs.
            this.adIndex++;
            showCurrentAd();
        }
    }

    /**
     * Ends the cycle: marks the loader idle, cancels the load timeout, and sends event 21 to the
     * callback with lastError, or with an empty error if none was recorded.
     */
    private void onNoAd() {
        this.idle = true;
        if (this.mainHandler != null) {
            this.mainHandler.removeMessages(NO_AD_TIMEOUT_MSG);
        }
        BannerListenerAdapter adapter = this.callback;
        if (adapter != null) {
            AdActionEvent event = EventUtils.createEvent(21);
            AdErrorInfo error = this.lastError;
            if (error == null) {
                error = new AdErrorInfo();
            }
            adapter.onEvent(event.setAdError(error));
        }
    }

    /**
     * Keeps at most one pending refresh. With timeoutMs 30000, a refresh fires 30 s after the
     * latest showCurrentAd.
     */
    private void scheduleRefresh() {
        if (this.mainHandler != null) {
            this.mainHandler.removeMessages(RESTART_MSG);
        }
        if (this.mainHandler != null && this.timeoutMs > 1000) {
            this.mainHandler.sendEmptyMessageDelayed(RESTART_MSG, this.timeoutMs);
        }
    }

    /**
     * Cancels every pending handler message before releasing the requester and the containers, so
     * no queued skip or refresh can run showCurrentAd afterwards.
     */
    public void destroy() {
        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacksAndMessages(null);
        }
        BaseAdLoader requester = this.adRequester;
        if (requester != null) {
            requester.release();
        }
        destroyAds();
    }

    /**
     * Starts a request cycle only when idle. Calls made while a cycle runs are ignored.
     */
    public void load() {
        if (this.idle) {
            Map<Object, AdContainer> map = this.adMap;
            if (map != null) {
                // Controllers from the previous list are destroyed and dropped from the map here.
                destroyAds();
                map.clear();
            }
            this.idle = false;
            this.lastError = null;
            this.adList.clear();
            this.adIndex = 0;
            if (this.adRequester == null) {
                // The requester is created once and reused for later loads.
                this.adRequester = new SimpleAdLoader(this.activity, "5", this);
            }
            this.adRequester.setAdCount(this.adCount);
            this.adRequester.onLoad(this.slotId);
            if (this.mainHandler != null) {
                this.mainHandler.removeMessages(NO_AD_TIMEOUT_MSG);
            }
            if (this.mainHandler != null) {
                // An empty result, onNoAd or event 24 cancels this timeout. Otherwise it reports
                // event 21, using code 1002 when no error was recorded.
                this.mainHandler.sendEmptyMessageDelayed(NO_AD_TIMEOUT_MSG, DEFAULT_TIMEOUT_MS);
            }
            // The request is counted here, whether or not the callback later delivers ads.
            HourlyCache.getInstance().recordRequest(this.activity, this.slotId, "2");
        }
    }

    /**
     * Requester callback. An empty result ends the cycle with an error event; otherwise the walk
     * starts at the adIndex of 0 that load set.
     */
    @Override
    public void onResult(BaseAdLoader result) {
        if (result != null) {
            result.onTimeout();
            List<AdTracker> ads = result.getSuccessAds();
            this.adList.clear();
            if (ads == null || ads.size() <= 0) {
                this.idle = true;
                if (this.mainHandler != null) {
                    this.mainHandler.removeMessages(NO_AD_TIMEOUT_MSG);
                }
                BaseAdLoader requester = this.adRequester;
                if (requester != null) {
                    // The requester's error replaces any earlier one, so the report says why
                    // nothing came back.
                    this.lastError = requester.getError();
                }
                BannerListenerAdapter adapter = this.callback;
                if (adapter != null) {
                    AdActionEvent event = EventUtils.createEvent(21);
                    AdErrorInfo error = this.lastError;
                    if (error == null) {
                        error = new AdErrorInfo();
                    }
                    adapter.onEvent(event.setAdError(error));
                    return;
                }
                return;
            }
            this.adList.addAll(ads);
            showCurrentAd();
        }
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    /**
     * Runs on the main looper and holds the loader weakly, so pending messages do not keep a
     * discarded loader alive. Messages that arrive after the loader is collected are dropped.
     */
    private static class MainHandler extends Handler {
        public WeakReference<AdLoader> ownerRef;

        public MainHandler(AdLoader loader) {
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference<>(loader);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            WeakReference<AdLoader> weakReference = this.ownerRef;
            if (weakReference != null) {
                AdLoader loader = weakReference.get();
                if (loader != null) {
                    int what = message.what;
                    if (what == AdLoader.RESTART_MSG) {
                        // A refresh restarts at the first entry, reusing the containers cached in
                        // adMap.
                        loader.adIndex = 0;
                        AdLoader.showNext(loader);
                    } else if (what == AdLoader.NEXT_AD_MSG) {
                        // The current ad did not report success within maxWait. Its late events
                        // no longer reach the loader.
                        if (loader.currentAd != null) {
                            loader.currentAd.setActionListener(null);
                        }
                        loader.adIndex++;
                        AdLoader.showNext(loader);
                    } else if (what == AdLoader.NO_AD_TIMEOUT_MSG) {
                        loader.idle = true;
                        loader.mainHandler.removeMessages(AdLoader.NO_AD_TIMEOUT_MSG);
                        // The walk ends with the no-ad report: no next ad, and the one still
                        // loading reports to nobody.
                        loader.mainHandler.removeMessages(AdLoader.NEXT_AD_MSG);
                        if (loader.currentAd != null) {
                            loader.currentAd.setActionListener(null);
                        }
                        BannerListenerAdapter adapter = loader.callback;
                        if (adapter != null) {
                            adapter.onEvent(EventUtils.createEvent(21).setAdError(loader.lastError != null ? loader.lastError : new AdErrorInfo(1002, "没有广告")));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void forward(AdActionListener listener) {
        this.listener = listener;
    }

    /**
     * Handles events from the current container. Event 21 is a failure that advances the walk,
     * event 24 is a success that ends the cycle, and events 20, 22 and 23 are only passed on to
     * listener.
     */
    @Override
    public void onEvent(AdActionEvent event) {
        if (event != null) {
            switch (event.adType) {
                case 20:
                    if (this.listener != null) {
                        EventUtils.dispatchEvent(20, this.listener);
                        return;
                    }
                    return;
                case 21:
                    if (event.adError != null) {
                        // A null error keeps the previous one, so the final no-ad report still
                        // carries a reason.
                        this.lastError = event.adError;
                    }
                    if (this.mainHandler != null) {
                        this.mainHandler.removeMessages(NEXT_AD_MSG);
                    }
                    this.adIndex++;
                    showCurrentAd();
                    return;
                case 22:
                    if (this.listener != null) {
                        EventUtils.dispatchEvent(22, this.listener);
                        return;
                    }
                    return;
                case 23:
                    if (this.listener != null) {
                        EventUtils.dispatchEvent(23, this.listener);
                        return;
                    }
                    return;
                case 24:
                    if (this.mainHandler != null) {
                        this.mainHandler.removeMessages(NEXT_AD_MSG);
                    }
                    // adIndex stays on the shown ad, so a later event 21 from it moves on to the
                    // entry after it. Only the first event 24 in a cycle cancels the timeout and
                    // is forwarded.
                    if (!this.idle) {
                        this.idle = true;
                        if (this.mainHandler != null) {
                            this.mainHandler.removeMessages(NO_AD_TIMEOUT_MSG);
                        }
                        AdContainer ad = this.currentAd;
                        if (ad != null) {
                            // The shown container gets the banner callback as its sub-listener
                            // once the cycle succeeds.
                            ad.setSubActionListener(this.callback);
                        }
                        if (this.listener != null) {
                            EventUtils.dispatchEvent(24, this.listener);
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Used by MainHandler for both the refresh and the skip paths.
     */
    public static void showNext(AdLoader loader) {
        loader.showCurrentAd();
    }
}
