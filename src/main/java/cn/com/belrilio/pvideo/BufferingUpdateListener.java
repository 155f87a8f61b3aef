/*
 * Turns MediaPlayer buffering reports into a progress dialog on the VideoPlayer, logging each
 * percent.
 */
package cn.com.belrilio.pvideo;

import android.media.MediaPlayer;
import android.util.Log;

final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
   private VideoPlayer player;

   BufferingUpdateListener(VideoPlayer player) {
      this.player = player;
   }

   @Override
   public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
      Log.e("onBufferingUpdate", String.valueOf(percent));
      // Acts only once the player is prepared and isRtsp is set; a hidden dialog is shown first,
      // then its percent text is updated.
      if(this.player.prepared && this.player.isRtsp) {
         if(!this.player.loadingDialog.isShowing()) {
            this.player.showBufferingDialog();
         }

         this.player.loadingDialog.setMessage("缓冲:" + percent + "%");
         // A value above 99 means buffering is reported complete, so the dialog closes.
         if(percent > 99) {
            this.player.loadingDialog.dismiss();
         }
      }

   }
}
