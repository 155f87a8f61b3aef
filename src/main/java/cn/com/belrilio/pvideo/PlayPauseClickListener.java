/*
 * Toggles the VideoPlayer between pause and play, and swaps the button image to show the action
 * the next tap will take.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class PlayPauseClickListener implements View.OnClickListener {
   private VideoPlayer player;

   PlayPauseClickListener(VideoPlayer player) {
      this.player = player;
   }

   @Override
   public final void onClick(View view) {
      this.player.resetStartTime();
      if(this.player.isPlaying) {
         this.player.playButton.setBackgroundResource(R.drawable.start);
         this.player.mediaPlayer.pause();
      } else {
         this.player.playButton.setBackgroundResource(R.drawable.pause);
         this.player.mediaPlayer.start();
      }

      // The flag is flipped after the call, so it matches the state just set.
      this.player.isPlaying = !this.player.isPlaying;
   }
}
