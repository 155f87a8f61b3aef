package cn.com.belrilio.pvideo;

import android.content.DialogInterface;

final class ExitCancelListener implements android.content.DialogInterface.OnClickListener {
  private ErrorListener activity;
  
  ExitCancelListener(ErrorListener _activity) {
    this.activity = _activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Same as ErrorExitListener: this button also dismisses the dialog and finishes the player.
    if (this.activity.player.dialog.isShowing()) {
      this.activity.player.dialog.dismiss();
    }
    this.activity.player.finish();
  }
}
