/*
 * Shows a splash ad inside a container and reports its life cycle to an AdActionListener as
 * numbered events. The constructor clears the container, binds a new AdPresenter to it, sends
 * event 15, then inflates the layout with the poster image and a hidden skip button. onLoadSuccess
 * posts MSG_SHOW_AD. The main-thread SplashHandler then shows the skip button, starts a one-second
 * countdown and calls reportShown, which sends event 10 and possibly exposure event 16. Each tick
 * sends event 14, and when the countdown reaches zero close cancels ticks, destroys the presenter
 * and sends event 12.
 */
package com.renrimex.family.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrimex.family.R;
import com.renrimex.family.sd.ps.img.CompactImageView;

import java.lang.ref.WeakReference;

public class SplashAdView implements AdController, CompactImageView.ImageLoadListener {

    public Context context;
    public ViewGroup splashLayout;
    public AdViewHolder adData;

    public CompactImageView poster;
    public View skipView;
    public TextView skipText;

    public static final int MSG_COUNTDOWN = 0x441;

    public static final int MSG_SHOW_AD = 1090;

    public static int defaultCountdown = 5;

    public int countdown;

    public SplashHandler handler;

    public AdProduct presenter;

    public AdActionListener listener;

    public ViewGroup container;

    /**
     * The handler is a static class and holds the view only weakly, so queued messages don't keep
     * a discarded SplashAdView alive; once the view is collected, messages are ignored.
     */
    static class SplashHandler extends Handler {

        public WeakReference<SplashAdView> viewRef;

