/*
 * Frame layout that stacks a TextureView, a cover image, a mute button and a countdown ring, and
 * drives a VideoPlayerControl through them. The texture's surface is handed to the player when it
 * becomes available and passed back to the player when it is destroyed. The player reports video
 * sizes through onSizeChanged, so the texture is resized to fit. updateState runs a 200 ms
 * progress loop on a main-looper handler while the player is playing, and every state change
 * cancels the previous loop first.
 */
package com.renrimex.family.sd.ps.vid;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renrimex.family.R;
import com.renrimex.family.ads.DimensionListener;
import com.renrimex.family.ads.MuteToggleListener;
import com.renrimex.family.ads.VideoHandler;
import com.renrimex.family.ads.VideoPlayer;
import com.renrimex.family.ads.VideoPlayerControl;
import com.renrimex.family.ads.VideoPlayerListener;

/**
 * The ad video view: the video on a TextureView under its cover image, a mute button and the
 * countdown ring. The cover hides once playback has started.
 */
public class MoveeAdVideoPlayer extends FrameLayout
        implements TextureView.SurfaceTextureListener, DimensionListener {

    /** Told when the ad video starts, stops and fails. */
    public interface VideoListener {
        void onVideoStart();

        void onVideoPause();

        void onVideoError();
    }

    public static final int STATE_PLAYING = 1003;
    public static final int STATE_STOPPED = 1004;
    /**
     * Message code sent to VideoHandler once playback is confirmed.
     */
    private static final int MSG_HIDE_COVER = 102;

    public final VideoPlayerControl moveePlayer = new VideoPlayer();
    public final TextureView textureView;
    public final ImageView coverImage;
    public final ImageView muteButton;
    public final PlayProgressBar countdown;
    public final Drawable muteDrawable;
    public final Drawable unmuteDrawable;
    public final VideoHandler handler;
    public VideoListener videoListener;
    public boolean muted;
    public boolean started;

    /**
     * Reschedules itself only while the player is playing, so the loop ends by itself once
     * playback stops. Each pass sets the ring to position over duration: 5,000 of 15,000 ms fills
     * one third.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (moveePlayer.isPlaying()) {
                countdown.setProgressAndMax(moveePlayer.getCurrentPosition(), moveePlayer.getDuration());
                handler.postDelayed(this, 200);
            }
        }
    };

    public MoveeAdVideoPlayer(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // 36 dp in pixels, for example 108 px at density 3.0, used for both the mute button and
        // the countdown ring.
        int button = (int) (36 * density);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // -1 is MATCH_PARENT: the texture fills the view until onSizeChanged gives it a fitted
        // size.
        addView(textureView, new LayoutParams(-1, -1, Gravity.CENTER));
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added after the texture, so it draws on top and hides the surface until playback starts.
        addView(coverImage, new LayoutParams(-1, -1));
        muteDrawable = getResources().getDrawable(R.drawable.movee_muted);
        unmuteDrawable = getResources().getDrawable(R.drawable.movee_unmuted);
        muteButton = new ImageView(context);
        // The button starts with the unmuted icon, matching muted being false.
        muteButton.setImageDrawable(unmuteDrawable);
        muteButton.setOnClickListener(new MuteToggleListener(this));
        addView(muteButton, new LayoutParams(button, button, Gravity.BOTTOM | Gravity.START));
        countdown = new PlayProgressBar(context);
        addView(countdown, new LayoutParams(button, button, Gravity.TOP | Gravity.END));
        // Bound to the main looper, so the tick and the cover message run on the UI thread
        // whatever thread calls updateState.
        handler = new VideoHandler(this, Looper.getMainLooper());
        moveePlayer.setContext(context);
        moveePlayer.setListener(new VideoPlayerListener(this));
        // This view receives the player's size callbacks as its DimensionListener.
        moveePlayer.setCallback(this);
    }

    /** 1003: playing (while the video plays, the cover hides and the countdown runs); 1004: stopped. */
    public static void updateState(MoveeAdVideoPlayer player, int state) {
        // Removing the tick first keeps two loops from running when updateState is called twice
        // with 1003.
        player.handler.removeCallbacks(player.tick);
        // A 1003 that arrives after the player has already stopped starts nothing, because both
        // conditions must hold.
        if (state == STATE_PLAYING && player.moveePlayer.isPlaying()) {
            player.handler.sendEmptyMessage(MSG_HIDE_COVER);
            player.handler.post(player.tick);
        }
    }

    /** Playback failed: the cover shows again. */
    public static void handleError(MoveeAdVideoPlayer player) {
        updateState(player, STATE_STOPPED);
        // Stopping first ends the progress loop, so the ring stays where playback failed.
        player.coverImage.setVisibility(VISIBLE);
    }

    /** Fits the video into this view, keeping its aspect ratio. */
    @Override
    public void onSizeChanged(int width, int height) {
        // Skips invalid video sizes and calls made before this view is laid out, where the scale
        // would be zero or divide by zero.
        if (width <= 0 || height <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // A 1920x1080 video in a 1080x1920 view gives min(0.5625, 1.778) = 0.5625, so the texture
        // is 1080x607, centered with bands above and below.
        float scale = Math.min(getWidth() / (float) width, getHeight() / (float) height);
        textureView.setLayoutParams(new LayoutParams((int) (width * scale), (int) (height * scale),
                Gravity.CENTER));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        moveePlayer.setSurfaceTexture(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        moveePlayer.onSurfaceTextureDestroyed(surface);
        // Returning true lets the TextureView release the SurfaceTexture itself, so nothing may
        // render into it after this call.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
