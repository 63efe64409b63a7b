/*
 * Forwards MediaPlayer video size changes to the owning VideoPlayer's DimensionListener, reading
 * owner.callback on each change and doing nothing while it is null.
 */
package com.renrimex.family.ads;

import android.media.MediaPlayer;

public class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    public final VideoPlayer owner;

    public VideoSizeListener(VideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        DimensionListener callback = owner.callback;
        if (callback != null) {
            callback.onSizeChanged(width, height);
        }
    }
}
