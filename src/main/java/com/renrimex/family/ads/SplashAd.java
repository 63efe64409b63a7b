/*
 * Runs one splash ad slot. startRequest asks SimpleAdLoader for candidates and arms a 5-second
 * timeout. showNext takes queued AdTracker entries in order and builds a controller for each by
 * source type and platform. SplashAdListener forwards display events to the caller, moves to the
 * next candidate on a type 11 failure, and stops the timeout on a type 10 completion. The idle
 * flag is false while a sequence runs, and timeout, completion or an empty queue set it true,
 * after which showNext does nothing.
 */
package com.renrimex.family.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.renrimex.family.core.PxContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SplashAd {

    public static final String TAG = "PxSplash";
    public static final int TIMEOUT_MS = 5_000;
    public static final int MSG_TIMEOUT = 0x440;

    public String posId;
    public Activity activity;
    public ViewGroup container, hostView;
    public AdController currentAd;
    public SplashListenerAdapter listener;
    public AdTracker currentItem;
    public SimpleAdLoader requester;
    public AdErrorInfo lastError;
    public int adCount = 0;

    public static void advanceQueue(SplashAd splashAd) {
        splashAd.showNext();
    }

    public boolean idle = true;
    public TimeoutHandler handler;

    public List<AdTracker> queue = new ArrayList<>();

    /**
     * Runs on the main looper and holds its SplashAd weakly, so a pending timeout message does not
     * keep a discarded object alive.
     */
    static class TimeoutHandler extends Handler {
        public WeakReference<SplashAd> owner;

        public TimeoutHandler(SplashAd object) {
            super(Looper.getMainLooper());
            owner = new WeakReference<>(object);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (owner != null && owner.get() != null) {
                final SplashAd ad = owner.get();
                if (msg.what == MSG_TIMEOUT) {
                    try {
                        // Marking the sequence idle first stops later failures from advancing the
                        // queue. The caller then gets a type 11 event with code 1002 before the
                        // current ad is told.
                        ad.idle = true;
                        ad.handler.removeMessages(MSG_TIMEOUT);
                        if (ad.listener != null) {
                            ad.listener.onEvent(new AdActionEvent().setAdType(11)
                                    .setAdError(new AdErrorInfo(1002,
                                            "加载超时!")));
                        }
                        if (ad.currentAd != null) {
                            ad.currentAd.onTimeout();
                        }
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }

    public SplashAd(Activity activity, String posId, ViewGroup viewGroup,
             final SplashListenerAdapter listener) {
        // idle starts as true, so this block runs for each new object. It empties the host view
        // and adds a fresh full-size container.
        if (idle) {
            this.posId = posId;
            this.activity = activity;
            this.listener = listener;
            this.hostView = viewGroup;
            this.hostView.removeAllViews();
            handler = new TimeoutHandler(this);
            idle = false;
            lastError = null;
            this.queue.clear();
            this.addContainer(activity);
        }
    }

    /**
     * Takes the head of the queue. Source type 1 builds a ContainerAd directly, and source type 2
     * builds a platform 1 or 2 controller through reflection. Any other combination leaves
     * currentAd null and recurses, so a run of unsupported entries is skipped in one call.
     */
    private void showNext() {
        if (!idle) {
            if (this.queue.size() > 0) {
                currentItem = this.queue.remove(0);
                container.removeAllViews();
                switch (currentItem.tracker.sourceType) {
                    case 1:
                        currentAd = new ContainerAd(this.activity,
                                currentItem, container, null,
                                new SplashAdListener());
                        break;
                    case 2: {
                        switch (currentItem.tracker.platform) {
                            case 1:
                                if (currentAd != null) {
                                    currentAd.destroy();
                                }
                                currentAd = (AdController) ReflectUtils.invokeByName(
                                        "com.renrimex.family.g.o.a",
                                        null,
                                        "s",
                                        new Class[]{
                                                Activity.class,
                                                AdTracker.class,
                                                ViewGroup.class, View.class,
                                                AdActionListener.class
                                        },
                                        this.activity, currentItem,
                                        container,
                                        null, new SplashAdListener());
                                break;
                            case 2:
                                if (currentAd != null) {
                                    currentAd.destroy();
                                }
                                currentAd = (AdController) ReflectUtils.invokeByName(
                                        "com.renrimex.family.bq.o.a",
                                        null,
                                        "s",
                                        new Class[]{
                                                Activity.class,
                                                AdTracker.class,
                                                ViewGroup.class, View.class,
                                                AdActionListener.class
                                        },
                                        this.activity, currentItem,
                                        container, null, new SplashAdListener());
                                break;
                            default:
                                currentAd = null;
                                break;
                        }
                        break;
                    }
                    default:
                        currentAd = null;
                        break;
                }
                if (currentAd != null) {
                    currentAd.loadAd();
                } else {
                    showNext();
                }
            } else {
                // An exhausted queue ends the sequence. The timeout is cancelled and the caller
                // gets one type 11 event carrying the last recorded error, or a default
                // AdErrorInfo if none was recorded.
                idle = true;
                if (handler != null) {
                    handler.removeMessages(MSG_TIMEOUT);
                }
                if (listener != null) {
                    listener.onEvent(
                            EventUtils.createEvent(11)
                                    .setAdError(lastError != null
                                            ? lastError
                                            : new AdErrorInfo()));
                }
            }
        }
    }

    /**
     * The requester is created once and reused. Any pending timeout is removed before a new one is
     * posted, so a repeated request restarts the 5-second window instead of stacking two.
     */
    public void startRequest() {
        queue.clear();
        if (requester == null) {
            requester = new SimpleAdLoader(this.activity, "1",
                    new RequesterCallback(this));
        }
        requester.setAdCount(adCount);
        requester.onLoad(posId);
        HourlyCache.getInstance().recordRequest(this.activity, posId, "2");
        if (handler != null) {
            handler.removeMessages(MSG_TIMEOUT);
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MS);
        }
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    private void addContainer(Context context) {
        container = new PxContainer(context);
        if (hostView != null) {
            hostView.addView(container,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void destroy() {
        if (handler != null) {
            handler.removeMessages(MSG_TIMEOUT);
        }
        if (currentAd != null) {
            currentAd.destroy();
        }
        if (requester != null) {
            requester.release();
        }
        // Drops this slot's entry from HourlyCache after the timeout, ad and requester are
        // released.
        HourlyCache.getInstance().removeCached(this.posId, "2");
    }

    public class SplashAdListener implements AdActionListener {
        @Override
        public void forward(AdActionListener actionListener) {

        }

        @Override
        public void onEvent(AdActionEvent actionEvent) {
            if (actionEvent != null) {
                // Types 12, 13, 15 and 16 are forwarded as fresh events of the same type, and 14
                // with its delay. No other field of the incoming event is passed on.
                switch (actionEvent.adType) {
                    case 12:
                        if (listener != null) {
                            listener.onEvent(new AdActionEvent()
                                    .setAdType(12));
                        }
                        break;
                    case 13:
                        if (listener != null) {
                            listener.onEvent(new AdActionEvent()
                                    .setAdType(13));
                        }
                        break;
                    case 15:
                        if (listener != null) {
                            listener.onEvent(new AdActionEvent()
                                    .setAdType(15));
                        }
                        break;
                    case 11:
                        // A failure without its own error keeps the earlier lastError, so the
                        // final report carries the most recent known error.
                        if (actionEvent.adError != null) {
                            lastError = actionEvent.adError;
                        }
                        advanceQueue(SplashAd.this);
                        break;
                    case 14:
                        if (listener != null) {
                            listener.onEvent(EventUtils.createEvent(14)
                                    .setDelayMillis(actionEvent.delayMillis));
                        }
                        break;
                    case 16:
                        if (listener != null) {
                            listener.onEvent(new AdActionEvent()
                                    .setAdType(16));
                        }
                        break;
                    case 10:
                        // Same end-of-sequence cleanup as the empty-queue case, but the caller
                        // receives type 10.
                        idle = true;
                        if (handler != null) {
                            handler.removeMessages(MSG_TIMEOUT);
                        }
                        if (listener != null) {
                            listener.onEvent(new AdActionEvent()
                                    .setAdType(10));
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }
}
