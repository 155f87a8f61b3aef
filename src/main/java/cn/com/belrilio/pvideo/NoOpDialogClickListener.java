/*
 * Dialog button handler with an empty body; pressing the button just closes the dialog, as the
 * platform does by default.
 */
package cn.com.belrilio.pvideo;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
   private MainActivity activity;

   NoOpDialogClickListener(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {}
}
