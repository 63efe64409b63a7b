/*
 * Bridges playback callbacks to the player. Each callback updates the player's state through
 * MoveeAdVideoPlayer helpers, then notifies videoListener when one is set.
 */
package com.renrimex.family.ads;

import com.renrimex.family.sd.ps.vid.MoveeAdVideoPlayer;

public class VideoPlayerListener implements VideoCallback {
  public final MoveeAdVideoPlayer player;

  public VideoPlayerListener(MoveeAdVideoPlayer player) {
    this.player = player;
  }

  @Override
  public void onStart() {
    // started is set before the state change, and none of the other callbacks here clear it.
    player.started = true;
    MoveeAdVideoPlayer.updateState(player,MoveeAdVideoPlayer.STATE_PLAYING);
    if (player.videoListener!=null){
      player.videoListener.onVideoStart();
    }
  }

  @Override
  public void onPause() {
    MoveeAdVideoPlayer.updateState(player,MoveeAdVideoPlayer.STATE_STOPPED);
    if (player.videoListener!=null){
      player.videoListener.onVideoPause();
    }
  }

  @Override
  public void onComplete() {
    // Completion reaches the listener as a pause, the same as onPause.
    MoveeAdVideoPlayer.updateState(player,MoveeAdVideoPlayer.STATE_STOPPED);
    if (player.videoListener!=null){
      player.videoListener.onVideoPause();
    }
  }

  @Override
  public void onError() {
    // The underlying player is released after handleError, and only then is the listener told of
    // the error.
    MoveeAdVideoPlayer.handleError(player);
    if (player.moveePlayer!=null){
      player.moveePlayer.release();
    }
    if (player.videoListener!=null){
      player.videoListener.onVideoError();
    }
  }

  @Override
  public void onProgress(int percent) {
  }
}
