package com.qq.e.ads.nativ;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for one ad of the ad network SDK's native ad response (outside code, not part of this
 * project), made from the ad's material as the network sends it: JSON with "title", "desc", "icon",
 * "img", "imgs" (array), "width", "height", "pattern" (PATTERN_*), "pkg" (app ads) and "duration"
 * (video ads, ms). bindAdToView puts the network's ad mark into the container, reports the exposure
 * once the container is on screen and a click on any clickable view; a video plays in the bound
 * MediaView. Binding with no container or after destroy is an error.
 */
public class NativeUnifiedADData {
    public static final int PATTERN_IMAGE = 1, PATTERN_VIDEO = 2;

    final JSONObject material;
    final Handler handler = new Handler(Looper.getMainLooper());
    NativeADEventListener listener;
    NativeADMediaListener mediaListener;
    Context context;
    boolean exposed;
    boolean destroyed;
    boolean playing;
    boolean paused;

    public NativeUnifiedADData(JSONObject material) {
        this.material = material;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public String getTitle() {
        return material.optString("title");
    }

    public String getDesc() {
        return material.optString("desc");
    }

    public String getIconUrl() {
        return material.optString("icon");
    }

    public String getImgUrl() {
        return material.optString("img");
    }

    public List<String> getImgList() {
        List<String> list = new ArrayList<>();
        JSONArray imgs = material.optJSONArray("imgs");
        for (int i = 0; imgs != null && i < imgs.length(); i++) {
            list.add(imgs.optString(i));
        }
        return list;
    }

    public int getPictureWidth() {
        return material.optInt("width");
    }

    public int getPictureHeight() {
        return material.optInt("height");
    }

    public int getAdPatternType() {
        return material.optInt("pattern", PATTERN_IMAGE);
    }

    public boolean isAppAd() {
        return material.has("pkg");
    }

    /** 1 when the app ad's package is installed, else 0; this stand-in downloads nothing. */
    public int getAppStatus() {
        // Only 0 or 1 come out of this stub; the real SDK also reports download states through
        // this value.
        if (!isAppAd() || context == null) {
            return 0;
        }
        try {
            context.getPackageManager().getPackageInfo(material.optString("pkg"), 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Download progress in percent; this stand-in downloads nothing. */
    public int getProgress() {
        return 0;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams markParams, List<View> clickViews) {
        if (container == null || destroyed) {
            if (listener != null) {
                listener.onADError(new AdError(4015, container == null ? "container is null" : "ad destroyed"));
            }
            return;
        }
        this.context = context;
        // The mark is a plain gray "AD" label, not the network's own ad logo as the real SDK
        // shows.
        TextView mark = new TextView(context);
        mark.setText("AD");
        mark.setTextColor(Color.WHITE);
        mark.setBackgroundColor(Color.GRAY);
        container.addView(mark, markParams != null ? markParams
                : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null && !destroyed) {
                            listener.onADClicked();
                        }
                    }
                });
            }
        }
        if (container.isAttachedToWindow()) {
            postExposure();
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    postExposure();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    void postExposure() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!exposed && !destroyed && listener != null) {
                    exposed = true;
                    listener.onADExposed();
                }
            }
        });
    }

    /**
     * Loads the video into the view: init, loading, loaded, ready, then with policy 0 it starts and
     * completes after its duration. Detaching the view pauses it; resume() goes on.
     */
    public void bindMediaView(MediaView view, final VideoOption option, final NativeADMediaListener listener) {
        // No video is decoded or drawn here: the MediaView stays empty and only the callbacks run,
        // timed by the material's duration, whereas the real SDK plays the video into the view.
        mediaListener = listener;
        if (getAdPatternType() != PATTERN_VIDEO) {
            listener.onVideoError(new AdError(5002, "not a video ad"));
            return;
        }
        final int duration = material.optInt("duration");
        listener.onVideoInit();
        listener.onVideoLoading();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoLoaded(duration);
                listener.onVideoReady();
                if (option == null || option.autoPlayPolicy == 0) {
                    playing = true;
                    listener.onVideoStart();
                    handler.postDelayed(completion, duration);
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (playing && !paused) {
                    paused = true;
                    handler.removeCallbacks(completion);
                    listener.onVideoPause();
                }
            }
        });
    }

    final Runnable completion = new Runnable() {
        @Override
        public void run() {
            playing = false;
            mediaListener.onVideoCompleted();
        }
    };

    public void resume() {
        if (paused && mediaListener != null) {
            paused = false;
            mediaListener.onVideoResume();
            handler.postDelayed(completion, material.optInt("duration"));
        }
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(completion);
    }
}
