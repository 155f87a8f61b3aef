/*
 * Seeks the VideoPlayer when the user lets go of the seek bar; nothing happens while the bar is
 * being dragged.
 */
package cn.com.belrilio.pvideo;

import android.widget.SeekBar;

final class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
   private VideoPlayer player;

   ProgressSeekBarListener(VideoPlayer player) {
      this.player = player;
   }

   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {}

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {
      this.player.resetStartTime();
      // Acts only while the media player exists and is playing.
      if(this.player.mediaPlayer != null && this.player.mediaPlayer.isPlaying()) {
         int progress = this.player.seekBar.getProgress();
         // With videoSize 0 the seek goes to any position with no buffer check, and this branch
         // also keeps the division below from dividing by zero.
         if(this.player.videoSize == 0L) {
            this.player.mediaPlayer.seekTo(progress * 1000);
         } else {
            // Only seek inside the part that has already been buffered.
            long bufferedSize = this.player.bufferedSize;
            long duration = this.player.durationSeconds;
            long product = bufferedSize * duration;
            long videoSize = this.player.videoSize;
            // Converts buffered bytes to seconds in proportion: 3,000,000 of 10,000,000 bytes of a
            // 200 s video gives 60, so only positions below 60 s are sought.
            long bufferedSeconds = product / videoSize;
            if(progress < bufferedSeconds) {
               this.player.resumePosition = progress * 1000;
               this.player.mediaPlayer.seekTo(this.player.resumePosition);
            }
         }
      }

   }
}
