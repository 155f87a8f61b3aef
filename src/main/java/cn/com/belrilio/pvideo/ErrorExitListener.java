package cn.com.belrilio.pvideo;

import android.content.DialogInterface;

final class ErrorExitListener implements android.content.DialogInterface.OnClickListener {
  private ErrorListener activity;
  
  ErrorExitListener(ErrorListener _activity) {
    this.activity = _activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The player's dialog is dismissed before finishing, so no showing window is left on a
    // finished activity.
    if (this.activity.player.dialog.isShowing()) {
      this.activity.player.dialog.dismiss();
    }
    
    this.activity.player.finish();
  }
}
