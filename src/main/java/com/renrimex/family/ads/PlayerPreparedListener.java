package com.renrimex.family.ads;

import android.media.MediaPlayer;

/**
 * Moves the player to state 2 once the media is prepared.
 */
public class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    public final VideoPlayer player;

    public PlayerPreparedListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        player.changeState(2);
    }
}
