/*
 * Button handler reached through an ErrorListener: it dismisses the player's dialog if that dialog
 * is still showing, then finishes the player.
 */
package cn.com.belrilio.pvideo;

import android.content.DialogInterface;

final class ErrorExitListener implements android.content.DialogInterface.OnClickListener {
  private ErrorListener listener;
  
  ErrorExitListener(ErrorListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    if (this.listener.player.dialog.isShowing()) {
      this.listener.player.dialog.dismiss();
    }
    
    this.listener.player.finish();
  }
}
