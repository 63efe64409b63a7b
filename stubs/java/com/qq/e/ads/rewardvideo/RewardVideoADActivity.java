package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the ad network SDK's reward video page (outside code, not part of this project). It
 * plays RewardVideoAD.showing for VIDEO_MILLIS: exposure once it is on screen, the reward when the
 * video ends, a click for a tap on the video, the close when the page goes. An expired ad does not
 * play: video error, and the page closes.
 */
public class RewardVideoADActivity extends Activity {
    public static final long VIDEO_MILLIS = 15000;

    final Handler handler = new Handler(Looper.getMainLooper());
    RewardVideoAD ad;
    boolean exposed;

    final Runnable complete = new Runnable() {
        @Override
        public void run() {
            ad.listener.onReward();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = RewardVideoAD.showing;
        if (ad == null || SystemClock.elapsedRealtime() >= ad.expireTimestamp) {
            if (ad != null) {
                ad.listener.onVideoError(new AdError(5012, "ad expired"));
            }
            ad = null;
            finish();
            return;
        }
        // A blank dark view stands in for the video, and the reward comes after the fixed
        // VIDEO_MILLIS whatever the ad; the real page rewards on the video it actually plays.
        View video = new View(this);
        video.setBackgroundColor(Color.DKGRAY);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.listener.onADClick();
            }
        });
        setContentView(video);
        handler.postDelayed(complete, VIDEO_MILLIS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ad != null && !exposed) {
            exposed = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ad.listener.onADExpose();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(complete);
        if (ad != null) {
            ad.listener.onADClose();
        }
    }
}
