package cn.com.belrilio.pvideo;

import android.content.DialogInterface;

final class ExitCancelListener implements android.content.DialogInterface.OnClickListener {
  private ErrorListener listener;
  
  ExitCancelListener(ErrorListener listener) {
    this.listener = listener;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Same as ErrorExitListener: this button also dismisses the dialog and finishes the player.
    if (this.listener.player.dialog.isShowing()) {
      this.listener.player.dialog.dismiss();
    }
    this.listener.player.finish();
  }
}
