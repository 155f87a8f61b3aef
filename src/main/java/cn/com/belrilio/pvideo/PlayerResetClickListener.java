/*
 * Restarts the controls' auto-hide timer and, while playing, toggles the VideoPlayer's screen
 * size; while paused the click only resets the timer.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class PlayerResetClickListener implements View.OnClickListener {
   private VideoPlayer player;

   PlayerResetClickListener(VideoPlayer player) {
      this.player = player;
   }

   @Override
   public final void onClick(View view) {
      this.player.resetStartTime();
      if(this.player.isPlaying) {
         this.player.toggleScreenSize();
      }

   }
}
