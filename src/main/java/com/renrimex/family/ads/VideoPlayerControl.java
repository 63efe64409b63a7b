package com.renrimex.family.ads;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;

/**
 * An ad video player: source, surface, mute and the callbacks it reports to.
 */
public interface VideoPlayerControl {
    void setContext(Context context);

    void setDataSource(Uri uri);

    void setSurfaceTexture(SurfaceTexture texture);

    void onSurfaceTextureDestroyed(SurfaceTexture texture);

    void setListener(VideoCallback listener);

    void setCallback(DimensionListener listener);

    void setMuted(boolean mute);

    void start();

    void release();

    boolean isPlaying();

    boolean isReleased();

    int getState();

    int getCurrentPosition();

    int getDuration();

    int getRemainingTime();
}
