/*
 * Feeds MediaPlayer buffering updates into the owning VideoPlayer: it sets bufferPercent to the
 * reported percent only while the target state is 11, otherwise to 3, and then moves the player to
 * state 12.
 */
package com.renrimex.family.ads;

import android.media.MediaPlayer;

/**
 * 监听视频缓冲
 */
public class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    public final VideoPlayer playerOwner;

    public BufferingListener(VideoPlayer playerOwner) {
        this.playerOwner = playerOwner;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // 目标状态不是11时缓冲进度固定为3
        if (playerOwner.targetState != 11) {
            playerOwner.bufferPercent = 3;
        } else {
            // 用API获取的百分比作为进度
            playerOwner.bufferPercent = percent;
        }
        playerOwner.changeState(12);
    }
}
