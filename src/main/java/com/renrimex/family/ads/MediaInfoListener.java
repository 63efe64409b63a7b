/*
 * Watches MediaPlayer info events and moves the VideoPlayer to state 11 when buffering ends; it
 * returns false, so the event is not marked as handled.
 */
package com.renrimex.family.ads;

import android.media.MediaPlayer;

public class MediaInfoListener implements MediaPlayer.OnInfoListener {

    public final VideoPlayer controller;

    public MediaInfoListener(VideoPlayer controller) {
        super();
        this.controller = controller;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                ImageLog.error("moveeplayer", "media buffer end====> ready to play");
                controller.changeState(11);
                break;
        }
        return false;
    }
}
