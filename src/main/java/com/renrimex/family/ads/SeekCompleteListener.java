package com.renrimex.family.ads;

import android.media.MediaPlayer;

public class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    public final VideoPlayer player;

    public SeekCompleteListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Clearing seeking here is the only place in this class where the flag is reset after a
        // seek.
        ImageLog.error("moveeplayer", EventUtils.buildMessage("media on seek complete===>").append(player.seeking).toString());
        player.seeking = false;
        if (player.listener != null) {
            player.listener.onStart();
        }

    }
}
