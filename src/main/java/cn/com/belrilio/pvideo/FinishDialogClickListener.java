/*
 * Dialog button handler that calls finish on the VideoPlayer held by the given
 * PlaybackCompletionListener.
 */
package cn.com.belrilio.pvideo;

import android.content.DialogInterface;

final class FinishDialogClickListener implements DialogInterface.OnClickListener {
   private PlaybackCompletionListener listener;

   FinishDialogClickListener(PlaybackCompletionListener listener) {
      this.listener = listener;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.listener.player.finish();
   }
}
