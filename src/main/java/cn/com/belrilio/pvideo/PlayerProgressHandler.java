/*
 * Applies player updates on the handler's thread by message code: 0 refreshes progress and
 * auto-hides the controls, 1 shows a toast with the message text, 3 seeks to the seek bar
 * position, and 2 does nothing.
 */
package cn.com.belrilio.pvideo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Date;
import android.view.View;

final class PlayerProgressHandler extends Handler {
   private VideoPlayer player;

   PlayerProgressHandler(VideoPlayer player) {
      this.player = player;
   }

   @Override
   public final void handleMessage(Message message) {
      super.handleMessage(message);
      if(message.what == 0) {
         if(this.player.isPlaying) {
            // Saves the position in milliseconds and shows whole seconds, so 65400 ms becomes 65
            // and its formatted time.
            this.player.resumePosition = this.player.mediaPlayer.getCurrentPosition();
            int seconds = this.player.resumePosition / 1000;
            // Progress is not updated while the duration is zero or unset.
            if(this.player.durationSeconds > 0) {
               this.player.seekBar.setProgress(seconds);
               this.player.currentText.setText(VideoPlayer.formatTime(seconds));
               this.player.updateProgress();
            }

            // Hide the controls after five seconds without interaction.
            if(this.player.menuView.getVisibility() == View.VISIBLE) {
               long startTime = this.player.startTime;
               long now = (new Date()).getTime();
               if(now - startTime > 5000L) {
                  this.player.menuView.setVisibility(View.INVISIBLE);
               }
            }
         }
      } else if(message.what == 1) {
         Toast.makeText(this.player.getApplicationContext(), (String)message.obj, Toast.LENGTH_SHORT).show();
      } else if(message.what == 2) {
         ;
      } else if(message.what == 3) {
         // The bar holds seconds, so the value is multiplied by 1000 for seekTo, which takes
         // milliseconds.
         int progress = this.player.seekBar.getProgress();
         this.player.mediaPlayer.seekTo(progress * 1000);
      }

   }
}
