package com.renrimex.family.ads;

import android.media.MediaPlayer;

/**
 * Moves the player to state 4 (completed) when the media has played to its end.
 */
public class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final VideoPlayer player;

    public VideoCompletionListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        player.changeState(4);
    }
}
