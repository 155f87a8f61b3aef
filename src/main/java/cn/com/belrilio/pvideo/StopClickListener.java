/*
 * While playing, rewinds the video to its start and resets the time label and seek bar; playback
 * keeps running and is not paused.
 */
package cn.com.belrilio.pvideo;

import android.view.View;

final class StopClickListener implements View.OnClickListener {
   private VideoPlayer player;

   StopClickListener(VideoPlayer player) {
      this.player = player;
   }

   @Override
   public final void onClick(View view) {
      this.player.resetStartTime();
      if(this.player.isPlaying) {
         this.player.currentText.setText("0:00");
         this.player.seekBar.setProgress(0);
         this.player.mediaPlayer.seekTo(1);
      }

   }
}
