package com.qq.e.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the ad network SDK's splash ad. There is no network here: an ad is "found" when
 * both the app id and the position id are given, and it is shown as a plain text view naming the
 * position for five seconds, ticking once a second; a tap on it is a click. A missing id fails
 * with onNoAD, as the network answers an unknown position.
 */
public class SplashAD {
    public static final long SHOW_MILLIS = 5000;

    private final Context context;
    private final String appId;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * fetchDelay is ignored in this stub; the real SDK uses it as the fetch timeout.
     */
    public SplashAD(Context context, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this((Context) activity, appId, posId, listener, fetchDelay);
    }

    /**
     * Every callback up to the first tick runs inside this call; the real SDK calls back only once
     * the network answers.
     */
    public void fetchAndShowIn(ViewGroup container) {
        if (appId == null || appId.isEmpty() || posId == null || posId.isEmpty()) {
            listener.onNoAD(new AdError(4001, "no ad for app " + appId + " position " + posId));
            return;
        }
        TextView view = new TextView(context);
        view.setText(posId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
        listener.onADPresent();
        listener.onADExposure();
        tick(SHOW_MILLIS);
    }

    private void tick(final long left) {
        if (left <= 0) {
            listener.onADDismissed();
            return;
        }
        listener.onADTick(left);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(left - 1000);
            }
        }, 1000);
    }
}
