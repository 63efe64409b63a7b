package com.renrimex.family.ads;

import android.media.MediaPlayer;

public class PlayerErrorListener implements MediaPlayer.OnErrorListener {

    public final VideoPlayer player;

    public PlayerErrorListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
        // 8: error state
        player.changeState(8);
        // Handled: state 8 tells the listener, so MediaPlayer does not go on to call its
        // OnCompletionListener after the error.
        return true;
    }
}
