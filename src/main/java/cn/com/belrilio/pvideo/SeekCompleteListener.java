/*
 * Finishes a resume when a seek completes: only when resuming is set does it close any showing
 * resume dialog and notify the player.
 */
package cn.com.belrilio.pvideo;

import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
   private VideoPlayer player;

   SeekCompleteListener(VideoPlayer player) {
      this.player = player;
   }

   @Override
   public final void onSeekComplete(MediaPlayer mediaPlayer) {
      Log.e("onSeekCompleteListener", "onSeekCompleteListener Complete");
      if(this.player.resuming) {
         if(this.player.resumeDialog != null && this.player.resumeDialog.isShowing()) {
            this.player.resumeDialog.dismiss();
         }

         this.player.onSeekFinished();
         // On versions before Android 4.0.3 the video surface is also refreshed after the seek.
         if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            this.player.refreshSurface();
         }
      }

   }
}
