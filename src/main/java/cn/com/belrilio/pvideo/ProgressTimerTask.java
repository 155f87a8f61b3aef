/*
 * Timer task that asks the player's handler for a progress update while playing, and skips ticks
 * while the user is pressing the seek bar.
 */
package cn.com.belrilio.pvideo;

import java.util.TimerTask;

final class ProgressTimerTask extends TimerTask {
   private VideoPlayer player;

   ProgressTimerTask(VideoPlayer player) {
      this.player = player;
   }

   @Override
   public final void run() {
      if(this.player.mediaPlayer != null && this.player.isPlaying && !this.player.seekBar.isPressed()) {
         this.player.handler.sendEmptyMessage(0);
      }

   }
}
