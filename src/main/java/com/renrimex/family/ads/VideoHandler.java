/*
 * Runs on the given looper and hides the player's cover image when a message with what 102
 * arrives; other messages are ignored.
 */
package com.renrimex.family.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.renrimex.family.sd.ps.vid.MoveeAdVideoPlayer;

public class VideoHandler extends Handler {

    public final  MoveeAdVideoPlayer player;
    public VideoHandler(MoveeAdVideoPlayer player, Looper looper) {
        super(looper);
        this.player=player;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 102) {
            // A null cover image makes the message a no-op.
            if (this.player.coverImage != null) {
                this.player.coverImage.setVisibility(View.GONE);
            }
        }
    }
}
