package cn.com.belrilio.pvideo;

import android.view.View;

final class ControlsToggleListener implements View.OnClickListener {
   private VideoPlayer player;

   ControlsToggleListener(VideoPlayer player) {
      this.player = player;
   }

   @Override
   public final void onClick(View view) {
      // Every tap restarts the auto-hide timer. The menu toggles only while playing; 4 is
      // INVISIBLE and 0 is VISIBLE.
      this.player.resetStartTime();
      if(this.player.isPlaying) {
         if(this.player.menuView.getVisibility() == 4) {
            this.player.menuView.setVisibility(0);
         } else {
            this.player.menuView.setVisibility(4);
         }
      }

   }
}
