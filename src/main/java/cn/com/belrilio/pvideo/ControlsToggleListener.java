/*
 * Click handler on the video area that shows or hides the VideoPlayer's control menu.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class ControlsToggleListener implements View.OnClickListener {
   private VideoPlayer player;

   ControlsToggleListener(VideoPlayer player) {
      this.player = player;
   }

   @Override
   public final void onClick(View view) {
      // Every tap restarts the auto-hide timer. The menu toggles only while playing.
      this.player.resetStartTime();
      // While paused the menu keeps its current state, so a tap only restarts the timer.
      if(this.player.isPlaying) {
         if(this.player.menuView.getVisibility() == View.INVISIBLE) {
            this.player.menuView.setVisibility(View.VISIBLE);
         } else {
            this.player.menuView.setVisibility(View.INVISIBLE);
         }
      }

   }
}