        public SplashHandler(SplashAdView view) {
            // Bound to the main looper so that text and visibility changes run on the UI thread
            // whichever thread built the view.
            super(Looper.getMainLooper());
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (null != this.viewRef) {
                SplashAdView view = this.viewRef.get();
                if (null != view) {
                    switch (msg.what) {
                        case MSG_COUNTDOWN:
                            try {
                                // Trace with countdown 5: the first tick only decrements to 4. The
                                // ticks at 4, 3, 2 and 1 each show the number and send event 14
                                // with 4000 down to 1000 ms. The tick at 0 closes, about five
                                // seconds after the first tick.
                                if (view.countdown != defaultCountdown) {
                                    // Reaching 0 ends the countdown (close).
                                    if (view.countdown == 0) {
                                        view.close();
                                        return;
                                    } else {
                                        if (null != view.skipText) {
                                            view.skipText.setText("跳过 " + view.countdown);
                                        }

                                        if (null != view.listener) {
                                            view.listener.onEvent(new AdActionEvent().setAdType(14).setDelayMillis(view.countdown * 1000));
                                        }
                                    }
                                }
                                view.countdown--;
                                if (null != view.handler) {
                                    view.handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                                }
                            } catch (Exception e) {

                            }
                            break;
                        // Sent by onLoadSuccess; the first countdown tick runs at once and later
                        // ticks follow one second apart.
                        case MSG_SHOW_AD: {
                            if (null != view.skipView) {
                                view.skipView.setVisibility(View.VISIBLE);
                            }
                            if (null != view.handler) {
                                view.handler.sendEmptyMessage(MSG_COUNTDOWN);
                            }

                            view.reportShown();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * sampled starts true, so event 16 goes out only when a presenter exists and its exposure
     * is not sampled.
     */
    private void reportExposure() {
        boolean sampled = true;
        if (null != presenter) {
            String showData = presenter.onExposed();
            sampled = presenter.isShowSampled(showData);
            if (null != adData && null != container) {
                // The exposure report carries the same showData that the sampling check used.
                adData.reportExposureEvent(container, showData);
            }
        }
        if (null != this.listener) {
            if (!sampled) {
                EventUtils.dispatchEvent(16, this.listener);
            }
        }
    }

    @Override
    public void loadAd() {

    }

    /**
     * A timeout is reported through the presenter with code 1002; the listener receives no event
     * here.
     */
    @Override
    public void onTimeout() {
        if (presenter != null) {
            this.presenter.reportError(1002, "加载超时!");
        }
    }

    @Override
    public void onLoadSuccess() {
        // Nothing is shown unless adData is set; the handler is always created in the constructor.
        if (adData != null) {
            if (null != handler) {
                handler.sendEmptyMessage(SplashAdView.MSG_SHOW_AD);
            }
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void loadFail() {
        if (null != this.listener) {
            // SplashListenerAdapter maps event 11 to onFailed, here with error 1005.
            this.listener.onEvent(
                    EventUtils.createEvent(11).setAdError(new AdErrorInfo(1005, "加载错误: 素材请求失败"))
            );
        }
    }

    public SplashAdView(Context context, AdViewHolder data, ViewGroup container, AdActionListener listener) {
        this.context = context;
        this.adData = data;
        this.container = container;
        // Clearing the container first leaves the splash layout as its only content.
        this.container.removeAllViews();
        if (null != this.presenter) {
            this.presenter.destroy();
        }
        // The presenter is bound to the same container that the layout is inflated into, and it
        // uses the ad's tracker.
        this.presenter = new AdPresenter(this.context, 0, this.adData.tracker);
        this.presenter.setData(this.context);
        this.presenter.bindView(this.container);
        this.listener = listener;
        this.handler = new SplashHandler(this);
        this.countdown = defaultCountdown;
        if (null != this.listener) {
            // Event 15 goes out at construction, before the poster image has loaded.
            EventUtils.dispatchEvent(15, this.listener);
        }

        // With a root given, inflate attaches the layout and returns the root, so splashLayout
        // refers to the container itself.
        this.splashLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.o_green_splash, this.container);
        this.poster = splashLayout.findViewById(R.id.poster);
        // As ImageLoadListener, this object receives the poster's image load results.
        this.poster.setImageLoadListener(this);
        this.poster.setImageUrl(this.adData.getImageUrl());
        this.poster.setOnClickListener(new PosterClickListener(this));
        this.skipView = this.splashLayout.findViewById(R.id.skip);
        this.skipText = splashLayout.findViewById(R.id.skip_text);
        // The skip button stays hidden until MSG_SHOW_AD makes it visible.
        this.skipView.setVisibility(View.GONE);

        this.skipView.setOnClickListener(new SkipClickListener(this));
    }

    public void reportShown() {
        if (null != this.adData) {
            if (null != this.container) {
                // Measured sizes are 0 if the container has not been laid out yet; both size
                // macros are set before event 10 and the exposure report.
                this.adData.tracker.macroReplacer.setWidth(container.getMeasuredWidth());
            }
        }

        if (null != this.adData) {
            if (null != this.container) {
                this.adData.tracker.macroReplacer.setHeight(container.getMeasuredHeight());
            }
        }

        if (null != this.presenter) {
            this.presenter.reset();
        }

        if (null != this.listener) {
            this.listener.onEvent(
                    EventUtils.createEvent(10).setAdView(this.adData)
            );
        }

        reportExposure();
    }

    @Override
    public void destroy() {
        if (null != handler) {
            // Passing null removes every pending message, both countdown ticks and a queued
            // MSG_SHOW_AD.
            handler.removeCallbacksAndMessages(null);
        }
        if (null != this.presenter) {
            this.presenter.destroy();
        }
    }

    /**
     * Ends the ad, at the countdown's end or on skip: no further tick is scheduled, the presenter
     * is destroyed and event 12 is sent.
     */
    void close() {
        if (null != handler) {
            handler.removeMessages(MSG_COUNTDOWN);
        }
        destroy();
        if (null != listener) {
            EventUtils.dispatchEvent(12, listener);
        }
    }

    /**
     * Static accessors for the countdown field.
     */
    public static int getCountdown(SplashAdView view) {
        return view.countdown;
    }

    public static int decrementCountdown(SplashAdView view) {
        // Post-decrement returns the old value: with countdown 3 it returns 3 and leaves 2.
        return view.countdown--;
    }
}
