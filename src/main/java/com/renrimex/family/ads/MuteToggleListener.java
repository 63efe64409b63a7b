/*
 * Flips the player's mute state on click and swaps the button icon to match. Nothing changes, not
 * even the flag, while moveePlayer is null.
 */
package com.renrimex.family.ads;

import android.view.View;

import com.renrimex.family.sd.ps.vid.MoveeAdVideoPlayer;

public class MuteToggleListener implements View.OnClickListener {
  public final MoveeAdVideoPlayer player;

  public MuteToggleListener(MoveeAdVideoPlayer player) {
    this.player = player;
  }

  @Override
  public void onClick(View v) {
    if (player.moveePlayer!=null){
      player.muted = !player.muted;
      player.moveePlayer.setMuted(player.muted);
      if (player.muted) {
        player.muteButton.setImageDrawable(player.muteDrawable);
      } else {
        player.muteButton.setImageDrawable(player.unmuteDrawable);
      }
    }
  }
}
